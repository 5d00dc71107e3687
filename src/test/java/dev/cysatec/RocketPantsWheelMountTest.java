package dev.cysatec;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllItems;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import dev.cysatec.compat.offroad.WheelMountAlignment;
import dev.cysatec.compat.offroad.WheelMountHiding;
import dev.cysatec.registry.CysaTecItems;
import dev.ryanhcode.offroad.Offroad;
import dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountBlockEntity;
import dev.ryanhcode.offroad.index.OffroadPartialModels;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import host.Frame;
import host.Game;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Rocket pants (P1-P3) and the wheel mount dials (W1, W2), run on the booted host. */
class RocketPantsWheelMountTest {
    private static final EquipmentSlot[] SLOTS = {EquipmentSlot.MAINHAND, EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS};
    private static final double MAX = WheelMountBlockEntity.MAX_EXTENSION;

    private final Game game = TestGame.game();
    // What the test changes, put back after it.
    private ItemStack[] held;
    private Vec3 position;
    private float health;
    private final List<BlockPos> built = new ArrayList<>();

    // ---- rocket pants ----

    @Test
    void p1_pantsWithAirGrantFlightDrawThreeASecondAndStopWhenEmpty() {
        ItemStack tank = backtank(6);
        wear(tank);
        assertTrue(game.player.mayFly());
        game.toggleFlight();
        assertTrue(game.player.getAbilities().flying);
        assertEquals(0.05F * 0.38F, game.player.getFlyingSpeed(), 1e-6);
        game.tick(20);
        assertEquals(3, air(tank));
        game.tick(20);
        assertEquals(0, air(tank));
        assertFalse(game.player.getAbilities().flying);
        assertFalse(game.player.mayFly());
        assertFalse(game.clientPlayer.getAbilities().flying);
    }

    @Test
    void p2_airHudShowsTimeLeftAndExhaustSpawnsOnClientTicks() {
        flyWith(backtank(30));
        Frame frame = game.frame();
        // 30 air at 3 a second: 10 s.
        assertTrue(frame.gui.text.contains("00:10"), frame.gui.text::toString);
        assertTrue(frame.gui.items.stream().anyMatch(s -> s.is(AllItems.COPPER_BACKTANK.get())));
        int before = game.clientLevel.particles.size();
        game.tick(2);
        assertTrue(game.clientLevel.particles.subList(before, game.clientLevel.particles.size()).stream()
                .filter(p -> p.options() == ParticleTypes.CLOUD && p.dy() < 0).count() >= 2);
    }

    @Test
    void p3_pantsBreakFallsOnlyWhileFlyingAndTheDivingTimerGivesWay() {
        wear(backtank(30));
        // Flight is granted, yet the pants' own grant does not save a player who is not flying.
        assertTrue(game.player.mayFly());
        assertEquals(2.0F, game.land(5.0F));
        game.toggleFlight();
        assertEquals(0.0F, game.land(5.0F));

        // Diving with the backtank: the pants' readout (4 air a second: 7 s) replaces Create's timer.
        game.clientPlayer.getPersistentData().putInt("VisualBacktankAir", 30);
        List<String> text = game.frame().gui.text;
        assertTrue(text.contains("00:07") && !text.contains("0:30"), text::toString);
        game.toggleFlight();
        text = game.frame().gui.text;
        assertTrue(text.contains("0:30") && !text.contains("00:07"), text::toString);
    }

    @Test
    void airIsDrawnAcrossTanksAndCreativeUsesNone() {
        // Several tanks: what the first cannot give of the 3 comes from the next (1 + 2).
        ItemStack first = backtank(1), second = backtank(5);
        game.player.setItemSlot(EquipmentSlot.HEAD, first);
        flyWith(second);
        game.tick(20);
        assertEquals(0, air(first));
        assertEquals(3, air(second));
        assertTrue(game.player.getAbilities().flying);

        // Creative: flying in the pants draws nothing, keeps the full speed and shows no readout.
        game.setGameMode(GameType.CREATIVE);
        assertTrue(game.player.getAbilities().flying);
        game.tick(40);
        assertEquals(3, air(second));
        assertEquals(0.05F, game.player.getFlyingSpeed(), 1e-6);
        assertFalse(game.frame().gui.text.contains("00:01"));
    }

    // ---- wheel mounts ----

    @Test
    void w1_sneakEmptyHandOnTopCyclesTheDialAndValuesSetVisibility() {
        BlockPos support = new BlockPos(8000, 100, 0), pos = TestGame.useOnTop(Offroad.WHEEL_MOUNT.get().asItem(), support);
        built.add(support);
        built.add(pos);
        game.player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        game.sneak(true);
        assertEquals(InteractionResult.CONSUME, game.rightClickBlock(pos, Direction.UP));
        assertEquals(1, mount(pos).cysatec$selectedDial());
        assertTrue(game.level.sounds.stream().anyMatch(s -> s.sound() == SoundEvents.UI_BUTTON_CLICK.value()));
        assertFalse(game.player.actionBarMessages.isEmpty());

        game.setValue(pos, WheelMountHiding.HIDE_BODY);
        BlockState client = game.clientLevel.getBlockState(pos);
        assertTrue(WheelMountHiding.isHidden(client) && !WheelMountHiding.isSpringHidden(client));
        game.setValue(pos, WheelMountHiding.HIDE_SPRING);
        client = game.clientLevel.getBlockState(pos);
        assertTrue(!WheelMountHiding.isHidden(client) && WheelMountHiding.isSpringHidden(client));
    }

    @Test
    void w2_offsetAndDepthMoveTheWheelPointInPhysics() {
        BlockPos floor = new BlockPos(8010, 100, 0), at = floor.above(2);
        game.level.setBlockAndUpdate(floor, Blocks.WHITE_CONCRETE.defaultBlockState());
        built.add(floor);
        // Over the floor: the cast from the wheel point meets it 1.5 below, so the wheel hangs 1.0 down.
        assertEquals(1.0, extensionOnAVehicle(at, 0, 0), 0.01);
        // Lateral +1.0 (dial zero 24): over the gap east of the floor.
        assertEquals(MAX, extensionOnAVehicle(at, 2, 24 + 8));
        // Depth +0.25: with accurate handling (+0.375 outward) the point leaves the floor's column...
        assertEquals(MAX, extensionOnAVehicle(at, 3, 24 + 2));
        // ...and without it, the point stays over the floor.
        writeConfig("accurateWheelHandling = false");
        assertEquals(1.0, extensionOnAVehicle(at, 3, 24 + 2), 0.01);
    }

    @Test
    void w2_aClientFrameHandsAdjustedMountsToTheModsRenderer() {
        BlockPos pos = place(new BlockPos(8020, 100, 0));
        game.moveTo(8020.5, 100, 3.5, game.player.getYRot(), game.player.getXRot());
        // Offroad's own renderer: the shaft only.
        assertEquals(1, drawn());
        cycle(pos, 2);
        game.setValue(pos, 24 + 2);
        // Displaced: shaft, telescope (2), mount, spring (3), two diodes.
        assertEquals(9, drawn());
        Vector3f a = wheelDrawnAt();
        // The wheel is drawn where the physics puts it: lateral east, depth north for a north-facing mount.
        game.setValue(pos, 24 + 4);
        Vector3f b = wheelDrawnAt();
        cycle(pos, 1);
        game.setValue(pos, 24 + 2);
        Vector3f c = wheelDrawnAt();
        assertEquals(0.25F, b.x - a.x, 1e-5);
        assertEquals(0.0F, b.z - a.z, 1e-5);
        assertEquals(0.0F, c.x - b.x, 1e-5);
        assertEquals(-0.25F, c.z - b.z, 1e-5);
        cycle(pos, 2);
        game.setValue(pos, WheelMountHiding.HIDE_BODY);
        assertEquals(3, drawn());
        game.setValue(pos, WheelMountHiding.HIDE_ALL);
        assertEquals(0, drawn());
    }

    @Test
    void dialsCycleInOrderAndOnlyTheSelectedOneTakesAValue() {
        BlockPos pos = place(new BlockPos(8030, 100, 0));
        WheelMountAlignment mount = mount(pos);
        game.sneak(true);
        // Another face, or a held item, does not cycle.
        game.rightClickBlock(pos, Direction.NORTH);
        game.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(AllItems.WRENCH.get()));
        game.rightClickBlock(pos, Direction.UP);
        assertEquals(0, mount.cysatec$selectedDial());
        game.player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);

        for (int expected : new int[] {1, 2, 3, 0}) {
            cycle(pos, 1);
            assertEquals(expected, mount.cysatec$selectedDial());
        }
        game.setValue(pos, 30);
        ScrollValueBehaviour suspension = ((WheelMountBlockEntity) mount).getBehaviour(ScrollValueBehaviour.TYPE);
        assertEquals(30, suspension.value);
        assertEquals(0.0, mount.cysatec$lateralOffset());
        assertEquals(0.0, mount.cysatec$longitudinalOffset());
        assertFalse(WheelMountHiding.isHidden(game.level.getBlockState(pos)));
    }

    @Test
    void offsetIsClampedToTheConfiguredRange() {
        writeConfig("offsetRange = 1.0");
        BlockPos pos = place(new BlockPos(8040, 100, 0));
        WheelMountAlignment mount = mount(pos);
        cycle(pos, 2);
        // The dial runs 0..16 around 8 for a range of 1.0.
        game.setValue(pos, 100);
        assertEquals(1.0, mount.cysatec$lateralOffset());
        game.setValue(pos, -100);
        assertEquals(-1.0, mount.cysatec$lateralOffset());
        // Narrowed while the mount stands: its dial keeps its scale, the offset follows the range.
        writeConfig("offsetRange = 0.5");
        game.setValue(pos, 16);
        assertEquals(0.5, mount.cysatec$lateralOffset());
    }

    // ---- helpers ----

    private static ItemStack backtank(int air) {
        ItemStack tank = new ItemStack(AllItems.COPPER_BACKTANK.get());
        tank.set(AllDataComponents.BACKTANK_AIR, air);
        return tank;
    }

    private static int air(ItemStack tank) {
        return tank.get(AllDataComponents.BACKTANK_AIR);
    }

    /** Wears the pants and the tank, and lets the server grant flight. */
    private void wear(ItemStack tank) {
        game.player.setItemSlot(EquipmentSlot.CHEST, tank);
        game.player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(CysaTecItems.ROCKET_PANTS.get()));
        game.tick(1);
    }

    /** Wears the pants and the tank, and takes off. */
    private void flyWith(ItemStack tank) {
        wear(tank);
        game.toggleFlight();
        assertTrue(game.player.getAbilities().flying);
    }

    /** A north-facing wheel mount at pos, removed after the test. */
    private BlockPos place(BlockPos pos) {
        game.level.setBlockAndUpdate(pos, Offroad.WHEEL_MOUNT.get().defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
        built.add(pos);
        return pos;
    }

    /** Sneaking with an empty hand, the player right-clicks the mount's top face this many times. */
    private void cycle(BlockPos pos, int times) {
        game.sneak(true);
        for (int i = 0; i < times; i++) game.rightClickBlock(pos, Direction.UP);
    }

    private WheelMountAlignment mount(BlockPos pos) {
        return (WheelMountAlignment) game.level.getBlockEntity(pos);
    }

    /** A mount set on the dial to the value, then assembled alone into a vehicle: its extension after one physics step. */
    private double extensionOnAVehicle(BlockPos at, int dial, int value) {
        place(at);
        cycle(at, dial);
        if (dial > 0) game.setValue(at, value);
        ServerSubLevel body = SubLevelAssemblyHelper.assembleBlocks(game.level, at, List.of(at),
                new BoundingBox3i(at.getX(), at.getY(), at.getZ(), at.getX(), at.getY(), at.getZ()));
        BlockPos moved = body.getPlot().getCenterBlock();
        try {
            game.tick(1);
            return ((WheelMountBlockEntity) game.level.getBlockEntity(moved)).getLerpedExtension(1.0F);
        } finally {
            game.level.removeBlock(moved, false);
            SubLevelContainer.<ServerSubLevelContainer>getContainer(game.level).remove(body);
        }
    }

    /** How many models one client frame drew. */
    private int drawn() {
        return game.frame().vertices() / 4;
    }

    /** Where a client frame draws the wheel mount's tire carrier. */
    private Vector3f wheelDrawnAt() {
        game.frame();
        return SuperByteBuffer.lastDrawn.get(OffroadPartialModels.TELE_MOUNT).getTranslation(new Vector3f());
    }

    /** The server owner's config file holds these wheel-mount lines and is loaded; put back after the test. */
    private void writeConfig(String lines) {
        TestGame.writeConfig("[wheel_mount]\n" + lines + "\n");
    }

    @BeforeEach
    void notePlayer() {
        held = new ItemStack[SLOTS.length];
        for (int i = 0; i < SLOTS.length; i++) held[i] = game.player.getItemBySlot(SLOTS[i]);
        position = game.player.position();
        health = game.player.getHealth();
    }

    @AfterEach
    void putBack() {
        built.forEach(pos -> game.level.removeBlock(pos, false));
        TestGame.writeConfig("");
        for (int i = 0; i < SLOTS.length; i++) game.player.setItemSlot(SLOTS[i], held[i]);
        game.setGameMode(GameType.SURVIVAL);
        game.player.getAbilities().flying = false;
        game.tick(1);
        game.sneak(false);
        game.moveTo(position.x, position.y, position.z, game.player.getYRot(), game.player.getXRot());
        game.player.setHealth(health);
        game.clientPlayer.getPersistentData().remove("VisualBacktankAir");
    }
}
