// Stand-in for Create's com.simibubi.create.content.redstone.deskBell.DeskBellBlock, written for this project; not the library's code.
package com.simibubi.create.content.redstone.deskBell;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * This stub only holds facing and powered states and does nothing when pressed, unlike Create's
 * bell, which powers, rings and then resets.
 */
public class DeskBellBlock extends Block {

    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public DeskBellBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(POWERED, false).setValue(BlockStateProperties.FACING, Direction.UP));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.FACING, POWERED);
    }
}
