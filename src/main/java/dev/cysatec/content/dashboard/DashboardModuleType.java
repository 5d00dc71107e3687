package dev.cysatec.content.dashboard;

import com.simibubi.create.AllBlocks;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;

/**
 * The kinds of module a dashboard can host, with their keys, outputs and footprint.
 */
public enum DashboardModuleType implements StringRepresentable {

    /** One key, one output. */
    BUTTON("button", 1, 1, 1, 1, false),
    /**
     * One key, one output, on a 3 by 3 footprint.
     */
    DESK_BELL("desk_bell", 1, 1, 3, 3, false),
    /** One key, one output that stays toggled. */
    LEVER("lever", 1, 1, 1, 3, false),
    /** Up and down keys, one analog output. */
    ANALOG_LEVER("analog_lever", 2, 1, 1, 3, true),
    /** Left, right and centre keys, one analog output per side. */
    WHEEL("wheel", 3, 2, 3, 3, true),
    /** One centre key and one analog output per direction. */
    JOYSTICK("joystick", 1, 4, 3, 3, true);

    /**
     * Cached so lookups do not copy the array on each values() call.
     */
    public static final DashboardModuleType[] VALUES = values();

    private final String name;
    private final int keys;
    private final int channels;
    private final int columns;
    private final int rows;
    private final boolean analog;

    DashboardModuleType(String name, int keys, int channels, int columns, int rows, boolean analog) {
        this.name = name;
        this.keys = keys;
        this.channels = channels;
        this.columns = columns;
        this.rows = rows;
        this.analog = analog;
    }

    /** The most keys any module type owns. */
    public static final int MAX_KEYS = mostKeys();

    private static int mostKeys() {
        int most = 0;
        for (DashboardModuleType type : VALUES)
            most = Math.max(most, type.keys);
        return most;
    }

    /** The module the item can be installed as, or {@code null} if it is nothing the dashboard can host. */
    public static DashboardModuleType of(Item item) {
        for (DashboardModuleType type : VALUES)
            if (type.accepts(item))
                return type;
        return null;
    }

    /**
     * Buttons accept any button block item, and wheels any item in the create:valve_handles tag.
     * Every other type accepts only its default item.
     */
    public boolean accepts(Item item) {
        if (this == BUTTON)
            return Block.byItem(item) instanceof ButtonBlock;
        if (this == DESK_BELL)
            return item == AllBlocks.DESK_BELL.asItem();
        if (this == WHEEL)
            return item.builtInRegistryHolder().is(VALVE_HANDLES);
        return item() == item;
    }

    // Any valve handle is accepted as a wheel.
    private static final TagKey<Item> VALVE_HANDLES =
        TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("create", "valve_handles"));

    /** Number of keys the module owns. */
    public int keys() {
        return keys;
    }

    /** Number of outputs; each is addressed by two frequency items. */
    public int channels() {
        return channels;
    }

    public int columns() {
        return columns;
    }

    public int rows() {
        return rows;
    }

    /**
     * A 3-column module is 54 pixels wide.
     */
    public int width() {
        return columns * DashboardMenu.SLOT_SIZE;
    }

    public int height() {
        return rows * DashboardMenu.SLOT_SIZE;
    }

    /** Whether the module's outputs are analog. */
    public boolean analog() {
        return analog;
    }

    /** The default item that hosts this module and stands for it on the board. */
    public Item item() {
        // The constructor falls back to this item when given one the type does not accept.
        return switch (this) {
            case BUTTON -> Items.STONE_BUTTON;
            case DESK_BELL -> AllBlocks.DESK_BELL.asItem();
            case LEVER -> Items.LEVER;
            case ANALOG_LEVER -> AllBlocks.ANALOG_LEVER.asItem();
            case WHEEL -> AllBlocks.COPPER_VALVE_HANDLE.asItem();
            case JOYSTICK -> Items.LIGHTNING_ROD;
        };
    }

    /**
     * Channel indices follow the output order: wheel 0 is left and 1 is right; joystick 0–3 are
     * up, down, left, right. Any higher joystick index reads as right.
     */
    public Component channelLabel(int channel) {
        String suffix = switch (this) {
            case BUTTON, DESK_BELL, LEVER, ANALOG_LEVER -> "output";
            case WHEEL -> channel == 0 ? "left" : "right";
            case JOYSTICK -> switch (channel) {
                case 0 -> "up";
                case 1 -> "down";
                case 2 -> "left";
                default -> "right";
            };
        };
        return Component.translatable("cysatec.dashboard.channel." + suffix);
    }

    /** Label of what a key does. */
    public Component keyLabel(int key) {
        // Wheel key 0 is left, 1 is right and 2 is centre.
        String suffix = switch (this) {
            case BUTTON, DESK_BELL, LEVER -> "press";
            case ANALOG_LEVER -> key == 0 ? "up" : "down";
            case WHEEL -> key == 0 ? "left" : key == 1 ? "right" : "centre";
            case JOYSTICK -> "centre";
        };
        return Component.translatable("cysatec.dashboard.binding." + suffix);
    }

    /**
     * This name is written as "Type" in saves and matched on load. Renaming it orphans saved
     * modules of that type.
     */
    @Override
    public String getSerializedName() {
        return name;
    }

}
