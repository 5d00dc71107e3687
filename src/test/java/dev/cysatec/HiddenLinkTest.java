/*
 * Tests that Create redstone links, wrenched first to receiving and then again, leave the world
 * and live on as records in chunk data read through HiddenLinkStore while still powering their
 * host. Further tests cover restoring with a wrench, saving across chunk reloads, syncing to the
 * client store and hologram, schematics placed in creative or by a schematicannon, and moving with
 * an assembled sub-level. link() places and tunes a link, and hidden() wrenches it twice. Every
 * link's second frequency item is the silo, so each test picks its own first item and works apart
 * from the others. remember and restore put the player's hands and position back, and restore
 * breaks the levers that power() placed.
 */
package dev.cysatec;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.redstone.link.LinkBehaviour;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;
import com.simibubi.create.content.schematics.SchematicItem;
import com.simibubi.create.content.schematics.cannon.SchematicannonBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.mojang.blaze3d.vertex.BufferBuilder;
import dev.cysatec.content.hiddenlink.HiddenLinkClientStore;
import dev.cysatec.content.hiddenlink.HiddenLinkRecord;
import dev.cysatec.content.hiddenlink.HiddenLinkStore;
import dev.cysatec.content.hiddenlink.HiddenLinkTemplate;
import dev.cysatec.content.hiddenlink.HiddenLinks;
import dev.cysatec.registry.CysaTecAttachments;
import dev.cysatec.registry.CysaTecBlocks;
import dev.cysatec.registry.CysaTecItems;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import host.Frame;
import host.Game;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static dev.cysatec.TestGame.lastMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Hidden links (H1-H7) in x 5000..5999; each test tunes its links to its own frequency pair. */
class HiddenLinkTest {
    private static final Direction UP = Direction.UP;
    private final Game game = TestGame.game();
    /**
     * Levers placed by power(), broken in restore.
     */
    private final List<BlockPos> levers = new ArrayList<>();
    private ItemStack mainHand, offHand;
    private Vec3 at, clientAt;

    @BeforeEach
    void remember() {
        // The stacks are put back as they were so the next test sees the same hands.
        mainHand = game.player.getItemBySlot(EquipmentSlot.MAINHAND);
        offHand = game.player.getItemBySlot(EquipmentSlot.OFFHAND);
        at = game.player.position();
        clientAt = game.clientPlayer.position();
    }

    @AfterEach
    void restore() {
        levers.forEach(game::breakBlock);
        game.player.setItemSlot(EquipmentSlot.MAINHAND, mainHand);
        game.player.setItemSlot(EquipmentSlot.OFFHAND, offHand);
        game.player.moveTo(at);
        game.clientPlayer.moveTo(clientAt);
        // The tick lets the lever removals and the moves take effect before the next test.
        game.tick(1);
    }

    @Test
    void h1_wrenchSwitchesATransmitterToReceivingThenHidesIt() {
        BlockPos host = new BlockPos(5000, 70, 8);
        BlockPos link = link(host, UP, CysaTecItems.PARALLEL_GEARBOX.get());
        // A freshly placed link starts as a transmitter.
        assertFalse(game.level.getBlockState(link).getValue(RedstoneLinkBlock.RECEIVER));
        wrench(link, UP);
        assertTrue(game.level.getBlockState(link).getValue(RedstoneLinkBlock.RECEIVER));
        assertEquals("cysatec.link.receiving", lastMessage());
        wrench(link, UP);
        // The second wrench removes the block, leaving air in the cell.
        assertTrue(game.level.getBlockState(link).isAir());
        assertEquals("cysatec.link.invisible", lastMessage());
        // The record is kept for the cell and facing, with the receiver flag, the first frequency
        // item and the host it sat on.
        HiddenLinkRecord record = HiddenLinkStore.recordAt(game.level, link, UP);
        assertNotNull(record);
        assertTrue(record.receiver());
        assertEquals(CysaTecItems.PARALLEL_GEARBOX.get(), record.first().getItem());
        assertEquals(host, record.hostPos());
    }

    @Test
    void h2_hiddenReceiverPowersItsHost() {
        BlockPos host = new BlockPos(5032, 70, 8);
        hidden(host, UP, CysaTecItems.ANALOG_SERVO.get());
        // A transmitter 4 blocks away on the same frequency pair drives the hidden receiver.
        BlockPos transmitter = link(new BlockPos(5036, 70, 8), UP, CysaTecItems.ANALOG_SERVO.get());
        assertEquals(0, game.level.getSignal(host, Direction.DOWN));
        BlockPos lever = power(transmitter);
        // The host reads 15 while the lever is on and 0 once the lever is broken.
        assertEquals(15, game.level.getSignal(host, Direction.DOWN));
        game.breakBlock(lever);
        assertEquals(0, game.level.getSignal(host, Direction.DOWN));
    }

    @Test
    void h3_wrenchingTheHostFaceRestoresTheLink() {
        BlockPos host = new BlockPos(5064, 70, 8);
        BlockPos link = hidden(host, UP, CysaTecItems.GYROSCOPIC_FLYWHEEL.get());
        // Wrenching the host's face, not the empty cell, brings the link back.
        wrench(host, UP);
        assertEquals("cysatec.link.receiving", lastMessage());
        BlockState state = game.level.getBlockState(link);
        assertTrue(AllBlocks.REDSTONE_LINK.has(state));
        assertEquals(UP, state.getValue(DirectionalBlock.FACING));
        assertTrue(state.getValue(RedstoneLinkBlock.RECEIVER));
        LinkBehaviour behaviour = BlockEntityBehaviour.get(game.level, link, LinkBehaviour.TYPE);
        // The restored link is back on the first frequency item it had before hiding.
        assertEquals(CysaTecItems.GYROSCOPIC_FLYWHEEL.get(), behaviour.getNetworkKey().getFirst().getStack().getItem());
        // Restoring removes the record, so the cell is not both a block and a record.
        assertTrue(HiddenLinkStore.recordsAt(game.level, link).isEmpty());
    }

    @Test
    void h4_recordsSurviveAChunkReloadThroughTheAttachmentCodec() {
        BlockPos host = new BlockPos(5096, 70, 8);
        BlockPos link = hidden(host, UP, CysaTecItems.BULLET_TANK.get());
        BlockPos transmitter = link(new BlockPos(5100, 70, 8), UP, CysaTecItems.BULLET_TANK.get());
        HiddenLinks before = game.level.getChunkAt(link).getExistingDataOrNull(CysaTecAttachments.HIDDEN_LINKS);
        ChunkPos chunk = new ChunkPos(link);
        game.reloadChunk(chunk.x, chunk.z);
        // After the reload the chunk holds a new attachment object, so the record below was
        // decoded, not kept in memory.
        assertNotSame(before, game.level.getChunkAt(link).getExistingDataOrNull(CysaTecAttachments.HIDDEN_LINKS));
        HiddenLinkRecord record = HiddenLinkStore.recordAt(game.level, link, UP);
        assertNotNull(record);
        assertEquals(CysaTecItems.BULLET_TANK.get(), record.first().getItem());
        assertEquals(CysaTecItems.SILO.get(), record.second().getItem());
        assertTrue(record.receiver());
        // The record's data tag still holds the link's frequency under FrequencyFirst.
        assertTrue(record.data().contains("FrequencyFirst"));
        power(transmitter);
        assertEquals(15, game.level.getSignal(host, Direction.DOWN));
    }

    @Test
    void h5_clientStoreFollowsLoginRespawnDimensionAndChunksAndTheHologramDrawsIt() {
        BlockPos host = new BlockPos(5900, 70, 8);
        BlockPos link = hidden(host, UP, CysaTecItems.DASHBOARD.get());
        power(link(new BlockPos(5904, 70, 8), UP, CysaTecItems.DASHBOARD.get()));
        ChunkPos chunk = new ChunkPos(link);
        try {
            // Powered first, so the client store has the record with signal 15 to check after
            // login.
            assertTrue(onClient(link));
            game.logout();
            assertTrue(HiddenLinkClientStore.isEmpty());
            game.login();
            // After login the client has the record with the server's signal of 15.
            assertTrue(HiddenLinkClientStore.at(chunk.x, chunk.z).stream().anyMatch(r -> r.pos().equals(link) && r.signal() == 15),
                    "sent with the signal the server holds, for the powered colour");
            game.logout();
            game.respawn();
            assertTrue(onClient(link));
            game.logout();
            game.changeDimension();
            assertTrue(onClient(link));
            game.logout();
            game.reloadChunk(chunk.x, chunk.z);
            assertTrue(onClient(link));

            game.moveTo(5900.5, 71, 12.5, 0.0F, 0.0F);
            // hold ticks once, so the frame reflects the new hand.
            hold(ItemStack.EMPTY);
            assertEquals(0, lines(game.frame()));
            hold(new ItemStack(AllItems.WRENCH.get()));
            // With a wrench in hand the hologram draws 24 line vertices; with an empty hand none.
            assertEquals(24, lines(game.frame()));
            game.logout();
            assertEquals(0, lines(game.frame()));
        } finally {
            // Logging back in whatever happens keeps the client connected for later tests.
            game.login();
        }
    }

    @Test
    void h6_quillSavesTheLinksAndCreativePlacementPlacesThem() throws IOException {
        BlockPos host = new BlockPos(5300, 70, 8), placed = new BlockPos(5300, 70, 40);
        hidden(host, UP, CysaTecItems.MOUNTED_GRAPPLER.get());
        BlockPos transmitter = link(new BlockPos(5304, 70, 8), UP, CysaTecItems.MOUNTED_GRAPPLER.get());
        try {
            // The saved area runs from the host to the link's cell one block up.
            game.saveSchematic(host, host.above(1), "hidden_link_test.nbt");
            ItemStack blueprint = blueprint(placed);
            HiddenLinkTemplate template = (HiddenLinkTemplate) SchematicItem.loadSchematic(game.level, blueprint);
            // The loaded template carries exactly one hidden link.
            assertEquals(1, template.cysatec$hiddenLinks().size());
            game.setGameMode(GameType.CREATIVE);
            game.placeSchematic(blueprint);
            // Placement anchored at placed puts the record one block above it, as in the source.
            HiddenLinkRecord record = HiddenLinkStore.recordAt(game.level, placed.above(1), UP);
            assertNotNull(record);
            assertEquals(CysaTecItems.MOUNTED_GRAPPLER.get(), record.first().getItem());
            power(transmitter);
            assertEquals(15, game.level.getSignal(placed, Direction.DOWN));
        } finally {
            game.setGameMode(GameType.SURVIVAL);
            deleteSchematic();
        }
    }

    @Test
    void h6_schematicannonRequiresPaysForAndPlacesTheLinks() throws IOException {
        BlockPos host = new BlockPos(5332, 70, 8), cannonPos = new BlockPos(5332, 70, 24), placed = new BlockPos(5332, 70, 40);
        hidden(host, UP, CysaTecItems.PARALLEL_VERTICAL_GEARBOX.get());
        try {
            game.saveSchematic(host, host.above(1), "hidden_link_test.nbt");
            game.level.setBlockAndUpdate(cannonPos, AllBlocks.SCHEMATICANNON.getDefaultState());
            game.level.setBlockAndUpdate(cannonPos.relative(Direction.EAST), CysaTecBlocks.SILO.get().defaultBlockState());
            // The silo east of the cannon is the cannon's item source, reached from its west side.
            IItemHandler silo = Capabilities.ItemHandler.BLOCK.getCapability(game.level, cannonPos.relative(Direction.EAST), Direction.WEST);
            SchematicannonBlockEntity cannon = (SchematicannonBlockEntity) game.level.getBlockEntity(cannonPos);
            cannon.inventory.insertItem(0, blueprint(placed), false);
            tickUntil(() -> cannon.printer.isLoaded());
            // The checklist asks for exactly one redstone link for the hidden one.
            assertEquals(1, cannon.checklist.required.stream().filter(s -> s.is(AllBlocks.REDSTONE_LINK.asItem())).count());
            tickUntil(() -> cannon.inventory.getStackInSlot(0).isEmpty());
            assertTrue(game.level.getBlockState(placed).is(Blocks.WHITE_CONCRETE));
            // With no links in the silo the host is printed but no record is created.
            assertTrue(HiddenLinkStore.recordsAt(game.level, placed.above(1)).isEmpty());

            silo.insertItem(0, new ItemStack(AllBlocks.REDSTONE_LINK.asItem(), 2), false);
            // The used blueprint is taken from slot 1 and fed back into slot 0 to print again.
            cannon.inventory.insertItem(0, cannon.inventory.extractItem(1, 1, false), false);
            tickUntil(() -> cannon.inventory.getStackInSlot(0).isEmpty());
            assertNotNull(HiddenLinkStore.recordAt(game.level, placed.above(1), UP));
            // Two links went into the silo and one is left, so exactly one was used.
            assertEquals(1, silo.getStackInSlot(0).getCount());
        } finally {
            deleteSchematic();
        }
    }

    @Test
    void h7_assemblyCarriesTheLinkWithItsHost() {
        BlockPos host = new BlockPos(5200, 70, 8);
        BlockPos link = hidden(host, UP, CysaTecItems.ROCKET_PANTS.get());
        BlockPos transmitter = link(new BlockPos(5204, 70, 8), UP, CysaTecItems.ROCKET_PANTS.get());
        ServerSubLevel subLevel = assemble(host);
        try {
            // Assembly moves the single host block to the plot's centre.
            BlockPos moved = subLevel.getPlot().getCenterBlock();
            assertTrue(HiddenLinkStore.recordsAt(game.level, link).isEmpty());
            // The record now sits one block above the moved host, and the old cell is empty.
            assertNotNull(HiddenLinkStore.recordAt(game.level, moved.above(1), UP));
            power(transmitter);
            assertEquals(15, game.level.getSignal(moved, Direction.DOWN));
        } finally {
            subLevel.markRemoved();
        }
    }

    // Rules

    @Test
    void restoringWorksWithHidingOffAndIsBlockedWhileTheCellIsTaken() {
        BlockPos host = new BlockPos(5400, 70, 8);
        BlockPos link = hidden(host, UP, CysaTecItems.LIQUID_THRUSTER.get());
        BlockPos other = link(new BlockPos(5404, 70, 8), UP, CysaTecItems.LIQUID_THRUSTER.get());
        // One wrench sets the other link to receiving; with hiding off the next wrench leaves it
        // in place.
        wrench(other, UP);
        hiding(false);
        try {
            wrench(other, UP);
            assertTrue(AllBlocks.REDSTONE_LINK.has(game.level.getBlockState(other)));
            assertTrue(HiddenLinkStore.recordsAt(game.level, other).isEmpty());

            // Filling the hidden link's cell makes restoring fail with a blocked message and keeps
            // the record.
            game.level.setBlockAndUpdate(link, Blocks.WHITE_CONCRETE.defaultBlockState());
            wrench(host, UP);
            assertEquals("cysatec.link.blocked", lastMessage());
            assertTrue(game.level.getBlockState(link).is(Blocks.WHITE_CONCRETE));
            assertNotNull(HiddenLinkStore.recordAt(game.level, link, UP));

            game.breakBlock(link);
            wrench(host, UP);
            assertTrue(AllBlocks.REDSTONE_LINK.has(game.level.getBlockState(link)));
            // Once the cell is clear the restore succeeds and the record is gone.
            assertNull(HiddenLinkStore.recordAt(game.level, link, UP));
        } finally {
            hiding(true);
        }
    }

    @Test
    void slotsInOneCellEachSignalOnlyTowardsTheirOwnFacing() {
        // Two hosts, below and west of the same cell, each with a hidden link facing into it.
        BlockPos cell = new BlockPos(5500, 71, 8), below = cell.relative(Direction.DOWN), west = cell.relative(Direction.WEST);
        hidden(below, UP, CysaTecItems.SNAPSHOT_CAMERA.get());
        hidden(west, Direction.EAST, CysaTecItems.GRAPPLER.get());
        // Both records share the cell, in slots 0 and 1.
        assertEquals(List.of(0, 1), HiddenLinkStore.recordsAt(game.level, cell).stream().map(HiddenLinkRecord::slot).toList());
        power(link(new BlockPos(5504, 70, 8), UP, CysaTecItems.SNAPSHOT_CAMERA.get()));
        for (Direction side : Direction.values())
            assertEquals(side == UP ? 15 : 0, game.level.getSignal(cell, side), side.toString());
        assertEquals(15, game.level.getSignal(below, Direction.DOWN));
        // The west host, on another frequency, gets no signal.
        assertEquals(0, game.level.getSignal(west, Direction.WEST));

        wrench(west, Direction.EAST);
        // The EAST link is restored as a real block facing east, and only the UP record remains.
        assertEquals(Direction.EAST, game.level.getBlockState(cell).getValue(DirectionalBlock.FACING));
        assertEquals(List.of(UP), HiddenLinkStore.recordsAt(game.level, cell).stream().map(HiddenLinkRecord::facing).toList());
        // The remaining record still powers the host below.
        assertEquals(15, game.level.getSignal(below, Direction.DOWN));
    }

    @Test
    void plotChunksSaveTheirLinksAndReleaseThemWithTheSubLevel() {
        BlockPos host = new BlockPos(5600, 70, 8);
        hidden(host, UP, CysaTecItems.SILO.get());
        BlockPos transmitter = link(new BlockPos(5604, 70, 8), UP, CysaTecItems.SILO.get());
        ServerSubLevel subLevel = assemble(host);
        BlockPos moved = subLevel.getPlot().getCenterBlock();
        // The saved plot is searched chunk by chunk for the mod's attachment list.
        CompoundTag chunks = subLevel.getPlot().save().getCompound("chunks");
        long saved = chunks.getAllKeys().stream().map(key -> chunks.getCompound(key).getCompound("neoforge:attachments"))
                .filter(tag -> tag.getList("cysatec:hidden_links", 10).size() == 1).count();
        assertEquals(1, saved);
        subLevel.markRemoved();
        power(transmitter);
        // Once the sub-level is removed the moved host gets no signal and no record stays loaded
        // there.
        assertEquals(0, game.level.getSignal(moved, Direction.DOWN));
        assertTrue(HiddenLinkStore.loadedRecords(game.level).stream().noneMatch(r -> r.pos().equals(moved.above(1))));
    }

    // Helpers

    /** The player puts a redstone link on a face of a concrete host and tunes it; it joins its network in a tick. */
    private BlockPos link(BlockPos host, Direction face, Item first) {
        game.level.setBlockAndUpdate(host, Blocks.WHITE_CONCRETE.defaultBlockState());
        hold(new ItemStack(AllBlocks.REDSTONE_LINK.asItem()));
        game.rightClickBlock(host, face);
        // The link occupies the cell next to the host on the clicked face.
        BlockPos link = host.relative(face);
        LinkBehaviour behaviour = BlockEntityBehaviour.get(game.level, link, LinkBehaviour.TYPE);
        behaviour.setFrequency(true, new ItemStack(first));
        // The silo is always the second frequency item, so first alone tells the tests' networks
        // apart.
        behaviour.setFrequency(false, new ItemStack(CysaTecItems.SILO.get()));
        // A tick lets the link join its network before the caller relies on it.
        game.tick(1);
        return link;
    }

    /** A link wrenched to receiving, then hidden. */
    private BlockPos hidden(BlockPos host, Direction face, Item first) {
        BlockPos link = link(host, face, first);
        // The first wrench makes it a receiver, the second hides it.
        wrench(link, face);
        wrench(link, face);
        assertNotNull(HiddenLinkStore.recordAt(game.level, link, face));
        return link;
    }

    private void wrench(BlockPos pos, Direction face) {
        hold(new ItemStack(AllItems.WRENCH.get()));
        game.rightClickBlock(pos, face);
    }

    private void hold(ItemStack stack) {
        // The tick lets the client see the new hand item, which the hologram check depends on.
        game.player.setItemSlot(EquipmentSlot.MAINHAND, stack);
        game.tick(1);
    }

    private BlockPos power(BlockPos transmitter) {
        // The lever goes on the east side of the transmitter, already powered.
        BlockPos lever = transmitter.relative(Direction.EAST);
        game.level.setBlockAndUpdate(lever, Blocks.LEVER.defaultBlockState().setValue(BlockStateProperties.POWERED, true));
        levers.add(lever);
        return lever;
    }

    private boolean onClient(BlockPos link) {
        ChunkPos chunk = new ChunkPos(link);
        return HiddenLinkClientStore.at(chunk.x, chunk.z).stream().anyMatch(r -> r.pos().equals(link));
    }

    private static int lines(Frame frame) {
        BufferBuilder lines = frame.buffers.get(RenderType.lines());
        // No lines buffer in the frame counts as zero vertices.
        return lines == null ? 0 : lines.vertices;
    }

    private ServerSubLevel assemble(BlockPos host) {
        // The bounding box covers only the host block, so just that block is assembled.
        return SubLevelAssemblyHelper.assembleBlocks(game.level, host, List.of(host),
                new BoundingBox3i(host.getX(), host.getY(), host.getZ(), host.getX(), host.getY(), host.getZ()));
    }

    private static ItemStack blueprint(BlockPos anchor) {
        ItemStack blueprint = new ItemStack(AllItems.SCHEMATIC.get());
        // The file name matches what the tests save, so the blueprint loads that schematic.
        blueprint.set(AllDataComponents.SCHEMATIC_FILE, "hidden_link_test.nbt");
        blueprint.set(AllDataComponents.SCHEMATIC_ANCHOR, anchor);
        return blueprint;
    }

    private static void deleteSchematic() throws IOException {
        Path file = Path.of("schematics", "hidden_link_test.nbt");
        Files.deleteIfExists(file);
        try (var left = Files.list(file.getParent())) {
            // The schematics folder is removed too once nothing is left in it.
            if (left.findAny().isEmpty()) Files.delete(file.getParent());
        }
    }

    private void tickUntil(BooleanSupplier done) {
        // Up to 10 ticks, then fails the test if the condition still does not hold.
        for (int i = 0; i < 10 && !done.getAsBoolean(); i++) game.tick(1);
        assertTrue(done.getAsBoolean());
    }

    private void hiding(boolean enabled) {
        // Disabling writes a config section setting hidden_links enabled to false; enabling writes
        // an empty config in its place.
        TestGame.writeConfig(enabled ? "" : "[vanilla_create_overhauls.hidden_links]\nenabled = false\n");
    }
}
