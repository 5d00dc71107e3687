// Stand-in for Catnip's net.createmod.catnip.levelWrappers.SchematicLevel, written for this project; not the library's code.
package net.createmod.catnip.levelWrappers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A detached level of its own blocks, for previews; it shares the original's registries and side. */
public class SchematicLevel extends Level {
    private final List<BlockEntity> blockEntities = new ArrayList<>();

    public SchematicLevel(Level original) {
        super(original.dimension(), original.registryAccess(), original.isClientSide());
    }

    @Override
    public void setBlockEntity(BlockEntity be) {
        super.setBlockEntity(be);
        blockEntities.add(be);
    }

    public List<BlockEntity> getBlockEntities() {
        return blockEntities;
    }
}
