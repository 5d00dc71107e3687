/*
 * Ties three blocks into Create's stress system: the flywheel's impact comes from config, the
 * mounted grappler borrows the rope winch's impact, and the analog servo borrows both impact and
 * capacity from the torsion spring. It calls get() on block holders, so it may only run after
 * blocks are registered.
 */
package dev.cysatec.registry;

import com.simibubi.create.api.stress.BlockStressValues;

import dev.simulated_team.simulated.index.SimBlocks;
import dev.cysatec.CysaTecConfig;

public final class CysaTecStress {

    private CysaTecStress() {
    }

    public static void register() {
        BlockStressValues.IMPACTS.register(
                CysaTecBlocks.GYROSCOPIC_FLYWHEEL.get(),
                CysaTecConfig::gyroscopicFlywheelStressImpact);
        // The impact is given as a supplier, so the rope winch's value is read when the supplier
        // is called, not copied at registration.
        BlockStressValues.IMPACTS.register(
                CysaTecBlocks.MOUNTED_GRAPPLER.get(),
                () -> BlockStressValues.getImpact(SimBlocks.ROPE_WINCH.get()));
        BlockStressValues.IMPACTS.register(
                CysaTecBlocks.ANALOG_SERVO.get(),
                () -> BlockStressValues.getImpact(SimBlocks.TORSION_SPRING.get()));
        // The servo is the only block here that gets a capacity as well as an impact, matching the
        // torsion spring on both counts.
        BlockStressValues.CAPACITIES.register(
                CysaTecBlocks.ANALOG_SERVO.get(),
                () -> BlockStressValues.getCapacity(SimBlocks.TORSION_SPRING.get()));
    }
}
