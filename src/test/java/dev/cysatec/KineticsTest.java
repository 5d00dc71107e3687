/*
 * Integration tests that drive a live game instance through item placement, redstone changes,
 * ticking, block capabilities, goggle tooltips and frame rendering, then check kinetic blocks and
 * vehicles by reading the server level, the client level, block entity NBT, sub-level poses and
 * vertex counts. Most tests run their body inside asPlayer so that the player's position, look,
 * hand, sneaking and riding are restored afterwards. Each sub-level a test creates goes into
 * `made`, and removeSubLevels tears it down after the test. Tests work in separate X bands, with Z
 * offsets of 0 and 200, so their blocks do not share cells.
 */
package dev.cysatec;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllSpriteShifts;
import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;
import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.foundation.block.connected.CTModel;
import com.simibubi.create.foundation.block.connected.ConnectedTextureBehaviour.CTContext;
import com.simibubi.create.foundation.fluid.FluidRenderer;
import dev.cysatec.client.BulletTankModel;
import dev.cysatec.content.analogservo.AnalogServoBlock;
import dev.cysatec.content.analogservo.AnalogServoBlock.PoweredSide;
import dev.cysatec.content.bullettank.BulletTankBlock;
import dev.cysatec.content.ejectorseat.EjectorSeatBlock;
import dev.cysatec.content.physics.PhysicsDeferral;
import dev.cysatec.registry.CysaTecBlocks;
import dev.cysatec.registry.CysaTecItems;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import host.Game;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static dev.cysatec.TestGame.withConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Kinetics and vehicles: gearbox, analog servo, gyro, ejector seat, bullet tank, silo, physics deferral (K1-K7). */
class KineticsTest {
    /**
     * Minecraft yaw values: 0 looks south, 180 looks north and -90 looks east. place passes them
     * to the player before using an item, and the placed block's facing or axis depends on the
     * look.
     */
    private static final float NORTH = 180, SOUTH = 0, EAST = -90;
    /**
     * The game instance comes from TestGame. It supplies the server and client levels, the
     * players, ticking and rendered frames.
     */
    private final Game game = TestGame.game();
    /**
     * Holds the sub-levels created during one test. removeSubLevels clears their plot centre
     * blocks and marks them removed.
     */
    private final List<ServerSubLevel> made = new ArrayList<>();

    @Test
    void k1_gearboxItemsPlaceWithShaftsOffTheAxisAndTheRendererDrawsThem() {
        asPlayer(() -> {
            // The support is at y 64, so the gearbox lands in the cell above, at (7000, 65, 0).
            BlockPos plain = place(CysaTecItems.PARALLEL_GEARBOX.get(), new BlockPos(7000, 64, 0), NORTH);
            BlockState state = game.level.getBlockState(plain);
            // An upright gearbox has shafts on the four horizontal faces and none on its top or
            // bottom.
            assertEquals(Direction.Axis.Y, state.getValue(RotatedPillarKineticBlock.AXIS));
            IRotate gearbox = (IRotate) state.getBlock();
            for (Direction face : Direction.values())
                assertEquals(face.getAxis() != Direction.Axis.Y, gearbox.hasShaftTowards(game.level, plain, state, face), face.toString());

            // A shaft along X east of the cell: the vertical item turns the gearbox to Z so the shaft meets one of its faces.
            BlockPos support = new BlockPos(7004, 64, 0);
            // The X shaft sits directly east of the cell the vertical gearbox will fill, so it
            // points into that cell.
            game.level.setBlockAndUpdate(support.above(1).relative(Direction.EAST), AllBlocks.SHAFT.getDefaultState().setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.X));
            // The look is north, which with no shaft nearby gives the X axis (see the next test).
            // The Z result below therefore comes from the shaft.
            BlockPos vertical = place(CysaTecItems.PARALLEL_VERTICAL_GEARBOX.get(), support, NORTH);
            assertEquals(Direction.Axis.Z, game.level.getBlockState(vertical).getValue(RotatedPillarKineticBlock.AXIS));
            // The client level must have received the same state, or the renderer would draw the
            // wrong axis.
            assertEquals(Direction.Axis.Z, game.clientLevel.getBlockState(vertical).getValue(RotatedPillarKineticBlock.AXIS));

            // Four half shafts for each of the two gearboxes.
            moveTo(new Vec3(7002, 66, 4));
            assertEquals(8 * 4, game.frame().vertices());
        });
    }

    @Test
    void k1_verticalGearboxAxisFollowsNeighbouringShaftsElseFacing() {
        asPlayer(() -> {
            // With no shaft beside the cell, the axis runs across the look: looking north gives X
            // and looking east gives Z.
            assertEquals(Direction.Axis.X, verticalGearboxAxis(new BlockPos(7000, 64, 200), NORTH));
            assertEquals(Direction.Axis.Z, verticalGearboxAxis(new BlockPos(7004, 64, 200), EAST));
            // A Z shaft to the north (pointing into the cell): the gearbox lies on X whatever the facing.
            BlockPos north = new BlockPos(7008, 64, 200);
            // The Z shaft is north of the cell, at the cell's own height, and runs into it.
            setShaft(north.above(1).relative(Direction.NORTH), Direction.Axis.Z);
            // Looking east alone would give Z, as in the second case, so the shaft overrides the
            // facing here.
            assertEquals(Direction.Axis.X, verticalGearboxAxis(north, EAST));
            // A shaft beside the cell but not pointing into it is ignored.
            BlockPos sideways = new BlockPos(7012, 64, 200);
            // This shaft runs along X, parallel to the cell's north face, so it does not point
            // into the cell.
            setShaft(sideways.above(1).relative(Direction.NORTH), Direction.Axis.X);
            assertEquals(Direction.Axis.Z, verticalGearboxAxis(sideways, EAST));
            // Shafts on both axes: the facing decides.
            BlockPos both = new BlockPos(7016, 64, 200);
            // Both shafts point into the cell, so neither one can decide the axis alone.
            setShaft(both.above(1).relative(Direction.NORTH), Direction.Axis.Z);
            setShaft(both.above(1).relative(Direction.EAST), Direction.Axis.X);
            // Looking north with no shaft gives X, the same as the first case, so the facing
            // breaks the tie.
            assertEquals(Direction.Axis.X, verticalGearboxAxis(both, NORTH));
        });
    }

    @Test
    void k2_servoSidesPoweredTurnTheSpringOutputByTheNetFraction() {
        asPlayer(() -> {
            // Looking north places it facing south (a positive axis): its left is west.
            BlockPos servo = place(CysaTecItems.ANALOG_SERVO.get(), new BlockPos(7100, 64, 0), NORTH);
            assertEquals(Direction.SOUTH, game.level.getBlockState(servo).getValue(AnalogServoBlock.FACING));
            // West is the servo's left here; a strength-12 wire on it and a strength-3 wire on the
            // right give both sides power.
            dust(servo.relative(Direction.WEST), 12);
            dust(servo.relative(Direction.EAST), 3);
            assertEquals(PoweredSide.BOTH, game.level.getBlockState(servo).getValue(AnalogServoBlock.POWER_SIDE));
            // The input turns backwards, yet the net signal (12 - 3) / 15 turns the output 0.6 of its travel forwards.
            ((KineticBlockEntity) game.level.getBlockEntity(servo)).setSpeed(-32);
            // Twelve ticks give the output time to reach its target before the angle is read.
            game.tick(12);
            // Net signal (12 - 3) / 15 = 0.6 times the 90-degree full travel gives 54 degrees.
            assertEquals(0.6f * 90f, outputAngle(servo), 0.01f);
        });
    }

    @Test
    void k2_servoSidesAndFacingSign() {
        asPlayer(() -> {
            // Facing north (a negative axis): its left is east, and a left signal turns the output the negative way.
            BlockPos servo = place(CysaTecItems.ANALOG_SERVO.get(), new BlockPos(7100, 64, 200), SOUTH);
            assertEquals(Direction.NORTH, game.level.getBlockState(servo).getValue(AnalogServoBlock.FACING));
            ((KineticBlockEntity) game.level.getBlockEntity(servo)).setSpeed(32);
            // For a servo facing north, east is its left.
            lever(servo.relative(Direction.EAST), true);
            assertEquals(PoweredSide.LEFT, game.level.getBlockState(servo).getValue(AnalogServoBlock.POWER_SIDE));
            game.tick(12);
            // A lever alone on the left drives the output through its whole travel, and a negative
            // facing makes that -90.
            assertEquals(-90f, outputAngle(servo), 0.01f);
            // Both sides: the signals cancel and the output returns to rest.
            lever(servo.relative(Direction.WEST), true);
            assertEquals(PoweredSide.BOTH, game.level.getBlockState(servo).getValue(AnalogServoBlock.POWER_SIDE));
            game.tick(12);
            assertEquals(0f, outputAngle(servo), 0.01f);
            // The right side alone turns it the positive way.
            lever(servo.relative(Direction.EAST), false);
            assertEquals(PoweredSide.RIGHT, game.level.getBlockState(servo).getValue(AnalogServoBlock.POWER_SIDE));
            game.tick(12);
            assertEquals(90f, outputAngle(servo), 0.01f);
            // With no lever on, the state returns to NONE.
            lever(servo.relative(Direction.WEST), false);
            assertEquals(PoweredSide.NONE, game.level.getBlockState(servo).getValue(AnalogServoBlock.POWER_SIDE));
        });
    }

    @Test
    void k3_spinningGyroLevelsATiltedSubLevelAndShowsItsReadout() {
        asPlayer(() -> {
            // One flywheel spinning at 300 rpm, assembled into its own sub-level and tipped 30
            // degrees about X.
            ServerSubLevel body = gyroSubLevel(new BlockPos(7200, 100, 0), 300, 30);
            // Forty ticks give the gyro time to bring the body back to within 3 degrees of
            // upright.
            game.tick(40);
            assertTrue(tiltDegrees(body) < 3, "tilt " + tiltDegrees(body));
            BlockPos core = body.getPlot().getCenterBlock();
            // Stands the player 3 blocks south of the core, which sits at the plot centre, before
            // reading the goggle tooltip.
            moveTo(Vec3.atCenterOf(core).add(0, 0, 3));
            // The tooltip is compared as text holding translation keys, so the checks match keys
            // and not translated words.
            String lines = game.goggleTooltip(core).toString();
            assertTrue(lines.contains("cysatec.gyro.status.level"), lines);
            assertTrue(lines.contains("cysatec.gyro.spin.spinning"), lines);
        });
        // The stress impact follows the config value.
        withConfig("[kinetics]\ngyroscopic_flywheel_stressImpact = 4.0\n",
                () -> assertEquals(4.0, BlockStressValues.getImpact(CysaTecBlocks.GYROSCOPIC_FLYWHEEL.get())));
    }

    @Test
    void k3_gyroStrengthGrowsWithSpinAndNoneBelowTheMinimum() {
        // Holds the magnitude of each body's angular velocity after one tick, one entry per rpm
        // value.
        double[] turn = new double[4];
        float[] rpm = {50, 160, 256, 512};
        for (int i = 0; i < rpm.length; i++) {
            // Each body is 8 blocks further east, so the four flywheels and their sub-levels stay
            // apart.
            ServerSubLevel body = gyroSubLevel(new BlockPos(7200 + 8 * i, 100, 200), rpm[i], 30);
            game.tick(1);
            turn[i] = body.handle().getAngularVelocity(new Vector3d()).length();
        }
        // At 50 rpm the gyro applies no turn at all, so that speed is below the minimum.
        assertEquals(0.0, turn[0], 1e-9);
        // A 160 rpm flywheel turns the body at about half the 256 rpm rate, within 5 percent.
        assertEquals(turn[2] / 2, turn[1], turn[2] * 0.05);
        // Doubling from 256 to 512 rpm adds nothing, within 1 percent, so the strength stops
        // growing by 256 rpm.
        assertEquals(turn[2], turn[3], turn[2] * 0.01);
        assertTrue(turn[2] > 0.5, "turn " + turn[2]);
    }

    @Test
    void k4_risingSignalLaunchesTheSeatWithItsRiderAsASubLevel() {
        // Sets the launch speed to 8, which the velocity checks below expect.
        withConfig("[ejector_seat]\nlaunchSpeed = 8.0\n", () -> asPlayer(() -> {
            BlockPos seat = place(CysaTecItems.ejectorSeat(DyeColor.BLUE).get(), new BlockPos(7300, 64, 0), NORTH);
            // The lever starts off, so turning it on later is a rising edge.
            lever(seat.relative(Direction.EAST), false);
            // Empties the main hand before right-clicking the seat; the next assertion expects the
            // player to be riding a SeatEntity.
            game.player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
            game.rightClickBlock(seat, Direction.UP);
            assertInstanceOf(SeatEntity.class, game.player.getVehicle());
            // The new sub-level is expected at index `before`, the end of the list.
            int before = container().getAllSubLevels().size();
            lever(seat.relative(Direction.EAST), true);
            // The seat block leaves the world at once, because it moves into the new sub-level.
            assertTrue(game.level.getBlockState(seat).isAir());
            assertEquals(before + 1, container().getAllSubLevels().size());
            ServerSubLevel ejected = container().getAllSubLevels().get(before);
            // Recorded for removal after the test.
            made.add(ejected);
            // The height before the first physics tick, used to measure how far the sub-level
            // rises in one tick.
            double y = ejected.logicalPose().position().y();
            game.tick(1);
            BlockPos plotSeat = ejected.getPlot().getCenterBlock();
            assertInstanceOf(EjectorSeatBlock.class, game.level.getBlockState(plotSeat).getBlock());
            double speed = 8.0;
            // The upward velocity matches the configured speed of 8, within 0.5.
            assertEquals(speed, ejected.handle().getLinearVelocity(new Vector3d()).y(), 0.5);
            // At 20 ticks a second, 8 / 20 = 0.4 blocks of rise in one tick, within 0.05.
            assertEquals(speed / 20, ejected.logicalPose().position().y() - y, 0.05);
            // Re-seated on the seat block in the plot.
            assertInstanceOf(SeatEntity.class, game.player.getVehicle());
            assertFalse(game.player.getVehicle().isRemoved());
            // The rider's seat entity sits half a block below the centre of the seat block in the
            // plot.
            assertEquals(Vec3.atCenterOf(plotSeat).add(0, -0.5, 0), game.player.getVehicle().position());
        }));
    }

    @Test
    void k4_seatFiresOnlyOnARisingSignal() {
        asPlayer(() -> {
            int before = container().getAllSubLevels().size();
            // Set down beside a lever already on: no launch, neither then nor on a later neighbour update.
            BlockPos live = new BlockPos(7300, 64, 200);
            // The lever is east of the cell the seat will fill and is already on when the seat is
            // placed.
            lever(live.above(1).relative(Direction.EAST), true);
            BlockPos seat = place(CysaTecItems.ejectorSeat(DyeColor.RED).get(), live, NORTH);
            // The seat stores POWERED when placed, so the lever that is already on is not treated
            // as a new rising edge.
            assertTrue(game.level.getBlockState(seat).getValue(BlockStateProperties.POWERED));
            // Placing an unpowered lever on the west side sends a neighbour update while the east
            // lever stays on, and no launch may follow.
            lever(seat.relative(Direction.WEST), false);
            assertEquals(before, container().getAllSubLevels().size());
            // Off, then on again: one launch.
            lever(seat.relative(Direction.EAST), false);
            // Turning the east lever off clears POWERED without launching.
            assertFalse(game.level.getBlockState(seat).getValue(BlockStateProperties.POWERED));
            assertEquals(before, container().getAllSubLevels().size());
            // This off-to-on change is the rising edge, and exactly one sub-level appears.
            lever(seat.relative(Direction.EAST), true);
            assertEquals(before + 1, container().getAllSubLevels().size());
            made.add(container().getAllSubLevels().get(before));
        });
    }

    @Test
    void k5_bulletTankFillsAndDrainsOnEverySideKeepsItsFluidAndDrawsIt() {
        asPlayer(() -> {
            // Looking east lays the tank along X, so its caps face east and west.
            BlockPos tank = place(CysaTecItems.BULLET_TANK.get(), new BlockPos(7400, 64, 0), EAST);
            assertEquals(Direction.Axis.X, BulletTankBlock.getTankAxis(game.level.getBlockState(tank)));
            moveTo(new Vec3(7400.5, 66, 4));
            // Baseline fluid vertex count before any fluid is added, so later counts measure only
            // the tank's fluid.
            int fluidBefore = fluidVertices();
            // Each of the six faces accepts 1000 mB, so the tank holds 6000 mB after the loop.
            for (Direction side : Direction.values()) {
                IFluidHandler pipe = Capabilities.FluidHandler.BLOCK.getCapability(game.level, tank, side);
                assertEquals(1000, pipe.fill(new FluidStack(Fluids.LAVA, 1000), IFluidHandler.FluidAction.EXECUTE), side.toString());
            }
            IFluidHandler pipe = Capabilities.FluidHandler.BLOCK.getCapability(game.level, tank, Direction.DOWN);
            // Draining 2500 from below leaves 3500.
            assertEquals(2500, pipe.drain(new FluidStack(Fluids.LAVA, 2500), IFluidHandler.FluidAction.EXECUTE).getAmount());
            // A fresh handler is fetched after the block entity reload.
            game.reloadBlockEntity(tank);
            pipe = Capabilities.FluidHandler.BLOCK.getCapability(game.level, tank, Direction.NORTH);
            // The simulated drain asks for 9000 but gets only the 3500 left, which shows the
            // amount survived the reload.
            assertEquals(3500, pipe.drain(new FluidStack(Fluids.LAVA, 9000), IFluidHandler.FluidAction.SIMULATE).getAmount());
            // The client copy was sent the fluid; the renderer draws it.
            assertEquals(5 * 4, fluidVertices() - fluidBefore);
            // The connected-texture model: caps on the tank axis take the top texture, the rest the side.
            BakedModel model = game.blockModel(tank);
            assertInstanceOf(BulletTankModel.class, model);
            Map<Direction, CTContext> faces = ((CTModel) model).gatherModelData(game.clientLevel, tank, game.clientLevel.getBlockState(tank));
            for (Direction face : Direction.values())
                assertSame(face.getAxis() == Direction.Axis.X ? AllSpriteShifts.FLUID_TANK_TOP : AllSpriteShifts.FLUID_TANK, faces.get(face).shift());
        });
    }

    @Test
    void k6_siloStoresItemsOnEverySideAndKeepsThem() {
        asPlayer(() -> {
            BlockPos silo = place(CysaTecItems.SILO.get(), new BlockPos(7500, 64, 0), NORTH);
            // Ten ingots go in through each of the six faces, 60 in total.
            for (Direction side : Direction.values()) {
                IItemHandler pipe = Capabilities.ItemHandler.BLOCK.getCapability(game.level, silo, side);
                assertTrue(insert(pipe, new ItemStack(Items.IRON_INGOT, 10)).isEmpty(), side.toString());
            }
            game.reloadBlockEntity(silo);
            IItemHandler pipe = Capabilities.ItemHandler.BLOCK.getCapability(game.level, silo, Direction.WEST);
            // Asking for 100 from the west face gets all 60 after the reload, so any face reaches
            // the whole contents.
            assertEquals(60, extract(pipe, 100));
            // With a second silo to the east, the silo's faces beside it join it; the face against it joins nothing.
            place(CysaTecItems.SILO.get(), new BlockPos(7501, 64, 0), NORTH);
            Map<Direction, CTContext> faces = ((CTModel) game.blockModel(silo)).gatherModelData(game.clientLevel, silo, game.clientLevel.getBlockState(silo));
            assertEquals(6, faces.size());
            // All six faces use one texture shift; only the connection flags differ.
            assertEquals(1, faces.values().stream().map(CTContext::shift).distinct().count());
            CTContext north = faces.get(Direction.NORTH), top = faces.get(Direction.UP), east = faces.get(Direction.EAST);
            // The north face joins its neighbour on exactly one side, left or right, and not up or
            // down.
            assertTrue(north.left() != north.right() && !north.up() && !north.down(), north.toString());
            assertTrue(top.left() || top.right() || top.up() || top.down(), top.toString());
            // The face pressed against the second silo has no connection on any edge.
            assertFalse(east.left() || east.right() || east.up() || east.down(), east.toString());
        });
    }

    @Test
    void k5_k6_tankAndSiloCapacityLimits() {
        asPlayer(() -> {
            BlockPos tank = place(CysaTecItems.BULLET_TANK.get(), new BlockPos(7400, 64, 200), NORTH);
            IFluidHandler fluids = Capabilities.FluidHandler.BLOCK.getCapability(game.level, tank, Direction.UP);
            // Two 5000 mB fills together accept only 8000, so that is the tank's capacity.
            assertEquals(8000, fluids.fill(new FluidStack(Fluids.LAVA, 5000), IFluidHandler.FluidAction.EXECUTE)
                    + fluids.fill(new FluidStack(Fluids.LAVA, 5000), IFluidHandler.FluidAction.EXECUTE));
            // A full tank accepts nothing, not even 1 mB.
            assertEquals(0, fluids.fill(new FluidStack(Fluids.LAVA, 1), IFluidHandler.FluidAction.EXECUTE));

            BlockPos silo = place(CysaTecItems.SILO.get(), new BlockPos(7500, 64, 200), NORTH);
            IItemHandler items = Capabilities.ItemHandler.BLOCK.getCapability(game.level, silo, Direction.EAST);
            // Offers 27 * 64 + 5 = 1733 ingots; 5 come back, so the silo holds 1728, which is 27
            // full stacks.
            ItemStack left = insert(items, new ItemStack(Items.IRON_INGOT, 27 * 64 + 5));
            assertEquals(5, left.getCount());
            // Extracting up to 10000 returns exactly the 1728 stored.
            assertEquals(27 * 64, extract(items, 10_000));
        });
    }

    @Test
    void k7_deferredWorkRunsAfterTheLevelTickInOrderAndIsDroppedOnStop() {
        List<String> ran = new ArrayList<>();
        // The task labelled a records how many game ticks passed between queuing and running.
        long queuedAt = game.level.getGameTime();
        PhysicsDeferral.after(game.level, () -> ran.add("a@" + (game.level.getGameTime() - queuedAt)));
        // The task labelled b queues task c while the queue is running, so c must wait for the
        // next tick.
        PhysicsDeferral.after(game.level, () -> {
            ran.add("b");
            PhysicsDeferral.after(game.level, () -> ran.add("c"));
        });
        // Nothing runs at the moment of queuing; work waits for a level tick.
        assertEquals(List.of(), ran);
        game.tick(1);
        // a runs one tick after queuing, and before b, in the order they were queued.
        assertEquals(List.of("a@1", "b"), ran);
        game.tick(1);
        // c, queued while b ran, runs on the following tick.
        assertEquals(List.of("a@1", "b", "c"), ran);

        // This task is queued and then the server stops before any tick, so the task must never
        // run.
        PhysicsDeferral.after(game.level, () -> ran.add("dropped"));
        game.stopServer();
        game.startServer();
        game.tick(1);
        // After a restart and a tick, the list is unchanged: the queued work was dropped on stop.
        assertEquals(List.of("a@1", "b", "c"), ran);
    }

    // ---- helpers ---------------------------------------------------------------------------------

    @AfterEach
    void removeSubLevels() {
        // The sub-level's content lives at its plot centre. That block is removed before the
        // sub-level is marked removed.
        for (ServerSubLevel body : made) {
            game.level.removeBlock(body.getPlot().getCenterBlock(), false);
            body.markRemoved();
        }
    }

    /** Runs the body, then puts the player back as it was: place, look, main hand, sneaking, riding. */
    private void asPlayer(Runnable body) {
        // Server and client player are restored together; index 0 is the server player and index 1
        // the client player.
        Player[] players = {game.player, game.clientPlayer};
        Vec3[] at = {players[0].position(), players[1].position()};
        // Only the server player's look is saved, and it is written back to both players.
        float yRot = game.player.getYRot(), xRot = game.player.getXRot();
        // The held stack is copied so that changes to it during the body do not alter what is
        // restored.
        ItemStack held = game.player.getItemBySlot(EquipmentSlot.MAINHAND).copy();
        boolean sneaking = game.player.isShiftKeyDown();
        try {
            body.run();
        } finally {
            for (int i = 0; i < 2; i++) {
                // A vehicle such as a seat entity is discarded before the player leaves it, so no
                // leftover seat remains for later tests.
                if (players[i].getVehicle() != null) players[i].getVehicle().discard();
                players[i].stopRiding();
                players[i].setPos(at[i]);
                players[i].setYRot(yRot);
                players[i].setXRot(xRot);
            }
            game.player.setItemSlot(EquipmentSlot.MAINHAND, held);
            game.sneak(sneaking);
            // One tick after restoring lets the restored state be processed before the next test.
            game.tick(1);
        }
    }

    /** The player, looking level at the given yaw, uses the item on the top of a concrete block; returns the cell above. */
    private BlockPos place(Item item, BlockPos support, float yRot) {
        // Keeps the player's position and sets yaw to the given value and pitch to 0, so placement
        // facing depends only on yaw.
        game.moveTo(game.player.getX(), game.player.getY(), game.player.getZ(), yRot, 0);
        BlockPos pos = TestGame.useOnTop(item, support);
        // The item must be a BlockItem for this cast, and the block that now fills the cell must
        // be that item's block.
        assertTrue(game.level.getBlockState(pos).is(((net.minecraft.world.item.BlockItem) item).getBlock()));
        return pos;
    }

    private void moveTo(Vec3 at) {
        // Moves the player and keeps the current look.
        game.moveTo(at.x, at.y, at.z, game.player.getYRot(), game.player.getXRot());
    }

    private Direction.Axis verticalGearboxAxis(BlockPos support, float yRot) {
        // Places a vertical gearbox and returns the axis it chose from its neighbours and the
        // player's yaw.
        return game.level.getBlockState(place(CysaTecItems.PARALLEL_VERTICAL_GEARBOX.get(), support, yRot)).getValue(RotatedPillarKineticBlock.AXIS);
    }

    private void setShaft(BlockPos pos, Direction.Axis axis) {
        game.level.setBlockAndUpdate(pos, AllBlocks.SHAFT.getDefaultState().setValue(RotatedPillarKineticBlock.AXIS, axis));
    }

    private void lever(BlockPos pos, boolean on) {
        // setBlockAndUpdate notifies neighbours, so the block beside the lever reacts to the new
        // power at once.
        game.level.setBlockAndUpdate(pos, Blocks.LEVER.defaultBlockState().setValue(BlockStateProperties.POWERED, on));
    }

    private void dust(BlockPos pos, int power) {
        // The wire's power is set directly in its state instead of coming from a source.
        game.level.setBlockAndUpdate(pos, Blocks.REDSTONE_WIRE.defaultBlockState().setValue(BlockStateProperties.POWER, power));
    }

    private float outputAngle(BlockPos servo) {
        // Reads the angle from the block entity's saved NBT; if the key is absent, getFloat
        // returns 0.
        return game.level.getBlockEntity(servo).saveWithoutMetadata(game.level.registryAccess()).getFloat("OutputAngle");
    }

    private ServerSubLevelContainer container() {
        return SubLevelContainer.getContainer(game.level);
    }

    /** A gyroscopic flywheel spinning at rpm, spinning about Y, assembled into a new sub-level tilted by the given degrees about X. */
    private ServerSubLevel gyroSubLevel(BlockPos at, float rpm, double tilt) {
        game.level.setBlockAndUpdate(at, CysaTecBlocks.GYROSCOPIC_FLYWHEEL.get().defaultBlockState().setValue(RotatedPillarKineticBlock.AXIS, Direction.Axis.Y));
        // The sub-level holds only the flywheel cell, and the bounding box spans that single
        // position.
        ServerSubLevel body = SubLevelAssemblyHelper.assembleBlocks(game.level, at, List.of(at),
                new BoundingBox3i(at.getX(), at.getY(), at.getZ(), at.getX(), at.getY(), at.getZ()));
        made.add(body);
        ((KineticBlockEntity) game.level.getBlockEntity(body.getPlot().getCenterBlock())).setSpeed(rpm);
        // Replaces the orientation with a pure rotation of `tilt` degrees about X, discarding any
        // earlier rotation.
        body.logicalPose().orientation().set(new Quaterniond().rotationAxis(Math.toRadians(tilt), 1, 0, 0));
        return body;
    }

    private static double tiltDegrees(ServerSubLevel body) {
        // Turns the body's local up vector into world space.
        Vector3d up = body.logicalPose().transformNormal(new Vector3d(0, 1, 0)).normalize();
        // The angle between that vector and world up: at a 30-degree tilt, y is cos 30, about
        // 0.866, and acos gives 30. The clamp keeps rounding from pushing y outside the range acos
        // accepts.
        return Math.toDegrees(Math.acos(Math.clamp(up.y, -1, 1)));
    }

    private int fluidVertices() {
        var buffer = game.frame().buffers.get(FluidRenderer.FLUID);
        // A frame with no fluid drawn has no FLUID buffer, so the count is then 0.
        return buffer == null ? 0 : buffer.vertices;
    }

    private static ItemStack insert(IItemHandler handler, ItemStack stack) {
        // Offers the stack to each slot in turn and stops once it is empty. It returns what no
        // slot took, or an empty stack.
        for (int slot = 0; slot < handler.getSlots() && !stack.isEmpty(); slot++) stack = handler.insertItem(slot, stack, false);
        return stack;
    }

    private static int extract(IItemHandler handler, int amount) {
        int got = 0;
        // Each slot is asked only for what is still needed. For example, with 60 stored and 100
        // requested, the first slot gives 60 and the later slots are asked for 40 more.
        for (int slot = 0; slot < handler.getSlots(); slot++) got += handler.extractItem(slot, amount - got, false).getCount();
        return got;
    }
}
