// Stand-in for Create's com.simibubi.create.content.schematics.SchematicAndQuillItem, written for this project; not the library's code.
package com.simibubi.create.content.schematics;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

// Mixin target (SchematicSaveHiddenLinkMixin): clampGlueBoxes, run on every saved schematic.
public class SchematicAndQuillItem extends Item {

    public SchematicAndQuillItem(Properties properties) {
        super(properties);
    }

    // Glue entities are not saved into the stand-in's templates, so there are no boxes to clamp.
    public static void clampGlueBoxes(Level level, AABB region, CompoundTag nbt) {
    }
}
