// Stand-in for Simulated's dev.simulated_team.simulated.content.blocks.torsion_spring.TorsionSpringBlockEntity, written for this project; not the library's code.
package dev.simulated_team.simulated.content.blocks.torsion_spring;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.simulated_team.simulated.util.extra_kinetics.ExtraKinetics;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The input shaft winds the spring; the output turns toward the signed input's end of its travel
 * (MAX_ANGLE one way or the other, 0 when the input stops), at the input's pace.
 */
public class TorsionSpringBlockEntity extends KineticBlockEntity {
    public static final float MAX_ANGLE = 90f;
    private final Output output = new Output(this);

    public TorsionSpringBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        output.tick();
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putFloat("OutputAngle", output.angle);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        output.angle = tag.getFloat("OutputAngle");
    }

    /** The output shaft and its angle in degrees. */
    public static class Output implements ExtraKinetics.ExtraKineticsBlockEntity {
        private final TorsionSpringBlockEntity parent;
        private float angle;

        Output(TorsionSpringBlockEntity parent) {
            this.parent = parent;
        }

        @Override
        public KineticBlockEntity getParentBlockEntity() {
            return parent;
        }

        public void tick() {
            float input = parent.getSpeed();
            float target = Math.signum(input) * MAX_ANGLE;
            // rpm to degrees per tick
            float pace = Math.abs(input) * 0.3f;
            float turn = Mth.clamp(target - angle, -pace, pace);
            angle += turn;
        }
    }
}
