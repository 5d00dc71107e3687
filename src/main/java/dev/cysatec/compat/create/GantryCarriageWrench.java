package dev.cysatec.compat.create;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.contraptions.gantry.GantryCarriageBlock;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.cysatec.CysaTecConfig;
import dev.cysatec.content.gantry.GantrySlide;
import dev.cysatec.content.gantry.GantrySlideHolder;
import dev.cysatec.content.gantry.GantrySlideToggle;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Wrench interactions on a gantry carriage.
 *
 * <ul>
 *   <li>Wrench on a <b>slide</b> carriage inside a sub-level: <b>disassemble</b> it;
 *   <li>Wrench on the center carriage of a sub-level with no gantry shaft behind
 *       it: <b>set it down</b>;
 *   <li>otherwise: <b>assemble</b> the carriage as a slide.
 * </ul>
 *
 * A carriage that is not a slide is only handled while {@code gantryCarriageEnabled}
 * is on. Wrench handling is gated to the main hand (see {@link RedstoneLinkWrench}).
 */
public final class GantryCarriageWrench {
    private GantryCarriageWrench() {}

    /**
     * Handles the wrench before Create does. The client cannot see slides or sub-levels, so it
     * cancels whenever the feature is on and leaves the choice of action to the server.
     */
    public static void onRightClickBlock(final PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (!RedstoneLinkWrench.isWrench(event.getItemStack())) {
            return;
        }
        final Player player = event.getEntity();
        if (player.isShiftKeyDown()) {
            return; // reserved for Create's pick-up
        }
        final Level level = event.getLevel();
        final BlockPos clicked = event.getPos();
        final BlockState state = level.getBlockState(clicked);
        if (!(state.getBlock() instanceof GantryCarriageBlock)) {
            return;
        }

        final boolean enabled = CysaTecConfig.gantryCarriageEnabled();
        if (level instanceof ServerLevel server) {
            final BlockEntity be = level.getBlockEntity(clicked);
            // slide stays null when the block entity is not a GantrySlideHolder.
            final GantrySlide slide = (be instanceof GantrySlideHolder holder) ? holder.cysatec$slide() : null;
            // A removed sub-level counts as no sub-level, so such a carriage falls through to
            // assemble.
            final ServerSubLevel carriageSub = (Sable.HELPER.getContaining(server, clicked) instanceof ServerSubLevel subLevel
                    && !subLevel.isRemoved()) ? subLevel : null;

            // The config check comes after the slide lookup, so an existing slide is still handled
            // with the feature off.
            if (!enabled && slide == null) {
                return; // stock carriage with the feature off → left to stock
            }
            // Cancelled before acting, so Create's own wrench use does not also run on this
            // carriage.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);

            // The slide test comes first, so a slide at the plot center is disassembled rather
            // than set down.
            if (slide != null && carriageSub != null) {
                // Active slide → disassemble.
                GantrySlideToggle.disassemble(server, carriageSub, clicked, slide, player);
            } else if (carriageSub != null && carriageSub.getPlot().getCenterBlock().equals(clicked)
                    && !hasShaftBehind(server, clicked, state)) {
                // Center carriage of a sub-level without a shaft behind it → set it down.
                GantrySlideToggle.setDown(server, carriageSub, clicked, player);
            } else {
                // Anything else → assemble it as a slide.
                GantrySlideToggle.assemble(server, clicked, player);
            }
        } else if (enabled) {
            // Client mirror of the server's cancellation for carriages handled while the feature
            // is on.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    /** Whether a gantry shaft occupies the block behind the carriage. */
    private static boolean hasShaftBehind(final ServerLevel level, final BlockPos carriagePos,
                                          final BlockState carriageState) {
        // The shaft is sought on the side opposite FACING; a carriage facing UP checks the block
        // below it.
        final Direction facing = carriageState.getValue(DirectionalKineticBlock.FACING);
        return AllBlocks.GANTRY_SHAFT.has(level.getBlockState(carriagePos.relative(facing.getOpposite())));
    }
}
