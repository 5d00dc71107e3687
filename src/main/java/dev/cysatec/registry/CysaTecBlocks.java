/*
 * Declares every block the mod adds, each built lazily from a supplier on one shared deferred
 * register and exposed as a typed holder that other registries reference. Most blocks set map
 * colour, sound, strength and noOcclusion inline. The thruster takes its properties from a helper,
 * and the ejector seats are made in a loop, one per dye colour, and collected into a read-only
 * map. No block is created until register attaches the register to the mod bus.
 */
package dev.cysatec.registry;

import dev.cysatec.CysaTec;
import dev.cysatec.content.analogservo.AnalogServoBlock;
import dev.cysatec.content.bullettank.BulletTankBlock;
import dev.cysatec.content.dashboard.DashboardBlock;
import dev.cysatec.content.ejectorseat.EjectorSeatBlock;
import dev.cysatec.content.gearbox.ParallelGearboxBlock;
import dev.cysatec.content.gyro.GyroscopicFlywheelBlock;
import dev.cysatec.content.mountedgrappler.GrapplePlungerBlock;
import dev.cysatec.content.mountedgrappler.MountedGrapplerBlock;
import dev.cysatec.content.silo.SiloBlock;
import dev.cysatec.content.thruster.liquid.LiquidThrusterBlock;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's blocks. */
public final class CysaTecBlocks {
    /**
     * Declared before every holder because static fields initialise in source order, and
     * registerEjectorSeats uses BLOCKS during that initialisation. Moving it lower would leave it
     * null at that point.
     */
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(CysaTec.ID);

    /**
     * strength with one argument sets hardness and blast resistance to the same value, here 0.5
     * for both. noOcclusion stops the block being treated as a full opaque cube, so neighbouring
     * faces still render.
     */
    public static final DeferredBlock<ParallelGearboxBlock> PARALLEL_GEARBOX = BLOCKS.register(
            "parallel_gearbox",
            () -> new ParallelGearboxBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.PODZOL)
                    .sound(SoundType.WOOD)
                    .strength(0.5f)
                    .noOcclusion()));

    public static final DeferredBlock<AnalogServoBlock> ANALOG_SERVO = BLOCKS.register(
            "analog_servo",
            () -> new AnalogServoBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.TERRACOTTA_YELLOW)
                    .sound(SoundType.WOOD)
                    .strength(0.5f)
                    .noOcclusion()));

    /**
     * Two-argument strength gives hardness 3.0 and blast resistance 6.0.
     * requiresCorrectToolForDrops means that breaking it without a suitable tool yields no drops.
     */
    public static final DeferredBlock<GyroscopicFlywheelBlock> GYROSCOPIC_FLYWHEEL = BLOCKS.register(
            "gyroscopic_flywheel",
            () -> new GyroscopicFlywheelBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.TERRACOTTA_YELLOW)
                    .instrument(NoteBlockInstrument.BELL)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
                    .strength(3.0f, 6.0f)
                    .noOcclusion()));

    /**
     * The only block here without noOcclusion, so it keeps the default occlusion.
     */
    public static final DeferredBlock<SiloBlock> SILO = BLOCKS.register(
            "silo",
            () -> new SiloBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.TERRACOTTA_BLUE)
                    .sound(SoundType.NETHERITE_BLOCK)
                    .strength(2.5f)));

    public static final DeferredBlock<BulletTankBlock> BULLET_TANK = BLOCKS.register(
            "bullet_tank",
            () -> new BulletTankBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(2.5f)
                    .noOcclusion()));

    /** One ejector seat per dye colour. */
    public static final Map<DyeColor, DeferredBlock<EjectorSeatBlock>> EJECTOR_SEATS = registerEjectorSeats();

    public static final DeferredBlock<MountedGrapplerBlock> MOUNTED_GRAPPLER = BLOCKS.register(
            "mounted_grappler",
            () -> new MountedGrapplerBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)
                    .strength(3.0f)
                    .noOcclusion()));

    /**
     * noLootTable means breaking the plunger drops nothing.
     */
    public static final DeferredBlock<GrapplePlungerBlock> GRAPPLE_PLUNGER = BLOCKS.register(
            "grapple_plunger",
            () -> new GrapplePlungerBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .sound(SoundType.METAL)
                    .strength(1.0f)
                    .noOcclusion()
                    .noLootTable()));

    public static final DeferredBlock<DashboardBlock> DASHBOARD =
            BLOCKS.register(
                    "dashboard",
                    () -> new DashboardBlock(BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_GRAY)
                            .sound(SoundType.WOOD)
                            .strength(0.5f)
                            .noOcclusion()));

    /**
     * Registered under the id thruster. thrusterProperties gives it hardness 5.5 and blast
     * resistance 4.0.
     */
    public static final DeferredBlock<LiquidThrusterBlock> LIQUID_THRUSTER = BLOCKS.register(
            "thruster",
            () -> new LiquidThrusterBlock(thrusterProperties()));

    private CysaTecBlocks() {
    }

    private static BlockBehaviour.Properties thrusterProperties() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .requiresCorrectToolForDrops()
                .sound(SoundType.METAL)
                .strength(5.5f, 4.0f)
                .noOcclusion();
    }

    /**
     * registerEjectorSeats fills in every DyeColor, so any colour returns a holder. A null colour
     * gets null from the map.
     */
    public static DeferredBlock<EjectorSeatBlock> ejectorSeat(DyeColor colour) {
        return EJECTOR_SEATS.get(colour);
    }

    /**
     * Iterates DyeColor.values() in enum order, registering for example RED as red_ejector_seat
     * with RED's map colour. The loop variable is a fresh, effectively final binding on each pass,
     * so each supplier captures its own colour. The unmodifiable wrapper stops callers adding or
     * removing seats after class initialisation.
     */
    private static Map<DyeColor, DeferredBlock<EjectorSeatBlock>> registerEjectorSeats() {
        Map<DyeColor, DeferredBlock<EjectorSeatBlock>> seats = new EnumMap<>(DyeColor.class);
        for (DyeColor colour : DyeColor.values()) {
            seats.put(colour, BLOCKS.register(colour.getName() + "_ejector_seat",
                    () -> new EjectorSeatBlock(
                            BlockBehaviour.Properties.of()
                                    .mapColor(colour.getMapColor())
                                    .sound(SoundType.WOOD)
                                    .strength(0.5f)
                                    .noOcclusion(),
                            colour)));
        }
        return Collections.unmodifiableMap(seats);
    }

    /**
     * Unless this runs on the mod bus, none of the holders above is ever bound.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
    }
}
