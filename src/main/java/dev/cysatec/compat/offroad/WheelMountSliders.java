package dev.cysatec.compat.offroad;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsFormatter;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollOptionBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;

import dev.engine_room.flywheel.lib.transform.TransformStack;

import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.IntSupplier;

import net.createmod.catnip.math.AngleHelper;
import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Builds a wheel mount's visibility, offset and depth dials. Each dial is only
 * active while it is the selected one.
 *
 * Offset and depth values are stored as raw step counts from {@code 0} to twice
 * the configured range, with a zero offset in the middle, and converted to
 * blocks for display.
 */
public final class WheelMountSliders {
    /**
     * Same numbering as WheelMountAlignment's selectedDial. DIALS is the count of indices 0–3.
     */
    public static final int DIAL_SUSPENSION = 0;
    public static final int DIAL_VISIBILITY = 1;
    public static final int DIAL_OFFSET = 2;
    public static final int DIAL_DEPTH = 3;
    public static final int DIALS = 4;

    /** Scroll-option: what renders (see {@link WheelMountVisibility}). */
    public static final BehaviourType<ScrollValueBehaviour> VISIBILITY_TYPE =
        new BehaviourType<>("cysatec_wheel_visibility");
    /** Lateral offset dial. */
    public static final BehaviourType<ScrollValueBehaviour> OFFSET_TYPE =
        new BehaviourType<>("cysatec_wheel_offset");
    /** Depth dial. */
    public static final BehaviourType<ScrollValueBehaviour> DEPTH_TYPE =
        new BehaviourType<>("cysatec_wheel_depth");

    /** NBT keys of the three dials. */
    private static final String KEY_VISIBILITY = "CysaTecWheelVisibility";
    private static final String KEY_OFFSET = "CysaTecWheelOffset";
    private static final String KEY_DEPTH = "CysaTecWheelDepth";

    private WheelMountSliders() {}

    /**
     * Rounds to the nearest step: 1.0 gives 8, 0.3 gives 2 (0.3 / 0.125 = 2.4).
     */
    private static int steps(final double offset) {
        return (int) Math.round(offset / WheelMountAlignment.STEP);
    }

    /** Raw offset dial value for a zero lateral offset. */
    public static int lateralZero() {
        // The middle of the dial. A range of 1.0 gives zero 8, so raw 0 is -1.0 blocks and raw 16
        // is +1.0.
        return steps(WheelMountAlignment.maxLateral());
    }

    public static int lateralMax() {
        // Doubling the rounded zero keeps the dial symmetric even when the range is not a multiple
        // of STEP.
        return lateralZero() * 2;
    }

    /** Raw depth dial value for a zero longitudinal offset. */
    public static int depthZero() {
        return steps(WheelMountAlignment.maxLongitudinal());
    }

    public static int depthMax() {
        return depthZero() * 2;
    }

    public static double toOffset(final int value, final int zero) {
        // For example, value 10 with zero 8 gives +0.25 blocks.
        return (value - zero) * WheelMountAlignment.STEP;
    }

    public static int toValue(final double offset, final int zero) {
        // The result is not clamped to 0..max here.
        return zero + steps(offset);
    }

    /** Translation keys of the dials, indexed by {@code DIAL_*}. */
    private static final String[] DIAL_KEYS = {
        "cysatec.wheel_mount.suspension",
        "cysatec.wheel_mount.visibility",
        "cysatec.wheel_mount.offset",
        "cysatec.wheel_mount.depth",
    };

    /** Localized display name of a {@code DIAL_*} index (keys in {@link #DIAL_KEYS}). */
    public static MutableComponent dialName(final int dial) {
        // Out-of-range indices clamp to the nearest dial: -1 gives suspension, 7 gives depth.
        return Component.translatable(
            DIAL_KEYS[Math.max(0, Math.min(DIAL_KEYS.length - 1, dial))]);
    }

    /** Signed offset readout in blocks, without trailing zeros. */
    private static MutableComponent blocks(final double offset) {
        // Zero returns early so it shows as "0" rather than "+0".
        if (offset == 0.0) {
            return Component.literal("0");
        }
        // %+.3f then strip trailing zeros and a dangling decimal point; the locale
        // is pinned so the decimal separator is always '.'.
        String s = String.format(Locale.ROOT, "%+.3f", offset);
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == '0') end--;
        if (end > 0 && s.charAt(end - 1) == '.') end--;
        s = s.substring(0, end);
        return Component.literal(s);
    }

    /** Packet ids of the three dials. */
    private static final int NET_VISIBILITY = 11;
    private static final int NET_OFFSET = 12;
    private static final int NET_DEPTH = 13;

    /** Visibility dial, cycling through the {@link WheelMountVisibility} options. */
    public static ScrollValueBehaviour visibility(final SmartBlockEntity be, final IntSupplier selected,
            final ValueBoxTransform slot) {
        final OptionDial dial = new OptionDial(
            Component.translatable(
                "cysatec.wheel_mount.visibility"), be, slot);
        // The option dial is gated by selection the same way as the offset and depth dials.
        live(dial, selected, DIAL_VISIBILITY);
        return dial;
    }

    public static ScrollValueBehaviour offset(final SmartBlockEntity be, final IntSupplier selected,
            final ValueBoxTransform slot) {
        // zero and max are captured when the dial is built, so a later range change does not
        // rescale an existing dial.
        return wheelDial(be, selected, slot,
            Component.translatable("cysatec.wheel_mount.offset"),
            OFFSET_TYPE, NET_OFFSET, KEY_OFFSET, lateralZero(), lateralMax(), DIAL_OFFSET);
    }

    public static ScrollValueBehaviour depth(final SmartBlockEntity be, final IntSupplier selected,
            final ValueBoxTransform slot) {
        return wheelDial(be, selected, slot,
            Component.translatable("cysatec.wheel_mount.depth"),
            DEPTH_TYPE, NET_DEPTH, KEY_DEPTH, depthZero(), depthMax(), DIAL_DEPTH);
    }

    private static ScrollValueBehaviour wheelDial(final SmartBlockEntity be, final IntSupplier selected,
            final ValueBoxTransform slot, final Component label, final BehaviourType<ScrollValueBehaviour> type,
            final int netId, final String key, final int zero, final int max, final int index) {
        final Dial dial = new Dial(label, be, slot, type, netId, key,
            v -> blocks(toOffset(v, zero)), steps(1.0));
        // Raw values run from 0 to max, with zero in the middle.
        dial.between(0, max);
        live(dial, selected, index);
        return dial;
    }

    /** The dial's own slot positioning when set, else a box on the block top. */
    public static ValueBoxTransform slotOf(final ScrollValueBehaviour offroadDial) {
        // A null dial, or one without its own positioning, gets a fresh TopBox.
        final ValueBoxTransform own = offroadDial == null ? null : offroadDial.getSlotPositioning();
        return own != null ? own : new TopBox();
    }

    /** Activates a dial only while it is the selected one. */
    public static void live(final ScrollValueBehaviour dial, final IntSupplier selected, final int index) {
        // The supplier is queried each time, so changing the selection needs no rebuild.
        dial.onlyActiveWhen(() -> selected.getAsInt() == index);
    }

    /** Offset/depth dial: its own {@link BehaviourType}, packet id, NBT key and
     *  value label. */
    private static class Dial extends ScrollValueBehaviour {
        private final BehaviourType<ScrollValueBehaviour> type;
        private final int netId;
        private final String key;
        private final Function<Integer, MutableComponent> labeller;
        private final int milestone;

        Dial(final Component label, final SmartBlockEntity be, final ValueBoxTransform slot,
                final BehaviourType<ScrollValueBehaviour> type, final int netId, final String key,
                final Function<Integer, MutableComponent> labeller,
                final int milestone) {
            super(label, be, slot);
            this.type = type;
            this.netId = netId;
            this.key = key;
            this.labeller = labeller;
            this.milestone = milestone;
            // The scroll formatter and the board share labeller, so both show the same block
            // readout.
            withFormatter(v -> labeller.apply(v).getString());
        }

        @Override public BehaviourType<?> getType() { return type; }

        public int netId() { return netId; }

        @Override
        public void write(final CompoundTag nbt, final HolderLookup.Provider registries,
                final boolean clientPacket) {
            // Stores the raw step count, not blocks, so its meaning in blocks depends on the zero
            // in effect when read.
            nbt.putInt(this.key, this.value);
        }

        @Override
        public void read(final CompoundTag nbt, final HolderLookup.Provider registries,
                final boolean clientPacket) {
            if (nbt.contains(this.key)) {
                // A missing key keeps the current value. Saved values are clamped to 0..max, so
                // data from a larger range stays in bounds.
                this.value = Mth.clamp(nbt.getInt(this.key), 0, max);
            }
        }

        /** The value board: the same value label through a {@link ValueSettingsFormatter},
         *  with {@code milestone} steps per block. */
        @Override
        public ValueSettingsBoard createBoard(
                final Player player,
                final BlockHitResult hitResult) {
            // Board range 0..max with a milestone every milestone steps, and values shown in
            // blocks.
            return new ValueSettingsBoard(
                this.label, this.max, this.milestone,
                List.of(
                    Component.translatable("cysatec.wheel_mount.blocks")),
                new ValueSettingsFormatter(
                    s -> this.labeller.apply(s.value())));
        }
    }

    /** The visibility dial as a scroll option over {@link WheelMountVisibility}. */
    private static class OptionDial extends ScrollOptionBehaviour<WheelMountVisibility> {
        OptionDial(final Component label, final SmartBlockEntity be,
                final ValueBoxTransform slot) {
            super(WheelMountVisibility.class, label, be, slot);
        }

        @Override public BehaviourType<?> getType() { return VISIBILITY_TYPE; }

        public int netId() { return NET_VISIBILITY; }

        @Override
        public void write(final CompoundTag nbt, final HolderLookup.Provider registries,
                final boolean clientPacket) {
            // Stores the raw option index, which WheelMountVisibility's declaration order gives
            // meaning to.
            nbt.putInt(KEY_VISIBILITY, this.value);
        }

        @Override
        public void read(final CompoundTag nbt, final HolderLookup.Provider registries,
                final boolean clientPacket) {
            if (nbt.contains(KEY_VISIBILITY)) {
                // A missing key keeps the current option; other values are clamped to the option
                // range.
                this.value = Mth.clamp(nbt.getInt(KEY_VISIBILITY), 0, max);
            }
        }
    }

    /** Slot face-down on the block top, turned with the block's horizontal facing. */
    private static class TopBox extends ValueBoxTransform {
        @Override
        public Vec3 getLocalOffset(final LevelAccessor level, final BlockPos pos, final BlockState state) {
            // Pixel coordinates (8, 15.5, 11) are (0.5, 0.96875, 0.6875) blocks, turned about the
            // block center by the facing angle.
            return VecHelper.rotateCentered(VecHelper.voxelSpace(8, 15.5f, 11), angle(state), Direction.Axis.Y);
        }

        @Override
        public void rotate(final LevelAccessor level, final BlockPos pos, final BlockState state, final PoseStack ms) {
            // Turns with the facing first, then tips 90° about X to lie flat on the top.
            TransformStack.of(ms).rotateYDegrees(angle(state)).rotateXDegrees(90);
        }

        private static float angle(final BlockState state) {
            // Blocks without HORIZONTAL_FACING use angle 0.
            return state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)
                ? AngleHelper.horizontalAngle(state.getValue(BlockStateProperties.HORIZONTAL_FACING))
                : 0;
        }
    }

}
