// Stand-in for Offroad's dev.ryanhcode.offroad.content.components.TireLike, written for this project; not the library's code.
package dev.ryanhcode.offroad.content.components;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/** How a tire item sits on a wheel mount: offset, rotation in degrees (X, Y, Z) and an optional model. */
public record TireLike(Vec3 offset, Vec3 rotation, Optional<ResourceLocation> model) {
}
