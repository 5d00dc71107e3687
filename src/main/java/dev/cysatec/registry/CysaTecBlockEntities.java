/*
 * Registers the block entity types for the mod's machines, pairing each type with its block and
 * constructor on a deferred register that register hooks onto the mod bus. The servo and the
 * flywheel use constructors that need their own type passed in, so their factories read back the
 * holder they are assigned to. The other types use constructors that take only position and state.
 */
package dev.cysatec.registry;

import dev.simulated_team.simulated.content.blocks.torsion_spring.TorsionSpringBlockEntity;
import dev.cysatec.CysaTec;
import dev.cysatec.content.bullettank.BulletTankBlockEntity;
import dev.cysatec.content.dashboard.DashboardBlockEntity;
import dev.cysatec.content.gearbox.ParallelGearboxBlockEntity;
import dev.cysatec.content.gyro.GyroscopicFlywheelBlockEntity;
import dev.cysatec.content.mountedgrappler.GrapplePlungerBlockEntity;
import dev.cysatec.content.mountedgrappler.MountedGrapplerBlockEntity;
import dev.cysatec.content.silo.SiloBlockEntity;
import dev.cysatec.content.thruster.liquid.LiquidThrusterBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block entity types, each tied to exactly one block. Each supplier calls .get() on a block
 * holder, so blocks must already be registered when these suppliers run. That holds only if
 * CysaTecBlocks is registered on the same mod bus.
 */
public final class CysaTecBlockEntities {
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, CysaTec.ID);

    /**
     * Each type passes null to build, so no data-fixer type is attached to it.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ParallelGearboxBlockEntity>> PARALLEL_GEARBOX =
            BLOCK_ENTITY_TYPES.register("parallel_gearbox", () -> BlockEntityType.Builder
                    .of(ParallelGearboxBlockEntity::new, CysaTecBlocks.PARALLEL_GEARBOX.get()).build(null));

    /**
     * Reuses the imported TorsionSpringBlockEntity class under this mod's own analog_servo id. The
     * factory reads ANALOG_SERVO inside the lambda, which runs only when a block entity is
     * created. By then the holder is bound, so the self-reference is never evaluated during class
     * initialisation.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TorsionSpringBlockEntity>> ANALOG_SERVO =
            BLOCK_ENTITY_TYPES.register("analog_servo", () -> BlockEntityType.Builder
                    .of((pos, state) -> new TorsionSpringBlockEntity(CysaTecBlockEntities.ANALOG_SERVO.get(), pos, state),
                            CysaTecBlocks.ANALOG_SERVO.get()).build(null));

    /**
     * Same self-referencing pattern as ANALOG_SERVO: the type handed to the constructor is looked
     * up each time a flywheel block entity is made.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GyroscopicFlywheelBlockEntity>> GYROSCOPIC_FLYWHEEL =
            BLOCK_ENTITY_TYPES.register("gyroscopic_flywheel", () -> BlockEntityType.Builder
                    .of((pos, state) -> new GyroscopicFlywheelBlockEntity(CysaTecBlockEntities.GYROSCOPIC_FLYWHEEL.get(), pos, state),
                            CysaTecBlocks.GYROSCOPIC_FLYWHEEL.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SiloBlockEntity>> SILO =
            BLOCK_ENTITY_TYPES.register("silo", () -> BlockEntityType.Builder
                    .of(SiloBlockEntity::new, CysaTecBlocks.SILO.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BulletTankBlockEntity>> BULLET_TANK =
            BLOCK_ENTITY_TYPES.register("bullet_tank", () -> BlockEntityType.Builder
                    .of(BulletTankBlockEntity::new, CysaTecBlocks.BULLET_TANK.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MountedGrapplerBlockEntity>> MOUNTED_GRAPPLER =
            BLOCK_ENTITY_TYPES.register("mounted_grappler", () -> BlockEntityType.Builder
                    .of(MountedGrapplerBlockEntity::new, CysaTecBlocks.MOUNTED_GRAPPLER.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GrapplePlungerBlockEntity>> GRAPPLE_PLUNGER =
            BLOCK_ENTITY_TYPES.register("grapple_plunger", () -> BlockEntityType.Builder
                    .of(GrapplePlungerBlockEntity::new, CysaTecBlocks.GRAPPLE_PLUNGER.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DashboardBlockEntity>> DASHBOARD =
            BLOCK_ENTITY_TYPES.register("dashboard", () -> BlockEntityType.Builder
                    .of(DashboardBlockEntity::new, CysaTecBlocks.DASHBOARD.get()).build(null));

    /**
     * Registered as thruster rather than liquid_thruster. Renaming the id would leave block
     * entities already saved under thruster unrecognised on load.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LiquidThrusterBlockEntity>> LIQUID_THRUSTER =
            BLOCK_ENTITY_TYPES.register("thruster", () -> BlockEntityType.Builder
                    .of(LiquidThrusterBlockEntity::new, CysaTecBlocks.LIQUID_THRUSTER.get()).build(null));

    private CysaTecBlockEntities() {
    }

    /**
     * Attaches the deferred register to the mod bus so the suppliers above run during the registry
     * phase. Until then every holder here is unbound.
     */
    public static void register(IEventBus modBus) {
        BLOCK_ENTITY_TYPES.register(modBus);
    }
}
