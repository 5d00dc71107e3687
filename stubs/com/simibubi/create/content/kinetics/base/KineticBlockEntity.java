// Stand-in for Create's com.simibubi.create.content.kinetics.base.KineticBlockEntity, written for this project; not the library's code.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

// No network solver: the speed and its source are whatever was last set (by the host, a test or
// the mod itself).
public class KineticBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {

    protected float speed;
    protected BlockPos source;
    public final KineticEffectHandler effects = new KineticEffectHandler(this);

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    public float getSpeed() {
        return speed;
    }

    public float getTheoreticalSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public boolean hasSource() {
        return source != null;
    }

    public void setSource(BlockPos source) {
        this.source = source;
    }

    public void removeSource() {
        float previous = speed;
        source = null;
        speed = 0;
        onSpeedChanged(previous);
    }

    public void onSpeedChanged(float previousSpeed) {
        setChanged();
    }

    public void attachKinetics() {
    }

    public void detachKinetics() {
    }

    protected boolean isNoisy() {
        return true;
    }

    // Blocks per tick moved by the rim of a one-block drum turning at this speed (rpm):
    // pi blocks per turn, 1200 ticks per minute.
    public static float convertToLinear(float speed) {
        return speed * (float) Math.PI / 1200f;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putFloat("Speed", speed);
        if (source != null)
            tag.putLong("Source", source.asLong());
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        speed = tag.getFloat("Speed");
        source = tag.contains("Source") ? BlockPos.of(tag.getLong("Source")) : null;
    }
}
