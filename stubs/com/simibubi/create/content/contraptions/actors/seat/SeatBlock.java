// Stand-in for Create's com.simibubi.create.content.contraptions.actors.seat.SeatBlock, written for this project; not the library's code.
package com.simibubi.create.content.contraptions.actors.seat;

import com.simibubi.create.AllEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class SeatBlock extends Block {

    protected final DyeColor color;

    public SeatBlock(Properties properties, DyeColor color) {
        super(properties);
        this.color = color;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player.isShiftKeyDown() || player.isPassenger())
            return InteractionResult.PASS;
        // Unlike Create, which first looks for a seat entity already on the block, this stub seats
        // the player without that check, so each use spawns a new seat.
        if (!level.isClientSide)
            sitDown(level, pos, player);
        return InteractionResult.SUCCESS;
    }

    // A new seat entity on the block, with the entity riding it.
    public static void sitDown(Level level, BlockPos pos, Entity entity) {
        if (level.isClientSide)
            return;
        SeatEntity seat = new SeatEntity(AllEntityTypes.SEAT.get(), level);
        seat.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addFreshEntity(seat);
        entity.startRiding(seat);
    }
}
