/*
 * Reuses the stock flywheel block behaviour but reports the gyroscopic flywheel block entity type,
 * so these blocks get the gyro-aware entity instead of the plain flywheel one.
 */
package dev.cysatec.content.gyro;

import com.simibubi.create.content.kinetics.flywheel.FlywheelBlock;
import com.simibubi.create.content.kinetics.flywheel.FlywheelBlockEntity;

import dev.cysatec.registry.CysaTecBlockEntities;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Stock flywheel block that uses the gyroscopic flywheel block entity type.
 */
public class GyroscopicFlywheelBlock extends FlywheelBlock {

    public GyroscopicFlywheelBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntityType<? extends FlywheelBlockEntity> getBlockEntityType() {
        // Looked up through the registry supplier on every call, so the type must be registered
        // before any block asks for it.
        return CysaTecBlockEntities.GYROSCOPIC_FLYWHEEL.get();
    }
}
