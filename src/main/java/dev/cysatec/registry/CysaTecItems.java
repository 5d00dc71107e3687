/*
 * Declares the item registry, with one block item per block and standalone items that are built by
 * hand, all created lazily when the registry fires. Every field is a holder filled through the
 * shared ITEMS register, so ITEMS must be declared first: static fields initialise in textual
 * order, and a later declaration would leave it null. The sixteen dye-coloured ejector seat items
 * go into an enum map, and ejectorSeat looks them up there. register must be called with the mod
 * event bus, or none of these holders ever resolves.
 */
package dev.cysatec.registry;

import dev.cysatec.CysaTec;
import dev.cysatec.content.bullettank.BulletTankItem;
import dev.cysatec.content.gearbox.ParallelVerticalGearboxItem;
import dev.cysatec.content.grappler.GrapplerItem;
import dev.cysatec.content.rocketpants.RocketPantsItem;
import dev.cysatec.content.silo.SiloItem;
import dev.cysatec.content.snapshotcamera.SnapshotCameraItem;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CysaTecItems {

    /**
     * The one deferred register that every field below adds to, scoped to the mod's namespace.
     */
    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(CysaTec.ID);

    public static final DeferredItem<BlockItem> PARALLEL_GEARBOX =
            ITEMS.registerSimpleBlockItem("parallel_gearbox", CysaTecBlocks.PARALLEL_GEARBOX);

    public static final DeferredItem<BlockItem> ANALOG_SERVO =
            ITEMS.registerSimpleBlockItem("analog_servo", CysaTecBlocks.ANALOG_SERVO);

    public static final DeferredItem<ParallelVerticalGearboxItem> PARALLEL_VERTICAL_GEARBOX =
            ITEMS.register("parallel_vertical_gearbox",
                    () -> new ParallelVerticalGearboxItem(new Item.Properties()));

    public static final DeferredItem<BlockItem> GYROSCOPIC_FLYWHEEL =
            ITEMS.registerSimpleBlockItem("gyroscopic_flywheel", CysaTecBlocks.GYROSCOPIC_FLYWHEEL);

    /**
     * CysaTecBlocks.SILO.get() sits inside the supplier, so it runs only when items are built,
     * after blocks exist; called at class load it would fail because the holder is not yet bound.
     */
    public static final DeferredItem<SiloItem> SILO =
            ITEMS.register("silo", () -> new SiloItem(CysaTecBlocks.SILO.get(), new Item.Properties()));

    public static final DeferredItem<BulletTankItem> BULLET_TANK =
            ITEMS.register("bullet_tank", () -> new BulletTankItem(CysaTecBlocks.BULLET_TANK.get(), new Item.Properties()));

    /**
     * Built by a method call during static initialisation, between BULLET_TANK and
     * MOUNTED_GRAPPLER, so ITEMS is already set when the loop registers the seats.
     */
    public static final Map<DyeColor, DeferredItem<BlockItem>> EJECTOR_SEATS =
            registerEjectorSeats();

    public static final DeferredItem<BlockItem> MOUNTED_GRAPPLER =
            ITEMS.registerSimpleBlockItem("mounted_grappler", CysaTecBlocks.MOUNTED_GRAPPLER);

    public static final DeferredItem<BlockItem> DASHBOARD =
            ITEMS.registerSimpleBlockItem("dashboard", CysaTecBlocks.DASHBOARD);

    public static final DeferredItem<GrapplerItem> GRAPPLER =
            ITEMS.register("grappler", () -> new GrapplerItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<RocketPantsItem> ROCKET_PANTS =
            ITEMS.register("rocket_pants", () -> new RocketPantsItem(CysaTecArmorMaterials.ROCKET_PANTS, new Item.Properties()));

    public static final DeferredItem<SnapshotCameraItem> SNAPSHOT_CAMERA =
            ITEMS.register("snapshot_camera", () -> new SnapshotCameraItem(new Item.Properties()));

    public static final DeferredItem<BlockItem> LIQUID_THRUSTER =
            ITEMS.registerSimpleBlockItem("thruster", CysaTecBlocks.LIQUID_THRUSTER);

    private CysaTecItems() {
    }

    /**
     * Returns the seat item for a colour; every DyeColor is present, so only a null colour yields
     * null, because EnumMap.get(null) returns null.
     */
    public static DeferredItem<BlockItem> ejectorSeat(DyeColor color) {
        return EJECTOR_SEATS.get(color);
    }

    /**
     * Registers one block item per dye colour, named from the colour, e.g. RED gives
     * "red_ejector_seat", each backed by the matching seat block from CysaTecBlocks.
     */
    private static Map<DyeColor, DeferredItem<BlockItem>> registerEjectorSeats() {
        Map<DyeColor, DeferredItem<BlockItem>> items = new EnumMap<>(DyeColor.class);
        for (DyeColor color : DyeColor.values()) {
            items.put(color, ITEMS.registerSimpleBlockItem(
                    color.getName() + "_ejector_seat",
                    CysaTecBlocks.ejectorSeat(color)));
        }
        // Wrapped read-only so callers cannot add or swap seat holders after registration.
        return Collections.unmodifiableMap(items);
    }

    /**
     * Attaches the register to the mod bus; the holders above stay empty until this runs.
     */
    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
