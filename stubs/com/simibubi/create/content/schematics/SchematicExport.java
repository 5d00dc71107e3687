// Stand-in for Create's com.simibubi.create.content.schematics.SchematicExport, written for this project; not the library's code.
package com.simibubi.create.content.schematics;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;

// Saving the region between two corners with the schematic and quill.
public class SchematicExport {

    // The written file, or null when it exists and may not be overwritten or cannot be written.
    public static Path saveSchematic(Path dir, String fileName, boolean overwrite, Level level, BlockPos first, BlockPos second) {
        BlockPos origin = new BlockPos(Math.min(first.getX(), second.getX()), Math.min(first.getY(), second.getY()),
                Math.min(first.getZ(), second.getZ()));
        BlockPos bounds = new BlockPos(Math.abs(first.getX() - second.getX()) + 1, Math.abs(first.getY() - second.getY()) + 1,
                Math.abs(first.getZ() - second.getZ()) + 1);
        StructureTemplate template = new StructureTemplate();
        template.fillFromWorld(level, origin, bounds, true, Blocks.AIR);
        CompoundTag data = template.save(new CompoundTag());
        SchematicAndQuillItem.clampGlueBoxes(level, new AABB(origin.getX(), origin.getY(), origin.getZ(),
                origin.getX() + bounds.getX(), origin.getY() + bounds.getY(), origin.getZ() + bounds.getZ()), data);
        Path file = dir.resolve(fileName);
        if (Files.exists(file) && !overwrite)
            return null;
        try {
            Files.createDirectories(dir);
            try (OutputStream out = Files.newOutputStream(file)) {
                NbtIo.writeCompressed(data, out);
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
