// Stand-in for Create's com.simibubi.create.content.redstone.analogLever.AnalogLeverBlock, written for this project; not the library's code.
package com.simibubi.create.content.redstone.analogLever;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * This stub only holds face and facing states, unlike Create's lever, which also keeps and emits a
 * signal strength.
 */
public class AnalogLeverBlock extends Block {

    public AnalogLeverBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.ATTACH_FACE, BlockStateProperties.HORIZONTAL_FACING);
    }
}
