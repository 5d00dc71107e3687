// Stand-in for Offroad's dev.ryanhcode.offroad.index.OffroadDataComponents, written for this project; not the library's code.
package dev.ryanhcode.offroad.index;

import dev.ryanhcode.offroad.content.components.TireLike;

import net.minecraft.core.component.DataComponentType;

public final class OffroadDataComponents {
    public static final DataComponentType<TireLike> TIRE = DataComponentType.<TireLike>builder().build();

    private OffroadDataComponents() {
    }
}
