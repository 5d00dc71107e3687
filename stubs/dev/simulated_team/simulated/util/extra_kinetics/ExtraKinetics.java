// Stand-in for Simulated's dev.simulated_team.simulated.util.extra_kinetics.ExtraKinetics, written for this project; not the library's code.
package dev.simulated_team.simulated.util.extra_kinetics;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

public final class ExtraKinetics {
    private ExtraKinetics() {
    }

    /** A second kinetic part of a block entity, such as a torsion spring's output. */
    public interface ExtraKineticsBlockEntity {
        KineticBlockEntity getParentBlockEntity();
    }
}
