/*
 * Sets up how the mod's content looks and behaves on the client: Create-style tooltips, a "fired"
 * model property for the grappler, Flywheel visuals, block render layers, block-entity and entity
 * renderers, a resource reload listener, the dashboard screen, and block and item extensions.
 * CysaTecClientMod attaches each public static method to the event for that kind of registration.
 * onClientSetup queues its work with enqueueWork, so those registrations run on the main thread
 * and not during the parallel setup dispatch. The three extension objects are static fields, built
 * when the class loads and passed to the game in registerItemExtensions.
 */
package dev.cysatec.client;

import com.simibubi.create.content.kinetics.base.ShaftVisual;
import com.simibubi.create.content.kinetics.flywheel.FlywheelRenderer;
import com.simibubi.create.content.kinetics.flywheel.FlywheelVisual;
import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.TooltipModifier;

import dev.engine_room.flywheel.api.visualization.VisualizationManager;
import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;
import dev.simulated_team.simulated.content.blocks.torsion_spring.TorsionSpringRenderer;
import dev.simulated_team.simulated.content.blocks.torsion_spring.TorsionSpringVisual;
import dev.cysatec.CysaTec;
import dev.cysatec.client.dashboard.DashboardRenderer;
import dev.cysatec.client.dashboard.DashboardScreen;
import dev.cysatec.compat.simulated.client.GrappleHookRenderer;
import dev.cysatec.compat.simulated.client.SimulatedPlungerRenderer;
import dev.cysatec.content.grappler.GrapplerPlungerEntity;
import dev.cysatec.registry.CysaTecBlockEntities;
import dev.cysatec.registry.CysaTecBlocks;
import dev.cysatec.registry.CysaTecEntities;
import dev.cysatec.registry.CysaTecItems;
import dev.cysatec.registry.CysaTecMenus;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the client-only registration hooks that CysaTecClientMod attaches to the event
 * buses. It has no state and is never instantiated.
 */
public final class CysaTecClient {
    /**
     * The private constructor is the only constructor, so no instance can be made outside this
     * class.
     */
    private CysaTecClient() {}

    public static void onClientSetup(final FMLClientSetupEvent event) {
        // Everything in this lambda touches shared registries, so it is queued to run after the
        // parallel event handlers finish instead of running inline.
        event.enqueueWork(() -> {
            // Each call pairs the item with an ItemDescription modifier in Create's standard
            // palette, so its tooltip is laid out in Create's description style.
            registerCreateStyleTooltip(CysaTecItems.ROCKET_PANTS.get());
            registerCreateStyleTooltip(CysaTecItems.SNAPSHOT_CAMERA.get());

            // "fired" is on while a plunger owned by the holder is in the world, off otherwise.
            ItemProperties.register(CysaTecItems.GRAPPLER.get(),
                    CysaTec.loc("fired"), (stack, world, holder, seed) -> {
                // With no level or no holder there is nothing to search, so the grappler uses its
                // unfired model.
                if (world == null || holder == null) return 0;
                // Every call walks all entities the client level renders and compares owners by
                // identity, so the cost grows with the number of loaded entities. The first
                // plunger owned by the holder ends the loop with 1.
                for (final Entity entity : world.entitiesForRendering())
                    if (entity instanceof GrapplerPlungerEntity plunger
                            && plunger.getOwner() == holder)
                        return 1;
                return 0;
            });

            // The gearbox and analog servo skip the renderers registered in registerRenderers only
            // when the level supports visualization, so those renderers still draw the block when
            // Flywheel can't. The gyroscopic flywheel and mounted grappler never skip them, so
            // each gets both its Flywheel visual and its block-entity renderer.
            SimpleBlockEntityVisualizer.builder(CysaTecBlockEntities.PARALLEL_GEARBOX.get())
                .factory((visualization, blockEntity, partialTick) ->
                    new ParallelGearboxVisual(visualization, blockEntity, partialTick))
                .skipVanillaRender(blockEntity -> VisualizationManager.supportsVisualization(blockEntity.getLevel()))
                .apply();

            // Same torsion spring visual Simulated uses; the servo's block entity is a torsion spring's.
            SimpleBlockEntityVisualizer.builder(CysaTecBlockEntities.ANALOG_SERVO.get())
                .factory((visualization, blockEntity, partialTick) ->
                    new TorsionSpringVisual(visualization, blockEntity, partialTick))
                .skipVanillaRender(blockEntity -> VisualizationManager.supportsVisualization(blockEntity.getLevel()))
                .apply();

            // Same flywheel visualiser Create uses.
            SimpleBlockEntityVisualizer.builder(CysaTecBlockEntities.GYROSCOPIC_FLYWHEEL.get())
                .factory((visualization, blockEntity, partialTick) ->
                    new FlywheelVisual(visualization, blockEntity, partialTick))
                .skipVanillaRender(blockEntity -> false)
                .apply();

            // Same shaft visualiser Create uses for its own kinetic blocks.
            SimpleBlockEntityVisualizer.builder(CysaTecBlockEntities.MOUNTED_GRAPPLER.get())
                .factory((visualization, blockEntity, partialTick) ->
                    new ShaftVisual(visualization, blockEntity, partialTick))
                .skipVanillaRender(blockEntity -> false)
                .apply();

            // Cutout-mipped rendering discards fully transparent texels instead of blending them,
            // so openings in these block models show what is behind them.
            ItemBlockRenderTypes.setRenderLayer(CysaTecBlocks.ANALOG_SERVO.get(), RenderType.cutoutMipped());
            ItemBlockRenderTypes.setRenderLayer(CysaTecBlocks.BULLET_TANK.get(), RenderType.cutoutMipped());
        });
    }

    /**
     * Adds the modifier to Create's tooltip registry, keyed by the item itself.
     */
    private static void registerCreateStyleTooltip(final Item item) {
        TooltipModifier.REGISTRY.register(item,
                new ItemDescription.Modifier(item, FontHelper.Palette.STANDARD_CREATE));
    }

    /**
     * The analog servo and gyroscopic flywheel reuse the same Simulated and Create renderers whose
     * visuals are set up in onClientSetup, so both rendering paths draw the same shapes.
     */
    public static void registerRenderers(final EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(CysaTecBlockEntities.PARALLEL_GEARBOX.get(), ParallelGearboxRenderer::new);
        event.registerBlockEntityRenderer(CysaTecBlockEntities.BULLET_TANK.get(), BulletTankRenderer::new);
        event.registerBlockEntityRenderer(CysaTecBlockEntities.ANALOG_SERVO.get(), TorsionSpringRenderer::new);
        event.registerBlockEntityRenderer(CysaTecBlockEntities.GYROSCOPIC_FLYWHEEL.get(), FlywheelRenderer::new);
        // Spins the thruster's blaze; see ThrusterRenderer.
        event.registerBlockEntityRenderer(CysaTecBlockEntities.LIQUID_THRUSTER.get(), ThrusterRenderer::new);
        // Simulated is optional; without it the plunger falls back to Minecraft's
        // default thrown item rendering.
        event.registerEntityRenderer(CysaTecEntities.GRAPPLER_PLUNGER.get(),
                context -> ModList.get().isLoaded("simulated")
                        ? new SimulatedPlungerRenderer(context)
                        : new ThrownItemRenderer<>(context));
        event.registerEntityRenderer(CysaTecEntities.GRAPPLE_HOOK.get(),
                GrappleHookRenderer::new);
        event.registerBlockEntityRenderer(CysaTecBlockEntities.DASHBOARD.get(), DashboardRenderer::new);
        event.registerBlockEntityRenderer(CysaTecBlockEntities.MOUNTED_GRAPPLER.get(), MountedGrapplerRenderer::new);
        event.registerBlockEntityRenderer(CysaTecBlockEntities.GRAPPLE_PLUNGER.get(), GrapplePlungerRenderer::new);
    }

    public static void registerReloadListeners(final RegisterClientReloadListenersEvent event) {
        // The listener is registered once here, and the client calls it again each time resources
        // are reloaded.
        event.registerReloadListener(new ThrusterSoundReloadListener());
    }

    public static void registerMenuScreens(final RegisterMenuScreensEvent event) {
        // Links the dashboard menu type to the screen that opens when the server sends that menu.
        event.register(CysaTecMenus.DASHBOARD.get(), DashboardScreen::new);
    }

    /**
     * Gives the dashboard and mounted grappler their own grid of break particles,
     * and holds the snapshot camera and grappler in a crossbow pose.
     */
    public static void registerItemExtensions(final RegisterClientExtensionsEvent event) {
        // These fields are declared below this method, but static fields are set when the class
        // loads, so they are never null when this event runs.
        event.registerBlock(DASHBOARD_PARTICLES, CysaTecBlocks.DASHBOARD.get());
        event.registerBlock(MOUNTED_GRAPPLER_PARTICLES, CysaTecBlocks.MOUNTED_GRAPPLER.get());
        event.registerItem(AIMED, CysaTecItems.SNAPSHOT_CAMERA.get(),
                CysaTecItems.GRAPPLER.get());
    }

    /**
     * Replaces the default break particles with a 5 by 4 by 4 grid of terrain particles, 80 in
     * total.
     */
    private static final IClientBlockExtensions DASHBOARD_PARTICLES =
            new IClientBlockExtensions() {
                // How many cells the block is divided into along x, y and z.
                private static final int ACROSS = 5, UP = 4, DEEP = 4;

                @Override
                public boolean addDestroyEffects(final BlockState state,
                                                 final Level level,
                                                 final BlockPos pos,
                                                 final ParticleEngine particles) {
                    // Particles are only added in a client level; returning false keeps the
                    // default break particles everywhere else.
                    if (!(level instanceof ClientLevel world)) return false;
                    for (int x = 0; x < ACROSS; x++)
                        for (int y = 0; y < UP; y++)
                            for (int z = 0; z < DEEP; z++) {
                                // Centered in their cell.
                                final double px = pos.getX() + (x + 0.5) / ACROSS;
                                // With UP = 4, y = 0 gives pos.getY() + 0.125 and y = 3 gives
                                // pos.getY() + 0.875.
                                final double py = pos.getY() + (y + 0.5) / UP;
                                final double pz = pos.getZ() + (z + 0.5) / DEEP;
                                // Each particle's speed is its offset from the block's center, so
                                // particles fly outward. A particle at x offset 0.1 gets an x
                                // speed of 0.1 - 0.5 = -0.4. updateSprite picks the texture for
                                // this state and position.
                                particles.add(new TerrainParticle(
                                        world, px, py, pz, px - pos.getX() - 0.5, py - pos.getY() - 0.5,
                                        pz - pos.getZ() - 0.5, state, pos)
                                        .updateSprite(state, pos));
                            }
                    // Returning true tells the client these particles replace the default break
                    // effect.
                    return true;
                }
            };

    /**
     * Same pattern as the dashboard, but with a 5 by 5 by 4 grid, giving 100 particles.
     */
    private static final IClientBlockExtensions MOUNTED_GRAPPLER_PARTICLES =
            new IClientBlockExtensions() {
                private static final int ACROSS = 5, UP = 5, DEEP = 4;

                @Override
                public boolean addDestroyEffects(final BlockState state,
                                                 final Level level,
                                                 final BlockPos pos,
                                                 final ParticleEngine particles) {
                    if (!(level instanceof ClientLevel world)) return false;
                    for (int x = 0; x < ACROSS; x++)
                        for (int y = 0; y < UP; y++)
                            for (int z = 0; z < DEEP; z++) {
                                // Centered in their cell.
                                final double px = pos.getX() + (x + 0.5) / ACROSS;
                                // With UP = 5, y = 0 gives pos.getY() + 0.1 and y = 4 gives
                                // pos.getY() + 0.9.
                                final double py = pos.getY() + (y + 0.5) / UP;
                                final double pz = pos.getZ() + (z + 0.5) / DEEP;
                                particles.add(new TerrainParticle(
                                        world, px, py, pz, px - pos.getX() - 0.5, py - pos.getY() - 0.5,
                                        pz - pos.getZ() - 0.5, state, pos)
                                        .updateSprite(state, pos));
                            }
                    return true;
                }
            };

    /** Holds the item in a crossbow pose unless the holder is swinging. */
    private static final IClientItemExtensions AIMED =
            new IClientItemExtensions() {
                @Override
                public @Nullable HumanoidModel.ArmPose
                getArmPose(final LivingEntity holder,
                           final InteractionHand hand,
                           final ItemStack stack) {
                    // A null arm pose adds no override, so the normal swing animation plays while
                    // the holder is swinging.
                    return holder.swinging ? null : HumanoidModel.ArmPose.CROSSBOW_HOLD;
                }
            };
}
