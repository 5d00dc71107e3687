/*
 * Block entity for the parallel gearbox: it reuses Create's directional shaft-halves kinetic
 * behaviour under this mod's registered type, and overrides isNoisy to return false.
 */
package dev.cysatec.content.gearbox;

import com.simibubi.create.content.kinetics.base.DirectionalShaftHalvesBlockEntity;

import dev.cysatec.registry.CysaTecBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ParallelGearboxBlockEntity extends DirectionalShaftHalvesBlockEntity {

    public ParallelGearboxBlockEntity(BlockPos pos, BlockState state) {
        super(CysaTecBlockEntities.PARALLEL_GEARBOX.get(), pos, state);
    }

    @Override
    protected boolean isNoisy() {
        return false;
    }
}
