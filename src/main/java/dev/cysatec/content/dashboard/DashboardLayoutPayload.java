/*
 * Lets a client replace a dashboard's whole module layout, and charges or refunds the module items
 * that change costs. pack turns a module list and a ToInventory flag into a tag for sending. On
 * the server, handleOnServer unpacks it, capped at MAX_MODULES. isWellFormed then checks that
 * every module lies inside the board and overlaps no other. settleUp then nets the wanted items
 * against the placed ones, taking missing items from the player or refunding extra ones. Only when
 * both pass are outputs reset and the list handed to setModules; otherwise the menu is re-sent so
 * the client drops its edit.
 */
package dev.cysatec.content.dashboard;

import dev.cysatec.CysaTec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Sent by the client with the full module list it wants on the dashboard. */
public record DashboardLayoutPayload(BlockPos pos, CompoundTag layout) implements CustomPacketPayload {

    public static final Type<DashboardLayoutPayload> TYPE = new Type<>(CysaTec.loc("dashboard_layout"));

    public static final StreamCodec<RegistryFriendlyByteBuf, DashboardLayoutPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, DashboardLayoutPayload::pos,
            ByteBufCodecs.COMPOUND_TAG, DashboardLayoutPayload::layout,
            DashboardLayoutPayload::new);

    /**
     * Saves each module in list order under "Modules" and records where refunds should go; unpack
     * reads back the same two keys.
     */
    public static CompoundTag pack(List<DashboardModule> modules, HolderLookup.Provider registries, boolean toInventory) {
        ListTag list = new ListTag();
        for (DashboardModule module : modules)
            list.add(module.save(registries));
        CompoundTag tag = new CompoundTag();
        tag.put("Modules", list);
        tag.putBoolean("ToInventory", toInventory);
        return tag;
    }

    private static List<DashboardModule> unpack(CompoundTag tag, HolderLookup.Provider registries) {
        List<DashboardModule> modules = new ArrayList<>();
        ListTag list = tag.getList("Modules", CompoundTag.TAG_COMPOUND);
        // Once MAX_MODULES modules are accepted, further entries are silently dropped rather than
        // refused. Entries that load as null, such as an unknown type, are skipped and do not
        // count toward the cap.
        for (int i = 0; i < list.size() && modules.size() < DashboardBlockEntity.MAX_MODULES; i++) {
            DashboardModule module = DashboardModule.load(list.getCompound(i), registries);
            if (module != null)
                modules.add(module);
        }
        return modules;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleOnServer(DashboardLayoutPayload packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player))
                return;
            // A layout is applied only while the player has a dashboard menu open, and the
            // position check below makes it apply only to that menu's block entity. A packet
            // naming any other dashboard is ignored.
            if (!(player.containerMenu instanceof DashboardMenu menu))
                return;
            DashboardBlockEntity dashboard = menu.contentHolder;
            if (dashboard == null || dashboard.isRemoved() || !dashboard.getBlockPos().equals(packet.pos()))
                return;

            List<DashboardModule> received = unpack(packet.layout(), player.registryAccess());
            // A missing ToInventory key reads as false, so refunds then try the cursor first.
            boolean toInventory = packet.layout().getBoolean("ToInventory");
            // Cells and the item cost are checked before anything is taken or returned.
            if (!isWellFormed(received) || !settleUp(player, dashboard.modules(), received, toInventory)) {
                // A refused layout is re-synced to the client.
                menu.sendAllDataToRemote();
                return;
            }
            // Pushes the inventory and cursor changes made by settleUp to the client.
            menu.broadcastChanges();

            // Reset outputs: thrown levers stay at full power, everything else starts at 0.
            for (DashboardModule module : received)
                for (int channel = 0; channel < module.type().channels(); channel++)
                    module.setValue(channel, module.type() == DashboardModuleType.LEVER && module.toggled() ? DashboardModule.MAX_VALUE : 0);

            // The stored modules are the freshly loaded ones from the packet, so key bindings,
            // frequencies and lever toggles all come from the client's tag.
            dashboard.setModules(received);
        });
    }

    /**
     * Each module must fit on the board: a 3-column wheel at column c needs c + 3 <=
     * BOARD_COLUMNS. Each pair is compared once, since j starts after i. Modules that only share
     * an edge do not overlap.
     */
    private static boolean isWellFormed(List<DashboardModule> modules) {
        for (int i = 0; i < modules.size(); i++) {
            DashboardModule module = modules.get(i);
            if (module.column() < 0 || module.row() < 0
                || module.column() + module.type().columns() > DashboardBlockEntity.BOARD_COLUMNS
                || module.row() + module.type().rows() > DashboardBlockEntity.BOARD_ROWS)
                return false;
            for (int j = i + 1; j < modules.size(); j++) {
                DashboardModule other = modules.get(j);
                if (module.overlaps(other.column(), other.row(), other.type().columns(), other.type().rows()))
                    return false;
            }
        }
        return true;
    }

    /**
     * Net per item is wanted minus placed. Placed {lever, lever} and wanted {lever, stone button}
     * gives lever -1, a refund, and stone button +1, a charge. Every charge is checked against
     * count before anything is taken or given, so a refused layout changes nothing. Items are
     * compared by Item alone, so different button items are counted separately.
     */
    private static boolean settleUp(ServerPlayer player, List<DashboardModule> placed, List<DashboardModule> wanted,
                                    boolean toInventory) {
        Map<Item, Integer> net = new HashMap<>();
        for (DashboardModule module : wanted)
            net.merge(module.item(), 1, Integer::sum);
        for (DashboardModule module : placed)
            net.merge(module.item(), -1, Integer::sum);
        for (Map.Entry<Item, Integer> entry : net.entrySet())
            if (entry.getValue() > 0 && count(player, entry.getKey()) < entry.getValue())
                return false;
        for (Map.Entry<Item, Integer> entry : net.entrySet()) {
            if (entry.getValue() > 0)
                take(player, entry.getKey(), entry.getValue());
            else if (entry.getValue() < 0)
                give(player, entry.getKey(), -entry.getValue(), toInventory);
        }
        return true;
    }

    /**
     * The cursor is used only when toInventory is false, and only if it is empty or holds the same
     * item with room for the whole refund. Every other case goes to placeItemBackInInventory.
     */
    private static void give(ServerPlayer player, Item item, int amount, boolean toInventory) {
        ItemStack refund = new ItemStack(item, amount);
        if (!toInventory) {
            // Prefer the cursor; fall back to the inventory when the cursor cannot hold the refund.
            ItemStack carried = player.containerMenu.getCarried();
            if (carried.isEmpty()) {
                player.containerMenu.setCarried(refund);
                return;
            }
            if (ItemStack.isSameItemSameComponents(carried, refund) && carried.getCount() + amount <= carried.getMaxStackSize()) {
                carried.grow(amount);
                return;
            }
        }
        player.getInventory().placeItemBackInInventory(refund);
    }

    /**
     * Counts the cursor plus the main inventory list, the same two places take draws from. A
     * passing count therefore lets take remove the full amount.
     */
    private static int count(ServerPlayer player, Item item) {
        ItemStack carried = player.containerMenu.getCarried();
        int total = carried.is(item) ? carried.getCount() : 0;
        for (ItemStack slot : player.getInventory().items)
            if (slot.is(item))
                total += slot.getCount();
        return total;
    }

    /** Takes from the cursor first, then from the inventory; {@link #count} has already been checked. */
    private static void take(ServerPlayer player, Item item, int amount) {
        ItemStack carried = player.containerMenu.getCarried();
        if (carried.is(item)) {
            int taken = Math.min(amount, carried.getCount());
            carried.shrink(taken);
            amount -= taken;
            // An emptied cursor is explicitly replaced with the empty stack.
            if (carried.isEmpty())
                player.containerMenu.setCarried(ItemStack.EMPTY);
        }
        for (ItemStack slot : player.getInventory().items) {
            // Stops as soon as the charge is covered, so later matching slots are left untouched.
            if (amount <= 0)
                return;
            if (!slot.is(item))
                continue;
            int taken = Math.min(amount, slot.getCount());
            slot.shrink(taken);
            amount -= taken;
        }
    }

}
