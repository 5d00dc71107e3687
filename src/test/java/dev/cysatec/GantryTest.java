/*
 * Tests drive gantry carriages as riding bodies on rails of gantry shafts in one shared test
 * level. Each test builds a rail at height Y along x on its own z line and places an upward-facing
 * carriage with two glued concrete blocks above it. It then wrenches the carriage into a sub-level
 * body, whose plot block entity holds the slide. Helpers set shaft speeds directly and toggle
 * levers for brake power, then tick the game and read the body's world position and x velocity
 * through the Ride record. Every body made through ride() is listed in `made` and marked removed
 * after its test.
 */
package dev.cysatec;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.contraptions.gantry.GantryCarriageBlockEntity;
import com.simibubi.create.content.contraptions.glue.SuperGlueEntity;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.gantry.GantryShaftBlock;
import dev.cysatec.content.gantry.GantrySlide;
import dev.cysatec.content.gantry.GantrySlideHolder;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static dev.cysatec.TestGame.lastMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Gantry slides (G1-G8): rails of gantry shafts along x at height Y, one z line per test. */
class GantryTest {
    /**
     * Rail height: carriages sit at Y + 1 and their loads at Y + 2 and Y + 3, so a carriage's
     * centre is at Y + 1.5.
     */
    private static final int Y = 100;
    private static final Game GAME = TestGame.game();
    /**
     * Every test shares this one level, so each test keeps to its own z line to keep its rail and
     * levers apart from the others.
     */
    private static final ServerLevel LEVEL = GAME.level;
    /**
     * Per test instance, since JUnit's default lifecycle makes a new instance for each test.
     */
    private final List<ServerSubLevel> made = new ArrayList<>();

    @AfterEach
    void removeBodies() {
        made.forEach(sub -> {
            // Bodies the wrench has already landed, as in g6 and g7, are removed and skipped.
            if (!sub.isRemoved()) sub.markRemoved();
        });
    }

    @Test
    void g1_wrenchMakesCarriageAndGluedLoadARidingBody() {
        int z = -400;
        // Assembly updates the carriage's new neighbours in the plot: it survives there without a shaft.
        Ride ride = onRail(z);
        BlockPos carriage = ride.home;
        // The carriage cell and both concrete cells are emptied: the whole structure has moved
        // into the body.
        for (int up = 0; up < 3; up++) assertTrue(LEVEL.getBlockState(carriage.above(up)).isAir());
        assertTrue(AllBlocks.GANTRY_CARRIAGE.has(LEVEL.getBlockState(ride.plot)));
        assertTrue(LEVEL.getBlockState(ride.plot.above(2)).is(Blocks.WHITE_CONCRETE));
        assertEquals(Direction.Axis.X, ride.slide().railAxis());
        // The glue went with the load: a live glue entity sits in the plot and none is left in the
        // world.
        assertTrue(glue(ride.plot.above(1)) && !glue(carriage.above(1)));
        GAME.tick(20);
        // After 20 ticks the body's centre is still over its home cell, so the rail holds it up.
        assertEquals(carriage.getCenter().x, ride.at().x, 1e-3);
        assertEquals(carriage.getCenter().y, ride.at().y, 1e-3);

        // No shaft behind the carriage (set after its load, so no update popped it off): refused, nothing moves.
        BlockPos loose = carriage(4005, z - 3);
        int bodies = bodies();
        assertEquals(InteractionResult.SUCCESS, wrench(loose));
        assertEquals("cysatec.gantry_slide.no_shaft", lastMessage());
        // The number of sub-levels is unchanged, so the refused wrench made no body.
        assertEquals(bodies, bodies());
        assertTrue(AllBlocks.GANTRY_CARRIAGE.has(LEVEL.getBlockState(loose)));
    }

    @Test
    void g2_turningShaftDrivesTheCarriageAlongTheRail() {
        int z = -380;
        Ride ride = driven(z, Direction.EAST, 32);
        // Facing east at 32 rpm drives the carriage toward lower x: it ends more than half a block
        // west of 4015.5.
        assertTrue(ride.at().x < 4015.5 - 0.5);
        assertEquals(Y + 1.5, ride.at().y, 1e-3);
        assertEquals(z + 0.5, ride.at().z, 1e-3);
    }

    @Test
    void g3_poweredTurningShaftDrivesThePinion() {
        int z = -360;
        Ride ride = onRail(z);
        // The speed is set while unpowered; only once the levers are on does the pinion take the
        // shafts as its source at the same 24 rpm.
        spin(4000, 4010, z, 24);
        power(4000, 4010, z, true);
        GAME.tick(2);
        GantryCarriageBlockEntity pinion = ride.carriage();
        assertTrue(pinion.hasSource());
        assertEquals(24, pinion.getSpeed());
        power(4000, 4010, z, false);
        GAME.tick(2);
        assertFalse(pinion.hasSource());
        assertEquals(0, pinion.getSpeed());
    }

    @Test
    void g4_carriageLetsGoWhenItsShaftIsBroken() {
        Ride ride = loose(-340);
        GAME.tick(10);
        // With its shaft gone, the body falls more than half a block below the carriage's home
        // centre within 10 ticks.
        assertTrue(ride.at().y < ride.home.getCenter().y - 0.5);
    }

    @Test
    void g5_looseCarriageBodySnapsOntoTheRailBesideIt() {
        int z = -320;
        Ride ride = loose(z);
        // A single shaft is put back under the home cell, and the body snaps onto it within one
        // tick, exactly at rail height.
        shafts(4005, 4005, z, Direction.EAST);
        GAME.tick(1);
        assertNotNull(ride.slide());
        assertEquals(ride.home.getCenter().y, ride.at().y, 1e-6);
        GAME.tick(20);
        assertEquals(ride.home.getCenter().y, ride.at().y, 1e-3);
    }

    @Test
    void g6_wrenchLandsARidingCarriageOnItsRailCell() {
        int z = -300;
        Ride ride = driven(z, Direction.EAST, 32);
        // Levers along the whole rail brake the carriage so that it stays in one cell for the
        // landing.
        power(4000, 4030, z, true);
        GAME.tick(2);
        BlockPos cell = BlockPos.containing(ride.at().x, ride.at().y, ride.at().z);
        // BlockPos.containing floors the centre, so this is the cell the carriage ends in, west of
        // its start cell.
        assertTrue(cell.getX() < 4015);
        assertEquals(InteractionResult.SUCCESS, wrench(ride.plot));
        assertTrue(ride.sub.isRemoved());
        assertEquals(Direction.UP, LEVEL.getBlockState(cell).getValue(DirectionalKineticBlock.FACING));
        assertTrue(AllBlocks.GANTRY_CARRIAGE.has(LEVEL.getBlockState(cell)));
        assertTrue(LEVEL.getBlockState(cell.above(2)).is(Blocks.WHITE_CONCRETE));
        assertTrue(glue(cell.above(1)));
        // The landed carriage no longer holds a slide.
        assertNull(((GantrySlideHolder) LEVEL.getBlockEntity(cell)).cysatec$slide());
    }

    @Test
    void landingRefusalsAreShownAndChangeNothing() {
        Ride ride = onRail(-280);
        BlockPos carriage = ride.home;

        // A block right above the home cell blocks the landing; it is broken again before the next
        // case.
        LEVEL.setBlockAndUpdate(carriage.above(1), Blocks.WHITE_CONCRETE.defaultBlockState());
        assertRefused(ride, "cysatec.gantry_slide.obstructed");
        GAME.breakBlock(carriage.above(1));

        // The shaft under the carriage is broken, and the wrench is used before any tick, so the
        // slide is still present but has no shaft to land on.
        GAME.breakBlock(carriage.above(-1));
        assertRefused(ride, "cysatec.gantry_slide.needs_shaft");

        // Let go, then caught by a shaft on its west side: the carriage now faces east.
        GAME.tick(1);
        // A shaft to the west catches the body on the next tick, and with it the carriage would
        // face east rather than up.
        LEVEL.setBlockAndUpdate(carriage.relative(Direction.WEST), AllBlocks.GANTRY_SHAFT.getDefaultState().setValue(GantryShaftBlock.FACING, Direction.NORTH));
        GAME.tick(1);
        assertNotNull(ride.slide());
        assertRefused(ride, "cysatec.gantry_slide.invalid_orientation");
    }

    @Test
    void g7_wrenchSetsALooseCarriageBodyDown() {
        int z = -260;
        Ride ride = loose(z);
        // An upright shaft does not carry the carriage, but holds it once set down.
        shafts(4005, 4005, z, Direction.UP);
        assertEquals(InteractionResult.SUCCESS, wrench(ride.plot));
        assertTrue(ride.sub.isRemoved());
        assertTrue(AllBlocks.GANTRY_CARRIAGE.has(LEVEL.getBlockState(ride.home)));
        assertTrue(LEVEL.getBlockState(ride.home.above(2)).is(Blocks.WHITE_CONCRETE));
    }

    @Test
    void g8_slideSurvivesSaveAndLoadAndAServerRestart() {
        int z = -240;
        Ride ride = onRail(z);
        // Reloading the block entity rebuilds the slide as a new object with an equal anchor.
        GantrySlide before = ride.slide();
        GAME.reloadBlockEntity(ride.plot);
        assertNotSame(before, ride.slide());
        assertEquals(before.anchor(), ride.slide().anchor());

        // The block entity is reloaded while the server is stopped. The rail must still drive the
        // body after the restart: at 32 rpm it moves west of 4005.
        GAME.stopServer();
        GAME.reloadBlockEntity(ride.plot);
        GAME.startServer();
        spin(4000, 4010, z, 32);
        GAME.tick(10);
        assertTrue(ride.at().x < 4005);
        assertEquals(Y + 1.5, ride.at().y, 1e-3);
    }

    @Test
    void aLoadedSlideKeepsItsEndStopAndLetsItsPinionGo() {
        int z = -230;
        Ride ride = onRail(z);
        // Concrete at x 4011 ends the rail to the east, and the negative rpm drives the carriage
        // that way.
        LEVEL.setBlockAndUpdate(new BlockPos(4011, Y, z), Blocks.WHITE_CONCRETE.defaultBlockState());
        spin(4000, 4010, z, -32);
        GAME.tick(5);
        GAME.reloadBlockEntity(ride.plot);
        GAME.tick(40);
        // After the reload mid-run, the slide still stops at 4010.5, the centre of the last shaft.
        assertEquals(4010.5, ride.at().x, 0.05);

        power(4000, 4010, z, true);
        GAME.tick(2);
        assertTrue(ride.carriage().hasSource());
        // The block entity is reloaded while the pinion is held; once power goes off, the reloaded
        // slide must still release its source.
        GAME.reloadBlockEntity(ride.plot);
        power(4000, 4010, z, false);
        GAME.tick(2);
        assertFalse(ride.carriage().hasSource());
        assertEquals(0, ride.carriage().getSpeed());
    }

    @Test
    void driveDirectionAndSpeedFollowTheShaft() {
        // base is the 10-tick offset at 32 rpm on east-facing shafts, a westward move of more than
        // half a block.
        double base = drive(-220, Direction.EAST, 32);
        assertTrue(base < -0.5);
        // Flipping either the rpm or the facing gives the same distance eastward, and doubling the
        // rpm doubles it to within 5%; for example, base -1.0 gives -2.0 ± 0.05.
        assertEquals(-base, drive(-200, Direction.EAST, -32), 1e-6);
        assertEquals(-base, drive(-180, Direction.WEST, 32), 1e-6);
        assertEquals(2 * base, drive(-160, Direction.EAST, 64), 0.05 * -base);
    }

    @Test
    void brakeHoldsAndAFreeCarriageKeepsItsSpeed() {
        int z = -140;
        Ride ride = driven(z, Direction.EAST, 32);
        // Unpowered shafts at 0 rpm leave the carriage free: its x velocity, below -1, stays the
        // same for 10 ticks.
        spin(4000, 4030, z, 0);
        GAME.tick(1);
        double speed = ride.speed();
        assertTrue(speed < -1);
        GAME.tick(10);
        assertEquals(speed, ride.speed(), 1e-6);

        spin(4000, 4030, z, 32);
        // Powered shafts brake the carriage to a stop even while they turn, and it stays within
        // 0.02 of where it stopped.
        power(4000, 4030, z, true);
        GAME.tick(2);
        double held = ride.at().x;
        assertEquals(0, ride.speed(), 1e-3);
        GAME.tick(20);
        assertEquals(held, ride.at().x, 0.02);
    }

    @Test
    void endStopsHoldAndAnOpenEndLetsGo() {
        int z = -100;
        Ride ride = onRail(z);
        // Concrete at x 3999 stops the westward run at 4000.5, the centre of the westmost shaft.
        LEVEL.setBlockAndUpdate(new BlockPos(3999, Y, z), Blocks.WHITE_CONCRETE.defaultBlockState());
        spin(4000, 4010, z, 32);
        GAME.tick(40);
        assertEquals(4000.5, ride.at().x, 0.05);
        assertNotNull(ride.slide());

        // The rail is read again each tick: lengthened past the old stop, it carries on to the new one.
        shafts(3996, 3999, z, Direction.EAST);
        LEVEL.setBlockAndUpdate(new BlockPos(3995, Y, z), Blocks.WHITE_CONCRETE.defaultBlockState());
        spin(3996, 3999, z, 32);
        GAME.tick(40);
        assertEquals(3996.5, ride.at().x, 0.05);

        // Past the open east end it leaves the rail and keeps its motion as it falls.
        spin(3996, 4010, z, -32);
        GAME.tick(60);
        assertNull(ride.slide());
        assertTrue(ride.at().x > 4011 && ride.speed() > 1);
        assertTrue(ride.at().y < Y + 1);
    }

    // --- helpers ---

    /** How far a carriage goes in 10 ticks driven by shafts facing that way and turning at rpm. */
    private double drive(int z, Direction facing, float rpm) {
        // The offset from the start centre 4015.5; a negative value means it went west.
        return driven(z, facing, rpm).at().x - 4015.5;
    }

    /** A carriage wrenched onto a rail of shafts facing that way from x 4000 to 4030, at 4015, then driven 10 ticks. */
    private Ride driven(int z, Direction facing, float rpm) {
        // The rail is laid before the wrench, since the wrench needs a shaft behind the carriage,
        // and the shafts are spun only after the body exists.
        shafts(4000, 4030, z, facing);
        Ride ride = ride(carriage(4015, z));
        spin(4000, 4030, z, rpm);
        GAME.tick(10);
        return ride;
    }

    private static void shafts(int x0, int x1, int z, Direction facing) {
        BlockState shaft = AllBlocks.GANTRY_SHAFT.getDefaultState().setValue(GantryShaftBlock.FACING, facing);
        for (int x = x0; x <= x1; x++) LEVEL.setBlockAndUpdate(new BlockPos(x, Y, z), shaft);
    }

    /** The shafts turn at rpm (no network solver on the host: their speed is set). */
    private static void spin(int x0, int x1, int z, float rpm) {
        // Each x in the range must hold a shaft whose block entity casts to KineticBlockEntity.
        for (int x = x0; x <= x1; x++) ((KineticBlockEntity) LEVEL.getBlockEntity(new BlockPos(x, Y, z))).setSpeed(rpm);
    }

    /** A lever beside each shaft, on or off. */
    private static void power(int x0, int x1, int z, boolean on) {
        // Each lever goes at z + 1 with POWERED set in its state, replacing whatever lever was
        // there before.
        for (int x = x0; x <= x1; x++)
            LEVEL.setBlockAndUpdate(new BlockPos(x, Y, z + 1), Blocks.LEVER.defaultBlockState().setValue(BlockStateProperties.POWERED, on));
    }

    /** A carriage facing up at (x, Y + 1, z) with two concrete blocks glued above it. */
    private static BlockPos carriage(int x, int z) {
        BlockPos pos = new BlockPos(x, Y + 1, z);
        // The load is placed before the carriage, so no later update reaches the carriage and pops
        // it off. The glue spans only the two concrete blocks.
        LEVEL.setBlockAndUpdate(pos.above(1), Blocks.WHITE_CONCRETE.defaultBlockState());
        LEVEL.setBlockAndUpdate(pos.above(2), Blocks.WHITE_CONCRETE.defaultBlockState());
        LEVEL.setBlockAndUpdate(pos, AllBlocks.GANTRY_CARRIAGE.getDefaultState().setValue(DirectionalKineticBlock.FACING, Direction.UP));
        LEVEL.addFreshEntity(new SuperGlueEntity(LEVEL, SuperGlueEntity.span(pos.above(1), pos.above(2))));
        return pos;
    }

    /** The player right-clicks the block with a wrench; the hand is given back after. */
    private static InteractionResult wrench(BlockPos pos) {
        ItemStack held = GAME.player.getItemBySlot(EquipmentSlot.MAINHAND);
        GAME.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(AllItems.WRENCH.get()));
        try {
            // The click always goes on the north face.
            return GAME.rightClickBlock(pos, Direction.NORTH);
        } finally {
            GAME.player.setItemSlot(EquipmentSlot.MAINHAND, held);
            // The server player gets the saved stack back and the client player gets a copy, so
            // the two hands never share one stack.
            GAME.clientPlayer.setItemSlot(EquipmentSlot.MAINHAND, held.copy());
        }
    }

    /** A carriage wrenched onto a rail of shafts facing east from x 4000 to 4010, at 4005. */
    private Ride onRail(int z) {
        // The rail runs east-facing from x 4000 to 4010, with the carriage in the middle at 4005.
        shafts(4000, 4010, z, Direction.EAST);
        return ride(carriage(4005, z));
    }

    /** A carriage on a rail whose shaft under it is then broken: a tick later it is let go. */
    private Ride loose(int z) {
        Ride ride = onRail(z);
        // The shaft removed is the one at height Y straight under the carriage's home cell.
        GAME.breakBlock(ride.home.above(-1));
        GAME.tick(1);
        assertNull(ride.slide());
        return ride;
    }

    /** Wrenches the carriage and returns the body it now rides in. */
    private Ride ride(BlockPos carriage) {
        assertEquals(InteractionResult.SUCCESS, wrench(carriage));
        List<ServerSubLevel> all = container().getAllSubLevels();
        // The newest sub-level is taken to be the body the wrench just made.
        ServerSubLevel sub = all.get(all.size() - 1);
        made.add(sub);
        // plot is the carriage's cell inside the body, and home is its old cell in the world.
        Ride ride = new Ride(sub, sub.getPlot().getCenterBlock(), carriage);
        assertNotNull(ride.slide());
        return ride;
    }

    private static void assertRefused(Ride ride, String key) {
        // The world cell holding the body's centre, taken before the wrench is used.
        BlockPos at = BlockPos.containing(ride.at().x, ride.at().y, ride.at().z);
        GantrySlide slide = ride.slide();
        assertEquals(InteractionResult.SUCCESS, wrench(ride.plot));
        assertEquals(key, lastMessage());
        assertFalse(ride.sub.isRemoved());
        // A refusal leaves the slide unchanged, keeps the carriage in its plot and places no
        // carriage in the world.
        assertEquals(slide, ride.slide());
        assertTrue(AllBlocks.GANTRY_CARRIAGE.has(LEVEL.getBlockState(ride.plot)));
        assertFalse(AllBlocks.GANTRY_CARRIAGE.has(LEVEL.getBlockState(at)));
    }

    private static boolean glue(BlockPos pos) {
        // Only live glue entities in the one-block box count.
        return LEVEL.getEntitiesOfClass(SuperGlueEntity.class, new AABB(pos)).stream().anyMatch(SuperGlueEntity::isAlive);
    }

    private static int bodies() {
        return container().getAllSubLevels().size();
    }

    private static ServerSubLevelContainer container() {
        return SubLevelContainer.getContainer(LEVEL);
    }

    private record Ride(ServerSubLevel sub, BlockPos plot, BlockPos home) {
        GantrySlide slide() {
            // Null when the plot's block entity is missing or is not a slide holder.
            return LEVEL.getBlockEntity(plot) instanceof GantrySlideHolder holder ? holder.cysatec$slide() : null;
        }

        GantryCarriageBlockEntity carriage() {
            return (GantryCarriageBlockEntity) LEVEL.getBlockEntity(plot);
        }

        Vector3d at() {
            // The centre of the plot cell, mapped through the body's logical pose into world
            // coordinates.
            return sub.logicalPose().transformPosition(new Vector3d(plot.getX() + 0.5, plot.getY() + 0.5, plot.getZ() + 0.5));
        }

        double speed() {
            // Only the x part of the body's linear velocity; a negative value means it is moving
            // west.
            return sub.handle().getLinearVelocity(new Vector3d()).x;
        }
    }
}
