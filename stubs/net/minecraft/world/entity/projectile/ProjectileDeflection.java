// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ProjectileDeflection, written for this project; not the library's code.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface ProjectileDeflection {
    ProjectileDeflection NONE = (projectile, hit) -> {};

    void deflect(Projectile projectile, Entity hitEntity);
}
