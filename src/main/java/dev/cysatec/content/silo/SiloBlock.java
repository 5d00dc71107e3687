package dev.cysatec.content.silo;

import com.simibubi.create.foundation.block.IBE;

import dev.cysatec.registry.CysaTecBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A full, opaque storage block. Its items are reached through the item capability on every face.
 */
public class SiloBlock extends Block implements IBE<SiloBlockEntity> {

    public SiloBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // IBE.onRemove reaches SiloBlockEntity.destroy, which drops the stored items.
        IBE.onRemove(state, level, pos, newState);
    }

    @Override
    public Class<SiloBlockEntity> getBlockEntityClass() {
        return SiloBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends SiloBlockEntity> getBlockEntityType() {
        return CysaTecBlockEntities.SILO.get();
    }
}
