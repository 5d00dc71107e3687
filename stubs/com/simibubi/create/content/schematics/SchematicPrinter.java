// Stand-in for Create's com.simibubi.create.content.schematics.SchematicPrinter, written for this project; not the library's code.
package com.simibubi.create.content.schematics;

import com.simibubi.create.AllDataComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

// Holds the loaded schematic of a blueprint; the stand-in prints it in one go.
public class SchematicPrinter {

    private StructureTemplate template;
    private StructurePlaceSettings settings;
    private BlockPos anchor;
    private boolean errored;

    public void loadSchematic(ItemStack blueprint, Level level, boolean processNBT) {
        resetSchematic();
        anchor = blueprint.get(AllDataComponents.SCHEMATIC_ANCHOR);
        template = SchematicItem.loadSchematic(level, blueprint);
        settings = SchematicItem.getSettings(blueprint, processNBT);
        errored = anchor == null || template.getSize().getX() == 0;
    }

    public boolean isLoaded() {
        return template != null;
    }

    public boolean isErrored() {
        return errored;
    }

    public void print(Level level) {
        // Places the whole template in one call, unlike Create's printer, which steps through the
        // schematic one block at a time.
        template.placeInWorld(level, anchor, anchor, settings, level.getRandom(), Block.UPDATE_CLIENTS);
    }

    public void resetSchematic() {
        template = null;
        settings = null;
        anchor = null;
        errored = false;
    }
}
