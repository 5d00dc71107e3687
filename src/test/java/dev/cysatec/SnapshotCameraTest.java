/*
 * Drives the snapshot camera through simulated mouse, keyboard and scroll input on the shared game
 * host, then checks both server state (sub-levels, block states, the camera stack's contents) and
 * what a client frame drew (GUI text, fills, blits, hidden layers, hand, field of view). Most
 * tests build a small vehicle with vehicle(), stand the player before it, open the viewfinder with
 * a right click and capture with a left click; a loaded camera's right click then opens a
 * projection that a further left click places. remember records the player's position, view, held
 * item and the ids of sub-levels that already exist, and restore puts them back and removes every
 * sub-level not in that set. The same id set lets placed() find only sub-levels the test created.
 */
package dev.cysatec;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;
import dev.cysatec.content.hiddenlink.HiddenLinkRecord;
import dev.cysatec.content.hiddenlink.HiddenLinkStore;
import dev.cysatec.content.snapshotcamera.CapturedSubLevel;
import dev.cysatec.content.snapshotcamera.SnapshotCameraItem;
import dev.cysatec.registry.CysaTecItems;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import host.Frame;
import host.Game;
import net.createmod.catnip.outliner.Outline;
import net.createmod.catnip.outliner.Outliner;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static dev.cysatec.TestGame.lastMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The snapshot camera (jobs C1-C7), played through the host's input and frames. */
class SnapshotCameraTest {
    /**
     * USE and ATTACK are the mouse buttons click sends, PRESS and RELEASE the actions passed to
     * mouseButton and key, and ALT and CTRL the keys tool and ctrlScroll hold down while
     * scrolling.
     */
    private static final int USE = 1, ATTACK = 0, PRESS = 1, RELEASE = 0, ALT = 342, CTRL = 341;
    /**
     * Colour the framed sub-level's outline must carry while the viewfinder points at it, as c2
     * checks.
     */
    private static final int SELECTED = 0x68C586;
    private final Game game = TestGame.game();
    /**
     * Filled in remember; placed skips these ids and restore removes every sub-level whose id is
     * missing from it.
     */
    private final Set<UUID> before = new HashSet<>();
    /**
     * Server and client copies of the player are saved apart, since standBefore moves each copy
     * and restore must put each back.
     */
    private Vec3 serverAt, clientAt;
    private float yRot, xRot;
    private ItemStack held;

    @BeforeEach
    void remember() {
        serverAt = game.player.position();
        clientAt = game.clientPlayer.position();
        yRot = game.player.getYRot();
        xRot = game.player.getXRot();
        held = game.player.getMainHandItem();
        // Snapshot of sub-levels before the test body runs, so any built or placed later counts as
        // new.
        container().getAllSubLevels().forEach(s -> before.add(s.getUniqueId()));
    }

    @AfterEach
    void restore() {
        // Keys are released first so a test that failed with Alt or Ctrl held cannot turn the next
        // test's plain scrolls into tool or move scrolls.
        game.key(ALT, RELEASE);
        game.key(CTRL, RELEASE);
        game.player.setItemSlot(EquipmentSlot.MAINHAND, held);
        // One tick after re-equipping lets the restored item settle before the player is moved
        // back.
        game.tick(1);
        game.player.moveTo(serverAt.x, serverAt.y, serverAt.z, yRot, xRot);
        game.clientPlayer.moveTo(clientAt.x, clientAt.y, clientAt.z, yRot, xRot);
        // Only sub-levels created during the test are marked removed; those that existed before it
        // are left alone.
        for (ServerSubLevel s : container().getAllSubLevels()) if (!before.contains(s.getUniqueId())) s.markRemoved();
        // Long enough for a placement's flash to fade.
        game.tick(12);
    }

    @Test
    void c1_tooltipAndGlintOfEmptyAndLoadedCamera() {
        ItemStack empty = new ItemStack(CysaTecItems.SNAPSHOT_CAMERA.get());
        // The host yields bare translation keys, so an empty camera's tooltip is the single empty
        // key.
        assertEquals(List.of("cysatec.snapshot_camera.empty"), tooltip(empty).stream().map(Component::getString).toList());
        assertFalse(empty.getItem().isFoil(empty));

        ItemStack loaded = capture(new BlockPos(3000, 100, 0), "Snap Boat");
        List<Component> lines = tooltip(loaded);
        assertEquals(2, lines.size());
        // Lines are checked through toString, which shows the key and its arguments: the name
        // arrives as a literal and the size line carries 3, 2, 2, the extent of vehicle()'s box.
        assertTrue(lines.get(0).toString().contains("cysatec.snapshot_camera.holding") && lines.get(0).toString().contains("literal{Snap Boat}"));
        assertTrue(lines.get(1).toString().contains("args=[3, 2, 2]"), lines.get(1).toString());
        // The glint follows the loaded state: none when empty, shown once a capture is held.
        assertTrue(loaded.getItem().isFoil(loaded));
    }

    @Test
    void c2_rightClickOpensTheViewfinderFramingTheSubLevelAndClosesAgain() {
        BlockPos base = new BlockPos(3050, 100, 0);
        ServerSubLevel boat = vehicle(base, "Framed");
        holdCamera();
        standBefore(base);
        // Before the viewfinder opens the held camera is drawn in hand.
        assertTrue(game.frame().hand);
        click(USE);
        Frame frame = game.frame();
        assertFalse(frame.hand, "the camera's hand is hidden");
        assertTrue(frame.hidden.containsAll(List.of(VanillaGuiLayers.CROSSHAIR, VanillaGuiLayers.HOTBAR)), frame.hidden.toString());
        assertTrue(frame.gui.fills > 0, "the viewfinder's frame is drawn");
        assertEquals(SELECTED, outline(boat.getUniqueId()).getParams().color);
        // Looking away frames nothing: a left click only says so.
        game.clientPlayer.setYRot(180);
        game.tick(1);
        click(ATTACK);
        List<Component> said = game.clientPlayer.actionBarMessages;
        assertEquals("cysatec.snapshot_camera.nothing_framed", said.get(said.size() - 1).getString());
        // The refused left click captured nothing, so the vehicle still stands.
        assertFalse(boat.isRemoved());

        // A second right click closes the viewfinder: the outline goes, the hand returns and no
        // viewfinder text is drawn.
        click(USE);
        assertNull(outline(boat.getUniqueId()));
        frame = game.frame();
        assertTrue(frame.hand);
        assertTrue(frame.gui.text.isEmpty());
        assertFalse(frame.hidden.contains(VanillaGuiLayers.CROSSHAIR));
    }

    @Test
    void c3_scrollZoomsBetweenOneAndThreeTimes() {
        holdCamera();
        click(USE);
        // Twenty notches overshoot both ends to show the clamp: zoom stops at 3x, a field of view
        // of 70 / 3, and at 1x, the base 70; the 25 ticks let the lens ease to its target.
        for (int i = 0; i < 20; i++) game.scroll(1.0);
        game.tick(25);
        assertEquals(70.0 / 3.0, game.frame().fov, 1e-3);
        for (int i = 0; i < 20; i++) game.scroll(-1.0);
        game.tick(25);
        assertEquals(70.0, game.frame().fov, 1e-3);
        // One notch from 1x gives 1.2x, so the view narrows to 70 / 1.2.
        game.scroll(1.0);
        game.tick(3);
        assertEquals(70.0 / 1.2, game.frame().fov, 1e-3);
        // Closing resets the lens.
        click(USE);
        // No extra ticks: closing sets the field of view straight back to 70 rather than easing.
        assertEquals(70.0, game.frame().fov, 1e-3);
    }

    @Test
    void c4_detailsReadoutShowsTheServersReply() {
        BlockPos base = new BlockPos(3100, 100, 0);
        vehicle(base, "Readout");
        holdCamera();
        standBefore(base);
        click(USE);
        // The first frame asks the server; its reply crosses back and the readout shows it.
        game.frame();
        List<String> text = game.frame().gui.text;
        // Each readout line is a title key joined to its value; for the name the value is the
        // sub-level's own name, for mass and size their keys.
        assertTrue(text.contains("cysatec.snapshot_camera.hud.title.nameReadout"), text.toString());
        assertTrue(text.contains("cysatec.snapshot_camera.hud.title.masscysatec.snapshot_camera.hud.mass"), text.toString());
        assertTrue(text.contains("cysatec.snapshot_camera.hud.title.sizecysatec.snapshot_camera.hud.size"), text.toString());
    }

    @Test
    void c5_leftClickCapturesTheFramedSubLevelIntoTheCamera() {
        BlockPos base = new BlockPos(3150, 100, 0);
        ServerSubLevel boat = vehicle(base, "Captured");
        // The plot corner is read before the capture, since capturing removes the sub-level and
        // its cells must be checked afterwards.
        BoundingBox3ic plot = boat.getPlot().getBoundingBox();
        BlockPos inPlot = new BlockPos(plot.minX(), plot.minY(), plot.minZ());
        holdCamera();
        standBefore(base);
        click(USE);
        click(ATTACK);
        ItemStack camera = game.player.getMainHandItem();
        CapturedSubLevel captured = SnapshotCameraItem.capture(camera);
        assertNotNull(captured);
        assertEquals("Captured", captured.name());
        assertEquals(new Vec3i(3, 2, 2), captured.size());
        // Loading the stored snapshot against the block registry must give back a structure of the
        // recorded size.
        assertEquals(captured.size(), captured.load(game.level.registryAccess().lookupOrThrow(Registries.BLOCK)).getSize());
        assertTrue(boat.isRemoved());
        // The captured blocks leave the world: the plot's corner cell is air.
        assertTrue(game.level.getBlockState(inPlot).isAir());
        // The viewfinder closes once the capture reaches the client's camera.
        game.tick(1);
        assertTrue(game.frame().hand);
    }

    @Test
    void c5_overTheConfiguredVolumeIsRefusedAndChangesNothing() {
        BlockPos base = new BlockPos(3200, 100, 0);
        ServerSubLevel boat = vehicle(base, "Too big");
        // The vehicle's box is 3 x 2 x 2, a volume of 12, so a limit of 11 refuses it even though
        // only five blocks are solid.
        TestGame.withConfig("[snapshot_camera]\nmaxVolume = 11\n", () -> {
            holdCamera();
            standBefore(base);
            click(USE);
            click(ATTACK);
            assertEquals("cysatec.snapshot_camera.refused.too_large", lastMessage());
            // A refusal leaves the camera empty and the sub-level in place, so the second left
            // click below can retry in the same viewfinder.
            assertFalse(SnapshotCameraItem.isLoaded(game.player.getMainHandItem()));
            assertFalse(boat.isRemoved());
            // 12 blocks of box is within a limit of 12.
            TestGame.writeConfig("[snapshot_camera]\nmaxVolume = 12\n");
            click(ATTACK);
            assertTrue(SnapshotCameraItem.isLoaded(game.player.getMainHandItem()));
        });
    }

    @Test
    void c6_projectionToolsMoveTheSnapshotBeforeItIsPlaced() {
        BlockPos base = new BlockPos(3250, 100, 0);
        capture(base, "Moved");
        click(USE);
        Frame frame = game.frame();
        // With the camera loaded the right click opens the projection instead of the viewfinder,
        // drawing four tool icons, the position readout and the snapshot's name.
        assertEquals(4, frame.gui.blits, "the four tool icons");
        assertTrue(frame.gui.text.contains("cysatec.snapshot_camera.hud.position"), frame.gui.text.toString());
        assertTrue(frame.gui.text.contains("cysatec.snapshot_camera.hud.title.nameMoved"), frame.gui.text.toString());
        // Alt-scroll picks the tool (down: the next one); Ctrl-scroll moves the way the player faces, or up.
        tool(-1);
        // This two-notch move is discarded by the re-aim below.
        ctrlScroll(2);
        // Back on the position tool, a right click aims at the crosshair again and the projection stays open.
        tool(1);
        click(USE);
        // The hidden hand shows the projection is still open after the re-aim.
        assertFalse(game.frame().hand);
        tool(-2);
        ctrlScroll(1);
        tool(1);
        // The crosshair aim puts the box's corner at base plus (0, 1, 4), as c7 shows; the one-
        // and three-notch moves add one up and three south, giving base plus (0, 2, 7).
        ctrlScroll(3);
        click(ATTACK);
        ServerSubLevel placed = placed("Moved");
        assertEquals(base.getX(), placed.boundingBox().minX(), 0.1);
        assertEquals(base.getY() + 2, placed.boundingBox().minY(), 0.1);
        assertEquals(base.getZ() + 7, placed.boundingBox().minZ(), 0.1);
    }

    @Test
    void c7_leftClickPlacesTheSnapshotAsANewNamedSubLevel() {
        BlockPos base = new BlockPos(3300, 100, 0);
        ItemStack camera = capture(base, "Placed");
        click(USE);
        click(ATTACK);
        ServerSubLevel placed = placed("Placed");
        // vehicle() sets five cells, the rod replacing one concrete block, so the placed sub-level
        // holds five non-air states.
        assertEquals(5, blocks(placed).size());
        assertEquals(new Vec3i(3, 2, 2), size(placed.getPlot().getBoundingBox()));
        assertEquals(base.getY() + 1, placed.boundingBox().minY(), 0.1);
        // Placing spends the capture: the same camera stack reports empty.
        assertFalse(SnapshotCameraItem.isLoaded(camera));
        assertTrue(game.level.getBlockState(base.offset(0, 1, 4)).isAir(), "the placed blocks moved into the sub-level");
        // The client sees the capture spent: the projection closes with the flash.
        game.tick(1);
        // After a tick the projection has closed and the flash is the only fill drawn.
        assertEquals(1, game.frame().gui.fills);
    }

    @Test
    void c7_eachPlacementRefusalIsShownAndChangesNothing() {
        BlockPos base = new BlockPos(3350, 100, 0);
        ItemStack camera = capture(base, "Refused");
        click(USE);
        BlockPos corner = base.offset(0, 1, 4);
        // Each refusal must leave this count unchanged; nothing may be placed.
        int subLevels = container().getAllSubLevels().size();

        // Standing 200 blocks further north puts the aimed corner out of range.
        standBefore(base.offset(0, 0, -200));
        refused(camera, corner, subLevels, "out_of_range");
        standBefore(base);

        // Block coordinates shifted right by four give the chunk; it is reloaded in finally so the
        // later steps and tests see a loaded world.
        game.unloadChunk(corner.getX() >> 4, corner.getZ() >> 4);
        try {
            refused(camera, corner, subLevels, "unloaded");
        } finally {
            game.reloadChunk(corner.getX() >> 4, corner.getZ() >> 4);
        }

        // corner plus (2, 1, 1) is the far top cell of the 3 x 2 x 2 footprint that starts at
        // corner.
        game.level.setBlockAndUpdate(corner.offset(2, 1, 1), Blocks.WHITE_CONCRETE.defaultBlockState());
        try {
            refused(camera, corner, subLevels, "obstructed");
        } finally {
            game.level.removeBlock(corner.offset(2, 1, 1), false);
        }

        // A sub-level whose box reaches into the footprint is in the way too, though its old cells are air.
        vehicle(corner.offset(2, 1, 1), "In the way");
        // The blocking vehicle is itself a new sub-level, so the expected count rises by one; its
        // cells are assembled away and read as air, yet its box still obstructs.
        refused(camera, corner, subLevels + 1, "obstructed");
    }

    @Test
    void c7_aRotatedSnapshotIsPlacedTurned() {
        BlockPos base = new BlockPos(3400, 100, 0);
        capture(base, "Turned");
        click(USE);
        // Alt-scroll up from the position tool reaches the turning tool, and one Ctrl notch turns
        // the snapshot a quarter.
        tool(1);
        ctrlScroll(1);
        click(ATTACK);
        ServerSubLevel placed = placed("Turned");
        // The quarter turn swaps the x and z extents, 3 x 2 x 2 becoming 2 x 2 x 3, both in the
        // plot and in the world box.
        assertEquals(new Vec3i(2, 2, 3), size(placed.getPlot().getBoundingBox()));
        assertEquals(2.0, placed.boundingBox().maxX() - placed.boundingBox().minX(), 1e-6);
        assertEquals(3.0, placed.boundingBox().maxZ() - placed.boundingBox().minZ(), 1e-6);
        assertEquals(base.getX(), placed.boundingBox().minX(), 0.1);
        BlockState rod = blocks(placed).stream().filter(state -> state.is(Blocks.LIGHTNING_ROD)).findFirst().orElseThrow();
        // The rod that faced north now faces east, so the states inside were turned with the box.
        assertEquals(Direction.EAST, rod.getValue(BlockStateProperties.FACING));
    }

    @Test
    void c5_c7_hiddenLinksTravelWithTheSnapshot() {
        // The first link stands on a concrete cell inside the vehicle's box; the second sits on
        // top of the box at base plus (0, 2, 0), above its highest row.
        BlockPos base = new BlockPos(3450, 100, 0), link = base.offset(1, 1, 0);
        game.level.setBlockAndUpdate(base.offset(1, 0, 0), Blocks.WHITE_CONCRETE.defaultBlockState());
        game.level.setBlockAndUpdate(link, AllBlocks.REDSTONE_LINK.get().defaultBlockState()
                .setValue(RedstoneLinkBlock.FACING, Direction.UP).setValue(RedstoneLinkBlock.RECEIVER, true));
        game.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(AllItems.WRENCH.get()));
        game.rightClickBlock(link, Direction.UP);
        assertTrue(HiddenLinkStore.isHidden(game.level, link, Direction.UP));
        BlockPos top = base.offset(0, 2, 0);
        game.level.setBlockAndUpdate(top, AllBlocks.REDSTONE_LINK.get().defaultBlockState()
                .setValue(RedstoneLinkBlock.FACING, Direction.UP).setValue(RedstoneLinkBlock.RECEIVER, true));
        game.rightClickBlock(top, Direction.UP);
        assertTrue(HiddenLinkStore.isHidden(game.level, top, Direction.UP));

        capture(base, "Linked");
        // Capturing lifts the hidden-link record off its old position.
        assertFalse(HiddenLinkStore.isHidden(game.level, link, Direction.UP));
        click(USE);
        click(ATTACK);
        BoundingBox3ic box = placed("Linked").getPlot().getBoundingBox();
        List<HiddenLinkRecord> carried = HiddenLinkStore.recordsIn(game.level,
                BoundingBox.fromCorners(new BlockPos(box.minX(), box.minY(), box.minZ()), new BlockPos(box.maxX(), box.maxY() + 1, box.maxZ())));
        assertEquals(List.of(Direction.UP, Direction.UP), carried.stream().map(HiddenLinkRecord::facing).toList());
        // Both records keep their offsets from the box's corner: (1, 1, 0) inside, and directly
        // above the corner column on top.
        assertEquals(Set.of(new BlockPos(box.minX() + 1, box.minY() + 1, box.minZ()), new BlockPos(box.minX(), box.maxY() + 1, box.minZ())),
                Set.copyOf(carried.stream().map(HiddenLinkRecord::pos).toList()), "the link on top of the box came too");
    }

    /** Left-clicks in the projection and checks the refusal: its message, the camera still loaded, nothing placed. */
    private void refused(ItemStack camera, BlockPos corner, int subLevels, String reason) {
        click(ATTACK);
        assertTrue(game.level.getBlockState(corner).isAir());
        assertEquals("cysatec.snapshot_camera.refused." + reason, lastMessage());
        assertTrue(SnapshotCameraItem.isLoaded(camera));
        assertEquals(subLevels, container().getAllSubLevels().size());
        // Cleared so the next refusal's message is the one read, not this one.
        game.player.actionBarMessages.clear();
    }

    /** Alt with the wheel: changes the projection's tool. */
    private void tool(int notches) {
        game.key(ALT, PRESS);
        // One scroll per notch, in the direction of the sign of notches; the tick after the
        // release lets the change take effect.
        for (int i = 0; i < Math.abs(notches); i++) game.scroll(Math.signum(notches));
        game.key(ALT, RELEASE);
        game.tick(1);
    }

    /** Ctrl with the wheel: the tool moves or turns the projection. */
    private void ctrlScroll(int notches) {
        // Same pattern as tool, but with Ctrl held so each notch moves or turns the projection.
        game.key(CTRL, PRESS);
        for (int i = 0; i < Math.abs(notches); i++) game.scroll(Math.signum(notches));
        game.key(CTRL, RELEASE);
        game.tick(1);
    }

    private ServerSubLevel placed(String name) {
        ServerSubLevel found = null;
        for (ServerSubLevel s : container().getAllSubLevels())
            if (!before.contains(s.getUniqueId()) && name.equals(s.getName())) found = s;
        assertNotNull(found, "no sub-level " + name);
        return found;
    }

    private List<BlockState> blocks(ServerSubLevel subLevel) {
        // Scans the plot's box, both ends included, and keeps every non-air state in
        // betweenClosed's order.
        BoundingBox3ic box = subLevel.getPlot().getBoundingBox();
        List<BlockState> states = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ()))
            if (!game.level.getBlockState(pos).isAir()) states.add(game.level.getBlockState(pos));
        return states;
    }

    private static Vec3i size(BoundingBox3ic box) {
        // Bounds are inclusive, so each axis adds one: a box from x 3000 to 3002 is 3 wide.
        return new Vec3i(box.maxX() - box.minX() + 1, box.maxY() - box.minY() + 1, box.maxZ() - box.minZ() + 1);
    }

    private List<Component> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // An empty tooltip context and a flag that reports non-advanced tooltips, collecting what
        // the item appends.
        stack.getItem().appendHoverText(stack, new Item.TooltipContext() {}, lines, () -> false);
        return lines;
    }

    /** The camera, loaded through the viewfinder with the vehicle built at base. */
    private ItemStack capture(BlockPos base, String name) {
        // Builds, frames and captures in one go; the last tick lets the capture reach the client
        // before the main-hand stack is returned.
        vehicle(base, name);
        holdCamera();
        standBefore(base);
        click(USE);
        click(ATTACK);
        game.tick(1);
        return game.player.getMainHandItem();
    }

    /** Blocks built at base (a 3x2x2 box, a north-facing rod at its east end), assembled into a named sub-level. */
    private ServerSubLevel vehicle(BlockPos base, String name) {
        // A row of three along x, one cell above the first and one south of it: five blocks in a 3
        // x 2 x 2 box.
        List<BlockPos> cells = List.of(base, base.offset(1, 0, 0), base.offset(2, 0, 0), base.offset(0, 1, 0), base.offset(0, 0, 1));
        for (BlockPos cell : cells) game.level.setBlockAndUpdate(cell, Blocks.WHITE_CONCRETE.defaultBlockState());
        // Set after the loop so the rod replaces the third concrete cell.
        game.level.setBlockAndUpdate(base.offset(2, 0, 0), Blocks.LIGHTNING_ROD.defaultBlockState().setValue(BlockStateProperties.FACING, Direction.NORTH));
        ServerSubLevel built = SubLevelAssemblyHelper.assembleBlocks(game.level, base, cells,
                new BoundingBox3i(base.getX(), base.getY(), base.getZ(), base.getX() + 2, base.getY() + 1, base.getZ() + 1));
        built.setName(name);
        // The tick lets the new sub-level and its name reach the client before the test looks at
        // it.
        game.tick(1);
        return built;
    }

    private void holdCamera() {
        game.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(CysaTecItems.SNAPSHOT_CAMERA.get()));
        game.tick(1);
    }

    /** Both copies of the player stand 8 blocks north of base, eyes 1.25 above base, looking south. */
    private void standBefore(BlockPos base) {
        // x plus 1.5 centres the player on the box's middle column; the eye height is subtracted
        // so each copy's eyes land 1.25 above base, with yaw 0 and pitch 0 looking level to the
        // south.
        for (Player who : List.of(game.player, game.clientPlayer))
            who.moveTo(base.getX() + 1.5, base.getY() + 1.25 - who.getEyeHeight(), base.getZ() - 8.0, 0, 0);
    }

    private void click(int button) {
        // Press and release, then one tick so the click is handled on both sides before the next
        // check.
        game.mouseButton(button, PRESS);
        game.mouseButton(button, RELEASE);
        game.tick(1);
    }

    private static Outline outline(UUID subLevel) {
        // Outlines are matched by a key whose text contains the sub-level's id; null means none is
        // drawn for it.
        for (var entry : Outliner.getInstance().outlines.entrySet())
            if (entry.getKey().toString().contains(subLevel.toString())) return entry.getValue();
        return null;
    }

    private ServerSubLevelContainer container() {
        // The server-side container for game.level, which lists every sub-level for remember,
        // restore and placed.
        return SubLevelContainer.getContainer(game.level);
    }
}
