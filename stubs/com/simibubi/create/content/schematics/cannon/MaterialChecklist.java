// Stand-in for Create's com.simibubi.create.content.schematics.cannon.MaterialChecklist, written for this project; not the library's code.
package com.simibubi.create.content.schematics.cannon;

import com.simibubi.create.content.schematics.requirement.ItemRequirement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

// What a print still needs, one entry per required item stack.
public class MaterialChecklist {

    public final List<ItemStack> required = new ArrayList<>();
    public boolean blocksNotLoaded;

    public void require(ItemRequirement requirement) {
        if (requirement.isEmpty())
            return;
        if (requirement.isInvalid()) {
            blocksNotLoaded = true;
            return;
        }
        for (ItemRequirement.StackRequirement stack : requirement.getRequiredItems())
            required.add(stack.stack.copy());
    }
}
