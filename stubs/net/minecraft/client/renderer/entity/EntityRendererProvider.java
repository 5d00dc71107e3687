// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRendererProvider, written for this project; not the library's code.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
    }
}
