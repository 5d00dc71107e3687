/*
 * Integration tests for the hand-held grappler and the mounted grappler, run against one shared
 * game host from TestGame.game(). Each test builds its own scenery in its own z lane from lane(i),
 * sets blocks directly, places and aims the shared player, gives it an item and advances ticks.
 * keepPlayer snapshots the player before each test and restorePlayer puts it back afterwards,
 * clearing plungers, spawned entities, placed grapplers, sub-levels and config overrides. The
 * helpers build on each other: range, boxIn and movingWall lay out scenery, fire() waits out the
 * cooldown before using the item, and anchored() waits for the shot to stick.
 */
package dev.cysatec;

import com.mojang.authlib.GameProfile;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllItems;
import dev.cysatec.content.grappler.GrapplerPlungerEntity;
import dev.cysatec.content.mountedgrappler.GrappleHookEntity;
import dev.cysatec.content.mountedgrappler.GrapplePlungerBlockEntity;
import dev.cysatec.content.mountedgrappler.MountedGrapplerBlockEntity;
import dev.cysatec.content.mountedgrappler.MountedGrapplerRope;
import dev.cysatec.registry.CysaTecBlocks;
import dev.cysatec.registry.CysaTecItems;
import dev.cysatec.registry.CysaTecSounds;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.simulated_team.simulated.content.blocks.rope.strand.server.ServerRopeStrand;
import dev.simulated_team.simulated.service.SimConfigService;
import host.Frame;
import host.Game;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Grappler and mounted grappler (R1-R12), each lane of this area at x 6000.., floor top at y 100. */
class GrapplerTest {
    /**
     * Base corner shared by every lane: floors are set at Y - 1, so the player stands with its
     * feet at Y.
     */
    private static final int X = 6000, Y = 100;
    private final Game game = TestGame.game();
    /**
     * Players and plungers that tests spawn by hand; restorePlayer discards them.
     */
    private final List<Entity> added = new ArrayList<>();
    /**
     * Mounted grappler positions, broken in restorePlayer; blocks set with set() are not tracked
     * here.
     */
    private final List<BlockPos> placed = new ArrayList<>();
    /**
     * Sub-levels built by movingWall, marked removed after the test so later tests do not see
     * them.
     */
    private final List<ServerSubLevel> bodies = new ArrayList<>();
    /**
     * Snapshot of the shared player taken in keepPlayer and written back in restorePlayer.
     */
    private Vec3 pos;
    private float yRot, xRot, health;
    private List<ItemStack> inventory;
    private int selected;
    private GameType mode;
    private boolean sneaking, onGround;

    @BeforeEach
    void keepPlayer() {
        // The player persists across tests, so anything a test changes would leak into the next
        // one unless it is recorded here.
        ServerPlayer p = game.player;
        pos = p.position();
        yRot = p.getYRot();
        xRot = p.getXRot();
        health = p.getHealth();
        selected = p.getInventory().selected;
        // Only creative or survival is recorded; any other mode comes back as survival.
        mode = p.isCreative() ? GameType.CREATIVE : GameType.SURVIVAL;
        sneaking = p.isShiftKeyDown();
        onGround = p.onGround();
        inventory = new ArrayList<>();
        // Each slot's contents are kept by index so restorePlayer can put them back into the same
        // slots.
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) inventory.add(p.getInventory().getItem(i));
    }

    @AfterEach
    void restorePlayer() {
        ServerPlayer p = game.player;
        // findActive is called again after each discard until it returns null, so every live
        // plunger of the player is removed, including one reloaded from disk.
        for (GrapplerPlungerEntity plunger; (plunger = GrapplerPlungerEntity.findActive(p)) != null; ) plunger.discard();
        added.forEach(Entity::discard);
        placed.forEach(game::breakBlock);
        bodies.forEach(ServerSubLevel::markRemoved);
        // Posting a logged-out event ends per-player state tied to the session;
        // r6_loggingOutEndsTheFallGrace shows a logout ending the fall grace, so none can carry
        // into the next test.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        // load(null) drops the range and stretch overrides loaded by
        // r10_reelStopsAtRangeStretchAndTheShortestRope.
        SimConfigService.INSTANCE.load(null);
        game.sneak(sneaking);
        p.setGameMode(mode);
        for (int i = 0; i < inventory.size(); i++) p.getInventory().setItem(i, inventory.get(i));
        game.selectSlot(selected);
        p.moveTo(pos.x, pos.y, pos.z, yRot, xRot);
        p.setDeltaMovement(Vec3.ZERO);
        p.setOnGround(onGround);
        // Clearing the fall distance keeps an interrupted fall from hurting the player in the next
        // test.
        p.fallDistance = 0;
        p.setHealth(health);
        // Waits up to 20 ticks for the cooldown to end; r1 shows a use during the cooldown returns
        // PASS, which would break the next test's first shot.
        tickUntil(() -> !p.getCooldowns().isOnCooldown(CysaTecItems.GRAPPLER.get()), 20);
    }

    // ---- the hand-held grappler

    @Test
    void r1_useFiresAPlungerWithCooldownAndSoundAndRetractsTheOldOne() {
        int z = lane(0);
        floor(X - 2, X + 2, z, Y - 1);
        // A yaw of -90 faces +x, along the lane.
        stand(X, z, -90, 0);
        ItemStack grappler = hold(CysaTecItems.GRAPPLER.get());
        // The sound count is taken before the shot so only sounds from this use are searched.
        int sounds = game.level.sounds.size();
        assertNotEquals(InteractionResult.PASS, game.useItem());
        GrapplerPlungerEntity first = GrapplerPlungerEntity.findActive(game.player);
        assertNotNull(first);
        // The plunger leaves at more than one block per tick along +x, the way the player faces.
        assertTrue(first.getDeltaMovement().x > 1.0);
        assertTrue(game.level.sounds.subList(sounds, game.level.sounds.size()).stream()
                .anyMatch(s -> s.sound() == CysaTecSounds.GRAPPLER_USE.get()));
        assertTrue(game.player.getCooldowns().isOnCooldown(CysaTecItems.GRAPPLER.get()));
        // A second use during the cooldown is refused with PASS and fires nothing.
        assertEquals(InteractionResult.PASS, game.useItem());
        GrapplerPlungerEntity second = fire();
        assertTrue(first.isRemoved());
        assertNotSame(first, second);
        // Two shots but one durability point: only the first plunger has ended so far, and r3 and
        // r5 likewise show one point per ended plunger.
        assertEquals(1, grappler.getDamageValue());
    }

    @Test
    void r2_plungerSticksToTheBlockFaceItHits() {
        int z = lane(1);
        range(z, 10, 0);
        hold(CysaTecItems.GRAPPLER.get());
        int sounds = game.level.sounds.size();
        GrapplerPlungerEntity plunger = anchored(fire());
        assertTrue(plunger.isAnchored());
        // At pitch 0 the eye sits about 1.62 above Y, so the shot hits the wall block at Y + 1.
        assertEquals(new BlockPos(X + 10, Y + 1, z), plunger.getEntityData().get(GrapplerPlungerEntity.ANCHOR_BLOCK));
        assertEquals(Direction.WEST, plunger.getHitFace());
        // The plunger sits 0.05 in front of the wall's west face at X + 10, and its rope
        // attachment point sits 0.6 further back, at X + 9.35.
        assertEquals(X + 10 - 0.05, plunger.getX(), 0.01);
        assertEquals(X + 10 - 0.65, plunger.getAttachmentPos(1).x, 0.01);
        game.attack(plunger);
        assertTrue(plunger.isRemoved());
        // Of the mod-independent simulated sounds, only the place on sticking and the release on
        // the punch may appear, in that order.
        assertEquals(List.of("simulated:block.plunger.place", "simulated:item.plunger_launcher.release"),
                game.level.sounds.subList(sounds, game.level.sounds.size()).stream().map(s -> s.sound().getLocation().toString())
                        .filter(id -> id.startsWith("simulated:")).toList());
    }

    @Test
    void r2_plungerHooksAnEntityAndRidesIt() {
        int z = lane(2);
        range(z, 12, 0);
        // The other player stands between the shooter and the wall at X + 10, so the plunger
        // reaches it first.
        ServerPlayer other = other(X + 6, z);
        hold(CysaTecItems.GRAPPLER.get());
        GrapplerPlungerEntity plunger = fire();
        assertTrue(tickUntil(() -> plunger.getHookedEntity() != null, 10));
        assertEquals(other, plunger.getHookedEntity());
        // Moving the hooked player 1 block along z checks that the plunger follows it within a
        // single tick.
        other.setPos(other.position().add(0, 0, 1));
        game.tick(1);
        // The hooked plunger rides exactly 0.9 above the hooked entity's position.
        assertEquals(0, other.position().add(0, 0.9, 0).distanceTo(plunger.position()), 1.0E-6);
    }

    @Test
    void r2_plungerOnASubLevelSticksInItsFrame() {
        ServerSubLevel body = movingWall(lane(21));
        GrapplerPlungerEntity plunger = anchored(fire());
        // getContaining returns the body for the plunger's position, so that position lies in the
        // sub-level's own frame, not the world.
        assertSame(body, Sable.HELPER.getContaining(game.level, plunger.position()));
        Vec3 local = plunger.position(), world = plunger.getAttachmentPos(1);
        assertEquals(X + 10 - 0.65, world.x, 0.01);
        game.tick(2);
        // The local position stays unchanged while the body falls; only the world attachment point
        // moves.
        assertEquals(local, plunger.position());
        assertTrue(plunger.getAttachmentPos(1).y < world.y - 0.1, "carried down with the falling body");
    }

    @Test
    void r3_pullCarriesTheOwnerToTheAnchorAndLetsGo() {
        int z = lane(3);
        range(z, 10, 0);
        ItemStack grappler = hold(CysaTecItems.GRAPPLER.get());
        GrapplerPlungerEntity plunger = anchored(fire());
        assertTrue(tickUntil(plunger::isRemoved, 10));
        // Pulled from X towards the wall at X + 10: past X + 6, lifted above Y + 2 and airborne
        // when the plunger lets go.
        assertTrue(game.player.getX() > X + 6, "pulled to " + game.player.position());
        assertTrue(game.player.getY() > Y + 2);
        assertFalse(game.player.onGround());
        assertEquals(1, grappler.getDamageValue());
    }

    @Test
    void r3_pullEndsOnArrivalDistanceOrStall() {
        // Arrival: a wall just ahead; the owner is held still and let go on the first pull tick.
        int z = lane(4);
        // With pitch 20 the player looks down at a wall only 3 blocks ahead.
        range(z, 3, 20);
        // Starting at X + 0.9, the player is close enough to the anchor that the first pull tick
        // counts as arrival.
        game.player.setPos(X + 0.9, Y, z + 0.5);
        hold(CysaTecItems.GRAPPLER.get());
        Vec3 start = game.player.position();
        GrapplerPlungerEntity near = fire();
        assertTrue(tickUntil(near::isRemoved, 3));
        assertEquals(Vec3.ZERO, game.player.getDeltaMovement());
        assertEquals(start, game.player.position());

        // Distance: the owner is taken more than 64 blocks away.
        z = lane(5);
        range(z, 10, 0);
        GrapplerPlungerEntity far = anchored(fire());
        // Anchored near X + 9.95, the player moved to X - 70.5 is about 80 blocks away, past the
        // 64-block limit.
        game.player.setPos(X - 70.5, Y, z + 0.5);
        game.tick(1);
        assertTrue(far.isRemoved());

        // Stall: boxed in, the owner cannot move; the pull gives up after its grace and six still ticks.
        GrapplerPlungerEntity stuck = boxedShot(6);
        // The spot where stand placed the player in lane 6; the box kept it there throughout.
        Vec3 boxed = new Vec3(X + 0.5, Y, lane(6) + 0.5);
        game.tick(10);
        assertFalse(stuck.isRemoved());
        game.tick(1);
        assertTrue(stuck.isRemoved());
        assertTrue(game.player.position().distanceTo(boxed) < 0.5);
    }

    @Test
    void r3_pullEndsWhenItsTimeIsUp() {
        // The anchor is on a body flying away about as fast as the owner is pulled.
        ServerSubLevel body = movingWall(lane(22));
        GrapplerPlungerEntity plunger = anchored(fire());
        Vector3d velocity = body.handle().getLinearVelocity(new Vector3d());
        // Adding the difference from the current velocity sets the body's linear velocity to
        // exactly (36, 24.5, 0).
        body.handle().addLinearAndAngularVelocity(new Vector3d(36, 24.5, 0).sub(velocity), new Vector3d());
        // The pull outlives 99 ticks and ends on the 100th, with no arrival, distance or stall
        // reason to stop earlier.
        game.tick(99);
        assertFalse(plunger.isRemoved());
        game.tick(1);
        assertTrue(plunger.isRemoved());
    }

    @Test
    void r3_pullEndsWhenAnchorHookedEntityOrItemIsGone() {
        GrapplerPlungerEntity plunger = boxedShot(7);
        // Breaking the block stored as ANCHOR_BLOCK removes the plunger on the next tick.
        game.breakBlock(plunger.getEntityData().get(GrapplerPlungerEntity.ANCHOR_BLOCK));
        game.tick(1);
        assertTrue(plunger.isRemoved());

        int z = lane(8);
        range(z, 12, 0);
        // The box stops the shooter from being pulled towards the hooked player.
        boxIn(z);
        ServerPlayer other = other(X + 6, z);
        GrapplerPlungerEntity hook = fire();
        assertTrue(tickUntil(() -> hook.getHookedEntity() != null, 10));
        other.discard();
        game.tick(1);
        assertTrue(hook.isRemoved());

        GrapplerPlungerEntity held = anchored(fire());
        // Selecting another hotbar slot removes the plunger, as the grappler is no longer in hand.
        switchAway();
        assertTrue(held.isRemoved());
    }

    @Test
    void r4_sneakUsePunchOrAProjectileRetracts() {
        GrapplerPlungerEntity sneaked = boxedShot(9);
        // The stack is kept so that the damage for all three plungers in this test can be checked
        // on it; boxedShot put it in hand.
        ItemStack grappler = game.player.getMainHandItem();
        game.tick(15);
        sneakUse();
        assertTrue(sneaked.isRemoved());
        assertNull(GrapplerPlungerEntity.findActive(game.player));

        GrapplerPlungerEntity punched = anchored(fire());
        game.attack(punched);
        assertTrue(punched.isRemoved());

        GrapplerPlungerEntity shotAt = anchored(fire());
        ServerPlayer other = other(X + 4, lane(9) + 3);
        // The other player holds its own grappler so the projectile below has a valid owner.
        other.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(CysaTecItems.GRAPPLER.get()));
        GrapplerPlungerEntity shot = new GrapplerPlungerEntity(game.level, other);
        // A second player's plunger placed 1.5 blocks along +z from the anchored one and moving -z
        // at one block per tick hits it within 3 ticks.
        shot.setPos(shotAt.position().add(0, 0, 1.5));
        shot.setDeltaMovement(0, 0, -1);
        game.level.addFreshEntity(shot);
        added.add(shot);
        assertTrue(tickUntil(shotAt::isRemoved, 3));
        // Three of the owner's plungers have ended, each costing one durability point on the held
        // grappler.
        assertEquals(3, grappler.getDamageValue());
    }

    @Test
    void r5_shotCostOrderIsCreativeThenAirThenHeldThenInventory() {
        int z = lane(10);
        floor(X - 2, X + 2, z, Y - 1);
        stand(X, z, -90, 0);
        ItemStack tank = new ItemStack(AllItems.COPPER_BACKTANK.get());
        // The backtank starts with 100 air so the costs below can be read from what is left.
        tank.set(AllDataComponents.BACKTANK_AIR, 100);
        game.player.setItemSlot(EquipmentSlot.CHEST, tank);
        ItemStack main = hold(CysaTecItems.GRAPPLER.get()), off = new ItemStack(CysaTecItems.GRAPPLER.get());
        game.player.setItemSlot(EquipmentSlot.OFFHAND, off);

        game.player.setGameMode(GameType.CREATIVE);
        shootAndRetract();
        // In creative a shot costs nothing: air stays 100 and the grappler is undamaged.
        assertEquals(100, (int) tank.get(AllDataComponents.BACKTANK_AIR));
        assertEquals(0, main.getDamageValue());

        game.player.setGameMode(GameType.SURVIVAL);
        shootAndRetract();
        // In survival with air, a shot costs 40 air (100 to 60) and no durability.
        assertEquals(60, (int) tank.get(AllDataComponents.BACKTANK_AIR));
        assertEquals(0, main.getDamageValue());

        tank.set(AllDataComponents.BACKTANK_AIR, 0);
        shootAndRetract();
        // With no air, the main-hand grappler pays one point and the off-hand one is left alone.
        assertEquals(1, main.getDamageValue());
        assertEquals(0, off.getDamageValue());

        // Not held: the plunger goes when the hand is switched away and the inventory grappler pays.
        game.player.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        GrapplerPlungerEntity plunger = fire();
        switchAway();
        assertTrue(plunger.isRemoved());
        // After the switch the main-hand grappler sits in the inventory and still pays, going from
        // 1 to 2.
        assertEquals(2, main.getDamageValue());
    }

    @Test
    void r6_fallGraceCoversTheLandingAndEndsThere() {
        int z = lane(11);
        // Pitch -20 aims upwards, so the pull lifts the player well above the floor.
        range(z, 10, -20);
        // A second floor 8 blocks below the first, for the fall that follows.
        floor(X - 3, X + 10, z, Y - 9);
        hold(CysaTecItems.GRAPPLER.get());
        GrapplerPlungerEntity plunger = anchored(fire());
        assertTrue(tickUntil(plunger::isRemoved, 10));
        double top = 0;
        // Tracks the highest y reached for up to 40 ticks while airborne, to measure the fall.
        for (int i = 0; i < 40 && !game.player.onGround(); i++, game.tick(1)) top = Math.max(top, game.player.getY());
        assertTrue(game.player.onGround());
        assertTrue(top - game.player.getY() > 5, "fell from " + top);
        // A fall of more than 5 blocks left health at 20, so the grace covered it.
        assertEquals(20, game.player.getHealth());

        // The window closed on landing: the next fall (8 blocks) hurts.
        BlockPos under = BlockPos.containing(game.player.getX(), Y - 1, game.player.getZ());
        // Removing the 3 x 3 under the player drops it from Y to the floor top at Y - 8.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) game.breakBlock(under.offset(dx, 0, dz));
        game.tick(1);
        assertTrue(tickUntil(game.player::onGround, 40));
        // An 8-block fall without grace deals 8 - 3 = 5 damage, so 20 becomes 15, within 1.
        assertEquals(15, game.player.getHealth(), 1);
    }

    @Test
    void r6_loggingOutEndsTheFallGrace() {
        int z = lane(12);
        range(z, 10, -20);
        hold(CysaTecItems.GRAPPLER.get());
        GrapplerPlungerEntity plunger = anchored(fire());
        assertTrue(tickUntil(plunger::isRemoved, 10));
        // Logging out just after the pull ends the grace, so the fall from the pull's height
        // hurts.
        game.logout();
        assertTrue(tickUntil(game.player::onGround, 40));
        assertTrue(game.player.getHealth() < 20);
    }

    @Test
    void r7_clientShowsFiredRecoilCrossbowPoseAndTheRope() {
        int z = lane(13);
        range(z, 10, 0);
        // Boxed in so the pull cannot move the player and the client view stays put between
        // frames.
        boxIn(z);
        ItemStack grappler = hold(CysaTecItems.GRAPPLER.get());
        // A tick lets the client see the held grappler before the resting hand pose is read.
        game.tick(1);
        Matrix4f rest = new Matrix4f(game.frame().handPose.last().pose());
        GrapplerPlungerEntity plunger = fire();
        Matrix4f recoil = new Matrix4f(game.frame().handPose.last().pose());
        game.tick(1);
        // The resting pose is not the identity, and firing changes it, showing recoil.
        assertNotEquals(new Matrix4f(), rest);
        assertNotEquals(rest, recoil);
        assertEquals(HumanoidModel.ArmPose.CROSSBOW_HOLD, game.clientExtensions.items.get(CysaTecItems.GRAPPLER.get())
                .getArmPose(game.clientPlayer, InteractionHand.MAIN_HAND, grappler));
        // The client's fired item property is 1 while a plunger is out.
        assertEquals(1.0F, fired(), 0);
        Frame frame = game.frame();
        // More than two vertices in the leash buffer means the rope is drawn; the other quads are
        // the models.
        assertTrue(frame.buffers.get(RenderType.leash()).vertices > 2);
        assertTrue(models(frame) >= 3);
        game.attack(plunger);
        game.tick(2);
        // Two ticks after the punch the client sees no plunger and fired drops to 0.
        assertEquals(0.0F, fired(), 0);
    }

    @Test
    void plungerSavedWhileAttachedStartsSettledWhenLoaded() {
        GrapplerPlungerEntity saved = boxedShot(14);
        // The plunger sits near X + 9.95, inside block X + 9, so the chunk to reload is (X + 9) >>
        // 4.
        game.reloadChunk((X + 9) >> 4, lane(14) >> 4);
        GrapplerPlungerEntity loaded = GrapplerPlungerEntity.findActive(game.player);
        // The reloaded plunger is a new object that still reports itself anchored.
        assertNotSame(saved, loaded);
        assertTrue(loaded.isAnchored());
        game.tick(1);
        // An anchored plunger loaded from disk has 20 settled ticks after its first tick.
        assertEquals(20, loaded.getSettledTicks());
    }

    // ---- the mounted grappler

    @Test
    void r8_risingRedstoneEdgeFiresOneHook() {
        int z = lane(15);
        MountedGrapplerBlockEntity grappler = mounted(z, 12);
        BlockPos lever = new BlockPos(X, Y, z - 1);
        // The lever beside the grappler going from off to on is the rising edge.
        power(lever, true);
        List<GrappleHookEntity> hooks = hooks(z);
        assertEquals(1, hooks.size());
        // The hook leaves along +x at exactly 1.75 blocks per tick.
        assertEquals(1.75, hooks.get(0).getDeltaMovement().x, 1.0E-6);
        power(lever, false);
        power(lever, true);
        // A second rising edge right after the first leaves the hook count at one.
        assertEquals(1, hooks(z).size());
        assertTrue(game.level.getBlockState(grappler.getBlockPos()).getValue(BlockStateProperties.POWERED));
    }

    @Test
    void r9_hookPlantsAPlungerBlockTiedByARope() {
        int z = lane(16);
        MountedGrapplerBlockEntity grappler = anchor(mounted(z, 12), z);
        BlockPos planted = new BlockPos(X + 11, Y, z);
        // The plunger block is planted at X + 11, just before the wall at X + 12, facing east.
        assertEquals(Direction.EAST, game.level.getBlockState(planted).getValue(DirectionalBlock.FACING));
        GrapplePlungerBlockEntity plunger = (GrapplePlungerBlockEntity) game.level.getBlockEntity(planted);
        assertEquals(grappler, plunger.cannon());
        assertTrue(grappler.getRopeHolder().ownsRope());
        // The rope starts 9.7 long, as measured by length().
        assertEquals(9.7, length(grappler), 1.0E-6);
        assertTrue(hooks(z).isEmpty());
    }

    @Test
    void r10_rotationPaysOutAndReelsIn() {
        int z = lane(17);
        MountedGrapplerBlockEntity grappler = anchor(mounted(z, 12), z);
        grappler.setSpeed(96);
        game.tick(8);
        // At speed 96 for 8 ticks the rope grows by 8 * 96 * pi / 1200, about 2.01.
        assertEquals(9.7 + 8 * 96 * Math.PI / 1200, length(grappler), 1.0E-3);
        grappler.setSpeed(-96);
        game.tick(8);
        // The same rate reversed for the same 8 ticks brings it back to 9.7.
        assertEquals(9.7, length(grappler), 1.0E-3);
    }

    @Test
    void r10_reelStopsAtRangeStretchAndTheShortestRope() {
        int z = lane(18);
        MountedGrapplerBlockEntity grappler = anchor(mounted(z, 12), z);
        // Ends 9.7 apart, past a range of 8: no paying out, reeling in still works.
        SimConfigService.INSTANCE.load(new SimConfigService.Server(8, 25));
        grappler.setSpeed(96);
        game.tick(5);
        assertEquals(9.7, length(grappler), 1.0E-6);
        grappler.setSpeed(-400);
        game.tick(2);
        // At -400 the rope shortens by 0.49 per tick, not the 400 * pi / 1200, about 1.05, the r10
        // rate would give, so 2 ticks take off 0.98.
        assertEquals(9.7 - 2 * 0.49, length(grappler), 1.0E-4);

        // Stretched past 25% over its length, the rope is not reeled in further.
        SimConfigService.INSTANCE.load(null);
        game.tick(20);
        double stretched = length(grappler);
        // Reeling stops once the rope is below 9.7 / 1.25, about 7.76, and at most one 0.49 step
        // under it.
        assertTrue(stretched < 9.7 / 1.25 && stretched > 9.7 / 1.25 - 0.49, "length " + stretched);
        game.tick(5);
        assertEquals(stretched, length(grappler), 1.0E-9);

        // With stretch allowed, reeling in ends at two points one block apart.
        SimConfigService.INSTANCE.load(new SimConfigService.Server(40, 10_000));
        game.tick(20);
        ServerRopeStrand strand = grappler.getRopeHolder().getOwnedStrand();
        assertEquals(2, strand.getPoints().size());
        // With stretch allowed, reeling ends at two points and an extension of exactly 1.
        assertEquals(1.0, strand.getExtension());
    }

    @Test
    void r11_shearsRedstoneEdgeBreakingEitherBlockOrLosingTheRopeReleases() {
        int z = lane(19);
        BlockPos lever = new BlockPos(X, Y, z - 1), planted = new BlockPos(X + 11, Y, z);
        MountedGrapplerBlockEntity grappler = anchor(mounted(z, 12), z);
        hold(Items.SHEARS);
        game.rightClickBlock(grappler.getBlockPos(), Direction.UP);
        assertReleased(grappler, planted);

        power(lever, false);
        anchor(grappler, z);
        power(lever, false);
        power(lever, true);
        assertReleased(grappler, planted);

        power(lever, false);
        anchor(grappler, z);
        game.breakBlock(planted);
        game.tick(1);
        assertReleased(grappler, planted);

        // The rope cut at the plunger's end: the grappler pulls its plunger out.
        power(lever, false);
        anchor(grappler, z);
        MountedGrapplerRope.holderAt(game.level, planted).destroyRope(null, Vec3.atCenterOf(planted), true);
        game.tick(1);
        assertReleased(grappler, planted);

        power(lever, false);
        anchor(grappler, z);
        game.breakBlock(grappler.getBlockPos());
        assertFalse(game.level.getBlockState(planted).is(CysaTecBlocks.GRAPPLE_PLUNGER.get()));
    }

    @Test
    void r12_hookPlungerBlockAndGrapplerAreDrawn() {
        int z = lane(20);
        mounted(z, 12);
        power(new BlockPos(X, Y, z - 1), true);
        game.tick(1);
        Frame frame = game.frame();
        assertTrue(frame.buffers.get(RenderType.leash()).vertices > 2);
        assertTrue(models(frame) >= 3);
        game.tick(10);
        // The rope from each end block, the plunger's three parts and the grappler's shaft.
        frame = game.frame();
        assertEquals(4, frame.buffers.get(RenderType.leash()).vertices);
        assertTrue(models(frame) >= 4);
    }

    /** How many models a frame drew: each is a quad, the rope aside. */
    private static int models(Frame frame) {
        // Each model is counted as one quad of 4 vertices: for example 20 vertices with 4 on the
        // leash give 4 models.
        return (frame.vertices() - frame.buffers.get(RenderType.leash()).vertices) / 4;
    }

    // ---- helpers

    private static int lane(int i) {
        // Lanes are 30 blocks apart along z: lane 0 is at z = -480 and lane 22 at z = 180, so each
        // lane's ±2-block scenery stays apart.
        return -480 + i * 30;
    }

    private void set(BlockPos pos) {
        game.level.setBlockAndUpdate(pos, Blocks.WHITE_CONCRETE.defaultBlockState());
    }

    private void floor(int x0, int x1, int z, int y) {
        // A strip five blocks wide, z - 2 to z + 2, at height y.
        for (int x = x0; x <= x1; x++) for (int dz = -2; dz <= 2; dz++) set(new BlockPos(x, y, z + dz));
    }

    /** A floor from the player at X to a wall wallAt blocks ahead (+x); the player stands looking at it. */
    private void range(int z, int wallAt, float pitch) {
        floor(X - 3, X + wallAt, z, Y - 1);
        // The wall is 12 blocks high and as wide as the floor.
        for (int y = Y; y < Y + 12; y++) for (int dz = -2; dz <= 2; dz++) set(new BlockPos(X + wallAt, y, z + dz));
        stand(X, z, -90, pitch);
    }

    /** A ceiling over the player's head and a block before its legs, leaving the aim free. */
    private void boxIn(int z) {
        // The ceiling at Y + 2 and the block at X + 1, Y block movement, while the row at eye
        // height, Y + 1, stays open for the shot.
        for (int x = X - 1; x <= X + 1; x++) for (int dz = -1; dz <= 1; dz++) set(new BlockPos(x, Y + 2, z + dz));
        set(new BlockPos(X + 1, Y, z));
    }

    /** A floor to a 3 x 4 wall 10 blocks ahead, made into a sub-level (which falls); the player holds a grappler. */
    private ServerSubLevel movingWall(int z) {
        // The floor stops at X + 9, so the wall at X + 10 has nothing under it and the assembled
        // body falls.
        floor(X - 3, X + 9, z, Y - 1);
        stand(X, z, -90, 0);
        List<BlockPos> wall = new ArrayList<>();
        for (int y = Y; y < Y + 4; y++) for (int dz = -1; dz <= 1; dz++) wall.add(new BlockPos(X + 10, y, z + dz));
        wall.forEach(this::set);
        // The bounding box is exactly the wall's 1 x 4 x 3 extent, so only the wall blocks are
        // assembled.
        ServerSubLevel body = SubLevelAssemblyHelper.assembleBlocks(game.level, new BlockPos(X + 10, Y, z), wall,
                new BoundingBox3i(X + 10, Y, z - 1, X + 10, Y + 3, z + 1));
        bodies.add(body);
        hold(CysaTecItems.GRAPPLER.get());
        return body;
    }

    private void stand(int x, int z, float yaw, float pitch) {
        // Survival, centred on the block, still and on the ground, so each test starts with the
        // same physics and costs.
        game.player.setGameMode(GameType.SURVIVAL);
        game.player.moveTo(x + 0.5, Y, z + 0.5, yaw, pitch);
        game.player.setDeltaMovement(Vec3.ZERO);
        game.player.setOnGround(true);
    }

    private ItemStack hold(net.minecraft.world.item.Item item) {
        ItemStack stack = new ItemStack(item);
        game.player.setItemSlot(EquipmentSlot.MAINHAND, stack);
        return stack;
    }

    private ServerPlayer other(int x, int z) {
        // A random UUID gives each spawned player its own identity.
        ServerPlayer other = new ServerPlayer(game.server, game.level, new GameProfile(UUID.randomUUID(), "Other"));
        other.moveTo(x + 0.5, Y, z + 0.5, 0, 0);
        game.level.addFreshEntity(other);
        added.add(other);
        return other;
    }

    private boolean tickUntil(BooleanSupplier done, int ticks) {
        // Checks the condition before each tick and stops early, so it returns true without
        // ticking when it already holds.
        for (int i = 0; i < ticks && !done.getAsBoolean(); i++) game.tick(1);
        return done.getAsBoolean();
    }

    /** Uses the grappler once its cooldown is over; the new plunger. */
    private GrapplerPlungerEntity fire() {
        // Up to 20 ticks for the cooldown; the result is whatever findActive returns, which may be
        // null if the use fired nothing.
        tickUntil(() -> !game.player.getCooldowns().isOnCooldown(CysaTecItems.GRAPPLER.get()), 20);
        game.useItem();
        return GrapplerPlungerEntity.findActive(game.player);
    }

    private GrapplerPlungerEntity anchored(GrapplerPlungerEntity plunger) {
        // Fails the test if the plunger has not stuck within 12 ticks.
        assertTrue(tickUntil(plunger::isAnchored, 12));
        return plunger;
    }

    private void switchAway() {
        // Moves to the next hotbar slot, wrapping from 8 to 0, and ticks so the server notices the
        // change.
        game.selectSlot((game.player.getInventory().selected + 1) % 9);
        game.tick(1);
    }

    private void sneakUse() {
        game.sneak(true);
        game.useItem();
        // Sneaking is released so later uses are not sneak uses.
        game.sneak(false);
    }

    /** The player, boxed in, fires at a wall 10 ahead: the anchored plunger, whose pull stalls after 12 ticks. */
    private GrapplerPlungerEntity boxedShot(int lane) {
        int z = lane(lane);
        range(z, 10, 0);
        boxIn(z);
        // The grappler is only replaced when it is not already held, so r4 keeps damaging the same
        // stack.
        if (!game.player.getMainHandItem().is(CysaTecItems.GRAPPLER.get())) hold(CysaTecItems.GRAPPLER.get());
        return anchored(fire());
    }

    private void shootAndRetract() {
        GrapplerPlungerEntity plunger = fire();
        game.tick(15);
        sneakUse();
        assertTrue(plunger.isRemoved());
    }

    private float fired() {
        ItemStack held = game.clientPlayer.getMainHandItem();
        // Reads the client property with seed 0 on the client player's held stack.
        return ItemProperties.getProperty(held, CysaTec.loc("fired")).unclampedCall(held, game.clientLevel, game.clientPlayer, 0);
    }

    /** The player places a mounted grappler facing +x at (X, Y, z), a lever beside it and a wall wallAt ahead. */
    private MountedGrapplerBlockEntity mounted(int z, int wallAt) {
        floor(X - 4, X + wallAt, z, Y - 1);
        // Recorded before placement so restorePlayer breaks the grappler even if a test fails.
        placed.add(new BlockPos(X, Y, z));
        // The wall here runs from Y - 1 to Y + 3, at wallAt blocks along x.
        for (int y = Y - 1; y < Y + 4; y++) for (int dz = -2; dz <= 2; dz++) set(new BlockPos(X + wallAt, y, z + dz));
        stand(X - 3, z, 90, 0);
        hold(CysaTecItems.MOUNTED_GRAPPLER.get());
        // The grappler is placed by clicking the top of the floor block under (X, Y, z).
        game.rightClickBlock(new BlockPos(X, Y - 1, z), Direction.UP);
        // The lever is set directly, unpowered, at z - 1 beside the grappler.
        game.level.setBlockAndUpdate(new BlockPos(X, Y, z - 1), Blocks.LEVER.defaultBlockState());
        game.tick(1);
        return (MountedGrapplerBlockEntity) game.level.getBlockEntity(new BlockPos(X, Y, z));
    }

    private void power(BlockPos lever, boolean on) {
        // setBlockAndUpdate notifies neighbours, so the grappler sees the change at once.
        game.level.setBlockAndUpdate(lever, game.level.getBlockState(lever).setValue(BlockStateProperties.POWERED, on));
    }

    private MountedGrapplerBlockEntity anchor(MountedGrapplerBlockEntity grappler, int z) {
        // Needs the lever off beforehand so this is a rising edge; r11 turns it off before each
        // call.
        power(new BlockPos(X, Y, z - 1), true);
        // Waits up to 12 ticks for the hook to plant and the rope to attach.
        assertTrue(tickUntil(() -> grappler.getRopeHolder().isAttached(), 12));
        return grappler;
    }

    private List<GrappleHookEntity> hooks(int z) {
        // Searches from X - 5 to X + 60 along the lane, covering the whole shot path.
        return game.level.getEntitiesOfClass(GrappleHookEntity.class, new net.minecraft.world.phys.AABB(X - 5, Y - 5, z - 5, X + 60, Y + 5, z + 5));
    }

    private static double length(MountedGrapplerBlockEntity grappler) {
        ServerRopeStrand strand = grappler.getRopeHolder().getOwnedStrand();
        // For example 2 points with extension 1.0 give 1.0; each point past the second adds one
        // block to the extension.
        return strand.getExtension() + strand.getPoints().size() - 2;
    }

    private void assertReleased(MountedGrapplerBlockEntity grappler, BlockPos planted) {
        assertFalse(grappler.getRopeHolder().isAttached());
        assertFalse(game.level.getBlockState(planted).is(CysaTecBlocks.GRAPPLE_PLUNGER.get()));
    }
}
