/*
 * Replaces the Math.signum call in a torsion spring output's tick when the spring's parent block
 * is an analog servo. For an analog servo, the value comes from AnalogServoBlock.turnFraction at
 * the parent's position instead of the plain sign of the input speed. In every other case, the
 * original sign is returned unchanged.
 */
package dev.cysatec.mixin.simulated;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.simulated_team.simulated.util.extra_kinetics.ExtraKinetics;
import dev.cysatec.content.analogservo.AnalogServoBlock;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "dev.simulated_team.simulated.content.blocks.torsion_spring.TorsionSpringBlockEntity$Output")
public abstract class TorsionSpringOutputMixin {

    // Analog servos replace the plain direction sign with a fractional turn amount
    @Redirect(
            method = "tick",
            at = @At(value = "INVOKE", target = "Ljava/lang/Math;signum(F)F")
    )
    private float cysatec$turnFraction(final float inputSpeed) {
        // The output is treated as an ExtraKineticsBlockEntity so that its parent, which owns the
        // block state, level and position, can be reached.
        final KineticBlockEntity parent = ((ExtraKinetics.ExtraKineticsBlockEntity) this).getParentBlockEntity();
        final BlockState state = parent.getBlockState();
        final Level level = parent.getLevel();
        if (level != null && state.getBlock() instanceof AnalogServoBlock) {
            return AnalogServoBlock.turnFraction(level, parent.getBlockPos(), state);
        }
        // Fallback matches the original call, so an input speed of -32 still yields -1.
        return Math.signum(inputSpeed);
    }
}
