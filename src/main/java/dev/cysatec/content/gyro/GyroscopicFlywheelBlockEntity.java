package dev.cysatec.content.gyro;

import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.content.kinetics.flywheel.FlywheelBlockEntity;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import dev.cysatec.CysaTecConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3d;

/**
 * A flywheel that, while on a sub-level, ticks the sub-level's shared {@link GyroController} each
 * physics step.
 *
 * Its client spin state (effective speed + stabilized level) is synced here because the goggle
 * tooltip reads it client-side.
 */
public class GyroscopicFlywheelBlockEntity extends FlywheelBlockEntity
        implements GyroCore, BlockEntitySubLevelActor {

    private final GyroSpool gyro = new GyroSpool();

    public GyroscopicFlywheelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public double rpmScale() {
        return this.gyro.rpmScale();
    }

    @Override
    public Vector3d spinAxisLocal(Vector3d dest) {
        // Falls back to the Y axis when the state has no AXIS property.
        Direction.Axis axis = this.getBlockState().hasProperty(RotatedPillarKineticBlock.AXIS)
                ? this.getBlockState().getValue(RotatedPillarKineticBlock.AXIS)
                : Direction.Axis.Y;
        // The axis is always the positive unit direction, so X gives (1, 0, 0); the spin direction
        // is not encoded here.
        return dest.set(axis == Direction.Axis.X ? 1.0 : 0.0,
                axis == Direction.Axis.Y ? 1.0 : 0.0,
                axis == Direction.Axis.Z ? 1.0 : 0.0);
    }

    @Override
    public void setStabilizedPercent(int stabilized) {
        // Send data only on a real change; this setter can be called on every physics step, and an
        // unconditional sync would send a packet each time.
        if (this.gyro.setStabilizedPercent(stabilized)) {
            this.sendData();
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Ease the spin envelope toward the actual rotation rather than snapping.
        this.gyro.tick(this.getSpeed());
    }

    @Override
    protected void read(final CompoundTag compound, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.read(compound, registries, clientPacket);
        // The stabilized level exists only in client packets, so after a reload it starts at 0
        // until the controller sets it again.
        if (clientPacket)
            this.gyro.readClient(compound, this.getSpeed());
    }

    @Override
    public void write(final CompoundTag compound, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.write(compound, registries, clientPacket);
        if (clientPacket)
            this.gyro.writeClient(compound);
    }

    // ---- BlockEntitySubLevelActor: the stability controller -----------------

    public void sable$physicsTick(final ServerSubLevel subLevel, final RigidBodyHandle handle, final double timeStep) {
        // The config is checked on every physics step, so toggling it takes effect on running
        // sub-levels.
        if (!CysaTecConfig.gyroscopicFlywheelEnabled()) return;

        // Tick the sub-level's shared controller with the current partial physics tick.
        var shared = GyroController.of(subLevel);
        // This is only valid during a physics step, which is when this callback runs.
        double partialPhysicsTick = SubLevelPhysicsSystem.getCurrentlySteppingSystem().getPartialPhysicsTick();
        shared.tick(partialPhysicsTick, handle, timeStep);
    }

    @Override
    public void remove() {
        super.remove();
        // The controller is attached only on the server side.
        if (this.level == null || this.level.isClientSide)
            return;
        if (!(Sable.HELPER.getContaining(this) instanceof ServerSubLevel server))
            return;
        // Detach the shared controller only once no other gyro core remains on the plot.
        for (var actor : server.getPlot().getBlockEntityActors()) {
            // Skip itself explicitly, since it may still be listed among the actors while being
            // removed.
            if (actor != this && actor instanceof GyroCore) return;
        }
        GyroController.detach(server);
    }

    // ---- goggle tooltip -----------------------------------------------------

    @Override
    public boolean addToGoggleTooltip(final List<Component> tooltip, final boolean isPlayerSneaking) {
        // The gyro readout only shows while the feature is enabled and the flywheel sits in a sub-level.
        boolean levelling = CysaTecConfig.gyroscopicFlywheelEnabled()
                && this.level != null
                && Sable.HELPER.getContaining(this) != null;
        if (levelling)
            this.gyro.addToTooltip(tooltip);
        // Report content if either the base tooltip or the gyro readout added lines.
        return super.addToGoggleTooltip(tooltip, isPlayerSneaking) || levelling;
    }

}
