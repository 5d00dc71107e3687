/*
 * Tracks one sound state per thruster block entity. A state is created when its thruster starts
 * firing and is told to fade out when firing stops. Each state plays a startup sound, then after
 * 24 ticks switches to a looping sound, crossfading between the two. Each sound instance moves to
 * its thruster every tick and sets its own volume and pitch from the thruster's output fraction,
 * the player's distance and fade envelopes. Finished states are removed by a sweep that runs at
 * most once per game tick, or by the completion callback of the state's current sound.
 */
package dev.cysatec.client;

import dev.ryanhcode.sable.Sable;
import dev.cysatec.content.thruster.ThrusterHost;
import dev.cysatec.content.thruster.ThrusterSoundProfile;
import dev.cysatec.content.thruster.liquid.LiquidThrusterBlockEntity;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/** Drives moving thruster audio: fading startup, looping engine core, distance falloff, and handover. */
public final class ThrusterSoundController {
    private static final int STARTUP_LIFETIME_TICKS = 30;
    private static final int HANDOVER_CROSSFADE_TICKS = 6;
    /**
     * The startup sound lives 30 ticks and begins its 6-tick automatic fade-out at age 24, the
     * same count after which the state starts the loop with a 6-tick fade-in, so the two overlap.
     */
    private static final int STARTUP_HANDOVER_TICKS = 24;
    private static final int CROSSFADE_TICKS = 2;
    private static final int SHUTDOWN_FADE_TICKS = 8;
    private static final float MIN_PITCH = 0.7F;
    private static final float MIN_VOLUME = 0.35F;
    private static final float MIN_RANGE_BLOCKS = 16.0F;
    private static final float MAX_RANGE_BLOCKS = 32.0F;
    private static final float FADE_START_FRACTION = 0.5F;
    /**
     * Keyed by the block entity instance itself rather than its position.
     */
    private static final Map<BlockEntity, ThrusterSoundState> ACTIVE = new IdentityHashMap<>();
    /**
     * Starts below any real game time, so the first call always sweeps.
     */
    private static long lastSweptTick = Long.MIN_VALUE;

    private ThrusterSoundController() {}

    /**
     * Runs the sweep, the liquid thruster's particles, then the state transitions: firing with no
     * state creates and activates one, firing with a state advances it, and not firing starts its
     * fade-out.
     */
    public static <T extends BlockEntity & ThrusterHost> void clientTick(T thruster) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.getSoundManager() == null) return;
        // Sweeping before the lookup means a finished state is not picked up and reused below.
        sweepFinishedOncePerTick(thruster.getLevel());
        if (thruster instanceof LiquidThrusterBlockEntity liquid) {
            liquid.tickBlazeHead();
            spawnBlazeBurnerParticles(liquid);
        }

        ThrusterSoundProfile profile = ThrusterSoundProfile.forStyle(thruster.plumeStyle());
        ThrusterSoundState state = ACTIVE.get(thruster);
        if (thruster.thrusterCore().isFiring()) {
            if (state == null) {
                // The thruster is passed twice because T is both a BlockEntity and a ThrusterHost.
                state = new ThrusterSoundState(thruster, thruster, profile);
                ACTIVE.put(thruster, state);
                state.activate();
            } else {
                state.tickActive(profile);
            }
        } else if (state != null) {
            state.deactivate();
            // A state whose sound is still fading stays mapped until a later sweep or the sound's
            // completion callback removes it.
            if (state.isFinished()) ACTIVE.remove(thruster);
        }
    }

    /**
     * Blaze Burner style smoke and flame particles, shown while the thruster is throttled up and
     * fuelled.
     */
    private static void spawnBlazeBurnerParticles(LiquidThrusterBlockEntity thruster) {
        Level level = thruster.getLevel();
        if (level == null || thruster.thrusterCore().getThrottle() <= 0.0F
                || !thruster.isThrusterFuelled()) return;

        RandomSource random = level.getRandom();
        // Particles appear on about one tick in four, and large smoke on one in eight of those, so
        // about one tick in 32.
        if (random.nextInt(4) != 0) return;

        Vec3 center = VecHelper.getCenterOf(thruster.getBlockPos());
        // The vertical part of the random offset is zeroed, so smoke spreads only sideways from
        // the block centre.
        Vec3 smoke = center.add(VecHelper.offsetRandomly(Vec3.ZERO, random, 0.125F)
                .multiply(1.0, 0.0, 1.0));
        if (random.nextInt(8) == 0) {
            level.addParticle(ParticleTypes.LARGE_SMOKE, smoke.x, smoke.y, smoke.z,
                    0.0, 0.0, 0.0);
        }

        Vec3 direction = VecHelper.offsetRandomly(Vec3.ZERO, random, 0.5F)
                .multiply(1.0, 0.25, 1.0).normalize();
        // The squashed direction is normalized, so the flame sits between 0.25 and 0.3125 blocks
        // from the centre, then 0.125 higher.
        Vec3 flame = center.add(direction.scale(0.25 + random.nextDouble() * 0.0625))
                .add(0.0, 0.125, 0.0);
        level.addParticle(ParticleTypes.FLAME, flame.x, flame.y, flame.z,
                0.0, random.nextDouble() * 0.0125, 0.0);
    }

    /**
     * Drops every tracked sound instance on a sound engine reload. States that are still active on
     * a usable thruster are kept in the looping phase so their loop restarts with a new sound
     * instance; the rest are removed.
     */
    public static void onSoundEngineReload() {
        Iterator<Map.Entry<BlockEntity, ThrusterSoundState>> iterator =
                ACTIVE.entrySet().iterator();
        while (iterator.hasNext()) {
            // A false result means the state has no thruster left to resume for.
            if (!iterator.next().getValue().prepareForSoundEngineReload()) iterator.remove();
        }
    }

    private static void sweepFinishedOncePerTick(@Nullable Level level) {
        if (level == null) return;
        long tick = level.getGameTime();
        // Many thrusters call clientTick in the same tick; only the first call of a given game
        // time sweeps.
        if (tick == lastSweptTick) return;
        lastSweptTick = tick;
        ACTIVE.entrySet().removeIf(entry -> entry.getValue().isFinished());
    }

    private static boolean isUsable(@Nullable BlockEntity thruster) {
        if (thruster == null || thruster.isRemoved() || thruster.getLevel() == null) return false;
        Level clientLevel = Minecraft.getInstance().level;
        // A thruster counts as usable only if it lives in the dimension the client is currently
        // viewing.
        return clientLevel != null && clientLevel.dimension().equals(thruster.getLevel().dimension());
    }

    /**
     * Holds at most one current sound. A sound that is faded out is let go and finishes on its
     * own.
     */
    private static final class ThrusterSoundState {
        private final BlockEntity blockEntity;
        private final ThrusterHost host;
        private ThrusterSoundProfile profile;
        private Phase phase;
        @Nullable private MovingThrusterSound sound;
        private int phaseTicks;
        private boolean active;

        private ThrusterSoundState(BlockEntity blockEntity, ThrusterHost host,
                ThrusterSoundProfile profile) {
            this.blockEntity = blockEntity;
            this.host = host;
            this.profile = profile;
        }

        private void activate() {
            active = true;
            beginStartup();
        }

        private void tickActive(ThrusterSoundProfile currentProfile) {
            // A re-fire after deactivate, or a different profile instance, restarts startup and
            // crossfades from whatever was still playing.
            if (!active || profile != currentProfile) {
                active = true;
                profile = currentProfile;
                beginStartup();
                return;
            }

            if (phase == Phase.STARTING) {
                phaseTicks++;
                if (phaseTicks >= STARTUP_HANDOVER_TICKS) playLoop();
            } else if (phase == Phase.LOOPING && (sound == null || sound.isStopped())) {
                // Restart the loop if it has stopped.
                playLoop();
            }
        }

        private void deactivate() {
            // After the first call, active is false, so later non-firing ticks do not start
            // another fade.
            if (!active) return;
            active = false;
            fadeOutCurrentSound(SHUTDOWN_FADE_TICKS);
        }

        private void beginStartup() {
            // The old sound fades out over 2 ticks while the new startup sound fades in over the
            // same 2 ticks.
            fadeOutCurrentSound(CROSSFADE_TICKS);
            phase = Phase.STARTING;
            phaseTicks = 0;
            sound = newSound(profile.startup().get(), false, STARTUP_LIFETIME_TICKS,
                    CROSSFADE_TICKS, HANDOVER_CROSSFADE_TICKS);
            Minecraft.getInstance().getSoundManager().play(sound);
        }

        private void playLoop() {
            phase = Phase.LOOPING;
            phaseTicks = 0;
            // A lifetime of -1 turns off both the lifetime stop and the automatic fade-out, so
            // only a manual fade or an unusable thruster ends the loop.
            sound = newSound(profile.loop().get(), true, -1, HANDOVER_CROSSFADE_TICKS, 0);
            Minecraft.getInstance().getSoundManager().play(sound);
        }

        private MovingThrusterSound newSound(SoundEvent event, boolean looping, int lifetime,
                int fadeIn, int autoFadeOut) {
            return new MovingThrusterSound(event, blockEntity, host, looping, lifetime, fadeIn,
                    autoFadeOut, this::soundCompleted);
        }

        private boolean prepareForSoundEngineReload() {
            // Keeping LOOPING with a null sound makes the next tickActive call playLoop and start
            // a new instance.
            sound = null;
            if (active && isUsable(blockEntity)) {
                phase = Phase.LOOPING;
                phaseTicks = 0;
                return true;
            }
            active = false;
            return false;
        }

        private boolean isFinished() {
            // Disposing here halts any sound still playing for a thruster that is gone, so the
            // check has side effects.
            if (!isUsable(blockEntity)) {
                dispose();
                return true;
            }
            return !active && (sound == null || sound.isStopped());
        }

        private void dispose() {
            active = false;
            if (sound != null) {
                // Stops the sound without running the completion callback.
                sound.halt();
                sound = null;
            }
        }

        private void soundCompleted(MovingThrusterSound completed) {
            // Ignores callbacks from sounds that were already replaced or faded out.
            if (sound != completed) return;
            sound = null;
            if (!active || !isUsable(blockEntity)) {
                active = false;
                // The two-argument remove drops the entry only if it still maps to this state, not
                // to a newer one.
                ACTIVE.remove(blockEntity, this);
            }
        }

        private void fadeOutCurrentSound(int ticks) {
            if (sound == null) return;
            sound.beginFadeOut(ticks);
            // Cleared so the fading sound is no longer current. Its later completion callback is
            // then ignored by soundCompleted.
            sound = null;
        }
    }

    private enum Phase { STARTING, LOOPING }

    /**
     * Stops itself and reports to its owner when the thruster becomes unusable, a manual fade runs
     * out or its lifetime is reached.
     */
    private static final class MovingThrusterSound extends AbstractTickableSoundInstance {
        private final BlockEntity blockEntity;
        private final ThrusterHost host;
        private final int lifetimeTicks;
        private final int fadeInTicks;
        private final int automaticFadeOutTicks;
        private final Consumer<MovingThrusterSound> onFinished;
        private int age;
        private int manualFadeOutTicks;
        private int manualFadeOutRemaining;

        private MovingThrusterSound(SoundEvent event, BlockEntity blockEntity, ThrusterHost host,
                boolean looping, int lifetimeTicks, int fadeInTicks, int automaticFadeOutTicks,
                Consumer<MovingThrusterSound> onFinished) {
            super(event, SoundSource.BLOCKS, RandomSource.create());
            this.blockEntity = blockEntity;
            this.host = host;
            this.lifetimeTicks = lifetimeTicks;
            this.fadeInTicks = fadeInTicks;
            this.automaticFadeOutTicks = automaticFadeOutTicks;
            this.onFinished = onFinished;
            this.looping = looping;
            this.delay = 0;
            // Turns off the engine's distance attenuation, because falloff is worked out in
            // updateFromThruster instead.
            this.attenuation = SoundInstance.Attenuation.NONE;
            // Sets position and volume before the sound is first played.
            updateFromThruster();
        }

        @Override
        public void tick() {
            if (!isUsable(blockEntity)) {
                stop();
                onFinished.accept(this);
                return;
            }

            age++;
            // Pre-decrement: beginFadeOut(8) gives volumes of 7/8 down to 1/8, and the sound stops
            // on the eighth tick.
            if (manualFadeOutRemaining > 0 && --manualFadeOutRemaining <= 0) {
                stop();
                onFinished.accept(this);
                return;
            }
            if (lifetimeTicks >= 0 && age >= lifetimeTicks) {
                stop();
                onFinished.accept(this);
                return;
            }
            updateFromThruster();
        }

        @Override
        public boolean canStartSilent() {
            return true;
        }

        private void updateFromThruster() {
            BlockPos pos = blockEntity.getBlockPos();
            Vec3 worldCenter =
                    Sable.HELPER.projectOutOfSubLevel(blockEntity.getLevel(), Vec3.atCenterOf(pos));
            x = worldCenter.x;
            y = worldCenter.y;
            z = worldCenter.z;

            Minecraft client = Minecraft.getInstance();
            if (client.player == null) {
                volume = 0.0F;
                return;
            }

            // Example: output 0.5 gives base volume 0.675, range 24 and fade start 12. A player 18
            // blocks away gets proximity (24-18)/12 = 0.5.
            float output = host.thrusterCore().outputFraction();
            float baseVolume = Mth.lerp(output, MIN_VOLUME, 1.0F);
            float range = Mth.lerp(output, MIN_RANGE_BLOCKS, MAX_RANGE_BLOCKS);
            float fadeStart = range * FADE_START_FRACTION;
            double distanceSquared = client.player.distanceToSqr(worldCenter);
            float proximity;
            // Distances are compared squared, so a square root is taken only on the ramp between
            // fade start and range.
            if (distanceSquared <= fadeStart * fadeStart) {
                proximity = 1.0F;
            } else if (distanceSquared >= range * range) {
                proximity = 0.0F;
            } else {
                proximity = (float) (range - Math.sqrt(distanceSquared))
                        / (range - fadeStart);
            }
            volume = baseVolume * proximity * envelopeVolume();
            // Pitch runs from 0.7 at zero output to 1.0 at full output.
            pitch = Mth.lerp(output, MIN_PITCH, 1.0F);
        }

        private float envelopeVolume() {
            // With a 6-tick fade-in, age 3 gives 0.5.
            float envelope = fadeInTicks <= 0 ? 1.0F : Math.min(1.0F, age / (float) fadeInTicks);
            // Applies only to sounds with a lifetime: the startup sound at age 27 gives (30-27)/6
            // = 0.5.
            if (automaticFadeOutTicks > 0 && lifetimeTicks >= 0) {
                envelope = Math.min(envelope, Mth.clamp(
                        (lifetimeTicks - age) / (float) automaticFadeOutTicks, 0.0F, 1.0F));
            }
            // Taking the minimum means that when fades overlap, the quietest one wins.
            if (manualFadeOutRemaining > 0 && manualFadeOutTicks > 0) {
                envelope = Math.min(envelope, manualFadeOutRemaining / (float) manualFadeOutTicks);
            }
            return envelope;
        }

        private void beginFadeOut(int ticks) {
            // Clamped to at least 1, so a zero-tick request never divides by zero and stops on the
            // next tick.
            manualFadeOutTicks = Math.max(1, ticks);
            manualFadeOutRemaining = manualFadeOutTicks;
        }

        private void halt() {
            super.stop();
        }
    }
}
