package dev.cysatec.content.gantry;

import com.simibubi.create.content.contraptions.gantry.GantryCarriageBlockEntity;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePrePhysicsTickEvent;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.cysatec.CysaTec;
import dev.cysatec.CysaTecConfig;
import dev.cysatec.content.physics.PhysicsDeferral;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

/**
 * Once a tick per level, at pre-physics, walks the loaded sub-levels for carriages that are riding a
 * gantry rail (see {@link GantrySlide}) and refreshes their rail. It also snaps a fresh carriage onto
 * a rail ({@link GantryRailSnap}), and lets a slide go when there is no gantry shaft beside it any
 * more, or when its body or its carriage is gone.
 */
public final class GantrySlideManager {
    /** Every rail-riding carriage the sweep has seen, by sub-level id. */
    private static final Map<UUID, Tracked> ACTIVE = new HashMap<>();

    /** Latches so the sweep runs exactly once a server tick per level, at pre-physics. */
    private static final Map<ServerLevel, Long> LAST_SWEPT = new WeakHashMap<>();

    private GantrySlideManager() {
    }

    public static void onPrePhysicsTick(final ForgeSablePrePhysicsTickEvent event) {
        final ServerLevel level = event.getPhysicsSystem().getLevel();
        if (!(SubLevelContainer.getContainer(level) instanceof final ServerSubLevelContainer container))
            return;

        final long tick = level.getGameTime();
        // The pre-physics event can fire more than once in a server tick, so a level is swept only
        // when its game time differs from the last sweep. For a level not yet seen, get returns
        // null and equals is false, so the first sweep always runs.
        if (Long.valueOf(tick).equals(LAST_SWEPT.get(level)))
            return;
        LAST_SWEPT.put(level, tick);

        for (final ServerSubLevel sub : container.getAllSubLevels()) {
            if (sub.isRemoved())
                continue;

            final BlockPos plotCell = sub.getPlot().getCenterBlock();
            if (!(level.getBlockEntity(plotCell) instanceof final GantrySlideHolder holder))
                continue;

            final GantrySlide slide = holder.cysatec$slide();
            if (slide == null) {
                // A carriage with no slide stops being tracked here, so releaseOrphans does not
                // detach a slide that was already let go.
                ACTIVE.remove(sub.getUniqueId());

                if (holder instanceof final GantryCarriageBlockEntity carriage)
                    scheduleSnap(level, sub, plotCell, carriage);

                continue;
            }

            // This is re-recorded every sweep, so the entry always holds the slide the holder has
            // now.
            ACTIVE.put(sub.getUniqueId(), new Tracked(level, plotCell, slide));

            // No shaft beside the carriage any more: let go, and the load falls.
            if (!slide.refreshRail(level)) {
                // The release comes after the put above, and it removes the entry again, so
                // releaseOrphans skips this carriage.
                release(sub.getUniqueId(), holder, slide, "no gantry shaft beside it any more");
            }
        }

        // This runs after the sweep because sub-levels skipped above (removed, or no holder at the
        // plot cell) keep their entries until this pass.
        releaseOrphans(level, container);
    }

    /**
     * Lets go of the tracked slides in this level whose sub-level is gone, or whose carriage no
     * longer holds a slide.
     */
    private static void releaseOrphans(final ServerLevel level, final ServerSubLevelContainer container) {
        // An explicit iterator lets entries be dropped while walking the map.
        final Iterator<Map.Entry<UUID, Tracked>> entries = ACTIVE.entrySet().iterator();
        while (entries.hasNext()) {
            final Map.Entry<UUID, Tracked> entry = entries.next();
            final Tracked tracked = entry.getValue();
            // ACTIVE holds carriages from every level, but only this level's container can answer
            // for them.
            if (tracked.level != level)
                continue;

            final boolean subLevelGone = !(container.getSubLevel(entry.getKey()) instanceof final ServerSubLevel sub) || sub.isRemoved();
            final boolean carriageGone = !(tracked.level.getBlockEntity(tracked.plotCell) instanceof final GantrySlideHolder holder)
                    || holder.cysatec$slide() == null;
            if (!subLevelGone && !carriageGone)
                continue;

            CysaTec.LOGGER.info("Gantry slide at {} let go: {}", tracked.plotCell,
                    subLevelGone ? "its body is gone" : "its carriage is gone");
            // Only detach here: the carriage may be gone, so its pinion and holder are left alone.
            tracked.slide.detach();
            entries.remove();
        }
    }

    /** Queues a snap for a carriage block entity, if there is a rail to snap onto. */
    private static void scheduleSnap(final ServerLevel level, final ServerSubLevel sub, final BlockPos plotCell,
                                     final GantryCarriageBlockEntity carriage) {
        if (!CysaTecConfig.gantryCarriageEnabled() || !(carriage instanceof final GantrySlideHolder holder)
            || holder.cysatec$slide() != null)
            return;

        // Queue nothing when no rail is found.
        if (GantryRailSnap.findRail(level, sub, plotCell, carriage) == null)
            return;

        // The snap itself is deferred until after the physics step.
        PhysicsDeferral.after(level, () -> {
            // State can change before the deferred run: the body or carriage may be removed, or a
            // slide may already be set.
            if (sub.isRemoved() || carriage.isRemoved() || holder.cysatec$slide() != null)
                return;

            GantryRailSnap.trySnap(level, sub, plotCell, carriage);
        });
    }

    /** Lets a slide go: detaches it and frees the carriage block entity, so the load keeps
     *  its motion and becomes an ordinary sub-level. */
    private static void release(final UUID subLevelId, final GantrySlideHolder holder, final GantrySlide slide, final String reason) {
        CysaTec.LOGGER.info("Gantry slide on the {} rail anchored at {} let go: {}. The load keeps its motion and falls.",
                slide.railAxis(), slide.anchor(), reason);
        slide.detach();

        // Free the carriage's pinion.
        if (holder instanceof final GantryCarriageBlockEntity carriage)
            slide.releasePinion(carriage);

        holder.cysatec$setSlide(null);
        ACTIVE.remove(subLevelId);
    }

    public static void onServerStarting(final ServerStartingEvent event) {
        // The static maps outlive a server, so entries from an earlier world must not carry over.
        ACTIVE.clear();
        LAST_SWEPT.clear();
    }

    public static void onServerStopping(final ServerStoppingEvent event) {
        ACTIVE.clear();
        LAST_SWEPT.clear();
    }

    /** One rail-riding carriage: its level, plot cell and slide. */
    private record Tracked(ServerLevel level, BlockPos plotCell, GantrySlide slide) {
    }
}
