// Stand-in for NeoForge's net.neoforged.neoforge.client.gui.VanillaGuiLayers, written for this project; not the library's code.
package net.neoforged.neoforge.client.gui;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    /**
     * Only these twelve ids exist here; NeoForge defines further vanilla layers, such as camera
     * overlays and the chat.
     */
    public static final ResourceLocation CROSSHAIR = id("crosshair");
    public static final ResourceLocation HOTBAR = id("hotbar");
    public static final ResourceLocation SELECTED_ITEM_NAME = id("selected_item_name");
    public static final ResourceLocation PLAYER_HEALTH = id("player_health");
    public static final ResourceLocation ARMOR_LEVEL = id("armor_level");
    public static final ResourceLocation FOOD_LEVEL = id("food_level");
    public static final ResourceLocation AIR_LEVEL = id("air_level");
    public static final ResourceLocation VEHICLE_HEALTH = id("vehicle_health");
    public static final ResourceLocation JUMP_METER = id("jump_meter");
    public static final ResourceLocation EXPERIENCE_BAR = id("experience_bar");
    public static final ResourceLocation EXPERIENCE_LEVEL = id("experience_level");
    public static final ResourceLocation EFFECTS = id("effects");
    /** Host: the layers the game draws before the mods' own, in order. */
    public static final List<ResourceLocation> ALL = List.of(CROSSHAIR, HOTBAR, SELECTED_ITEM_NAME, PLAYER_HEALTH, ARMOR_LEVEL,
            FOOD_LEVEL, AIR_LEVEL, VEHICLE_HEALTH, JUMP_METER, EXPERIENCE_BAR, EXPERIENCE_LEVEL, EFFECTS);

    private VanillaGuiLayers() {}

    private static ResourceLocation id(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }
}
