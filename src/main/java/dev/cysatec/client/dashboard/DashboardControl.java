package dev.cysatec.client.dashboard;

import com.mojang.blaze3d.platform.InputConstants;

import dev.cysatec.content.dashboard.DashboardBlockEntity;
import dev.cysatec.content.dashboard.DashboardInputPayload;
import dev.cysatec.content.dashboard.DashboardModule;
import dev.cysatec.content.dashboard.DashboardModuleType;
import dev.cysatec.content.dashboard.DashboardReleasePayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Decides which dashboard, if any, the client is driving, and forwards that player's input to the
 * server for as long as they are driving one.
 */
public final class DashboardControl {
    /// The dashboard being driven, or {@code null} when no live one is. This is the whole of the
    /// driving state; everything else here is a fact about the client.
    @Nullable private static BlockPos active;

    /// Whether this player is currently driving, kept so {@link KeyMapping#releaseAll} runs once
    /// when they begin rather than every tick.
    private static boolean driving;

    /// Mouse motion the player has made while driving, summed since the last send.
    private static double mouseX;
    private static double mouseY;

    private DashboardControl() {}

    /// Starts driving the dashboard the player right-clicks. A sneaking right-click does not start
    /// driving.
    public static void onRightClickBlock(final PlayerInteractEvent.RightClickBlock event) {
        // Only the local player counts, and a sneaking click is left to normal block use.
        if (!(event.getEntity() instanceof LocalPlayer local) || local.isShiftKeyDown()) {
            return;
        }
        if (dashboardAt(event.getPos()) == null) {
            return;
        }
        // A copy is kept because the event's position may be a mutable instance.
        active = event.getPos().immutable();
        // Motion made before driving is not sent.
        mouseX = 0;
        mouseY = 0;
    }

    /// Sends this tick's input while driving, or resets the per-drive state when not driving.
    public static void onPlayerTick(final PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof LocalPlayer local)) {
            return;
        }
        // Driving also needs the server-side driver flag, so losing it ends driving without
        // clearing the chosen position.
        final DashboardBlockEntity dashboard = driven(local);
        if (dashboard == null) {
            driving = false;
            mouseX = 0;
            mouseY = 0;
            return;
        }

        if (!driving) {
            driving = true;
            // Bindings held at the moment driving begins are released once, so they do not stay
            // pressed.
            KeyMapping.releaseAll();
        }

        long keys = 0;
        // Only the first 15 modules are encoded. The bit index is i * MAX_KEYS + slot (shift binds
        // looser than + and *), and it has to fit in a long's 64 bits.
        for (int i = 0; i < dashboard.modules().size() && i < DashboardBlockEntity.MAX_MODULES; i++) {
            final DashboardModule module = dashboard.modules().get(i);
            for (int slot = 0; slot < module.type().keys(); slot++) {
                if (isDown(module.key(slot))) {
                    keys |= 1L << i * DashboardModuleType.MAX_KEYS + slot;
                }
            }
        }

        // Input is sent every tick, even with no keys down, so the server also learns of releases.
        PacketDistributor.sendToServer(new DashboardInputPayload(
                dashboard.getBlockPos(), keys, (float) mouseX, (float) mouseY));
        mouseX = 0;
        mouseY = 0;
    }

    /// Forgets a drive that outlives the connection.
    public static void onLoggedOut(final ClientPlayerNetworkEvent.LoggingOut event) {
        forget();
    }

    /// Whether the client is currently driving a dashboard, regardless of whether a screen is open.
    public static boolean isDriving() {
        return driven(Minecraft.getInstance().player) != null;
    }

    /// Whether keyboard input belongs to the dashboard right now: no screen is open and the player
    /// is driving.
    private static boolean swallowsInput() {
        return Minecraft.getInstance().screen == null && isDriving();
    }

    /// Whether the mouse belongs to the dashboard right now: no screen is open and the driven
    /// dashboard carries a joystick.
    private static boolean swallowsMouse() {
        if (Minecraft.getInstance().screen != null) {
            return false;
        }
        final DashboardBlockEntity dashboard = driven(Minecraft.getInstance().player);
        if (dashboard == null) {
            return false;
        }
        for (final DashboardModule module : dashboard.modules()) {
            if (module.type() == DashboardModuleType.JOYSTICK) {
                return true;
            }
        }
        return false;
    }

    /// Whether a key event is ours to consume while driving. Pressing Escape also releases the
    /// controls.
    public static boolean takesKey(final int key, final int action) {
        if (!swallowsInput()) {
            return false;
        }
        // Escape on press or repeat, not release, gives up the controls. The key is still
        // consumed.
        if (key == InputConstants.KEY_ESCAPE && action != InputConstants.RELEASE) {
            release();
        }
        return true;
    }

    /// Whether a primary click is ours to consume.
    public static boolean takesClick(final int button) {
        return button == InputConstants.MOUSE_BUTTON_LEFT && swallowsMouse();
    }

    /// Whether the player's view is held still because a joystick takes the mouse.
    public static boolean swallowsLook() {
        return swallowsMouse();
    }

    /// Adds one report of mouse motion to the running sum.
    public static void accumulateMouse(final double dx, final double dy) {
        mouseX += dx;
        mouseY += dy;
    }

    /// Steps away from the dashboard and hands the controls back.
    private static void release() {
        if (active != null) {
            // The server is told only when a dashboard position is held.
            PacketDistributor.sendToServer(new DashboardReleasePayload(active));
        }
        forget();
    }

    private static void forget() {
        active = null;
        driving = false;
        mouseX = 0;
        mouseY = 0;
    }

    /**
     * The dashboard this player is driving, or {@code null}.
     */
    @Nullable
    private static DashboardBlockEntity driven(@Nullable final LocalPlayer player) {
        if (player == null || active == null) {
            return null;
        }
        final DashboardBlockEntity dashboard = dashboardAt(active);
        return dashboard != null && dashboard.isDriver(player) ? dashboard : null;
    }

    @Nullable
    private static DashboardBlockEntity dashboardAt(final BlockPos pos) {
        final Minecraft minecraft = Minecraft.getInstance();
        // A position in an unloaded chunk counts as no dashboard.
        if (minecraft.level == null || !minecraft.level.isLoaded(pos)) {
            return null;
        }
        final BlockEntity be = minecraft.level.getBlockEntity(pos);
        return be instanceof DashboardBlockEntity dashboard ? dashboard : null;
    }

    private static boolean isDown(final int keyCode) {
        final Minecraft minecraft = Minecraft.getInstance();
        // An unbound key is never down, nor is any key while a screen is open.
        return keyCode != InputConstants.UNKNOWN.getValue()
                && minecraft.screen == null
                && InputConstants.isKeyDown(minecraft.getWindow().getWindow(), keyCode);
    }
}
