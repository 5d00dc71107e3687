// Stand-in for Create's com.simibubi.create.foundation.item.ItemDescription, written for this project; not the library's code.
package com.simibubi.create.foundation.item;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.world.item.Item;

public class ItemDescription {

    // Tooltip text is not built by the stand-in; the modifier only holds its item and palette.
    public static class Modifier implements TooltipModifier {
        protected final Item item;
        protected final FontHelper.Palette palette;

        public Modifier(Item item, FontHelper.Palette palette) {
            this.item = item;
            this.palette = palette;
        }
    }
}
