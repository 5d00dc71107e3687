/*
 * Base for thruster block entities; it owns one ThrusterCore and forwards to it. Initialization,
 * server ticks, Sable physics steps, moves to a new level and NBT read/write all go to the core.
 * The core reaches back through the ThrusterHost methods for the level, position, facing and
 * syncing. Each tick first checks that the block is still present, then runs either client sound
 * or server logic.
 */
package dev.cysatec.content.thruster;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.block.BlockSubLevelAssemblyListener;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.cysatec.CysaTecConfig;
import dev.cysatec.client.ThrusterSoundController;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Base block entity for thrusters. Physics, fuel logic and persistence are delegated to
 * {@link ThrusterCore}; this class contributes sub-level physics passthroughs, client sound
 * ticking and goggle info.
 */
public abstract class AbstractThrusterBlockEntity extends SmartBlockEntity implements ThrusterHost,
        IHaveGoggleInformation, BlockEntitySubLevelActor, BlockSubLevelAssemblyListener {

    /**
     * Each block entity has one core, created with this block entity as its ThrusterHost.
     */
    protected final ThrusterCore core = new ThrusterCore(this);

    protected AbstractThrusterBlockEntity(final BlockEntityType<?> type, final BlockPos pos, final BlockState state) {
        super(type, pos, state);
    }

    // ---- ThrusterHost ----
    @Override
    public ThrusterCore thrusterCore() {
        return core;
    }

    @Override
    public Level thrusterLevel() {
        return level;
    }

    @Override
    public BlockPos thrusterPos() {
        return worldPosition;
    }

    @Override
    public Direction thrusterFacing() {
        final BlockState state = getBlockState();
        // A state without the FACING property falls back to NORTH instead of throwing.
        return state.hasProperty(AbstractThrusterBlock.FACING) ? state.getValue(AbstractThrusterBlock.FACING) : Direction.NORTH;
    }

    @Override
    public double nozzleOffsetFromCenter() {
        return CysaTecConfig.NOZZLE_OFFSET_FROM_CENTER;
    }

    @Override
    public void syncThruster() {
        // Marks the block entity dirty for saving, then Create's notifyUpdate pushes the new data
        // to clients.
        setChanged();
        notifyUpdate();
    }

    // ---- SmartBlockEntity ----
    @Override
    public void addBehaviours(final List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public void initialize() {
        super.initialize();
        core.onInitialize();
    }

    @Override
    public void tick() {
        if (this.isRemoved()) {
            return;
        }
        // Drop the block entity once its block is no longer at this position.
        if (SableThrust.blockRemovedUnder(this.level, this.worldPosition, getBlockState().getBlock())) {
            this.setRemoved();
            return;
        }
        super.tick();
        // The client side only drives sound. The core tick and then the serverTickExtra hook run
        // only on the server.
        if (this.level.isClientSide()) {
            ThrusterSoundController.clientTick(this);
        } else {
            core.serverTick();
            serverTickExtra();
        }
    }

    protected void serverTickExtra() {
    }

    @Override
    protected AABB createRenderBoundingBox() {
        // The culling box reaches 32 blocks past the block on every side, so rendering continues
        // while any part of that cube is in view.
        return new AABB(this.worldPosition).inflate(32.0);
    }

    @Override
    protected void write(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // Core data goes into the same tag after Create's fields, for both saves and client
        // packets, because clientPacket is not passed on.
        core.write(tag);
    }

    @Override
    protected void read(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        core.read(tag);
    }

    // ---- BlockEntitySubLevelActor ----
    @Override
    public void sable$physicsTick(final ServerSubLevel subLevel, final RigidBodyHandle handle, final double timeStep) {
        // Sable calls this on each physics step; the core receives the sub-level, its rigid body
        // and the step length.
        core.physicsTick(subLevel, handle, timeStep);
    }

    // ---- BlockSubLevelAssemblyListener ----
    @Override
    public void afterMove(final ServerLevel oldLevel, final ServerLevel newLevel, final BlockState state,
            final BlockPos oldPos, final BlockPos newPos) {
        // Only the destination level and position reach the core; the old ones are ignored.
        core.onMoved(newLevel, newPos);
    }

    // ---- Goggles ----
    @Override
    public boolean addToGoggleTooltip(final List<Component> tooltip, final boolean isPlayerSneaking) {
        addFuelGoggleInfo(tooltip, isPlayerSneaking);
        ThrusterTooltip.addThrusterStats(tooltip, this);
        // Returning true lets Create show the tooltip. Fuel lines come before the thruster stats.
        return true;
    }

    protected void addFuelGoggleInfo(final List<Component> tooltip, final boolean isPlayerSneaking) {
        // Hook for subclasses that show fuel information; empty by default.
    }
}
