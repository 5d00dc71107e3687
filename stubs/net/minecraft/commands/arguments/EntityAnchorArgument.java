// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityAnchorArgument, written for this project; not the library's code.
package net.minecraft.commands.arguments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntityAnchorArgument {
    public enum Anchor {
        FEET;

        public Vec3 apply(Entity entity) { return entity.position(); }
    }
}
