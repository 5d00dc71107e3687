package dev.cysatec.client;

import com.simibubi.create.content.equipment.armor.BacktankUtil;

import dev.cysatec.content.rocketpants.RocketPantsAir;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Spawns the rocket pants' exhaust particles on the client while the wearer
 * is flying with backtank air available.
 */
public final class RocketPantsParticles {

    /** Sideways offset of each nozzle from the player's position. */
    private static final double NOZZLE_OFFSET = 0.22;

    /** How far below the player's position the nozzles sit. */
    private static final double NOZZLE_DROP = 0.1;

    /** Downward exhaust velocity while not thrusting. */
    private static final double EXHAUST_SPEED = 4.0 / 11.0;

    /** Squared distance the player must move between ticks to count as "moving", for the emit throttle. */
    private static final double MOVEMENT_THRESHOLD_SQUARED = 9e-06;

    private RocketPantsParticles() {}

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Nothing is spawned while the game is paused.
        if (player == null || mc.level == null || mc.isPaused())
            return;
        // Exhaust needs ability flight off the ground, no vehicle, pants worn and some backtank
        // air.
        if (!player.isAlive() || !player.getAbilities().flying || player.isSpectator() || player.onGround()
            || player.isPassenger() || !RocketPantsAir.isWorn(player)
            || BacktankUtil.getAllWithAir(player)
                .isEmpty())
            return;

        // While not moving, emit only every other tick.
        boolean moving = player.position()
            .distanceToSqr(player.xo, player.yo, player.zo) > MOVEMENT_THRESHOLD_SQUARED;
        // The threshold is a move of about 0.003 blocks in a tick.
        if (!moving && (player.tickCount % 2) != 0)
            return;

        // A boost counts only with no screen open, jump held and sneak not held.
        boolean boosting = mc.screen == null && mc.options.keyJump.isDown() && !mc.options.keyShift.isDown();

        // The nozzles sit to either side of the body; the exhaust falls unless the jump key is held.
        float rad = player.yBodyRot * Mth.DEG_TO_RAD;
        // At a body yaw of 0 the lateral vector is (-1, 0, 0), so the nozzles sit at x ±0.22.
        Vec3 lateral = new Vec3(-Mth.cos(rad), 0, -Mth.sin(rad));
        // While boosting the exhaust has no vertical speed; otherwise it falls at 4/11, about
        // 0.36.
        double vy = boosting ? 0 : -EXHAUST_SPEED;

        for (int side = 0; side < 2; side++) {
            Vec3 nozzle = player.position()
                .add(lateral.scale(side == 0 ? NOZZLE_OFFSET : -NOZZLE_OFFSET))
                .add(0, -NOZZLE_DROP, 0);
            // The particles exist only on this client.
            player.clientLevel.addParticle(ParticleTypes.CLOUD, nozzle.x, nozzle.y, nozzle.z, 0, vy, 0);
        }
    }
}
