// Stand-in for Offroad's dev.ryanhcode.offroad.index.OffroadPartialModels, written for this project; not the library's code.
package dev.ryanhcode.offroad.index;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.resources.ResourceLocation;

public final class OffroadPartialModels {
    public static final PartialModel TELE_OUTER = of("tele_outer");
    public static final PartialModel TELE_INNER = of("tele_inner");
    public static final PartialModel TELE_MOUNT = of("tele_mount");
    public static final PartialModel SPRING_UPPER = of("spring_upper");
    public static final PartialModel SPRING_MIDDLE = of("spring_middle");
    public static final PartialModel SPRING_LOWER = of("spring_lower");
    public static final PartialModel DIODE_LEFT = of("diode_left");
    public static final PartialModel DIODE_RIGHT = of("diode_right");

    private OffroadPartialModels() {
    }

    private static PartialModel of(String name) {
        return PartialModel.of(ResourceLocation.fromNamespaceAndPath("offroad", "block/wheel_mount/" + name));
    }
}
