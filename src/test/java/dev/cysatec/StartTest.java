/*
 * Checks what booting the mod through TestGame leaves in the game: how many registry entries carry
 * the mod's namespace, which block capabilities answer, the network payloads, a stress value and
 * the config. It then checks the client-side registrations, and finally that a config file loaded
 * mid-run changes a thruster's tank size. Every test calls TestGame.game() first, so the game is
 * up before any registry or capability is read.
 */
package dev.cysatec;

import com.simibubi.create.api.stress.BlockStressValues;
import dev.cysatec.client.ThrusterSoundReloadListener;
import dev.cysatec.content.thruster.AbstractThrusterBlock;
import dev.cysatec.registry.CysaTecBlocks;
import dev.cysatec.registry.CysaTecItems;
import dev.cysatec.registry.CysaTecMenus;
import dev.cysatec.registry.CysaTecParticles;
import host.Game;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.config.ModConfig;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.Test;

import static dev.cysatec.TestGame.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest {
    @Test
    void modConstructionFillsRegistersCapabilitiesPayloadsStressAndConfig() {
        Game game = TestGame.game();
        // count keeps only entries whose key namespace is CysaTec.ID, so entries from the game or
        // libraries in the same registry do not move these totals. Adding or removing one of the
        // mod's registrations means updating the matching number here.
        assertEquals(25, count(BuiltInRegistries.BLOCK));
        assertEquals(28, count(BuiltInRegistries.ITEM));
        assertEquals(9, count(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(2, count(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(1, count(BuiltInRegistries.MENU));
        assertEquals(1, count(BuiltInRegistries.DATA_COMPONENT_TYPE));
        assertEquals(1, count(NeoForgeRegistries.ATTACHMENT_TYPES));
        assertEquals(1, count(BuiltInRegistries.ARMOR_MATERIAL));
        assertEquals(1, count(BuiltInRegistries.PARTICLE_TYPE));
        assertEquals(8, count(BuiltInRegistries.SOUND_EVENT));
        assertEquals(1, count(BuiltInRegistries.CREATIVE_MODE_TAB));

        // The silo and tank are set straight into the level in their default states. Only the
        // thruster below goes through the item, because its FACING comes from how it is placed.
        BlockPos silo = new BlockPos(0, 80, 0), tank = new BlockPos(4, 80, 0);
        game.level.setBlockAndUpdate(silo, CysaTecBlocks.SILO.get().defaultBlockState());
        game.level.setBlockAndUpdate(tank, CysaTecBlocks.BULLET_TANK.get().defaultBlockState());
        assertNotNull(Capabilities.ItemHandler.BLOCK.getCapability(game.level, silo, Direction.UP));
        assertNotNull(Capabilities.FluidHandler.BLOCK.getCapability(game.level, tank, Direction.UP));
        BlockPos thruster = TestGame.useOnTop(CysaTecItems.LIQUID_THRUSTER.get(), new BlockPos(8, 80, 0));
        Direction facing = game.level.getBlockState(thruster).getValue(AbstractThrusterBlock.FACING);
        // The fluid capability is asked for on the FACING side; ThrusterTest's t2 shows the other
        // faces return null.
        assertNotNull(Capabilities.FluidHandler.BLOCK.getCapability(game.level, thruster, facing));

        assertEquals(8, PacketDistributor.PAYLOADS.size());
        // Every payload in the map must declare version "1".
        PacketDistributor.PAYLOADS.values().forEach(payload -> assertEquals("1", payload.version()));
        assertEquals(16.0, BlockStressValues.getImpact(CysaTecBlocks.GYROSCOPIC_FLYWHEEL.get()));
        // Only the first registered config is examined. It must be the COMMON type bound to
        // CysaTecConfig.SPEC, which is the file that TestGame.writeConfig writes as
        // cysatec-common.toml.
        ModConfig config = game.container.configs.get(0);
        assertEquals(ModConfig.Type.COMMON, config.type());
        assertEquals(CysaTecConfig.SPEC, config.spec());
    }

    @Test
    void clientModRegistersRenderersScreensParticlesLayersAndProperties() {
        Game game = TestGame.game();
        // The mod's own; the stand-in libraries register theirs too.
        assertEquals(8, game.renderers.blockEntityRenderers.keySet().stream()
                .filter(type -> BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type).getNamespace().equals(CysaTec.ID)).count());
        // Unlike the block entity check above, this counts every registered entity renderer with
        // no namespace filter.
        assertEquals(2, game.renderers.entityRenderers.size());
        assertTrue(game.screens.screens.containsKey(CysaTecMenus.DASHBOARD.get()));
        assertTrue(game.particleProviders.spriteSets.containsKey(CysaTecParticles.THRUSTER.get()));
        assertTrue(game.guiLayers.aboveAll.containsKey(CysaTec.loc("rocket_pants_air")));
        assertTrue(game.clientExtensions.items.containsKey(CysaTecItems.SNAPSHOT_CAMERA.get()));
        assertTrue(game.reloadListeners.listeners.stream().anyMatch(ThrusterSoundReloadListener.class::isInstance));
        assertTrue(ItemBlockRenderTypes.LAYERS.containsKey(CysaTecBlocks.BULLET_TANK.get()));
        // A non-null getter only shows the grappler's "fired" property is registered; its value is
        // not checked.
        assertNotNull(ItemProperties.getProperty(new ItemStack(CysaTecItems.GRAPPLER.get()), CysaTec.loc("fired")));
    }

    @Test
    void configFileWrittenByTheOwnerChangesThrusterCapacity() {
        Game game = TestGame.game();
        // Before the file is loaded, reads fall back to the defaults.
        assertEquals(1000, CysaTecConfig.liquidThrusterTankCapacityMb());
        TestGame.withConfig("[thruster]\nThrusterCapacity = 4000\n", () -> {
            BlockPos pos = TestGame.useOnTop(CysaTecItems.LIQUID_THRUSTER.get(), new BlockPos(0, 64, 40));
            Direction facing = game.level.getBlockState(pos).getValue(AbstractThrusterBlock.FACING);
            IFluidHandler tank = Capabilities.FluidHandler.BLOCK.getCapability(game.level, pos, facing);
            // A simulated 10,000 mB lava fill returns what the tank would take, capped by its
            // capacity: 4000 under ThrusterCapacity = 4000 instead of the default 1000. The
            // thruster is placed inside the body, after the file is loaded. withConfig then writes
            // an empty file, so later tests see the defaults again.
            assertEquals(4000, tank.fill(new FluidStack(Fluids.LAVA, 10_000), IFluidHandler.FluidAction.SIMULATE));
        });
    }
}
