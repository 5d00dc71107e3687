/*
 * Lists the wheel mount's visibility options, each with its icon and translation key, for the
 * visibility scroll-option dial. The ordinals 0 to 3 equal WheelMountHiding's VISIBLE,
 * HIDE_SPRING, HIDE_BODY and HIDE_ALL values, so reordering constants would change the meaning of
 * stored dial values.
 */
package dev.cysatec.compat.offroad;

import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.INamedIconOptions;
import com.simibubi.create.foundation.gui.AllIcons;

/**
 * Visibility options of a wheel mount, in the order of {@link WheelMountHiding}'s
 * option values.
 */
public enum WheelMountVisibility implements INamedIconOptions {
    VISIBLE(new WheelMountIcon("visible"), "cysatec.wheel_mount.visible"),
    HIDE_SPRING(new WheelMountIcon("hide_spring"), "cysatec.wheel_mount.hide_spring"),
    HIDE_BODY(new WheelMountIcon("hide_body"), "cysatec.wheel_mount.hide_body"),
    /**
     * Only this option uses Create's stock empty icon rather than its own texture.
     */
    HIDE_ALL(AllIcons.I_NONE, "cysatec.wheel_mount.hide_all");

    private final AllIcons icon;
    private final String key;

    WheelMountVisibility(final AllIcons icon, final String key) {
        this.icon = icon;
        this.key = key;
    }

    @Override
    public AllIcons getIcon() {
        return this.icon;
    }

    @Override
    public String getTranslationKey() {
        return this.key;
    }
}
