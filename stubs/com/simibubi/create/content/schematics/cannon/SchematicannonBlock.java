// Stand-in for Create's com.simibubi.create.content.schematics.cannon.SchematicannonBlock, written for this project; not the library's code.
package com.simibubi.create.content.schematics.cannon;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Declares no use action, unlike Create's cannon block, which opens the cannon's screen when used.
 */
public class SchematicannonBlock extends Block implements IBE<SchematicannonBlockEntity> {

    public SchematicannonBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        IBE.onRemove(state, level, pos, newState);
    }

    @Override
    public Class<SchematicannonBlockEntity> getBlockEntityClass() {
        return SchematicannonBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends SchematicannonBlockEntity> getBlockEntityType() {
        return AllBlockEntityTypes.SCHEMATICANNON.get();
    }
}
