package dev.cysatec.client.snapshotcamera;

import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Finds the {@link ClientSubLevel} under the crosshair and outlines the sub-levels near the
 *  player, highlighting the one that is framed. */
final class SnapshotViewfinder {

    private static final int SELECTED = 0x68C586;
    private static final int UNSELECTED = 0xFFFFFF;
    private static final float LINE_WIDTH = 1 / 16f;

    /** Outliner key for one sub-level's outline. */
    private record Slot(UUID vehicle) {}

    @Nullable private ClientSubLevel framed;

    /**
     * Each sub-level keeps the same Slot key, so its outline is updated in place instead of added
     * again.
     */
    private final Map<UUID, Slot> shown = new HashMap<>();
    /**
     * This is scratch state rebuilt on every showOutlines call to find outlines that must be
     * dropped.
     */
    private final Set<UUID> visible = new HashSet<>();

    /** The sub-levels within range of the player. */
    private final List<ClientSubLevel> candidates = new ArrayList<>();

    /** Drops the framed sub-level, the candidates and every outline. */
    void clear() {
        framed = null;
        candidates.clear();
        // The keys are needed to remove the outlines, so the outlines go before the map is
        // emptied.
        shown.values().forEach(Outliner.getInstance()::remove);
        shown.clear();
        visible.clear();
    }

    /** Picks the nearest sub-level hit by the player's line of sight. */
    void refresh() {
        framed = null;
        LocalPlayer player = Minecraft.getInstance().player;
        // This runs even without a player, so candidates are emptied instead of going stale.
        collectInRange(player, candidates);
        if (player == null || candidates.isEmpty()) return;

        Vec3 eye = player.getEyePosition();
        Vec3 reach = eye.add(player.getLookAngle().scale(96.0));
        double nearest = Double.MAX_VALUE;
        for (ClientSubLevel subLevel : candidates) {
            double distance = aim(subLevel, eye, reach);
            // A negative distance is a miss. Ties keep the sub-level met first, because only a
            // strictly nearer hit replaces it.
            if (distance < 0 || distance >= nearest) continue;
            nearest = distance;
            framed = subLevel;
        }
    }

    /** Collects the live sub-levels whose bounding box is within 96 blocks of the player's eye. */
    private static void collectInRange(@Nullable LocalPlayer player, List<ClientSubLevel> into) {
        into.clear();
        ClientLevel level = Minecraft.getInstance().level;
        if (player == null || level == null) return;
        if (!(SubLevelContainer.getContainer(level) instanceof ClientSubLevelContainer container)) return;

        Vec3 eye = player.getEyePosition();
        // Squared distance matching the 96-block reach used by refresh.
        double range = 96.0 * 96.0;
        for (ClientSubLevel subLevel : container.getAllSubLevels()) {
            // distanceToSqr measures to the nearest point of the box, so a player inside a box is
            // always in range. The limit is 96² = 9216.
            if (subLevel != null && !subLevel.isRemoved() && subLevel.boundingBox().toMojang().distanceToSqr(eye) <= range) {
                into.add(subLevel);
            }
        }
    }

    /** Distance along the ray to the sub-level, or -1 on a miss. The ray is tested against the
     *  plot's box in the sub-level's local space when possible, otherwise against its world box. */
    private static double aim(ClientSubLevel subLevel, Vec3 eye, Vec3 reach) {
        LevelPlot plot = subLevel.getPlot();
        // A partial tick of 1 uses the pose at the end of the current tick.
        Pose3dc pose = subLevel.renderPose(1.0f);
        if (plot == null || pose == null) return clip(subLevel.boundingBox().toMojang(), eye, reach);

        AABB local = localBox(plot);
        if (local == null) return clip(subLevel.boundingBox().toMojang(), eye, reach);

        // Both ends of the ray are moved into the sub-level's local space, so a turned sub-level
        // is tested against its own blocks' box and not its world-aligned bounds.
        return clip(local, pose.transformPositionInverse(eye), pose.transformPositionInverse(reach));
    }

    /** Distance from {@code from} to where the segment enters the box: 0 when starting inside,
     *  -1 on a miss. */
    private static double clip(AABB box, Vec3 from, Vec3 to) {
        // A ray that starts inside has no entry point, so it counts as a hit at distance 0.
        if (box.contains(from)) return 0.0;
        Optional<Vec3> hit = box.clip(from, to);
        return hit.map(at -> at.distanceTo(from)).orElse(-1.0);
    }

    @Nullable
    UUID framedId() {
        return framed == null ? null : framed.getUniqueId();
    }

    /** Outlines the candidates that are on screen, plus the framed one. */
    void showOutlines(Frustum frustum) {
        visible.clear();
        for (ClientSubLevel subLevel : candidates) {
            if (subLevel.isRemoved()) continue;

            // The framed sub-level is outlined even when outside the frustum.
            boolean selected = subLevel == framed;
            if (!selected && !frustum.isVisible(subLevel.boundingBox().toMojang())) continue;

            UUID id = subLevel.getUniqueId();
            visible.add(id);
            // computeIfAbsent creates the key only on the first sighting and reuses it afterwards.
            Slot slot = shown.computeIfAbsent(id, Slot::new);
            Outliner.getInstance().showAABB(slot, subLevel.boundingBox().toMojang())
                    .colored(selected ? SELECTED : UNSELECTED)
                    .lineWidth(LINE_WIDTH)
                    .clearTextures();
        }

        // Outlines of sub-levels no longer shown are removed.
        shown.entrySet().removeIf(entry -> {
            if (visible.contains(entry.getKey())) return false;
            Outliner.getInstance().remove(entry.getValue());
            return true;
        });
    }

    /** The plot's bounds as a box, or {@code null} when missing, empty or larger than 2^24 blocks. */
    @Nullable
    private static AABB localBox(LevelPlot plot) {
        BoundingBox3ic box = plot.getBoundingBox();
        if (box == null) return null;
        // The bounds are inclusive, hence the +1, and long arithmetic keeps large spans from
        // overflowing. min 0 and max 15 gives a size of 16.
        long sizeX = (long) box.maxX() - box.minX() + 1L;
        long sizeY = (long) box.maxY() - box.minY() + 1L;
        long sizeZ = (long) box.maxZ() - box.minZ() + 1L;
        // A size of zero or less means max lies below min. 1 << 24 is 16,777,216 blocks.
        if (sizeX <= 0 || sizeY <= 0 || sizeZ <= 0 || sizeX * sizeY * sizeZ > 1 << 24) return null;
        // Adding 1 to each max makes the box cover the last block entirely.
        return new AABB(box.minX(), box.minY(), box.minZ(), box.maxX() + 1.0, box.maxY() + 1.0, box.maxZ() + 1.0);
    }
}
