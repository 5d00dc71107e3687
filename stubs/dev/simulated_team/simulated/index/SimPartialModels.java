// Stand-in for Simulated's dev.simulated_team.simulated.index.SimPartialModels, written for this project; not the library's code.
package dev.simulated_team.simulated.index;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.resources.ResourceLocation;

public final class SimPartialModels {
    public static final PartialModel LAUNCHED_PLUNGER_BODY = of("launched_plunger/body");
    public static final PartialModel LAUNCHED_PLUNGER_SPOOL = of("launched_plunger/spool");
    public static final PartialModel LAUNCHED_PLUNGER_JOINT = of("launched_plunger/joint");

    private SimPartialModels() {
    }

    private static PartialModel of(String name) {
        return PartialModel.of(ResourceLocation.fromNamespaceAndPath("simulated", "entity/" + name));
    }
}
