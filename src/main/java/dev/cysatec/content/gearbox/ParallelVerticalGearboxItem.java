/*
 * Places the parallel gearbox block and then picks its horizontal AXIS from the surroundings. The
 * four horizontal neighbours are checked for rotating blocks whose shaft points at the new block,
 * and the gearbox is turned perpendicular to those shafts. If no shaft is found, or shafts are
 * found on both axes, the player's facing decides. The item has its own description id.
 */
package dev.cysatec.content.gearbox;

import com.simibubi.create.content.kinetics.base.IRotate;

import dev.cysatec.registry.CysaTecBlocks;

import java.util.Map;

import net.createmod.catnip.data.Iterate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class ParallelVerticalGearboxItem extends BlockItem {

    public ParallelVerticalGearboxItem(Properties properties) {
        super(CysaTecBlocks.PARALLEL_GEARBOX.get(), properties);
    }

    @Override
    public String getDescriptionId() {
        return "item.cysatec.parallel_vertical_gearbox";
    }

    @Override
    public void registerBlocks(Map<Block, Item> blockToItemMap, Item item) {
        // Intentionally registers no block-to-item mapping for this item.
    }

    @Override
    protected boolean updateCustomBlockEntityTag(BlockPos pos, Level level, Player player, ItemStack stack, BlockState state) {
        Direction.Axis preferredAxis = null;

        for (Direction side : Iterate.horizontalDirections) {
            BlockState attached = level.getBlockState(pos.relative(side));
            // The neighbour is asked about its side facing back at this block, so only shafts that
            // actually meet the gearbox count.
            if (attached.getBlock() instanceof IRotate rotate
                    && rotate.hasShaftTowards(level, pos.relative(side), attached, side.getOpposite())) {
                // Example: a shaft to the east gives X, and another to the west keeps X. A further
                // one to the north disagrees, so the choice falls back to the player.
                if (preferredAxis != null && preferredAxis != side.getAxis()) {
                    preferredAxis = null;
                    break;
                }
                preferredAxis = side.getAxis();
            }
        }

        // Without a single connecting shaft axis, follow the player's facing;
        // otherwise take the horizontal axis perpendicular to the connecting shafts.
        Direction.Axis axis;
        if (preferredAxis == null) {
            // A player facing north turns clockwise to east, which gives axis X.
            axis = player.getDirection().getClockWise().getAxis();
        } else if (preferredAxis == Direction.Axis.X) {
            axis = Direction.Axis.Z;
        } else {
            axis = Direction.Axis.X;
        }

        // The placed block is rewritten in place with neighbour updates. The state handed on to
        // super is still the one passed into this method.
        level.setBlockAndUpdate(pos, state.setValue(BlockStateProperties.AXIS, axis));
        return super.updateCustomBlockEntityTag(pos, level, player, stack, state);
    }
}
