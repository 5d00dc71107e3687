// Stand-in for Sable's dev.ryanhcode.sable.api.entity.EntitySubLevelUtil, written for this project; not the library's code.
package dev.ryanhcode.sable.api.entity;

import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.world.entity.Entity;

public final class EntitySubLevelUtil {
    private EntitySubLevelUtil() {
    }

    /** Makes the entity's previous position its current one, so it does not appear to move. */
    public static void setOldPosNoMovement(Entity entity) {
        entity.setOldPosAndRot();
    }

    /** Moves an entity standing in the sub-level's plot out to its place in the world. */
    public static void kickEntity(SubLevel subLevel, Entity entity) {
        if (!subLevel.getPlot().contains(entity.position())) return;
        entity.setPos(subLevel.logicalPose().transformPosition(entity.position()));
        entity.setDeltaMovement(subLevel.logicalPose().transformNormal(entity.getDeltaMovement()));
        entity.setOldPosAndRot();
    }
}
