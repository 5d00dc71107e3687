package dev.cysatec.content.rocketpants;

import com.simibubi.create.content.equipment.armor.BacktankUtil;

import dev.cysatec.CysaTec;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Flight and backtank air use for players wearing rocket pants. */
public final class RocketPantsAir {
	private RocketPantsAir() {
	}

	/** Backtank air drawn per second while flying. */
	public static final int AIR_PER_SECOND = 3;

	public static final ResourceLocation FLIGHT_ID = CysaTec.loc("rocket_pants_flight");
	private static final AttributeModifier FLIGHT =
		new AttributeModifier(FLIGHT_ID, 1.0, AttributeModifier.Operation.ADD_VALUE);

	/** Wearing the pants, whether or not they have air. */
	public static boolean isWorn(final Player player) {
		return player.getItemBySlot(EquipmentSlot.LEGS).getItem() instanceof RocketPantsItem;
	}

	/** Worn and flying outside creative and spectator mode, so air is being used. */
	public static boolean isUsingAir(final Player player) {
		return isWorn(player)
			&& player.isAlive()
			&& player.getAbilities().flying
			&& !player.isCreative()
			&& !player.isSpectator();
	}

	public static void onPlayerTick(final PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}
		final AttributeInstance flight = player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
		// A player without the creative-flight attribute is skipped entirely: no air is drawn and
		// no flight is granted.
		if (flight == null) {
			return;
		}

		List<ItemStack> tanks = BacktankUtil.getAllWithAir(player);

		// Draw air from the backtanks once per second while flying.
		if (isUsingAir(player) && !tanks.isEmpty()
			&& player.level().getGameTime() % 20L == 0L) {
			// Air still owed this second. Each tank gives up to what it holds; tanks with 1 and 5
			// air give 1, then 2.
			int burn = AIR_PER_SECOND;
			for (final ItemStack tank : tanks) {
				final int drawn = Math.min(burn, BacktankUtil.getAir(tank));
				BacktankUtil.consumeAir(player, tank, drawn);
				burn -= drawn;
				if (burn == 0) {
					break;
				}
			}
			// Tanks emptied by this draw end the flight this tick.
			tanks = BacktankUtil.getAllWithAir(player);
		}

		// Flight is a transient +1 on the creative-flight attribute. The modifier is added or
		// removed only when this state changes.
		final boolean powered = player.isAlive() && isWorn(player) && !tanks.isEmpty();
		if (powered && !flight.hasModifier(FLIGHT_ID)) {
			flight.addTransientModifier(FLIGHT);
		} else if (!powered && flight.hasModifier(FLIGHT_ID)) {
			flight.removeModifier(FLIGHT_ID);
		}

		// Stop flying once flight is no longer allowed.
		if (player.getAbilities().flying && !player.mayFly()) {
			player.getAbilities().flying = false;
			player.onUpdateAbilities();
		}
	}

	/**
	 * Whether the player can fly by some means other than the pants' own
	 * flight modifier.
	 */
	public static boolean protectsFromFall(final Player player) {
		// Already flying or allowed to fly through the player's abilities.
		if (player.getAbilities().flying || player.getAbilities().mayfly) {
			return true;
		}
		final AttributeInstance flight = player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
		if (flight == null || !flight.hasModifier(FLIGHT_ID)) {
			return player.mayFly();
		}
		// Evaluate the flight attribute as if the pants' modifier were absent.
		final AttributeInstance other = new AttributeInstance(NeoForgeMod.CREATIVE_FLIGHT, ignored -> {
		});
		// A detached copy with a no-op callback, so the player's live attribute keeps its
		// modifiers.
		other.replaceFrom(flight);
		other.removeModifier(FLIGHT_ID);
		return other.getValue() > 0.0;
	}
}
