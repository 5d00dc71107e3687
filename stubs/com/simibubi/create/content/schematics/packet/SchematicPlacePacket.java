// Stand-in for Create's com.simibubi.create.content.schematics.packet.SchematicPlacePacket, written for this project; not the library's code.
package com.simibubi.create.content.schematics.packet;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.schematics.SchematicItem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

// Mixin target (SchematicPlaceHiddenLinkMixin): handle. A creative player places a blueprint's
// schematic at its anchor at once.
public record SchematicPlacePacket(ItemStack stack) {

    public void handle(ServerPlayer player) {
        if (player == null || !player.isCreative())
            return;
        BlockPos anchor = stack.get(AllDataComponents.SCHEMATIC_ANCHOR);
        if (anchor == null)
            return;
        Level level = player.level();
        SchematicItem.loadSchematic(level, stack).placeInWorld(level, anchor, anchor,
                SchematicItem.getSettings(stack, false), level.getRandom(), Block.UPDATE_CLIENTS);
    }
}
