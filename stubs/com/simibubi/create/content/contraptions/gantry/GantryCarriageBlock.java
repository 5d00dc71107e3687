// Stand-in for Create's com.simibubi.create.content.contraptions.gantry.GantryCarriageBlock, written for this project; not the library's code.
package com.simibubi.create.content.contraptions.gantry;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.base.DirectionalAxisKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class GantryCarriageBlock extends DirectionalAxisKineticBlock implements IBE<GantryCarriageBlockEntity> {

    public GantryCarriageBlock(Properties properties) {
        super(properties);
    }

    // A carriage needs a gantry shaft right behind it.
    @Override
    protected boolean canSurvive(BlockState state, LevelReader world, BlockPos pos) {
        return AllBlocks.GANTRY_SHAFT.has(world.getBlockState(pos.relative(state.getValue(FACING).getOpposite())));
    }

    // A carriage that can no longer survive where it is pops off.
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        if (!level.isClientSide && !canSurvive(state, level, pos))
            level.removeBlock(pos, false);
    }

    @Override
    public Class<GantryCarriageBlockEntity> getBlockEntityClass() {
        return GantryCarriageBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends GantryCarriageBlockEntity> getBlockEntityType() {
        return AllBlockEntityTypes.GANTRY_PINION.get();
    }
}
