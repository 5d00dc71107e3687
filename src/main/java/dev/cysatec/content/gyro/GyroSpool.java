package dev.cysatec.content.gyro;

import java.util.List;

import net.createmod.catnip.animation.LerpedFloat;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The display-and-state kernel shared by the gyroscopic components.
 *
 * Owns the local spin envelope (a low-pass of the received speed) and the synced stabilized level,
 * and renders the goggle tooltip.
 */
public final class GyroSpool {
    /** Low-pass rate for the local spin envelope (per tick). */
    private static final double SPOOL_RATE = 1.0 / 64.0;

    /**
     * Update-tag key for the stabilized level; it is written only into client sync tags, never
     * into the saved tag.
     */
    private static final String STABILIZED_KEY = "CysaTecStabilized";

    /** Spin speed (|rpm|) below which the envelope reads as fully off. */
    private static final double ENVELOPE_MIN_RPM = 64.0;

    /** Spin speed at or above which the envelope reads as fully spun-up. */
    private static final double ENVELOPE_MAX_RPM = 256.0;

    /**
     * An 18-segment gauge: segments 1-9 are red, 10-17 yellow and 18 green. For example, 50% fills
     * 9 red segments and 95% fills 9 red plus 8 yellow.
     */
    private static final int BAR_LENGTH = 18;
    private static final int BAR_RED_BREAK = 9;
    private static final int BAR_GREEN_BREAK = 17;

    private final LerpedFloat effectiveSpeed = LerpedFloat.linear();
    private boolean effectiveSpeedInitialized;
    /**
     * Stored as a byte because 0..100 fits under the signed byte maximum of 127, so the unsigned
     * read returns the same number.
     */
    private byte stabilizedPercent;

    /** Smooth 0..1 from spun-down to spun-up, tracking the spin level as it ramps. */
    public double rpmScale() {
        double rpm = Math.abs(this.effectiveSpeed.getValue());
        if (rpm < ENVELOPE_MIN_RPM) {
            return 0.0;
        }
        // Linear ramp between 64 and 256 rpm. For example, 160 rpm gives (160 - 64) / 192 = 0.5,
        // and exactly 64 rpm still reads 0.
        return Math.min(1.0, (rpm - ENVELOPE_MIN_RPM) / (ENVELOPE_MAX_RPM - ENVELOPE_MIN_RPM));
    }

    /**
     * Overwrites the synced stabilized percent, clamped to 0..100, and reports whether it changed.
     *
     * @param stabilized the requested stability level, clamped to 0..100
     * @return {@code true} if the level changed, {@code false} if it was unchanged
     */
    public boolean setStabilizedPercent(int stabilized) {
        // Clamp before casting so an out-of-range request can never wrap around in the byte.
        byte clamped = (byte) Math.clamp(stabilized, 0, 100);
        // Returning false here lets the caller skip a resync when the level is unchanged.
        if (clamped == this.stabilizedPercent) {
            return false;
        }
        this.stabilizedPercent = clamped;
        return true;
    }

    public int stabilizedPercent() {
        return Byte.toUnsignedInt(this.stabilizedPercent);
    }

    /**
     * Advances the low-pass spin envelope one tick toward the actual rotation speed. {@code speed} is
     * the component's signed received speed.
     */
    public void tick(float speed) {
        // Seed the first tick at the current speed so a freshly loaded component does not ramp up
        // from zero.
        if (!this.effectiveSpeedInitialized) {
            this.effectiveSpeed.startWithValue(speed);
            this.effectiveSpeedInitialized = true;
        }
        this.effectiveSpeed.chase(speed, SPOOL_RATE, LerpedFloat.Chaser.EXP);
        this.effectiveSpeed.tickChaser();
    }

    /**
     * Applies the client half of the sync: chases the envelope toward the received speed and reads
     * the synced stabilized level, from the component's update tag.
     */
    public void readClient(CompoundTag compound, float speed) {
        // Only retargets the chaser; the envelope actually moves in tick().
        this.effectiveSpeed.chase(speed, SPOOL_RATE, LerpedFloat.Chaser.EXP);
        // A missing key reads as 0 because of how CompoundTag handles absent bytes.
        this.stabilizedPercent = compound.getByte(STABILIZED_KEY);
    }

    /** Writes the client half of the sync: the stabilized level into the component's update tag. */
    public void writeClient(CompoundTag compound) {
        compound.putByte(STABILIZED_KEY, this.stabilizedPercent);
    }

    /** State label and its state colour. */
    private enum StatusTier {
        OFF(ChatFormatting.GRAY, "cysatec.gyro.status.off"),
        UNSTABLE(ChatFormatting.RED, "cysatec.gyro.status.unstable"),
        STEADY(ChatFormatting.YELLOW, "cysatec.gyro.status.steady"),
        LEVEL(ChatFormatting.GREEN, "cysatec.gyro.status.level");

        private static final int UNSTABLE_THRESHOLD = 50;
        private static final int LEVEL_THRESHOLD = 95;

        final ChatFormatting color;
        final String langKey;

        StatusTier(ChatFormatting color, String langKey) {
            this.color = color;
            this.langKey = langKey;
        }

        /**
         * Off takes precedence over stability. Otherwise 95 and above is LEVEL, 50-94 is STEADY,
         * and below 50 is UNSTABLE.
         */
        static StatusTier of(int stability, boolean off) {
            if (off) return OFF;
            if (stability >= LEVEL_THRESHOLD) return LEVEL;
            return stability >= UNSTABLE_THRESHOLD ? STEADY : UNSTABLE;
        }
    }

    /**
     * Appends the goggle readout: a colour-coded state, a coloured stability gauge, and the live spin.
    */
    public void addToTooltip(List<Component> tooltip) {
        int stability = this.stabilizedPercent();
        // Off means the envelope is at or below 64 rpm, where rpmScale is exactly 0.
        StatusTier tier = StatusTier.of(stability, this.rpmScale() <= 0.0);
        Component statusComponent = Component.translatable(tier.langKey)
                .withStyle(tier.color);
        tooltip.add(Component.literal("    ")
                .append(Component.translatable("cysatec.gyro.header", statusComponent)
                        .withStyle(ChatFormatting.WHITE)));
        tooltip.add(Component.literal("     ")
                .append(Component.translatable("cysatec.gyro.stability")
                        .withStyle(ChatFormatting.GRAY))
                .append(Component.literal(" "))
                .append(stabilityBar(stability / 100f)));
        tooltip.add(Component.literal("     ")
                .append(Component.translatable("cysatec.gyro.spin")
                        .withStyle(ChatFormatting.GRAY))
                .append(Component.literal(" "))
                .append(this.spinReadout()));
        tooltip.add(Component.empty());
    }

    private MutableComponent spinReadout() {
        // Uses the smoothed envelope, not the raw speed, so the readout ramps just like rpmScale.
        int rpm = Math.abs(Math.round(this.effectiveSpeed.getValue()));
        int minimum = (int) ENVELOPE_MIN_RPM;
        if (rpm < minimum) {
            return Component.translatable("cysatec.gyro.spin.idle",
                    rpm, minimum).withStyle(ChatFormatting.RED);
        }
        return Component.translatable("cysatec.gyro.spin.spinning",
                rpm).withStyle(ChatFormatting.AQUA);
    }

    private static MutableComponent stabilityBar(float fraction) {
        // The clamp keeps the segment counts within 0..18 even for a fraction outside 0..1.
        int filled = Math.clamp(Math.round(fraction * BAR_LENGTH), 0, BAR_LENGTH);
        return Component.empty()
                .append(bar(Math.min(filled, BAR_RED_BREAK), ChatFormatting.RED))
                .append(bar(Math.max(0, Math.min(filled, BAR_GREEN_BREAK) - BAR_RED_BREAK),
                        ChatFormatting.YELLOW))
                .append(bar(Math.max(0, filled - BAR_GREEN_BREAK), ChatFormatting.GREEN))
                .append(bar(BAR_LENGTH - filled, ChatFormatting.DARK_GRAY));
    }

    private static MutableComponent bar(int count, ChatFormatting color) {
        // Zero or negative counts add nothing, so no empty styled literal is appended.
        if (count <= 0) {
            return Component.empty();
        }
        return Component.literal("|".repeat(count)).withStyle(color);
    }
}
