package dev.cysatec.compat.offroad;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Per-mount render visibility, two independent blockstate flags.
 * <ul>
 *   <li>BODY ({@link #HIDDEN}): the mount body is hidden.</li>
 *   <li>SPRING ({@link #SPRING_HIDDEN}): the suspension spring is hidden.</li>
 * </ul>
 * Both are stored as {@code cysatec_*} blockstate properties.
 */
public final class WheelMountHiding {
    /** Body hidden. */
    public static final BooleanProperty HIDDEN = BooleanProperty.create("cysatec_hidden");
    /** Spring hidden. */
    public static final BooleanProperty SPRING_HIDDEN = BooleanProperty.create("cysatec_spring_hidden");

    /** The whole mount renders. */
    public static final int VISIBLE = 0;
    /** Spring culled, body drawn. */
    public static final int HIDE_SPRING = 1;
    /** Body culled, spring drawn. */
    public static final int HIDE_BODY = 2;
    /** Whole mount culled. */
    public static final int HIDE_ALL = 3;

    private WheelMountHiding() {}

    public static boolean isHidden(final BlockState state) {
        // The hasProperty guard makes blocks without the flag read as visible instead of throwing.
        return state.hasProperty(HIDDEN) && state.getValue(HIDDEN);
    }

    public static boolean isSpringHidden(final BlockState state) {
        return state.hasProperty(SPRING_HIDDEN) && state.getValue(SPRING_HIDDEN);
    }

    /** The visibility option: which of body / spring the blockstate culls. */
    public static int visibility(final BlockState state) {
        final boolean body = isHidden(state);
        final boolean spring = isSpringHidden(state);
        // Equivalent to body*2 + spring: body only gives 2 (HIDE_BODY), both give 3 (HIDE_ALL).
        return body ? (spring ? HIDE_ALL : HIDE_BODY) : (spring ? HIDE_SPRING : VISIBLE);
    }

    /** Applies a visibility option, playing the click only on an actual change. */
    public static void setVisibility(final BlockState state, final Level level, final BlockPos pos, final int option) {
        // Both properties must exist; otherwise nothing changes and no sound plays.
        if (!state.hasProperty(HIDDEN) || !state.hasProperty(SPRING_HIDDEN)) {
            return;
        }
        // Options outside 0–3 clear both flags, just as VISIBLE does.
        final boolean body = option == HIDE_BODY || option == HIDE_ALL;
        final boolean spring = option == HIDE_SPRING || option == HIDE_ALL;
        // Unchanged flags mean no block update and no click.
        if (isHidden(state) == body && isSpringHidden(state) == spring) {
            return;
        }
        // UPDATE_CLIENTS sends the new state to clients without notifying neighbours.
        level.setBlock(pos, state.setValue(HIDDEN, body).setValue(SPRING_HIDDEN, spring), Block.UPDATE_CLIENTS);
        // Higher pitch when everything is shown, lower when anything is hidden.
        level.playSound(null, pos, SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.BLOCKS, 0.5F,
            option == VISIBLE ? 1.2f : 0.8f);
    }
}
