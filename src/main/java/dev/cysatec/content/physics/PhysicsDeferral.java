package dev.cysatec.content.physics;

import dev.cysatec.CysaTec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Runs queued work for a level once that level has finished its tick.
 *
 * <p>Callers queue a task with {@link #after}; it runs at the end of the
 * level's tick, and the queue is dropped when the server stops.</p>
 */
public final class PhysicsDeferral {
	private PhysicsDeferral() {
	}

	/**
	 * Pending work, keyed by level. Guarded by synchronising on the map. Weak,
	 * so a queue does not keep its level alive.
	 */
	private static final Map<ServerLevel, List<Runnable>> QUEUES = new WeakHashMap<>();

	/** Run after this level's current tick concludes. */
	public static void after(final ServerLevel level, final Runnable task) {
		synchronized (QUEUES) {
			QUEUES.computeIfAbsent(level, ignored -> new ArrayList<>()).add(task);
		}
	}

	public static void onLevelTickPost(final LevelTickEvent.Post event) {
		// Only server levels have queues, so client level ticks are ignored.
		if (event.getLevel() instanceof ServerLevel level) {
			drain(level);
		}
	}

	public static void onServerStopping(final ServerStoppingEvent event) {
		synchronized (QUEUES) {
			QUEUES.clear();
		}
	}

	private static void drain(final ServerLevel level) {
		final List<Runnable> tasks;
		synchronized (QUEUES) {
			// The list is removed under the lock and run outside it. A task queued while the list
			// drains goes into a new list and runs after the next tick, not this one.
			tasks = QUEUES.remove(level);
		}
		if (tasks == null) {
			return;
		}
		// Tasks run in the order they were queued.
		for (final Runnable task : tasks) {
			try {
				task.run();
			} catch (final Exception e) {
				// A failing task is logged so the remaining tasks still run.
				CysaTec.LOGGER.error("Deferred physics task failed", e);
			}
		}
	}
}
