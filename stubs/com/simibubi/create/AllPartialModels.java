// Stand-in for Create's com.simibubi.create.AllPartialModels, written for this project; not the library's code.
package com.simibubi.create;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.resources.ResourceLocation;

public class AllPartialModels {

    public static final PartialModel SHAFT_HALF = block("shaft_half");
    public static final PartialModel BLAZE_INERT = block("blaze_burner/blaze/inert");
    public static final PartialModel BLAZE_ACTIVE = block("blaze_burner/blaze/active");
    public static final PartialModel ANALOG_LEVER_HANDLE = block("analog_lever/handle");
    public static final PartialModel ANALOG_LEVER_INDICATOR = block("analog_lever/indicator");
    public static final PartialModel DESK_BELL_PLUNGER = block("desk_bell/plunger");
    public static final PartialModel DESK_BELL_BELL = block("desk_bell/bell");

    private static PartialModel block(String path) {
        return PartialModel.of(ResourceLocation.fromNamespaceAndPath("create", "block/" + path));
    }
}
