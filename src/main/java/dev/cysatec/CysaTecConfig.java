/*
 * Declares the mod's common config file and gives typed access to it. The static initializer
 * builds SPEC once, opening a TOML section for each feature, and CysaTec registers it at startup.
 * Each public accessor reads through orDefault, so a read made before the file has loaded gets the
 * same default the spec declares. Some accessors also clamp the value, and a few return fixed
 * constants that never appear in the file. The list of fuel ids is resolved against the fluid
 * registry and cached; it is resolved again only when the list itself changes.
 */
package dev.cysatec;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Common configuration.
 */
public final class CysaTecConfig {

    /**
     * Assigned only at the end of the static block, after every value has been defined on the
     * builder.
     */
    public static final ModConfigSpec SPEC;
    /**
     * From here down to PARTICLE_BROADCAST_RANGE, values are compile-time constants, not file
     * entries; their accessors return them directly or only clamp them.
     */
    public static final double GYRO_MINIMUM_RPM = 64.0;
    public static final double GYRO_REFERENCE_RPM = 256.0;
    public static final double GYRO_RESPONSE_FREQUENCY = 8.0;
    public static final double GYRO_DAMPING_RATIO = 1.0;
    public static final double GYRO_YAW_DAMPING = 2.0;
    public static final double GYRO_FEED_FORWARD_GAIN = 0.8;
    public static final double GYRO_FEED_FORWARD_SMOOTHING = 0.2;
    public static final double THRUST_UNITS_PER_PN = 1000.0;
    public static final double NOZZLE_OFFSET_FROM_CENTER = 0.45;
    public static final int OBSTRUCTION_SCAN_LENGTH = 16;
    public static final boolean OBSTRUCTION_IGNORE_OTHER_SUBLEVELS = true;
    public static final double PLUME_MIN_REACH_BLOCKS = 1.0;
    public static final int PARTICLES_PER_TICK = 2;
    public static final boolean GYROSCOPIC_FLYWHEEL_ENABLED = true;
    public static final double DASHBOARD_RAMP_PER_TICK = 0.35;
    public static final double DASHBOARD_ANALOG_LEVER_RAMP = 0.2625;
    public static final double DASHBOARD_WHEEL_RAMP = 1.0;
    public static final double PARTICLE_BROADCAST_RANGE = 150.0;
    /**
     * Shared by the spec default and the orDefault fallback in resolvedLiquidThrusterFuels, so
     * both paths start from the same list.
     */
    public static final List<String> DEFAULT_LIQUID_THRUSTER_FUELS = List.of("minecraft:lava");
    public static final ModConfigSpec.DoubleValue GYROSCOPIC_FLYWHEEL_STRESS_IMPACT;
    public static final ModConfigSpec.BooleanValue HIDDEN_LINKS_ENABLED;
    public static final ModConfigSpec.BooleanValue GANTRY_CARRIAGE_ENABLED;
    public static final ModConfigSpec.DoubleValue GANTRY_THRUST_PER_RPM;
    public static final ModConfigSpec.DoubleValue WHEEL_OFFSET_RANGE;
    public static final ModConfigSpec.DoubleValue WHEEL_DEPTH_RANGE;
    public static final ModConfigSpec.BooleanValue ACCURATE_WHEEL_HANDLING;
    public static final ModConfigSpec.IntValue SNAPSHOT_CAMERA_MAX_VOLUME;
    public static final ModConfigSpec.DoubleValue EJECTOR_SEAT_LAUNCH_SPEED;
    public static final ModConfigSpec.DoubleValue DASHBOARD_MOUSE_SENSITIVITY;

    /**
     * Accepted thruster fuel fluid ids. Source and flowing variants are matched
     * automatically.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> LIQUID_THRUSTER_FUELS;
    /**
     * Thrust in pN at redstone signal strength 15 with a clear exhaust.
     */
    public static final ModConfigSpec.DoubleValue LIQUID_THRUSTER_THRUST;
    /**
     * How much fuel one thruster holds, in millibuckets.
     */
    public static final ModConfigSpec.IntValue LIQUID_THRUSTER_TANK_CAPACITY_MB;
    /**
     * Millibuckets of fuel consumed per tick at full throttle.
     */
    public static final ModConfigSpec.DoubleValue LIQUID_THRUSTER_MB_PER_TICK;
    /**
     * Farthest the exhaust plume reaches at full throttle, in blocks.
     */
    public static final ModConfigSpec.DoubleValue EXHAUST_REACH;
    // Fuel ids last resolved, and the fluids they resolved to.
    private static List<? extends String> cachedFuelIds;
    /**
     * Starts empty while cachedFuelIds is null, and ids.equals(null) is false, so the first lookup
     * always resolves the ids.
     */
    private static Set<Fluid> cachedFuels = Set.of();

    static {
        // Each push opens a nested TOML section and each pop closes one, so the pushes and pops
        // must balance before build.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.comment("Kinetic stress costs.").push("kinetics");
        GYROSCOPIC_FLYWHEEL_STRESS_IMPACT = builder
                .comment(
                        "Stress a gyroscopic flywheel puts on its rotation network, in SU per RPM. Create's own",
                        "flywheel is free; this is what levelling costs, and the block is charged for it wherever",
                        "it stands, not only aboard a vehicle. Set to 0 to price it exactly as Create prices a",
                        "flywheel. Read live, so a change takes effect on the next network update rather than at",
                        "a restart.")
                .defineInRange("gyroscopic_flywheel_stressImpact", 16.0, 0.0, 100000.0);
        builder.pop();

        builder.comment(
                        "Blocks this mod changes the behaviour of rather than adding. Each can be switched",
                        "off to hand the block back to Create exactly as it was written.")
                .push("vanilla_create_overhauls");

        // Nested inside vanilla_create_overhauls, so the key is
        // vanilla_create_overhauls.hidden_links.enabled; the two pops that follow close both
        // sections.
        builder.push("hidden_links");
        HIDDEN_LINKS_ENABLED = builder
                .comment(
                        "Whether a wrench can turn a receiving redstone link invisible. Off, the wrench does",
                        "exactly what Create built it to do on every link and no new hidden links can be made.",
                        "Links already hidden keep working and can still be brought back with a wrench, so",
                        "switching this off never silently breaks a build that relied on one.")
                .define("enabled", true);
        builder.pop();
        builder.pop();

        builder.comment("Physics-driven gantry carriages.").push("gantry_carriage");
        GANTRY_CARRIAGE_ENABLED = builder
                .comment(
                        "Whether a gantry carriage can be wrenched into a physics body that rides its shafts",
                        "— frictionless, thrust along by the shaft's rotation, stopped dead by a capped end of",
                        "the run, and able to be taken off, turned round and set back on facing another way.",
                        "Off, the carriage is Create's again: the wrench rotates it and it assembles into an",
                        "ordinary gantry contraption. Carriages already riding a rail keep running and can",
                        "still be wrenched back down, so switching this off never strands a build.")
                .define("enabled", true);
        // Default 1.0 within 0 to 1000; gantryThrustPerRpm falls back to the same 1.0 before load.
        GANTRY_THRUST_PER_RPM = builder
                .comment(
                        "How hard a turning gantry shaft pushes its carriage, in pN of thrust per RPM. The",
                        "carriage is thrust rather than wound along at a set speed, so this decides how briskly",
                        "a load gets moving rather than how fast it ends up going: at the default 1 pN/RPM a",
                        "shaft at 32 RPM pushes with 32 pN, which is about three blocks of load lifted on a",
                        "vertical rail, and one at 256 RPM lifts around twenty-three.")
                .defineInRange("thrustPerRpm", 1.0, 0.0, 1000.0);
        builder.pop();

        builder.comment(
                        "Wheel mounts are Create Offroad's block, not Create's; these do nothing without it.")
                .push("wheel_mount");
        // Notches are an eighth of a block, so range r gives 16r + 1 settings. For example, 3.0
        // spans -24 to +24 eighths, which is 49 positions.
        WHEEL_OFFSET_RANGE = builder
                .comment(
                        "How far a wheel mount's wheel can be slid to either side, in blocks. The dial",
                        "runs from minus this to plus this in eighth-block notches, so 3.0 gives",
                        "forty-nine settings from -3 to +3. Needs Create Offroad to do anything.")
                .defineInRange("offsetRange", 3.0, 0.0, 16.0);
        WHEEL_DEPTH_RANGE = builder
                .comment(
                        "How far a wheel mount's wheel can be pulled in or pushed out along the mount,",
                        "in blocks, in the same eighth-block notches.")
                .defineInRange("depthRange", 3.0, 0.0, 16.0);
        ACCURATE_WHEEL_HANDLING = builder
                .comment(
                        "Offroad draws a wheel six voxels further out than it suspends and grips it. On,",
                        "the suspension and terrain cast are moved to the middle of the wheel that is",
                        "drawn, so the dials move the wheel you can see and every vehicle's track widens",
                        "by that much. Off, the physics stays exactly where Offroad put it and the dials",
                        "move a point six voxels inboard of the tire.")
                .define("accurateWheelHandling", true);
        builder.pop();

        builder.comment(
                        "The snapshot camera carries the vehicle it photographed inside the item itself, so",
                        "what it will take a picture of has to be bounded: a stack is sent to every client that",
                        "can see it, every time it moves.").push("snapshot_camera");
        // The default is 32 * 32 * 32 = 32768 blocks of bounding-box volume, with an upper bound
        // of 4,194,304.
        SNAPSHOT_CAMERA_MAX_VOLUME = builder
                .comment(
                        "Largest vehicle a camera will photograph, as the volume of its bounding box in",
                        "blocks. The default is 32x32x32. Raising it makes big captures possible and big",
                        "stacks expensive; a vehicle over the limit is refused rather than truncated.")
                .defineInRange("maxVolume", 32 * 32 * 32, 1, 4_194_304);
        builder.pop();

        builder.comment("The seat that throws itself off a vehicle when a redstone signal reaches it.")
                .push("ejector_seat");
        EJECTOR_SEAT_LAUNCH_SPEED = builder
                .comment(
                        "How fast an ejecting seat leaves the vehicle, in blocks per second, measured along the",
                        "seat's own up axis. Added to the seat's velocity rather than pushed as a force, so a",
                        "heavy seat and a light one are thrown the same distance. Whatever the vehicle was",
                        "already doing is carried over on top of this.")
                .defineInRange("launchSpeed", 20.0, 0.0, 1000.0);
        builder.pop();

        builder.comment("Dashboard joystick controls.").push("dashboard");
        DASHBOARD_MOUSE_SENSITIVITY = builder
                .comment(
                        "How much of the ramp rate a joystick gets from one pixel of mouse movement. At the two",
                        "defaults together a stick takes about 350 pixels of mouse to go from the middle to hard",
                        "over. Only the joystick reads the mouse, and only while its dashboard is being driven --",
                        "the camera does not move while it is.")
                .defineInRange("mouseSensitivity", 0.12, 0.001, 10.0);
        builder.pop();

        builder.comment("Liquid thruster fuel, output and exhaust settings.").push("thruster");
        // An empty list passes validation. New list entries default to "minecraft:lava". isFluidId
        // checks only that each entry parses as an id, so ids that name no fluid get through here
        // and are skipped when the list is resolved.
        LIQUID_THRUSTER_FUELS = builder
                .comment(
                        "Accepted fluid IDs. Source and flowing variants are matched automatically.",
                        "An empty list prevents refuelling. Default: minecraft:lava.")
                .defineListAllowEmpty(
                        "AcceptedFuels",
                        DEFAULT_LIQUID_THRUSTER_FUELS,
                        () -> "minecraft:lava",
                        CysaTecConfig::isFluidId);
        // The key strings, spaces included, are what appear in the file; changing one means values
        // saved under the old key are no longer read.
        LIQUID_THRUSTER_THRUST = builder
                .comment(
                        "Thrust in pixel-Newtons (pN) at redstone strength 15 with a clear exhaust.",
                        "Output scales with throttle and exhaust obstruction. Set to 0 to disable thrust.")
                .defineInRange("thrust in pN", 1000.0, 0.0, 10_000_000.0);
        LIQUID_THRUSTER_TANK_CAPACITY_MB = builder
                .comment(
                        "Internal fuel capacity in millibuckets (1000 mB = one bucket).",
                        "Existing thrusters use the new capacity when their block entities are reloaded.")
                .defineInRange("ThrusterCapacity", 1000, 1, 1_000_000);
        LIQUID_THRUSTER_MB_PER_TICK = builder
                .comment(
                        "Fuel consumption in millibuckets per game tick at full throttle (20 ticks per second).",
                        "Fractional amounts accumulate between ticks. Set to 0 for no fuel consumption.",
                        "The tank must still contain an accepted fuel to fire.")
                .defineInRange("Consumption rate", 1.0, 0.0, 10_000.0);
        EXHAUST_REACH = builder
                .comment(
                        "Maximum exhaust plume reach in blocks at full throttle, including its damage reach.",
                        "Lower throttle shortens the plume. Set to 0 for zero reach.",
                        "Does not change the obstruction scan distance or particle broadcast distance.")
                .defineInRange("ExhaustReach", 15.0, 0.0, 100.0);
        builder.pop();

        SPEC = builder.build();
    }

    private CysaTecConfig() {
    }

    /**
     * Returns the fixed constant, so no file setting switches the flywheel off.
     */
    public static boolean gyroscopicFlywheelEnabled() {
        return GYROSCOPIC_FLYWHEEL_ENABLED;
    }

    /**
     * When the flywheel is disabled, the cost is 0. Otherwise it is the live file value, or 16.0
     * before the file has loaded.
     */
    public static double gyroscopicFlywheelStressImpact() {
        return gyroscopicFlywheelEnabled()
                ? orDefault(GYROSCOPIC_FLYWHEEL_STRESS_IMPACT, 16.0)
                : 0.0;
    }

    public static boolean gantryCarriageEnabled() {
        return orDefault(GANTRY_CARRIAGE_ENABLED, true);
    }

    public static double gantryThrustPerRpm() {
        // Clamped to zero or above, so thrust per RPM is never negative however the value was
        // obtained.
        return Math.max(0.0, orDefault(GANTRY_THRUST_PER_RPM, 1.0));
    }

    public static boolean hiddenLinksEnabled() {
        return orDefault(HIDDEN_LINKS_ENABLED, true);
    }

    public static double wheelOffsetRange() {
        return orDefault(WHEEL_OFFSET_RANGE, 3.0);
    }

    public static double wheelDepthRange() {
        return orDefault(WHEEL_DEPTH_RANGE, 3.0);
    }

    public static boolean accurateWheelHandling() {
        return orDefault(ACCURATE_WHEEL_HANDLING, true);
    }

    public static int snapshotCameraMaxVolume() {
        // The floor of 1 means the volume limit is always at least one block.
        return Math.max(1, orDefault(SNAPSHOT_CAMERA_MAX_VOLUME, 32 * 32 * 32));
    }

    /**
     * The 0.01 floor keeps the ramp positive. The current constant, 0.35, is above it and passes
     * through unchanged, as do 0.2625 and 1.0 below.
     */
    public static double dashboardRampPerTick() {
        return Math.max(0.01, DASHBOARD_RAMP_PER_TICK);
    }

    public static double dashboardAnalogLeverRamp() {
        return Math.max(0.01, DASHBOARD_ANALOG_LEVER_RAMP);
    }

    public static double dashboardWheelRamp() {
        return Math.max(0.01, DASHBOARD_WHEEL_RAMP);
    }

    public static double dashboardMouseSensitivity() {
        return Math.max(0.001, orDefault(DASHBOARD_MOUSE_SENSITIVITY, 0.12));
    }

    public static double ejectorSeatLaunchSpeed() {
        return Math.max(0.0, orDefault(EJECTOR_SEAT_LAUNCH_SPEED, 20.0));
    }

    public static int liquidThrusterTankCapacityMb() {
        // Not clamped here; the spec range of 1 to 1,000,000 is the only bound.
        return orDefault(LIQUID_THRUSTER_TANK_CAPACITY_MB, 1000);
    }

    public static double liquidThrusterMbPerTick() {
        return orDefault(LIQUID_THRUSTER_MB_PER_TICK, 1.0);
    }

    public static double particleBroadcastRange() {
        return PARTICLE_BROADCAST_RANGE;
    }

    public static double plumeMinReach() {
        // The minimum reach is capped by the maximum, so with ExhaustReach at its default 15 this
        // gives 1.0, and with ExhaustReach at 0 it gives 0.
        return Math.min(PLUME_MIN_REACH_BLOCKS, plumeMaxReach());
    }

    public static double plumeMaxReach() {
        return orDefault(EXHAUST_REACH, 15.0);
    }

    public static boolean isLiquidThrusterFuel(FluidStack stack) {
        // An empty stack is rejected before the fuel set is consulted.
        return !stack.isEmpty() && resolvedLiquidThrusterFuels().contains(stack.getFluid());
    }

    /**
     * Synchronized so that the cached id list and fluid set are read and replaced as a pair and
     * never drift apart.
     */
    private static synchronized Set<Fluid> resolvedLiquidThrusterFuels() {
        List<? extends String> ids = orDefault(LIQUID_THRUSTER_FUELS, DEFAULT_LIQUID_THRUSTER_FUELS);
        // List equality compares element by element, so a reload that produces an identical list
        // hits the cache without scanning the registry.
        if (ids.equals(cachedFuelIds)) {
            return cachedFuels;
        }

        Set<Fluid> resolved = new HashSet<>();
        for (String id : ids) {
            // Malformed ids give null from tryParse and are skipped silently, so one bad entry
            // does not reject the others.
            ResourceLocation key = ResourceLocation.tryParse(id);
            if (key == null) {
                continue;
            }
            // The fluid registry returns its default, Fluids.EMPTY, for an unknown key, so this
            // check drops ids that name no fluid.
            Fluid fluid = BuiltInRegistries.FLUID.get(key);
            if (fluid == Fluids.EMPTY) {
                continue;
            }
            resolved.add(fluid);
            // Also accept every variant of the same fluid, such as its flowing form.
            for (Fluid candidate : BuiltInRegistries.FLUID) {
                if (fluid.isSame(candidate)) {
                    resolved.add(candidate);
                }
            }
        }

        // Immutable copies are stored, so later changes to the config's list cannot alter the
        // cache key or the returned set.
        cachedFuelIds = List.copyOf(ids);
        cachedFuels = Set.copyOf(resolved);
        return cachedFuels;
    }

    private static boolean isFluidId(Object value) {
        // Used only as the list-element validator; it checks that the entry parses as an id, not
        // that the fluid exists.
        return value instanceof String id && ResourceLocation.tryParse(id) != null;
    }

    /**
     * get throws IllegalStateException until the file has loaded; that single exception type is
     * turned into the caller's fallback, and anything else propagates.
     */
    public static <T> T orDefault(ModConfigSpec.ConfigValue<T> value, T fallback) {
        try {
            return value.get();
        } catch (IllegalStateException e) {
            // The config has not been loaded yet.
            return fallback;
        }
    }
}
