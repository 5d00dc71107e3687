// Stand-in for Minecraft's net.minecraft.world.level.material.Fluids, written for this project; not the library's code.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid());
    public static final Fluid LAVA = register("lava", new Fluid());
    public static final Fluid FLOWING_LAVA = register("flowing_lava", new Fluid(LAVA));

    private static Fluid register(String id, Fluid fluid) {
        return Registry.register(BuiltInRegistries.FLUID, ResourceLocation.withDefaultNamespace(id), fluid);
    }
}
