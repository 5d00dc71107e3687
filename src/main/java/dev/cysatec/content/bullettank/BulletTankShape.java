/*
 * Seven tank appearances, each paired with the lowercase string that getSerializedName returns,
 * which is the form StringRepresentable uses when the value is written out or looked up by name.
 */
package dev.cysatec.content.bullettank;

import net.minecraft.util.StringRepresentable;

public enum BulletTankShape implements StringRepresentable {
    PLAIN("plain"),
    WINDOW("window"),
    WINDOW_WIDE("window_wide"),
    WINDOW_NW("window_nw"),
    WINDOW_NE("window_ne"),
    WINDOW_SW("window_sw"),
    WINDOW_SE("window_se");

    private final String name;

    BulletTankShape(final String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }
}
