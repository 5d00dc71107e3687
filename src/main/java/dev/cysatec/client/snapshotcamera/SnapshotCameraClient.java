package dev.cysatec.client.snapshotcamera;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllKeys;

import dev.cysatec.content.snapshotcamera.CapturedSubLevel;
import dev.cysatec.content.snapshotcamera.SnapshotCameraItem;
import dev.cysatec.content.snapshotcamera.SnapshotCapturePayload;
import dev.cysatec.content.snapshotcamera.SnapshotPlacePayload;
import dev.cysatec.content.snapshotcamera.SubLevelDetails;

import java.util.Set;
import java.util.UUID;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.render.DefaultSuperRenderTypeBuffer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side behaviour of the snapshot camera: the viewfinder that captures a
 * sub-level and the projection that places it again.
 */
public final class SnapshotCameraClient {
    /** Where the player is in the capture/place flow. */
    private enum Mode {
        /** No tool open. */
        OFF,
        /** Framing a sub-level to capture. */
        VIEWFINDER,
        /** Framing the captured sub-level to paste down. */
        PROJECTION
    }

    /**
     * One viewfinder for the whole session, reused across openings; leave() clears it each time a
     * tool closes.
     */
    private static final SnapshotViewfinder VIEWFINDER = new SnapshotViewfinder();

    private static Mode mode = Mode.OFF;
    /**
     * Only reassigned by heldCamera while no tool is open, so an open tool stays tied to the hand
     * it was opened from.
     */
    private static InteractionHand hand = InteractionHand.MAIN_HAND;

    /** The sub-level being framed and where it will land. Null outside projection. */
    private static @Nullable SnapshotProjection projection;
    /** Which capture {@link #projection} was built from, so a changed capture rebuilds it. */
    private static @Nullable CapturedSubLevel projected;

    /**
     * Set once the camera has consumed a left click; further attack clicks are
     * swallowed until the button is released.
     */
    private static boolean swallowAttack;

    /** Vanilla HUD suppressed while a tool is open. */
    private static final Set<ResourceLocation> HIDDEN_LAYERS = Set.of(
            VanillaGuiLayers.CROSSHAIR,
            VanillaGuiLayers.HOTBAR,
            VanillaGuiLayers.SELECTED_ITEM_NAME,
            VanillaGuiLayers.PLAYER_HEALTH,
            VanillaGuiLayers.ARMOR_LEVEL,
            VanillaGuiLayers.FOOD_LEVEL,
            VanillaGuiLayers.AIR_LEVEL,
            VanillaGuiLayers.VEHICLE_HEALTH,
            VanillaGuiLayers.JUMP_METER,
            VanillaGuiLayers.EXPERIENCE_BAR,
            VanillaGuiLayers.EXPERIENCE_LEVEL,
            VanillaGuiLayers.EFFECTS);

    private SnapshotCameraClient() {}

    /** Whether a full-screen tool currently owns the screen. */
    static boolean isOpen() {
        return mode != Mode.OFF;
    }

    // -------------------------------------------------------------------------
    // Tick
    // -------------------------------------------------------------------------

    /**
     * Closes the tools when the camera is gone or its capture state changes, and
     * keeps the open tool in step with the world.
     */
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Ticked before any early return, so the flash keeps counting down after leave() has
        // already closed the projection.
        SnapshotFlash.tick();

        // Checked every tick in every mode. The attack that triggered a capture stays swallowed
        // after the viewfinder closes, until the button is released, so holding it does not then
        // start breaking blocks.
        if (swallowAttack && !mc.options.keyAttack.isDown()) {
            swallowAttack = false;
        }

        // Losing the player, level or game mode, or switching to spectator, closes any open tool.
        if (player == null || mc.level == null || mc.gameMode == null
                || mc.gameMode.getPlayerMode() == GameType.SPECTATOR) {
            leave();
            return;
        }

        ItemStack camera = heldCamera(player);
        if (camera == null) {
            // The camera is no longer in hand: close whatever is open.
            leave();
            return;
        }

        // A capture arriving closes the viewfinder; a spent capture closes the projection.
        CapturedSubLevel captured = SnapshotCameraItem.capture(camera);
        // These transitions are checked before the OFF early return, so leave() takes effect and
        // nothing else runs on this tick.
        if (mode == Mode.VIEWFINDER && captured != null) {
            SnapshotSounds.capture();
            leave();
        } else if (mode == Mode.PROJECTION && captured == null) {
            // The capture was spent: it has just been placed.
            SnapshotSounds.place();
            SnapshotFlash.fire();
            leave();
        }

        // leave() may have just run above; past here a tool is open.
        if (mode == Mode.OFF) return;

        SnapshotDetailsCache.tick();
        SnapshotZoom.tick();
        SnapshotSounds.zoom();
        if (mode == Mode.VIEWFINDER) {
            VIEWFINDER.refresh();
        } else {
            // buildProjection records the capture even when it yields no projection, so a capture
            // that cannot be projected is not rebuilt every tick, only when it changes.
            if (captured != null && !captured.equals(projected)) buildProjection(captured);
            if (projection != null) projection.tick();
        }
    }

    /**
     * The camera in play, or null. While a tool is open only the hand it was opened
     * from counts; otherwise the first hand holding a camera is picked.
     */
    private static @Nullable ItemStack heldCamera(LocalPlayer player) {
        // Moving the camera to the other hand while a tool is open returns null, which closes the
        // tool.
        if (mode != Mode.OFF) {
            ItemStack held = player.getItemInHand(hand);
            return SnapshotCameraItem.isCamera(held) ? held : null;
        }

        // InteractionHand lists MAIN_HAND first, so the main hand wins when both hands hold a
        // camera.
        for (InteractionHand candidate : InteractionHand.values()) {
            ItemStack held = player.getItemInHand(candidate);
            if (SnapshotCameraItem.isCamera(held)) {
                hand = candidate;
                return held;
            }
        }
        return null;
    }

    /**
     * Callers only enter from OFF; this does not close anything already open.
     */
    private static void enter(Mode wanted) {
        mode = wanted;
        SnapshotZoom.reset();
        SnapshotSounds.open();
    }

    private static void leave() {
        // leave() is called every tick while no camera is held, so this guard stops the caches and
        // sounds being reset over and over.
        if (mode == Mode.OFF) return;
        VIEWFINDER.clear();
        SnapshotDetailsCache.clear();
        SnapshotZoom.reset();
        SnapshotSounds.silence();
        projection = null;
        projected = null;
        mode = Mode.OFF;
    }

    private static void buildProjection(CapturedSubLevel captured) {
        projection = SnapshotProjection.of(captured);
        // Set even when SnapshotProjection.of returns null; see the rebuild check in onClientTick.
        projected = captured;
        if (projection != null) projection.deployAtCrosshair();
    }

    // -------------------------------------------------------------------------
    // Input
    // -------------------------------------------------------------------------

    /**
     * Claims the use button whenever a camera is held, and the attack button while
     * a tool is open.
     */
    public static void onClick(InputEvent.InteractionKeyMappingTriggered event) {
        // Checked before the player and hand checks, so a held attack stays swallowed even once
        // the camera is gone.
        if (event.isAttack() && swallowAttack) {
            consume(event);
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null) return;

        ItemStack camera = heldCamera(player);
        if (camera == null) return;

        // The use button is taken whenever a camera is held, even with no tool open, because that
        // is how a tool opens.
        if (event.isUseItem()) {
            consume(event);
            rightClick(camera);
        } else if (event.isAttack() && mode != Mode.OFF) {
            // Only claim the attack once a tool is open.
            consume(event);
            // Set before firing, so repeat attack events from the held button are dropped by the
            // check at the top.
            swallowAttack = true;
            leftClick(player);
        }
    }

    /** Opens a tool, or closes the open one unless the projection tool re-aims on right click. */
    private static void rightClick(ItemStack camera) {
        switch (mode) {
            case OFF -> {
                // An empty camera opens the viewfinder, a loaded one the projection.
                CapturedSubLevel captured = SnapshotCameraItem.capture(camera);
                if (captured == null) {
                    enter(Mode.VIEWFINDER);
                } else {
                    enter(Mode.PROJECTION);
                    buildProjection(captured);
                }
            }
            case VIEWFINDER -> leave();
            case PROJECTION -> {
                // With no projection built, a right click in projection always closes it.
                if (projection != null && projection.tool().aimsOnRightClick()) {
                    projection.deployAtCrosshair();
                } else {
                    leave();
                }
            }
        }
    }

    /**
     * Fires the open tool: captures the framed sub-level, or places the projection.
     * With nothing framed the viewfinder only shows a message.
     */
    private static void leftClick(LocalPlayer player) {
        switch (mode) {
            case VIEWFINDER -> {
                UUID framed = VIEWFINDER.framedId();
                if (framed == null) {
                    player.displayClientMessage(
                            Component.translatable("cysatec.snapshot_camera.nothing_framed"), true);
                    return;
                }
                // The mode is left unchanged here: the viewfinder closes on a later tick, once the
                // capture shows up on the camera.
                PacketDistributor.sendToServer(new SnapshotCapturePayload(framed, hand));
            }
            case PROJECTION -> {
                if (projection == null) return;
                // The projection likewise stays open until the tick that sees the capture spent.
                PacketDistributor.sendToServer(
                        new SnapshotPlacePayload(projection.anchor(), projection.rotation(), hand));
            }
            case OFF -> {
            }
        }
    }

    /**
     * The wheel zooms. In projection, Alt with the wheel cycles the placement tool
     * and Ctrl with the wheel scrolls the projection.
     */
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        if (mode == Mode.OFF) return;

        // Only the sign is kept, so any scroll amount is one step: a delta of 0.3 or of 3.0 both
        // give 1.
        int direction = (int) Math.signum(event.getScrollDeltaY());
        if (direction == 0) return;

        // Cancelled so the hotbar slot does not change. That would swap the main-hand stack and
        // close a tool opened from the main hand.
        event.setCanceled(true);

        if (AllKeys.altDown() && mode == Mode.PROJECTION) {
            if (projection != null) {
                // The direction is negated here, unlike the zoom and Ctrl-scroll steps.
                projection.cycleTool(-direction);
                SnapshotSounds.changeTool();
            }
            return;
        }

        if (mode == Mode.PROJECTION && AllKeys.ctrlDown() && projection != null) {
            projection.scroll(direction);
        } else if (SnapshotZoom.scroll(direction)) {
            // Only a step that changed the zoom makes a sound.
            SnapshotSounds.zoom();
        }
    }

    /** Stops the click reaching the world, without swinging the arm. */
    private static void consume(InputEvent.InteractionKeyMappingTriggered event) {
        // Cancelling alone does not stop the arm swinging, so that is turned off separately.
        event.setSwingHand(false);
        event.setCanceled(true);
    }

    // -------------------------------------------------------------------------
    // Client presentation
    // -------------------------------------------------------------------------

    /** Narrows the camera's picture. */
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        SnapshotZoom.onComputeFov(event);
    }

    /** Draws the viewfinder outlines or the projection, after the translucent blocks. */
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (mode == Mode.OFF) return;
        // Drawn once a frame, at this stage only, so the projection draws after translucent
        // blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        PoseStack ms = event.getPoseStack();
        Vec3 camera = event.getCamera().getPosition();
        float partialTick = AnimationTickHolder.getPartialTicks();
        DefaultSuperRenderTypeBuffer buffer = DefaultSuperRenderTypeBuffer.getInstance();

        if (mode == Mode.VIEWFINDER) {
            VIEWFINDER.showOutlines(event.getFrustum());
        } else if (projection != null) {
            projection.render(ms, buffer, camera, partialTick);
            // Draws what the projection queued into the shared buffer this frame.
            buffer.draw();
        }
    }

    /** Hides the hand holding the camera while a tool is open. */
    public static void onRenderHand(RenderHandEvent event) {
        // Only the camera's hand is hidden; the other hand still renders.
        if (mode != Mode.OFF && event.getHand() == hand) event.setCanceled(true);
    }

    /** Hides the vanilla HUD layers while a tool is open. */
    public static void onRenderGuiLayer(RenderGuiLayerEvent.Pre event) {
        if (mode != Mode.OFF && HIDDEN_LAYERS.contains(event.getName())) {
            event.setCanceled(true);
        }
    }

    /** Draws the instrument over the world. */
    public static void onRenderGui(RenderGuiEvent.Post event) {
        GuiGraphics graphics = event.getGuiGraphics();
        int guiWidth = graphics.guiWidth();
        int guiHeight = graphics.guiHeight();
        float partialTick = AnimationTickHolder.getPartialTicks();

        if (mode != Mode.OFF) {
            SnapshotHud.frame(graphics, guiWidth, guiHeight);
            SnapshotHud.reticle(graphics, guiWidth, guiHeight);
            SnapshotHud.zoom(graphics, guiWidth, guiHeight, SnapshotZoom.zoom(partialTick), SnapshotZoom.target());
            // The anchor is null in the viewfinder, so no position is printed there.
            SnapshotHud.details(graphics, guiWidth, guiHeight, details(),
                    projection == null ? null : projection.anchor());
            if (mode == Mode.PROJECTION && projection != null) {
                SnapshotHud.tools(graphics, guiWidth, guiHeight, projection.tool());
            }
        }

        // Outside the mode check: the flash fires as the projection closes.
        SnapshotFlash.render(graphics, guiWidth, guiHeight, partialTick);
    }

    /**
     * What the readout shows: the captured sub-level in projection, otherwise the
     * one framed in the viewfinder.
     */
    private static @Nullable SubLevelDetails details() {
        // In projection the details come from the capture itself, with no request to the server.
        if (mode == Mode.PROJECTION) return projected == null ? null : projected.details();

        UUID framed = VIEWFINDER.framedId();
        // May be null for a while after framing, until the server's answer arrives.
        return framed == null ? null : SnapshotDetailsCache.get(framed);
    }
}
