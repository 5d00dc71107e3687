/*
 * Holds one placed module's state: its type and item, its grid cell, its key bindings, a frequency
 * pair per channel, its clamped output values and the lever toggle. The arrays are sized from the
 * type at construction, so every index passed to key, frequency or value must be below that type's
 * keys or channels count. save and load round-trip this state through a tag. load copies only the
 * overlap of stored and expected arrays, and uses the type's default item when the stored one is
 * missing or not accepted.
 */
package dev.cysatec.content.dashboard;

import com.simibubi.create.content.redstone.link.RedstoneLinkNetworkHandler;

import java.util.Arrays;

import net.createmod.catnip.data.Couple;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * One module on a dashboard: what it is, where it sits, what its keys are bound to, and how much
 * power each channel is putting out.
 */
public class DashboardModule {

    /** Highest output value of a channel. */
    public static final int MAX_VALUE = 15;

    private final DashboardModuleType type;
    private final Item item;
    private int column;
    private int row;
    private final int[] keys;
    /** Two frequency items per channel, together forming its redstone link network key. */
    private final ItemStack[] frequencies;
    private final int[] values;
    /** Levers only: whether the toggle is thrown. */
    private boolean toggled;

    public DashboardModule(DashboardModuleType type, int column, int row) {
        this(type, type.item(), column, row);
    }

    public DashboardModule(DashboardModuleType type, Item item, int column, int row) {
        this.type = type;
        // An item the type does not accept is replaced by the default; a lever module given a
        // stone button gets a lever.
        this.item = type.accepts(item) ? item : type.item();
        this.column = column;
        this.row = row;
        this.keys = new int[type.keys()];
        // Two stacks per channel, stored at channel * 2 + half, so a joystick's four channels take
        // eight entries.
        this.frequencies = new ItemStack[type.channels() * 2];
        this.values = new int[type.channels()];
        // New modules start with every key unbound, every frequency empty, values at 0 and the
        // toggle off.
        Arrays.fill(keys, UNBOUND);
        Arrays.fill(frequencies, ItemStack.EMPTY);
    }

    public DashboardModuleType type() {
        return type;
    }

    public Item item() {
        return item;
    }

    public int column() {
        return column;
    }

    public int row() {
        return row;
    }

    /**
     * Measured from column 0, row 0 with no board origin added; column 2 gives 36.
     */
    public int pixelX() {
        return column * DashboardMenu.SLOT_SIZE;
    }

    public int pixelY() {
        return row * DashboardMenu.SLOT_SIZE;
    }

    /**
     * Does no bounds or overlap checks.
     */
    public void moveTo(int newColumn, int newRow) {
        this.column = newColumn;
        this.row = newRow;
    }

    // --- Keys ---

    /** Key code of a key that has no binding. */
    public static final int UNBOUND = -1;

    public int key(int slot) {
        return keys[slot];
    }

    public void setKey(int slot, int keyCode) {
        keys[slot] = keyCode;
    }

    // --- Frequencies ---

    public ItemStack frequency(int channel, int half) {
        return frequencies[channel * 2 + half];
    }

    public void setFrequency(int channel, int half, ItemStack stack) {
        // Stores a one-item copy, so the stored frequency is independent of the caller's stack and
        // its count.
        frequencies[channel * 2 + half] = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
    }

    /** The key identifying the redstone link network the channel transmits on. */
    public Couple<RedstoneLinkNetworkHandler.Frequency> networkKey(int channel) {
        // Half 0 comes first and half 1 second.
        return Couple.create(
            RedstoneLinkNetworkHandler.Frequency.of(frequency(channel, 0)),
            RedstoneLinkNetworkHandler.Frequency.of(frequency(channel, 1)));
    }

    // --- Values ---

    public int value(int channel) {
        return values[channel];
    }

    /** @return whether the value changed */
    public boolean setValue(int channel, int value) {
        // setValue(0, 20) stores 15 and reports a change unless 15 was already there; negative
        // values become 0.
        int clamped = Mth.clamp(value, 0, MAX_VALUE);
        if (values[channel] == clamped)
            return false;
        values[channel] = clamped;
        return true;
    }

    // --- Toggled ---

    public boolean toggled() {
        return toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
    }

    // --- Geometry ---

    public boolean overlaps(int otherColumn, int otherRow, int otherColumns, int otherRows) {
        // The ranges are half-open: 1×1 modules at columns 3 and 4 do not overlap, because 4 < 3 +
        // 1 is false.
        return column < otherColumn + otherColumns && otherColumn < column + type.columns()
            && row < otherRow + otherRows && otherRow < row + type.rows();
    }

    /**
     * Covers columns from column to column + columns - 1, and the same for rows.
     */
    public boolean contains(int targetColumn, int targetRow) {
        return targetColumn >= column && targetRow >= row
            && targetColumn < column + type.columns() && targetRow < row + type.rows();
    }

    // --- Persistence ---

    public CompoundTag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Type", type.getSerializedName());
        tag.putString("Item", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("Column", column);
        tag.putInt("Row", row);
        // The clones give the tag its own arrays, separate from the module's live ones.
        tag.putIntArray("KeyCodes", keys.clone());
        tag.putBoolean("Toggled", toggled);

        ListTag freqs = new ListTag();
        for (ItemStack frequency : frequencies)
            freqs.add(frequency.isEmpty() ? new CompoundTag() : frequency.save(registries));
        tag.put("Frequencies", freqs);

        tag.putIntArray("Values", values.clone());
        return tag;
    }

    public static DashboardModule load(CompoundTag tag, HolderLookup.Provider registries) {
        DashboardModuleType type = null;
        // The type is matched by serialized name; an unknown or missing name returns null, which
        // unpack skips.
        for (DashboardModuleType candidate : DashboardModuleType.VALUES)
            if (candidate.getSerializedName().equals(tag.getString("Type")))
                type = candidate;
        if (type == null)
            return null;

        ResourceLocation itemId = ResourceLocation.tryParse(tag.getString("Item"));
        Item item = itemId == null ? type.item()
            : BuiltInRegistries.ITEM.getOptional(itemId).orElse(type.item());
        // The stored column and row are not range-checked here.
        DashboardModule module = new DashboardModule(type, item, tag.getInt("Column"), tag.getInt("Row"));
        module.toggled = tag.getBoolean("Toggled");

        int[] keyCodes = tag.getIntArray("KeyCodes");
        for (int i = 0; i < module.keys.length && i < keyCodes.length; i++)
            module.keys[i] = keyCodes[i];

        ListTag freqs = tag.getList("Frequencies", CompoundTag.TAG_COMPOUND);
        for (int i = 0; i < module.frequencies.length && i < freqs.size(); i++)
            module.frequencies[i] = ItemStack.parse(registries, freqs.getCompound(i)).orElse(ItemStack.EMPTY);

        int[] values = tag.getIntArray("Values");
        for (int i = 0; i < module.values.length && i < values.length; i++)
            module.values[i] = Mth.clamp(values[i], 0, MAX_VALUE);
        return module;
    }

}
