// Stand-in for Create's com.simibubi.create.content.schematics.SchematicItem, written for this project; not the library's code.
package com.simibubi.create.content.schematics;

import com.simibubi.create.AllDataComponents;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

// A blueprint names a gzip NBT file under schematics/ (SCHEMATIC_FILE) and where it goes
// (SCHEMATIC_ANCHOR).
public class SchematicItem extends Item {

    private static final Path SCHEMATICS = Path.of("schematics");

    public SchematicItem(Properties properties) {
        super(properties);
    }

    // An empty template when the blueprint names no readable file inside schematics/.
    public static StructureTemplate loadSchematic(Level level, ItemStack blueprint) {
        StructureTemplate template = new StructureTemplate();
        String file = blueprint.get(AllDataComponents.SCHEMATIC_FILE);
        if (file == null)
            return template;
        Path path = SCHEMATICS.resolve(file).normalize();
        if (!path.startsWith(SCHEMATICS) || !Files.isRegularFile(path))
            return template;
        try (InputStream in = Files.newInputStream(path)) {
            template.load(level.registryAccess().lookupOrThrow(Registries.BLOCK), NbtIo.readCompressed(in, NbtAccounter.create(Long.MAX_VALUE)));
        } catch (IOException e) {
            return new StructureTemplate();
        }
        return template;
    }

    // Blueprints carry no rotation or mirror in the stand-in.
    public static StructurePlaceSettings getSettings(ItemStack blueprint, boolean processNBT) {
        return new StructurePlaceSettings();
    }
}
