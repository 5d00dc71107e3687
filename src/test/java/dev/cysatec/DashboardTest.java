/*
 * Drives the dashboard end to end through the test game, acting as the player would with clicks in
 * the screen, key and mouse events and ticks. Each test places its dashboard at its own x
 * coordinate, then checks the block entity's layout, module values, redstone link signals or
 * drops. Before each test, remember saves the player's position, look and inventory; afterwards,
 * leavePlayerAsFound closes screens, gives up control and restores them. The helpers at the end
 * turn grid cells and hotbar slots into screen pixels, build modules and receivers, and send
 * layouts as the screen does.
 */
package dev.cysatec;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.AllSoundEvents;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlockEntity;
import dev.cysatec.client.dashboard.DashboardControl;
import dev.cysatec.client.dashboard.DashboardScreen;
import dev.cysatec.content.dashboard.DashboardBlock;
import dev.cysatec.content.dashboard.DashboardBlockEntity;
import dev.cysatec.content.dashboard.DashboardLayoutPayload;
import dev.cysatec.content.dashboard.DashboardMenu;
import dev.cysatec.content.dashboard.DashboardModule;
import dev.cysatec.content.dashboard.DashboardModuleType;
import dev.cysatec.registry.CysaTecItems;
import host.Game;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The dashboard (D1-D9), placed, arranged and driven by the player from the start; region x 2000..2999. */
class DashboardTest {
    /**
     * These are GLFW key codes and actions. Letters and space use their ASCII values, so 66 is B
     * and 32 is space; 256 and 340 are escape and left shift.
     */
    private static final int ESCAPE = 256, SHIFT = 340, PRESS = 1, RELEASE = 0;
    private static final int KEY_B = 66, KEY_N = 78, KEY_M = 77, KEY_J = 74, KEY_K = 75, KEY_L = 76, SPACE = 32;
    // The screen is 854 x 480, so the 176 x 173 panel starts at (339, 153).
    private static final int LEFT = 339, TOP = 153;
    /**
     * The first and last items of the frequency pair used by receivers and tuned modules. d6 tunes
     * a second receiver the other way round to show that the order matters.
     */
    private static final ItemStack RED = new ItemStack(Items.IRON_INGOT), ROD = new ItemStack(Items.LIGHTNING_ROD);

    /**
     * Position, look and inventory saved by remember, so that leavePlayerAsFound can put them back
     * after each test.
     */
    private final Game game = TestGame.game();
    private double x, y, z;
    private float yRot, xRot;
    private final List<ItemStack> inventory = new ArrayList<>();

    @BeforeEach
    void remember() {
        x = game.player.getX();
        y = game.player.getY();
        z = game.player.getZ();
        yRot = game.player.getYRot();
        xRot = game.player.getXRot();
        // Slots 0 to 40 cover the 36 main slots, the four armour slots and the offhand. Copies
        // keep the snapshot apart from the live stacks the test will change.
        for (int slot = 0; slot < 41; slot++) inventory.add(game.player.getInventory().getItem(slot).copy());
    }

    @AfterEach
    void leavePlayerAsFound() {
        // Up to three escapes close any open screens, stopping as soon as none is shown; the bound
        // keeps the loop finite.
        for (int i = 0; i < 3 && Minecraft.getInstance().screen != null; i++) press(ESCAPE);
        // Escape with no screen open gives up control, as d7 shows, so a test that ends while
        // driving does not leave the client swallowing input.
        if (DashboardControl.isDriving()) press(ESCAPE);
        game.sneak(false);
        game.moveTo(x, y, z, yRot, xRot);
        // Both sides are restored, since give writes the server's inventory while clicks in the
        // screen change the client's.
        for (int slot = 0; slot < 41; slot++) {
            game.player.getInventory().setItem(slot, inventory.get(slot).copy());
            game.clientPlayer.getInventory().setItem(slot, inventory.get(slot).copy());
        }
    }

    @Test
    void d1_placedWithItsItemFacesThePlacer() {
        // place stands the player south of the block looking north, so the dashboard faces south,
        // back toward the placer.
        assertEquals(Direction.SOUTH, place(new BlockPos(2000, 100, 0)).getBlockState().getValue(DashboardBlock.FACING));
        BlockPos east = new BlockPos(2004, 100, 0);
        game.level.setBlockAndUpdate(east.offset(0, -1, 0), Blocks.WHITE_CONCRETE.defaultBlockState());
        // A yaw of -90 looks east, toward the block on the player's east, so this second dashboard
        // must face west, again toward the player.
        game.moveTo(2002.5, 100, 0.5, -90, 0);
        game.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(CysaTecItems.DASHBOARD.get()));
        game.rightClickBlock(east.offset(0, -1, 0), Direction.UP);
        assertEquals(Direction.WEST, game.level.getBlockState(east).getValue(DashboardBlock.FACING));
        // The block entity is also found in the client level, so the placement reached the client.
        assertInstanceOf(DashboardBlockEntity.class, game.clientLevel.getBlockEntity(east));
    }

    @Test
    void d2_sneakRightClickWithEmptyHandOpensMenuAndScreen() {
        DashboardBlockEntity dashboard = place(new BlockPos(2010, 100, 0));
        open(dashboard);
        DashboardMenu menu = assertInstanceOf(DashboardMenu.class, game.player.containerMenu);
        // The menus on both sides hold the dashboard at the same position, the client's holding
        // its own block entity.
        assertSame(dashboard, menu.contentHolder);
        assertSame(game.clientLevel.getBlockEntity(dashboard.getBlockPos()), ((DashboardMenu) game.clientPlayer.containerMenu).contentHolder);
        assertNull(dashboard.driver(), "a sneaking click opens the menu and takes no control");
        press(ESCAPE);
        assertNull(Minecraft.getInstance().screen);
        // The server is back on its inventory menu, so closing the screen also closed the menu
        // there.
        assertSame(game.player.inventoryMenu, game.player.containerMenu);
    }

    @Test
    void d3_mountMovePickUpAndRefundInTheScreen() {
        DashboardBlockEntity dashboard = place(new BlockPos(2020, 100, 0));
        give(1, new ItemStack(Items.STONE_BUTTON, 2));
        open(dashboard);
        // Hotbar slot 1's two buttons go onto the cursor; each click on an empty cell mounts one
        // and pays for it from the cursor.
        click(hotbar(1), 0);
        click(cell(0, 0), 0);
        click(cell(4, 2), 0);
        assertEquals(List.of("button@0,0", "button@4,2"), layout(dashboard));
        assertTrue(game.player.containerMenu.getCarried().isEmpty(), "both buttons were paid from the cursor");
        assertTrue(game.clientPlayer.containerMenu.getCarried().isEmpty());

        // Clicking a mounted module with an empty cursor takes it off the grid and refunds one
        // button to the cursor. The next empty-cell click sets it down again at no cost, after the
        // module already there.
        click(cell(0, 0), 0);
        assertEquals(List.of("button@4,2"), layout(dashboard));
        assertEquals(1, game.player.containerMenu.getCarried().getCount(), "picked up: refunded to the cursor");
        click(cell(2, 1), 0);
        assertEquals(List.of("button@4,2", "button@2,1"), layout(dashboard));
        assertTrue(game.player.containerMenu.getCarried().isEmpty(), "a move costs nothing");

        // With shift held, the pick-up refunds into the inventory instead of the cursor.
        game.key(SHIFT, PRESS);
        click(cell(4, 2), 0);
        game.key(SHIFT, RELEASE);
        assertEquals(List.of("button@2,1"), layout(dashboard));
        assertEquals(1, count(game.player.getInventory(), Items.STONE_BUTTON), "shift pick-up refunds into the inventory");
        assertTrue(game.player.containerMenu.getCarried().isEmpty());

        // Whatever slot 0 holds is picked up on the client, then only the server's cursor is
        // emptied. The client's next mount is therefore one the server cannot pay for.
        click(hotbar(0), 0);
        game.player.containerMenu.setCarried(ItemStack.EMPTY);
        click(cell(0, 0), 0);
        assertEquals(List.of("button@2,1"), layout(dashboard), "refused: the server's cursor was empty");
        // After 25 ticks the client's grid has fallen back to the block's layout. Moving the
        // button then leaves no trace of the refused module.
        game.tick(25);
        click(cell(2, 1), 0);
        click(cell(4, 0), 0);
        assertEquals(List.of("button@4,0"), layout(dashboard), "the refused module gave way to the block's layout");
    }

    @Test
    void d4_bindAndUnbindKeysAndSetFrequenciesInTheScreen() {
        DashboardBlockEntity dashboard = place(new BlockPos(2030, 100, 0));
        give(1, new ItemStack(AllBlocks.COPPER_VALVE_HANDLE.asItem()));
        give(2, new ItemStack(Items.IRON_INGOT, 5));
        open(dashboard);
        click(hotbar(1), 0);
        // Clicking cell (2, 1) mounts the wheel at (1, 0), so the clicked cell is the wheel's
        // middle.
        click(cell(2, 1), 0);
        assertEquals(List.of("wheel@1,0"), layout(dashboard), "a valve handle mounts as a wheel, held by its middle");
        // A right click (button 1) on the mounted wheel opens its panel, the one the following
        // comment measures.
        click(cell(2, 1), 1);
        // A wheel's panel is 152 high at (319, 74); row 1 has its key field at (337, 141) and frequency slots at (480, 141), (498, 141).
        click(new int[] {340, 145}, 0);
        // With the key field selected, the next key pressed becomes row 1's binding.
        press(KEY_B);
        assertEquals(KEY_B, dashboard.modules().get(0).key(1));
        click(hotbar(2), 0);
        // Carrying the five ingots, a click on row 1's second frequency slot sets that frequency
        // to an iron ingot.
        click(new int[] {500, 145}, 0);
        assertTrue(dashboard.modules().get(0).frequency(1, 1).is(Items.IRON_INGOT));
        assertEquals(5, game.player.containerMenu.getCarried().getCount(), "the frequency is a copy; the cursor keeps its stack");
        // A right click on the key field clears the binding back to UNBOUND.
        click(new int[] {340, 145}, 1);
        assertEquals(DashboardModule.UNBOUND, dashboard.modules().get(0).key(1));
        click(hotbar(2), 0);
    }

    @Test
    void d5_rightClickTakesControlAndAgainReleases() {
        DashboardBlockEntity dashboard = place(new BlockPos(2040, 100, 0));
        // A plain right click, without sneaking, takes control rather than opening the menu.
        drive(dashboard);
        assertEquals(game.player.getUUID(), dashboard.driver());
        assertTrue(DashboardControl.isDriving());
        // Forty ticks is past the 20-tick limit shown in
        // controlEndsByTimeoutAfterLogoutAndWhenTheDriverStraysTooFar. Control that lasts this
        // long shows that the client keeps sending input.
        game.tick(40);
        assertEquals(game.player.getUUID(), dashboard.driver(), "the client's input each tick keeps control");
        // Right-clicking the same dashboard again gives control back on both sides.
        game.rightClickBlock(dashboard.getBlockPos(), Direction.UP);
        assertNull(dashboard.driver());
        assertFalse(DashboardControl.isDriving());
    }

    @Test
    void d6_heldKeysDriveModulesOntoLinkReceivers() {
        DashboardBlockEntity dashboard = place(new BlockPos(2050, 100, 0));
        // The two receivers use the same items in opposite order. Only the one tuned RED then ROD,
        // like the module, should light.
        BlockPos receiver = receiver(new BlockPos(2050, 100, 10), RED, ROD);
        BlockPos other = receiver(new BlockPos(2052, 100, 10), ROD, RED);
        mount(dashboard, tuned(module(DashboardModuleType.BUTTON, 0, 0, KEY_B), RED, ROD));
        drive(dashboard);
        // Holding B while driving powers the button's channel, which reaches the receiver at full
        // strength 15 after one tick.
        game.key(KEY_B, PRESS);
        game.tick(1);
        assertEquals(15, signal(receiver));
        assertEquals(0, signal(other), "the pair is ordered");
        game.key(KEY_B, RELEASE);
        game.tick(1);
        assertEquals(0, signal(receiver));
    }

    @Test
    void d7_drivingSwallowsKeysClickAndLookAndEscapeReleases() {
        DashboardBlockEntity dashboard = place(new BlockPos(2060, 100, 0));
        mount(dashboard, module(DashboardModuleType.BUTTON, 0, 0, SPACE), module(DashboardModuleType.JOYSTICK, 1, 0, KEY_N));
        // The cursor is put at (0, 0) before control is taken, so the move to (300, 600) below is
        // a large mouse motion.
        game.moveCursor(0, 0);
        drive(dashboard);
        float yaw = game.clientPlayer.getYRot(), pitch = game.clientPlayer.getXRot();
        // Space is both the jump key and the button's key, and the left click would attack; all
        // three inputs arrive in the same tick.
        game.key(SPACE, PRESS);
        game.mouseButton(0, PRESS);
        game.moveCursor(300, 600);
        game.tick(1);
        // The keyboard and mouse handler mixins cancel these inputs, yet the dashboard still reads
        // space and the mouse motion to drive its modules.
        assertFalse(Minecraft.getInstance().options.keyJump.isDown(), "a key is swallowed");
        assertFalse(Minecraft.getInstance().options.keyAttack.isDown(), "the click is swallowed");
        assertEquals(yaw, game.clientPlayer.getYRot(), "the view does not turn");
        assertEquals(pitch, game.clientPlayer.getXRot());
        assertEquals(15, dashboard.modules().get(0).value(0), "the swallowed key still drives its module");
        assertTrue(dashboard.modules().get(1).value(0) > 0, "the mouse drives the joystick");
        game.mouseButton(0, RELEASE);
        game.key(SPACE, RELEASE);

        // Escape while driving gives up control, after which space reaches the jump binding again.
        press(ESCAPE);
        assertNull(dashboard.driver());
        assertFalse(DashboardControl.isDriving());
        game.key(SPACE, PRESS);
        assertTrue(Minecraft.getInstance().options.keyJump.isDown(), "keys are the player's again");
        game.key(SPACE, RELEASE);
    }

    @Test
    void d8_breakingDropsModulesAndLeavesTheNetworkAndTheLayoutIsSaved() {
        DashboardBlockEntity dashboard = place(new BlockPos(2070, 100, 0));
        BlockPos receiver = receiver(new BlockPos(2070, 100, 10), RED, ROD);
        mount(dashboard, tuned(module(DashboardModuleType.LEVER, 0, 0, KEY_B), RED, ROD), module(DashboardModuleType.WHEEL, 2, 0, KEY_N));
        drive(dashboard);
        // One tick of B throws the lever, which stays on after the key and control are released.
        hold(1, KEY_B);
        game.tick(1);
        press(ESCAPE);
        assertEquals(15, signal(receiver), "a thrown lever stays on after release");

        // A fresh block entity is loaded from the saved tag. It must match the layout, the lever's
        // thrown state, the wheel's key and the lever's second frequency item, so all of these are
        // written and read.
        DashboardBlockEntity loaded = new DashboardBlockEntity(dashboard.getBlockPos(), dashboard.getBlockState());
        loaded.loadWithComponents(dashboard.saveWithoutMetadata(game.level.registryAccess()), game.level.registryAccess());
        assertEquals(layout(dashboard), layout(loaded));
        assertTrue(loaded.modules().get(0).toggled());
        assertEquals(KEY_N, loaded.modules().get(1).key(0));
        assertTrue(loaded.modules().get(0).frequency(0, 1).is(Items.LIGHTNING_ROD));

        // Breaking the block turns the receiver off, since the dashboard leaves the link network,
        // and drops each module's item. The search box reaches one block around the dashboard.
        game.breakBlock(dashboard.getBlockPos());
        game.tick(1);
        assertEquals(0, signal(receiver));
        List<Item> drops = game.level.getEntitiesOfClass(ItemEntity.class, new AABB(dashboard.getBlockPos()).inflate(1))
                .stream().map(drop -> drop.getItem().getItem()).toList();
        assertTrue(drops.containsAll(List.of(Items.LEVER, AllBlocks.COPPER_VALVE_HANDLE.asItem())), drops.toString());
    }

    @Test
    void d9_rendererDrawsEachMountedModule() {
        DashboardBlockEntity dashboard = place(new BlockPos(2900, 100, 0));
        // Frame vertex counts must grow with each module added: none, one button, then a button
        // and a joystick.
        int empty = game.frame().vertices();
        mount(dashboard, module(DashboardModuleType.BUTTON, 0, 0, KEY_B));
        int one = game.frame().vertices();
        // mount sends the whole layout, so this keeps the button at (0, 0) and adds a joystick at
        // (2, 0).
        mount(dashboard, module(DashboardModuleType.BUTTON, 0, 0, KEY_B), module(DashboardModuleType.JOYSTICK, 2, 0, KEY_N));
        int two = game.frame().vertices();
        assertTrue(empty < one && one < two, empty + " " + one + " " + two);

        // A struck desk bell's plunger springs up, then rests again from half-way through the strike.
        mount(dashboard, module(DashboardModuleType.DESK_BELL, 0, 0, KEY_B));
        drive(dashboard);
        game.frame();
        // A copy of the plunger's transform, drawn while the bell is idle. Copying it keeps later
        // frames from changing this rest pose.
        Matrix4f rest = new Matrix4f(SuperByteBuffer.lastDrawn.get(AllPartialModels.DESK_BELL_PLUNGER));
        hold(1, KEY_B);
        game.tick(1);
        assertTrue(plungerRise(rest) > 0, "up as it is struck");
        // Twelve more ticks bring the plunger back to its rest pose, to within 1e-6.
        game.tick(12);
        assertEquals(0, plungerRise(rest), 1e-6, "at rest while the strike plays out");
    }

    /** How far above its rest pose the desk bell's plunger is drawn in a new frame, in the module's own frame. */
    private float plungerRise(Matrix4f rest) {
        // Draws a new frame, then multiplies the inverse of the rest transform by the current one.
        // The translation of that product is the offset from rest in the module's frame, and its y
        // is the rise. invert writes into a new matrix, so rest is left unchanged.
        game.frame();
        return rest.invert(new Matrix4f()).mul(SuperByteBuffer.lastDrawn.get(AllPartialModels.DESK_BELL_PLUNGER)).getTranslation(new Vector3f()).y;
    }

    // --- Rules ---

    @Test
    void layoutIsRefusedOutOfBoundsOnOverlapAndWithoutMenuAndKeepsAtMostFifteen() {
        // The grid has columns 0 to 4 and rows 0 to 2, as cell and the sixteen-cell loop assume.
        // Column 5 and column -1 lie outside it, two buttons on one cell overlap, and each refused
        // layout is refused whole.
        DashboardBlockEntity dashboard = place(new BlockPos(2100, 100, 0));
        give(9, new ItemStack(Items.STONE_BUTTON, 16));
        give(10, new ItemStack(Items.LEVER));
        open(dashboard);
        send(dashboard, false, module(DashboardModuleType.LEVER, 0, 1));
        send(dashboard, false, module(DashboardModuleType.BUTTON, 5, 0));
        send(dashboard, false, module(DashboardModuleType.BUTTON, -1, 0));
        send(dashboard, false, module(DashboardModuleType.BUTTON, 2, 2), module(DashboardModuleType.BUTTON, 2, 2));
        assertEquals(List.of(), layout(dashboard));
        assertEquals(16, count(game.player.getInventory(), Items.STONE_BUTTON), "a refused layout costs nothing");

        List<DashboardModule> sixteen = new ArrayList<>();
        // Cell 15 wraps to column 15 % 5 = 0 and row 15 / 5 % 3 = 0, the same cell as the first.
        // The dashboard keeps fifteen modules and charges fifteen buttons, leaving 1 of 16.
        for (int cell = 0; cell < 16; cell++) sixteen.add(module(DashboardModuleType.BUTTON, cell % 5, cell / 5 % 3));
        send(dashboard, false, sixteen.toArray(DashboardModule[]::new));
        assertEquals(15, dashboard.modules().size());
        assertEquals(1, count(game.player.getInventory(), Items.STONE_BUTTON));

        // A second dashboard four blocks away takes nothing while the menu stays open on the
        // first.
        DashboardBlockEntity other = place(new BlockPos(2104, 100, 0));
        send(other, false, module(DashboardModuleType.LEVER, 0, 0));
        assertEquals(List.of(), layout(other), "only the dashboard the menu is open on");
        press(ESCAPE);
        // With the menu closed, even a layout for the right dashboard is refused, and the lever is
        // not taken.
        send(dashboard, false, module(DashboardModuleType.LEVER, 0, 0));
        assertEquals(15, dashboard.modules().size(), "no layout is taken without the menu open");
        assertEquals(1, count(game.player.getInventory(), Items.LEVER));
    }

    @Test
    void layoutCostsAreSettledAndRefundedToCursorOrInventory() {
        DashboardBlockEntity dashboard = place(new BlockPos(2110, 100, 0));
        give(9, new ItemStack(Items.LEVER));
        open(dashboard);
        DashboardModule lever = module(DashboardModuleType.LEVER, 0, 0), button = module(DashboardModuleType.BUTTON, 1, 0);
        // Only a lever is in the inventory, so the button cannot be paid for and the whole layout
        // is refused, the lever included.
        send(dashboard, false, lever, button);
        assertEquals(List.of(), layout(dashboard), "short of a button: refused");
        assertEquals(1, count(game.player.getInventory(), Items.LEVER));

        press(ESCAPE);
        give(10, new ItemStack(Items.STONE_BUTTON));
        open(dashboard);
        send(dashboard, false, lever, button);
        assertEquals(List.of("lever@0,0", "button@1,0"), layout(dashboard));
        assertEquals(0, count(game.player.getInventory(), Items.LEVER) + count(game.player.getInventory(), Items.STONE_BUTTON));

        // Leaving the lever out of the layout refunds it. The cursor is empty, so the lever lands
        // there, and the client's cursor is updated to match.
        send(dashboard, false, button);
        assertTrue(game.player.containerMenu.getCarried().is(Items.LEVER), "refunded onto the empty cursor");
        assertTrue(game.clientPlayer.containerMenu.getCarried().is(Items.LEVER), "and the client's cursor follows");
        // Clearing the layout refunds the button, but the cursor already holds the lever, so the
        // button goes to the inventory.
        send(dashboard, false);
        assertEquals(1, count(game.player.getInventory(), Items.STONE_BUTTON), "a cursor holding another item sends it to the inventory");
        // With toInventory true the lever is still paid from the cursor. When the layout is
        // cleared again, its refund goes to the inventory although the cursor is empty.
        send(dashboard, true, lever);
        assertTrue(game.player.containerMenu.getCarried().isEmpty(), "paid from the cursor");
        send(dashboard, true);
        assertEquals(1, count(game.player.getInventory(), Items.LEVER));
    }

    @Test
    void buttonBellAndLeverFollowTheirKeys() {
        DashboardBlockEntity dashboard = place(new BlockPos(2120, 100, 0));
        mount(dashboard, module(DashboardModuleType.BUTTON, 0, 0, KEY_B), module(DashboardModuleType.DESK_BELL, 1, 0, KEY_N),
                module(DashboardModuleType.LEVER, 4, 0, KEY_M));
        drive(dashboard);
        // All three keys are held together; values lists the channels in layout order: button,
        // bell, lever.
        hold(3, KEY_B, KEY_N, KEY_M);
        assertArrayEquals(new int[] {15, 15, 15}, values(dashboard));
        // Only sounds at this dashboard's x are counted, so other dashboards in the level are left
        // out. Three held ticks still give a single ring.
        assertEquals(1, game.level.sounds.stream().filter(sound -> sound.sound() == AllSoundEvents.DESK_BELL_USE.getMainEvent()
                && (int) Math.floor(sound.x()) == dashboard.getBlockPos().getX()).count(), "the bell rings once per press");
        game.tick(1);
        assertArrayEquals(new int[] {0, 0, 15}, values(dashboard), "momentary button and bell; the thrown lever stays");
        // A new press of M flips the lever back to 0, and holding it for three ticks does not flip
        // it again.
        game.key(KEY_M, PRESS);
        game.tick(3);
        assertArrayEquals(new int[] {0, 0, 0}, values(dashboard), "the lever flips once per press");
        game.key(KEY_M, RELEASE);
        game.tick(1);
        assertArrayEquals(new int[] {0, 0, 0}, values(dashboard));

        // B and N are still held when escape gives up control, yet both momentary modules return
        // to 0.
        game.key(KEY_B, PRESS);
        game.key(KEY_N, PRESS);
        game.tick(1);
        press(ESCAPE);
        game.key(KEY_B, RELEASE);
        game.key(KEY_N, RELEASE);
        assertArrayEquals(new int[] {0, 0, 0}, values(dashboard), "momentary modules pop out on release of control");
    }

    @Test
    void analogLeverWheelAndJoystickWind() {
        DashboardBlockEntity dashboard = place(new BlockPos(2130, 100, 0));
        mount(dashboard, module(DashboardModuleType.ANALOG_LEVER, 0, 0, KEY_B, KEY_N), module(DashboardModuleType.WHEEL, 1, 0, KEY_J, KEY_K, KEY_L));
        drive(dashboard);
        // B and N raise and lower the analog lever, while J, K and L act on the wheel.
        hold(1, KEY_B);
        assertEquals(1, dashboard.modules().get(0).value(0), "a fresh press steps one notch");
        game.tick(1);
        // From 1, the fresh press brings the lever to 2 and each held tick adds 0.2625, which the
        // module reports as 3.
        hold(5, KEY_B);
        assertEquals(3, dashboard.modules().get(0).value(0), "a notch, then 0.2625 a tick while held");
        hold(1, KEY_N);
        assertEquals(2, dashboard.modules().get(0).value(0));
        // values lists the analog lever, then the wheel's two channels. Three ticks of J wind the
        // wheel's first channel to 3.
        hold(3, KEY_J);
        assertArrayEquals(new int[] {2, 3, 0}, values(dashboard));
        // Five ticks of K first unwind the 3 on the first channel, then wind 2 onto the second: 3
        // + 2 = 5.
        hold(5, KEY_K);
        assertArrayEquals(new int[] {2, 0, 2}, values(dashboard), "turning back unwinds the other side first");
        // One tick of L takes the 2 on the second channel back to 0.
        hold(1, KEY_L);
        assertArrayEquals(new int[] {2, 0, 0}, values(dashboard));
        press(ESCAPE);

        DashboardBlockEntity stick = place(new BlockPos(2135, 100, 0));
        mount(stick, module(DashboardModuleType.JOYSTICK, 0, 0, KEY_B));
        // The joystick's four channels follow the cursor while driving. Starting from (0, 0), a
        // move to (0, 600) gives 15 on the first channel.
        game.moveCursor(0, 0);
        drive(stick);
        game.moveCursor(0, 600);
        game.tick(1);
        assertArrayEquals(new int[] {15, 0, 0, 0}, values(stick));
        game.moveCursor(0, 300);
        game.tick(1);
        assertArrayEquals(new int[] {3, 0, 0, 0}, values(stick));
        // Moving left by 300 leaves the first channel at 3 and gives 12 on the fourth.
        game.moveCursor(-300, 300);
        game.tick(1);
        assertArrayEquals(new int[] {3, 0, 0, 12}, values(stick));
        // A tick of the joystick's key, B, sets all four channels to 0.
        hold(1, KEY_B);
        assertArrayEquals(new int[] {0, 0, 0, 0}, values(stick));
    }

    @Test
    void controlEndsByTimeoutAfterLogoutAndWhenTheDriverStraysTooFar() {
        DashboardBlockEntity dashboard = place(new BlockPos(2140, 100, 0));
        drive(dashboard);
        // Logging out ends control on the client at once, but the server waits. It keeps the
        // driver for 19 ticks without input and drops them on the 20th.
        game.logout();
        assertFalse(DashboardControl.isDriving());
        game.tick(19);
        assertEquals(game.player.getUUID(), dashboard.driver(), "20 ticks without input");
        game.tick(1);
        assertNull(dashboard.driver());

        drive(dashboard);
        // The dashboard's centre is at z 0.5, so 5.9 blocks away keeps control and 6.1 loses it;
        // the reach lies between the two.
        game.moveTo(2140.5, 100.5, 0.5 + 5.9, 180, 0);
        game.tick(1);
        assertEquals(game.player.getUUID(), dashboard.driver());
        game.moveTo(2140.5, 100.5, 0.5 + 6.1, 180, 0);
        game.tick(1);
        assertNull(dashboard.driver());
        // Back within reach, control is taken and released once more, so the test ends with an
        // ordinary release.
        game.moveTo(2140.5, 100, 2.5, 180, 0);
        drive(dashboard);
        press(ESCAPE);
    }

    // --- Helpers ---

    /** Places a dashboard with its item on a concrete block, standing two blocks south and looking north. */
    private DashboardBlockEntity place(BlockPos pos) {
        // A yaw of 180 looks north at the block from 2.5 blocks south of its centre. The hand is
        // then emptied so that later right clicks are empty-handed, and one tick passes before the
        // block entity is read.
        game.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 2.5, 180, 0);
        TestGame.useOnTop(CysaTecItems.DASHBOARD.get(), pos.offset(0, -1, 0));
        game.player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        game.tick(1);
        return assertInstanceOf(DashboardBlockEntity.class, game.level.getBlockEntity(pos));
    }

    private DashboardScreen open(DashboardBlockEntity dashboard) {
        // Sneaking makes the right click open the menu instead of taking control, and the screen
        // must be open right after.
        game.sneak(true);
        game.rightClickBlock(dashboard.getBlockPos(), Direction.UP);
        game.sneak(false);
        return assertInstanceOf(DashboardScreen.class, Minecraft.getInstance().screen);
    }

    /** Pays for the modules and sends them as the screen does, then closes the menu. */
    private void mount(DashboardBlockEntity dashboard, DashboardModule... modules) {
        // Each module's item goes into its own slot from 9 upward so the layout can be paid for;
        // refunds go to the cursor, as toInventory is false.
        for (int i = 0; i < modules.length; i++) give(9 + i, new ItemStack(modules[i].item()));
        open(dashboard);
        send(dashboard, false, modules);
        press(ESCAPE);
    }

    private void send(DashboardBlockEntity dashboard, boolean toInventory, DashboardModule... modules) {
        // Sends the layout payload straight to the server, as the screen does.
        PacketDistributor.sendToServer(new DashboardLayoutPayload(dashboard.getBlockPos(),
                DashboardLayoutPayload.pack(List.of(modules), game.level.registryAccess(), toInventory)));
    }

    private void drive(DashboardBlockEntity dashboard) {
        game.rightClickBlock(dashboard.getBlockPos(), Direction.UP);
        // Only the server's side is checked here; callers check DashboardControl for the client.
        assertTrue(dashboard.isDriver(game.player));
    }

    private static DashboardModule module(DashboardModuleType type, int column, int row, int... keys) {
        DashboardModule module = new DashboardModule(type, column, row);
        // Each key fills the next key slot in order, so a wheel given J, K and L gets them in
        // slots 0, 1 and 2.
        for (int slot = 0; slot < keys.length; slot++) module.setKey(slot, keys[slot]);
        return module;
    }

    private static DashboardModule tuned(DashboardModule module, ItemStack first, ItemStack last) {
        // Sets the first row's frequency pair: slot 0 takes the first item and slot 1 the last,
        // matching receiver.
        module.setFrequency(0, 0, first);
        module.setFrequency(0, 1, last);
        return module;
    }

    private static int[] values(DashboardBlockEntity dashboard) {
        // Flattens every module's channel values in layout order. A button, a bell and a lever
        // give three entries; a joystick gives four.
        return dashboard.modules().stream().flatMapToInt(m -> java.util.stream.IntStream.range(0, m.type().channels()).map(m::value)).toArray();
    }

    /** Holds the keys for some ticks, then lets them go. */
    private void hold(int ticks, int... keys) {
        // The presses land before the ticks and the releases after them, so a module sees the keys
        // held for those ticks.
        for (int key : keys) game.key(key, PRESS);
        game.tick(ticks);
        for (int key : keys) game.key(key, RELEASE);
    }

    /** A Create redstone link set to receive on the frequency pair. */
    private BlockPos receiver(BlockPos pos, ItemStack first, ItemStack last) {
        // RECEIVER true makes the link a receiver. The first item goes with true and the last with
        // false, and one tick passes before any signal is read.
        game.level.setBlockAndUpdate(pos, AllBlocks.REDSTONE_LINK.getDefaultState().setValue(RedstoneLinkBlock.RECEIVER, true));
        LinkBehaviour link = ((RedstoneLinkBlockEntity) game.level.getBlockEntity(pos)).getBehaviour(LinkBehaviour.TYPE);
        link.setFrequency(true, first);
        link.setFrequency(false, last);
        game.tick(1);
        return pos;
    }

    private int signal(BlockPos receiver) {
        return ((RedstoneLinkBlockEntity) game.level.getBlockEntity(receiver)).getReceivedSignal();
    }

    private void give(int slot, ItemStack stack) {
        game.player.getInventory().setItem(slot, stack);
    }

    private static int count(Inventory inventory, Item item) {
        // Counts only the main item slots, not armour or the offhand.
        return inventory.items.stream().filter(stack -> stack.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    private static List<String> layout(DashboardBlockEntity dashboard) {
        // Each module as type@column,row, such as button@4,2, in the order the dashboard holds
        // them.
        return dashboard.modules().stream().map(m -> m.type().getSerializedName() + "@" + m.column() + "," + m.row()).toList();
    }

    private void press(int key) {
        game.key(key, PRESS);
        game.key(key, RELEASE);
    }

    private void click(int[] at, int button) {
        game.moveCursor(at[0], at[1]);
        game.mouseButton(button, PRESS);
        game.mouseButton(button, RELEASE);
    }

    private static int[] cell(int column, int row) {
        // The centre of a grid cell. Cells are 18 pixels apart, starting 43 right and 18 down from
        // the panel's corner, and 9 more reaches the middle; cell(4, 2) is (463, 216).
        return new int[] {LEFT + 43 + 18 * column + 9, TOP + 18 + 18 * row + 9};
    }

    private static int[] hotbar(int slot) {
        // The centre of a hotbar slot. Slots are 18 pixels apart, starting 8 right and 149 down
        // from the panel's corner, and 8 more reaches the middle; hotbar(1) is (373, 310).
        return new int[] {LEFT + 8 + 18 * slot + 8, TOP + 149 + 8};
    }
}
