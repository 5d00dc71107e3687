package dev.cysatec.content.grappler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Grants players a window of airborne ticks during which fall distance is reset and fall events are cancelled.
 * The window ends when it runs out or the player lands, enters water, mounts something or dies.
 */
public final class GrapplerFallGrace {

	// 10 seconds
	private static final int GRACE_TICKS = 200;
	/**
	 * Entries are only added on the logical server, and the tick and fall handlers only act on
	 * ServerPlayer instances.
	 */
	private static final Map<UUID, Integer> GRACE = new HashMap<>();

	private GrapplerFallGrace() {
	}

	public static void grant(Player player) {
		if (!player.level().isClientSide) {
			GRACE.put(player.getUUID(), GRACE_TICKS);
		}
	}

	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		Integer remaining = GRACE.get(player.getUUID());
		if (remaining == null) return;

		// Any of these ends the window at once, even if ticks remain.
		if (player.onGround() || player.isInWater() || player.isPassenger() || !player.isAlive()) {
			// no longer airborne, so end the window
			GRACE.remove(player.getUUID());
			return;
		}

		// Fall distance is cleared on every tick of the window. Starting from 200, the entry is
		// removed on the tick it reaches 1.
		player.fallDistance = 0f;
		if (remaining <= 1) {
			GRACE.remove(player.getUUID());
		} else {
			GRACE.put(player.getUUID(), remaining - 1);
		}
	}

	public static void onLivingFall(LivingFallEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		if (GRACE.containsKey(player.getUUID())) {
			event.setCanceled(true);
		}
	}

	/**
	 * Removing the entry on logout keeps no grace for absent players, so logging back in starts
	 * without a window.
	 */
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		GRACE.remove(event.getEntity().getUUID());
	}
}
