package dev.cysatec.content.bullettank;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.fluid.SmartFluidTankBehaviour;

import dev.cysatec.registry.CysaTecBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/**
 * The bullet tank's fluid store. The tank behaviour saves it and syncs it to clients, where the
 * renderer draws the fluid level.
 */
public class BulletTankBlockEntity extends SmartBlockEntity {

    /** Capacity in mB, the same as one block of a Create fluid tank. */
    public static final int CAPACITY_MB = 8000;

    private SmartFluidTankBehaviour tank;

    public BulletTankBlockEntity(BlockPos pos, BlockState state) {
        super(CysaTecBlockEntities.BULLET_TANK.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        tank = SmartFluidTankBehaviour.single(this, CAPACITY_MB);
        behaviours.add(tank);
    }

    /** The same handler on every face. */
    public FluidTank getExposedFluidHandler() {
        return tank == null ? null : tank.getPrimaryHandler();
    }
}
