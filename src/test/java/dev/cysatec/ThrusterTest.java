/*
 * Drives the liquid thruster end to end on the shared game. The player places it, lava goes in
 * through its fluid capability and a lever on its fuel face powers it. The tests then read the
 * server block entity, its ThrusterCore, the client copy, particles, sounds and goggle text after
 * set numbers of ticks. Positions handed to the helpers are support blocks whose cell above takes
 * the thruster. place records each thruster so removeThrusters can break it and its lever after
 * every test, and config-dependent cases run inside withConfig so the defaults are written back
 * even when an assertion fails.
 */
package dev.cysatec;

import dev.cysatec.content.thruster.AbstractThrusterBlock;
import dev.cysatec.content.thruster.ThrusterCore;
import dev.cysatec.content.thruster.liquid.LiquidThrusterBlockEntity;
import dev.cysatec.particle.ThrusterParticle;
import dev.cysatec.particle.ThrusterParticleData;
import dev.cysatec.registry.CysaTecItems;
import dev.cysatec.registry.CysaTecParticles;
import dev.cysatec.registry.CysaTecSounds;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import host.Game;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import com.mojang.blaze3d.vertex.BufferBuilder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static dev.cysatec.TestGame.withConfig;
import static org.junit.jupiter.api.Assertions.*;

/** Thruster jobs T1-T9, run from the start as the player and the game do them; x 1000..1999. */
class ThrusterTest {
    /**
     * SIM only asks how much a fill would take; RUN actually moves the fluid into the tank.
     */
    private static final IFluidHandler.FluidAction SIM = IFluidHandler.FluidAction.SIMULATE, RUN = IFluidHandler.FluidAction.EXECUTE;
    /**
     * Every test instance gets the same booted game, so the level, player and config carry over
     * between tests; that is why thrusters are removed after each one.
     */
    private final Game game = TestGame.game();
    /**
     * Thruster cells in the order place set them, read by removeThrusters.
     */
    private final List<BlockPos> placed = new ArrayList<>();

    /** Thrusters and their levers go again, so none keeps firing, sounding or sending particles in later tests. */
    @AfterEach
    void removeThrusters() {
        // The lever, if any, sits north of the thruster (see power), so that cell is broken first
        // and the thruster after it.
        for (BlockPos pos : placed) {
            game.breakBlock(pos.relative(Direction.NORTH));
            game.breakBlock(pos);
        }
        // One tick lets the level process the removals before the next test runs.
        game.tick(1);
    }

    @Test
    void t1_placedFacingTheLookDirectionReversedWhenSneaking() {
        // For every direction, a plain placement must face the look direction and a sneaking one
        // its opposite. A z offset of ordinal × 10 keeps the six pairs apart, and the x offset of
        // 4 separates the plain and the sneaking thruster in each pair.
        for (Direction look : Direction.values()) {
            BlockPos pos = place(new BlockPos(1000, 70, 10 * look.ordinal()), look, false);
            assertEquals(look, facing(pos));
            assertEquals(look.getOpposite(), facing(place(new BlockPos(1004, 70, 10 * look.ordinal()), look, true)));
        }
        // The shape is ThrusterShapes' nozzle rim, reaching 3/16 past the face opposite FACING.
        BlockPos north = place(new BlockPos(1008, 70, 0), Direction.NORTH, false);
        List<AABB> boxes = game.level.getBlockState(north).getShape(game.level, north).toAabbs();
        // Only the z extremes of a north-facing thruster are checked: the maximum is 19/16 on the
        // south side and the minimum is 0 on the north side; x and y bounds are not asserted.
        assertEquals(19 / 16.0, boxes.stream().mapToDouble(b -> b.maxZ).max().orElseThrow(), 1e-9);
        assertEquals(0.0, boxes.stream().mapToDouble(b -> b.minZ).min().orElseThrow(), 1e-9);
    }

    @Test
    void t2_fuelThroughTheFacingFaceOnly() {
        BlockPos pos = place(new BlockPos(1012, 70, 0), Direction.NORTH, false);
        // Facing north, the south and up faces give no fluid handler; tank() asks on the facing
        // face instead.
        assertNull(Capabilities.FluidHandler.BLOCK.getCapability(game.level, pos, Direction.SOUTH));
        assertNull(Capabilities.FluidHandler.BLOCK.getCapability(game.level, pos, Direction.UP));
        // Offering 5000 mB accepts only 1000, the default capacity, and the block entity reports
        // the same amount stored.
        assertEquals(1000, tank(pos).fill(new FluidStack(Fluids.LAVA, 5000), RUN));
        assertEquals(1000, thruster(pos).getFuelAmountMb());
    }

    @Test
    void t3_redstoneThrottleRampsUpBurnsFuelAndGivesThrust() {
        BlockPos pos = fuelled(new BlockPos(1016, 70, 0), 1000);
        ThrusterCore core = thruster(pos).thrusterCore();
        // The returned lever cell is reused below as the spot for the weaker redstone wire.
        BlockPos lever = power(pos, true);
        // A lever gives full strength, so the throttle is already 1 before any tick; only the
        // startup ramp delays thrust.
        assertEquals(1f, core.getThrottle());
        // Twelve ticks cover the ten-tick ramp measured in
        // startupRampsUpOverTenTicksAndDownAfterPowerIsLost, so startup is complete and thrust is
        // the full 1000 pN.
        game.tick(12);
        assertEquals(1f, core.getStartupProgress());
        assertEquals(1000.0, core.getThrustPn(), 1e-6);
        assertTrue(thruster(pos).getFuelAmountMb() < 1000);
        // A weaker signal gives its share of the throttle.
        game.level.setBlockAndUpdate(lever, Blocks.REDSTONE_WIRE.defaultBlockState().setValue(BlockStateProperties.POWER, 6));
        // Worked example: a wire at power 6 out of a maximum 15 gives 6/15 = 0.4. Replacing it
        // with air then drops the throttle to 0 at once, with no ramp.
        assertEquals(0.4f, core.getThrottle(), 1e-6);
        game.level.setBlockAndUpdate(lever, Blocks.AIR.defaultBlockState());
        assertEquals(0f, core.getThrottle());
    }

    @Test
    void t4_thrustPushesTheSubLevelAlongFacing() {
        ServerSubLevelContainer container = SubLevelContainer.getContainer(game.level);
        List<ServerSubLevel> made = new ArrayList<>();
        try {
            for (boolean powered : new boolean[] {true, false}) {
                // Two runs: the powered thruster at z offset 0 and the unpowered one at 20. Only
                // the powered run adds the lever to the assembled blocks, so the lever travels
                // with the thruster.
                BlockPos pos = fuelled(new BlockPos(1020, 90, powered ? 0 : 20), 1000);
                List<BlockPos> blocks = new ArrayList<>(List.of(pos));
                if (powered) blocks.add(power(pos, true));
                // The listed blocks, bounded by their box, are moved into a new sub-level. From
                // here on the test follows the sub-level's logical pose, not world blocks.
                ServerSubLevel sub = SubLevelAssemblyHelper.assembleBlocks(game.level, pos, blocks, BoundingBox3i.from(blocks));
                made.add(sub);
                double z = sub.logicalPose().position().z(), x = sub.logicalPose().position().x();
                game.tick(20);
                // Facing north means negative z. After 20 ticks the powered one must have gone
                // more than one block that way and the unpowered one not at all, and neither may
                // drift on x.
                double moved = sub.logicalPose().position().z() - z;
                if (powered) assertTrue(moved < -1.0, "moved north " + moved);
                else assertEquals(0.0, moved, 1e-9);
                assertEquals(x, sub.logicalPose().position().x(), 1e-9);
            }
        } finally {
            // This runs even when an assertion fails. The assembled blocks now sit in each
            // sub-level's plot, so the plot's centre block and its north neighbour are cleared
            // before the sub-level leaves the container.
            for (ServerSubLevel sub : made) {
                BlockPos center = sub.getPlot().getCenterBlock();
                game.level.setBlockAndUpdate(center.relative(Direction.NORTH), Blocks.AIR.defaultBlockState());
                game.level.setBlockAndUpdate(center, Blocks.AIR.defaultBlockState());
                container.remove(sub);
            }
        }
    }

    @Test
    void t5_exhaustBurnsEntitiesInThePlumeButNotBehindABlock() {
        BlockPos pos = fuelled(new BlockPos(1024, 70, 0), 1000);
        power(pos, true);
        // Exhaust leaves on the south side, so standing three blocks south puts the player in the
        // plume. After twelve ticks the player must have lost health and be burning. Stand
        // restores health and fire on close, so the second half starts clean.
        try (Stand stand = new Stand(feet(pos.relative(Direction.SOUTH, 3)))) {
            game.tick(12);
            assertTrue(game.player.getHealth() < 20f);
            assertTrue(game.player.getRemainingFireTicks() > 0);
        }
        BlockPos shielded = fuelled(new BlockPos(1028, 70, 0), 1000);
        power(shielded, true);
        // This concrete goes in after fuelled has cleared the exhaust cells. It sits between the
        // nozzle and a player four blocks south, and full health with no fire ticks after the same
        // twelve ticks shows the block stops the plume.
        game.level.setBlockAndUpdate(shielded.relative(Direction.SOUTH, 2), Blocks.WHITE_CONCRETE.defaultBlockState());
        try (Stand stand = new Stand(feet(shielded.relative(Direction.SOUTH, 4)))) {
            game.tick(12);
            assertEquals(20f, game.player.getHealth());
            assertEquals(0, game.player.getRemainingFireTicks());
        }
    }

    @Test
    void t6_plumeParticlesReachPlayersInRangeAndMoveAndFadeOnTheClient() {
        BlockPos pos = fuelled(new BlockPos(1032, 70, 0), 1000);
        power(pos, true);
        // Clearing the recorded particles first means the emptiness check covers only these twelve
        // ticks, with the player still at its starting spot.
        game.level.particles.clear();
        game.tick(12);
        assertTrue(game.level.particles.isEmpty(), "the player is out of range");
        Level.Particle sent;
        try (Stand stand = new Stand(feet(pos.relative(Direction.EAST, 5)))) {
            // With the player five blocks east, two ticks are enough for at least one particle
            // addressed to that player to be recorded.
            game.tick(2);
            sent = game.level.particles.stream().filter(p -> p.to() == game.player).findFirst().orElseThrow();
        }
        // Rebuilt on the client side through the codec and provider, then ticked and rendered
        // directly with no particle engine involved.
        ThrusterParticle particle = clientParticle(sent);
        double z = particle.posZ();
        particle.tick();
        assertTrue(particle.posZ() > z, "the plume flies south, away from FACING");
        // young is rendered once at partial tick 0 on the fresh particle. old is replaced on every
        // loop pass, so when the particle dies it holds the render from its last living tick at
        // partial tick 1.
        BufferBuilder young = new BufferBuilder(), old = new BufferBuilder();
        particle.render(young, new Camera(Vec3.ZERO), 0f);
        while (particle.isAlive()) {
            old = new BufferBuilder();
            particle.render(old, new Camera(Vec3.ZERO), 1f);
            particle.tick();
        }
        // Vertex counts compare the two renders: the fresh particle draws something and the last
        // render draws nothing.
        assertTrue(young.vertices > 0);
        assertEquals(0, old.vertices, "faded out at the end of its life");
    }

    @Test
    void t7_goggleLinesShowFuelConsumptionClearanceAndThrust() {
        // This thruster and the blocked one are placed without fuelled, so nothing clears the
        // cells behind them. The concrete at z 46 is six cells south of the blocked thruster and
        // is set before that thruster is placed.
        BlockPos clear = place(new BlockPos(1036, 70, 40), Direction.NORTH, false);
        game.level.setBlockAndUpdate(new BlockPos(1038, 71, 46), Blocks.WHITE_CONCRETE.defaultBlockState());
        BlockPos blocked = place(new BlockPos(1038, 70, 40), Direction.NORTH, false);
        // Forty ticks give both thrusters time to scan and send the result to the client. The
        // clear one shows no clearance line, and the blocked one's bar is compared character for
        // character, with the full text printed on failure.
        game.tick(40);
        assertFalse(goggles(clear).contains("clearance"), "a new thruster's scan reaches the client");
        assertTrue(goggles(blocked).contains("cysatec.thruster.clearance: ██▒░░░░░"), goggles(blocked));
        // The concrete goes again so it cannot obstruct later tests.
        game.level.setBlockAndUpdate(new BlockPos(1038, 71, 46), Blocks.AIR.defaultBlockState());

        // 600 mB in the 1000 mB tank, with concrete five blocks south. After 30 ticks the text
        // must show the capacity written as "1,000", a per-tick consumption figure, a shorter bar
        // than the six-block case and the 250 pN derived in obstructionBehindTheNozzleCutsOutput.
        BlockPos pos = fuelled(new BlockPos(1036, 70, 0), 600);
        game.level.setBlockAndUpdate(pos.relative(Direction.SOUTH, 5), Blocks.WHITE_CONCRETE.defaultBlockState());
        power(pos, true);
        game.tick(30);
        String text = goggles(pos);
        assertTrue(text.contains("/1,000mB"), text);
        assertTrue(text.contains("mB/t"), text);
        assertTrue(text.contains("cysatec.thruster.clearance: ██░░░░░░"), text);
        assertTrue(text.contains("cysatec.thruster.thrust: 250.00pN"), text);
    }

    @Test
    void t8_clientDrivesBlazeHeadAndSounds() {
        // played collects every sound the client starts; slicing it by its size before and after a
        // span shows what started in that span.
        SoundManager sounds = Minecraft.getInstance().getSoundManager();
        BlockPos pos = fuelled(new BlockPos(1040, 70, 0), 1000);
        // The client-level block entity is read, because the head angle and sounds are driven on
        // the client.
        LiquidThrusterBlockEntity client = (LiquidThrusterBlockEntity) game.clientLevel.getBlockEntity(pos);
        try (Stand stand = new Stand(feet(pos.relative(Direction.EAST, 4)))) {
            game.tick(20);
            // With the thruster unpowered, the head settles at -90 degrees while the player is
            // four blocks east and at 0 after forty ticks with the player four blocks north,
            // within 1 degree.
            assertEquals(-90f, client.blazeHeadAngle(1f), 1f);
            stand.to(feet(pos.relative(Direction.NORTH, 4)));
            game.tick(40);
            assertEquals(0f, client.blazeHeadAngle(1f), 1f);
            BlockPos lever = power(pos, true);
            int before = sounds.played.size();
            game.tick(4);
            // Within four ticks of the lever going on, exactly one sound starts: the liquid
            // startup sound.
            assertEquals(List.of(CysaTecSounds.THRUSTER_LIQUID_STARTUP.getId()), locations(sounds.played.subList(before, sounds.played.size())));
            game.tick(30);
            // After thirty more ticks of firing the angle reads -90 again, even though the player
            // is still to the north.
            assertEquals(-90f, client.blazeHeadAngle(1f), 1f);
            SoundInstance loop = sounds.played.getLast();
            assertEquals(CysaTecSounds.THRUSTER_LIQUID_LOOP.getId(), loop.getLocation());
            assertTrue(sounds.isActive(loop));
            // Reloading resources must replace the loop: one tick later the newest sound is a
            // different instance with the same loop location.
            game.reloadResources();
            game.tick(1);
            SoundInstance again = sounds.played.getLast();
            assertNotSame(loop, again);
            assertEquals(CysaTecSounds.THRUSTER_LIQUID_LOOP.getId(), again.getLocation());
            // The played count is noted here so the last assertion can show that powering off
            // starts nothing.
            int running = sounds.played.size();
            // Burning no fuel, the tank sends no update of its own beside the thruster's.
            withConfig("[thruster]\n\"Consumption rate\" = 0.0\n", () -> {
                game.level.setBlockAndUpdate(lever, Blocks.AIR.defaultBlockState());
                for (int i = 0; i < 20 && client.thrusterCore().isFiring(); i++) game.tick(1);
                assertFalse(client.thrusterCore().isFiring());
                // The loop instance is still active right after firing stops and inactive nine
                // ticks later.
                assertTrue(sounds.isActive(again), "fading out");
                game.tick(9);
                assertFalse(sounds.isActive(again));
            });
            // Checked after withConfig has written the defaults back.
            assertEquals(running, sounds.played.size(), "power-off starts no new sound");
        }
    }

    @Test
    void t9_saveAndClientSyncRoundTrip() {
        // 700 mB and four ticks of power leave the ramp part way: by the ramp test's figures
        // thrust is 300 pN. The round trip therefore carries in-between values, not just zero or
        // full.
        BlockPos pos = fuelled(new BlockPos(1044, 70, 0), 700);
        power(pos, true);
        game.tick(4);
        LiquidThrusterBlockEntity server = thruster(pos);
        CompoundTag saved = server.saveWithoutMetadata(game.level.registryAccess());
        // A fresh entity at the same position and state is fed the saved tag; saving it again must
        // give an equal tag.
        LiquidThrusterBlockEntity loaded = new LiquidThrusterBlockEntity(pos, game.level.getBlockState(pos));
        loaded.loadWithComponents(saved, game.level.registryAccess());
        assertEquals(saved, loaded.saveWithoutMetadata(game.level.registryAccess()));
        LiquidThrusterBlockEntity synced = new LiquidThrusterBlockEntity(pos, game.level.getBlockState(pos));
        // This copy goes the way a client copy does: the server's update tag is handed to a fresh
        // entity's handleUpdateTag.
        synced.handleUpdateTag(server.getUpdateTag(game.level.registryAccess()), game.level.registryAccess());
        // Both copies must match the server on fuel, startup progress, thrust and throttle.
        for (LiquidThrusterBlockEntity copy : List.of(loaded, synced)) {
            assertEquals(server.getFuelAmountMb(), copy.getFuelAmountMb());
            assertEquals(server.thrusterCore().getStartupProgress(), copy.thrusterCore().getStartupProgress());
            assertEquals(server.thrusterCore().getThrustPn(), copy.thrusterCore().getThrustPn());
            assertEquals(server.thrusterCore().getThrottle(), copy.thrusterCore().getThrottle());
        }
        assertTrue(server.thrusterCore().getThrustPn() > 0);
    }

    // ---- rules ----

    @Test
    void fuelCheckTakesSourceAndFlowingConfiguredFuelsOnly() {
        BlockPos pos = place(new BlockPos(1048, 70, 0), Direction.NORTH, false);
        // Lava is accepted whether offered as the source fluid or the flowing one.
        assertEquals(100, tank(pos).fill(new FluidStack(Fluids.LAVA, 100), SIM));
        assertEquals(100, tank(pos).fill(new FluidStack(Fluids.FLOWING_LAVA, 100), SIM));
        // A newly constructed Fluid outside the accepted list is refused with 0.
        assertEquals(0, tank(pos).fill(new FluidStack(new Fluid(), 100), SIM));
        // With AcceptedFuels empty even lava is refused; once withConfig restores the defaults,
        // lava is accepted again.
        withConfig("[thruster]\nAcceptedFuels = []\n", () -> assertEquals(0, tank(pos).fill(new FluidStack(Fluids.LAVA, 100), SIM)));
        assertEquals(100, tank(pos).fill(new FluidStack(Fluids.LAVA, 100), SIM));
    }

    @Test
    void startupRampsUpOverTenTicksAndDownAfterPowerIsLost() {
        BlockPos pos = fuelled(new BlockPos(1052, 70, 0), 1000);
        ThrusterCore core = thruster(pos).thrusterCore();
        BlockPos lever = power(pos, true);
        List<Double> up = new ArrayList<>(), down = new ArrayList<>();
        // Thrust is sampled after each of twelve ticks, then after each of twelve ticks with the
        // lever gone.
        for (int i = 0; i < 12; i++) {
            game.tick(1);
            up.add(core.getThrustPn());
        }
        game.level.setBlockAndUpdate(lever, Blocks.AIR.defaultBlockState());
        for (int i = 0; i < 12; i++) {
            game.tick(1);
            down.add(core.getThrustPn());
        }
        // Worked example: the first sample is 0, then thrust rises 100 pN per tick to 1000 at the
        // eleventh sample, which is ten ticks of ramp. After power loss it falls 100 per tick from
        // 900 to 0 and stays at 0. Rounding keeps float noise out of the list comparison.
        assertEquals(List.of(0.0, 100.0, 200.0, 300.0, 400.0, 500.0, 600.0, 700.0, 800.0, 900.0, 1000.0, 1000.0), rounded(up));
        assertEquals(List.of(900.0, 800.0, 700.0, 600.0, 500.0, 400.0, 300.0, 200.0, 100.0, 0.0, 0.0, 0.0), rounded(down));
        assertFalse(core.isFiring());
    }

    @Test
    void obstructionBehindTheNozzleCutsOutput() {
        BlockPos pos = fuelled(new BlockPos(1056, 70, 0), 1000);
        ThrusterCore core = thruster(pos).thrusterCore();
        power(pos, true);
        game.tick(12);
        assertEquals(1000.0, core.getThrustPn(), 1e-6);
        // Worked example: concrete five blocks south sets obstructionEfficiency to 4/16 after 20
        // ticks, and 1000 pN × 4/16 = 250 pN. Concrete one block south then cuts thrust to 0 and
        // the core stops firing.
        game.level.setBlockAndUpdate(pos.relative(Direction.SOUTH, 5), Blocks.WHITE_CONCRETE.defaultBlockState());
        game.tick(20);
        assertEquals(4 / 16f, core.obstructionEfficiency());
        assertEquals(250.0, core.getThrustPn(), 1e-6);
        game.level.setBlockAndUpdate(pos.relative(Direction.SOUTH, 1), Blocks.WHITE_CONCRETE.defaultBlockState());
        game.tick(20);
        assertEquals(0.0, core.getThrustPn());
        assertFalse(core.isFiring());
    }

    @Test
    void fractionalFuelIsCarriedAndAnEmptyTankStopsThrust() {
        // Worked example: at 0.05 mB per tick, 200 ticks burn 200 × 0.05 = 10 mB, which requires
        // the fraction to be kept from tick to tick. Eleven ticks pass first, so the count starts
        // after the ramp.
        withConfig("[thruster]\n\"Consumption rate\" = 0.05\n", () -> {
            BlockPos pos = fuelled(new BlockPos(1060, 70, 0), 1000);
            power(pos, true);
            game.tick(11);
            int start = thruster(pos).getFuelAmountMb();
            game.tick(200);
            assertEquals(10, start - thruster(pos).getFuelAmountMb());
        });
        // At the default rate, 15 mB still gives thrust after twelve ticks but is gone twenty
        // ticks later. With an empty tank, thrust reads 0 and the core stops firing.
        BlockPos pos = fuelled(new BlockPos(1064, 70, 0), 15);
        ThrusterCore core = thruster(pos).thrusterCore();
        power(pos, true);
        game.tick(12);
        assertTrue(core.getThrustPn() > 0);
        game.tick(20);
        assertEquals(0, thruster(pos).getFuelAmountMb());
        assertEquals(0.0, core.getThrustPn());
        assertFalse(core.isFiring());
    }

    // ---- helpers ----

    /** The player, holding a thruster and looking one way (sneaking or not), uses it on a concrete block's top. */
    private BlockPos place(BlockPos support, Direction look, boolean sneak) {
        // The held item and rotations are saved so the finally block can put the player back
        // however placement ends.
        ItemStack held = game.player.getItemBySlot(EquipmentSlot.MAINHAND);
        float xRot = game.player.getXRot(), yRot = game.player.getYRot();
        // The target cell is emptied first, so a block left there earlier cannot block the new
        // thruster.
        game.level.setBlockAndUpdate(support.above(1), Blocks.AIR.defaultBlockState());
        try {
            // Pitch -90 looks up and 90 looks down; yaw is 0 for vertical looks and the
            // direction's own yaw otherwise.
            game.player.setXRot(look == Direction.UP ? -90 : look == Direction.DOWN ? 90 : 0);
            game.player.setYRot(look.getAxis().isVertical() ? 0 : look.toYRot());
            game.sneak(sneak);
            TestGame.useOnTop(CysaTecItems.LIQUID_THRUSTER.get(), support);
        } finally {
            game.sneak(false);
            game.player.setXRot(xRot);
            game.player.setYRot(yRot);
            game.player.setItemSlot(EquipmentSlot.MAINHAND, held);
        }
        // Afterwards the concrete support is cleared, leaving air below the thruster.
        game.level.setBlockAndUpdate(support, Blocks.AIR.defaultBlockState());
        placed.add(support.above(1));
        return support.above(1);
    }

    private String goggles(BlockPos pos) {
        // The tooltip lines are joined with newlines so the assertions can search the whole text
        // at once.
        return String.join("\n", game.goggleTooltip(pos).stream().map(Component::getString).toList());
    }

    /** A north-facing thruster, filled with lava through its capability. */
    private BlockPos fuelled(BlockPos at, int mb) {
        BlockPos pos = place(at, Direction.NORTH, false);
        // These six cells south are the exhaust side of a north-facing thruster, cleared so
        // leftovers do not obstruct it. One tick passes before the tank is filled.
        for (int i = 1; i <= 6; i++) game.level.setBlockAndUpdate(pos.relative(Direction.SOUTH, i), Blocks.AIR.defaultBlockState());
        game.tick(1);
        tank(pos).fill(new FluidStack(Fluids.LAVA, mb), RUN);
        return pos;
    }

    /** Sets a lever on the thruster's fuel face (north, in line with its thrust), on or off; returns where. */
    private BlockPos power(BlockPos pos, boolean on) {
        BlockState lever = Blocks.LEVER.defaultBlockState().setValue(BlockStateProperties.POWERED, on);
        game.level.setBlockAndUpdate(pos.relative(Direction.NORTH), lever);
        return pos.relative(Direction.NORTH);
    }

    private Direction facing(BlockPos pos) {
        return game.level.getBlockState(pos).getValue(AbstractThrusterBlock.FACING);
    }

    private LiquidThrusterBlockEntity thruster(BlockPos pos) {
        return (LiquidThrusterBlockEntity) game.level.getBlockEntity(pos);
    }

    private IFluidHandler tank(BlockPos pos) {
        // The handler exists only on the FACING face, so it is asked for there.
        return Capabilities.FluidHandler.BLOCK.getCapability(game.level, pos, facing(pos));
    }

    private static Vec3 feet(BlockPos pos) {
        // The centre of the block horizontally, at its bottom y.
        return new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
    }

    private static List<Double> rounded(List<Double> values) {
        // Each value is rounded to a whole number, so tiny float differences do not break list
        // equality.
        return values.stream().map(v -> (double) Math.round(v)).toList();
    }

    private static List<Object> locations(List<SoundInstance> played) {
        return played.stream().map(s -> (Object) s.getLocation()).toList();
    }

    /** What the client does with a particle the server sent: through the type's stream codec, then its provider. */
    @SuppressWarnings("unchecked")
    private ThrusterParticle clientParticle(Level.Particle sent) {
        // Encoding then decoding through the particle type's stream codec mirrors sending the
        // options over the network.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), game.level.registryAccess());
        CysaTecParticles.THRUSTER.get().streamCodec().encode(buf, (ThrusterParticleData) sent.options());
        ThrusterParticleData data = CysaTecParticles.THRUSTER.get().streamCodec().decode(buf);
        ParticleEngine.SpriteParticleRegistration<ThrusterParticleData> provider = (ParticleEngine.SpriteParticleRegistration<ThrusterParticleData>)
                game.particleProviders.spriteSets.get(CysaTecParticles.THRUSTER.get());
        // The provider gets a sprite lookup that always returns null, and the velocity is the sent
        // direction scaled by the sent speed.
        Particle particle = provider.create((age, lifetime) -> null).createParticle(data, game.clientLevel, sent.x(), sent.y(), sent.z(),
                sent.dx() * sent.speed(), sent.dy() * sent.speed(), sent.dz() * sent.speed());
        return (ThrusterParticle) particle;
    }

    /** The player (server and client) stands somewhere for a while, then is put back healed and unburnt. */
    private final class Stand implements AutoCloseable {
        /**
         * Field initialisers run before the constructor body, so these hold the positions from
         * before to(at) moves the player.
         */
        private final Vec3 from = game.player.position(), clientFrom = game.clientPlayer.position();

        Stand(Vec3 at) {
            to(at);
        }

        /**
         * Both the server and the client player move, so client-side checks such as the head angle
         * see the same spot.
         */
        void to(Vec3 at) {
            game.player.setPos(at);
            game.clientPlayer.setPos(at);
        }

        @Override
        public void close() {
            game.player.setPos(from);
            game.clientPlayer.setPos(clientFrom);
            // Health goes back to 20 and fire ticks to 0, undoing any plume damage.
            game.player.setHealth(20f);
            game.player.setRemainingFireTicks(0);
        }
    }
}
