package dev.cysatec.compat.create;

import com.simibubi.create.AllItems;
import com.simibubi.create.content.redstone.link.RedstoneLinkBlock;

import dev.cysatec.CysaTecConfig;
import dev.cysatec.content.hiddenlink.HiddenLinkStore;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Wrench interactions on Redstone Links:
 *
 * <ul>
 *   <li>Wrench a <b>receiving-mode</b> link → hide it.
 *   <li>Wrench a <b>transmitting-mode</b> link → switch it to receiving.
 *   <li>Wrench the face where a hidden link sits → restore it.
 *   <li>Anything else → left to stock.
 * </ul>
 *
 * Acting on links requires {@code hiddenLinksEnabled}; restoring a hidden link
 * does not. Wrench handling is gated to the main hand.
 */
public final class RedstoneLinkWrench {
    private RedstoneLinkWrench() {}

    /**
     * Shared with GantryCarriageWrench so both handlers accept the same item.
     */
    public static boolean isWrench(final ItemStack stack) {
        return AllItems.WRENCH.isIn(stack);
    }

    public static void onRightClickBlock(final PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (!isWrench(event.getItemStack())) {
            return;
        }
        final Player player = event.getEntity();
        if (player.isShiftKeyDown()) {
            return; // reserved for Create's pick-up
        }
        final Level level = event.getLevel();
        final BlockPos clicked = event.getPos();
        final BlockState state = level.getBlockState(clicked);
        final boolean isLink = state.getBlock() instanceof RedstoneLinkBlock;
        final boolean canHide = CysaTecConfig.hiddenLinksEnabled();
        // Where a hidden link would sit: the block beside the clicked face.
        final Direction face = event.getFace();
        // With no face, hiddenPos falls back to the clicked block, but hasHidden is then false
        // anyway.
        final BlockPos hiddenPos = (face == null) ? clicked : clicked.relative(face);
        // Only non-link blocks are probed, so wrenching a link never restores a hidden neighbour.
        final boolean hasHidden = !isLink && face != null && HiddenLinkStore.isHidden(level, hiddenPos, face);

        // Restoring a hidden link does not depend on canHide; acting on a visible link does.
        if ((isLink && canHide) || hasHidden) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            // The client cancels too, so stock handling stays off on both sides. State changes
            // happen only on the server.
            if (level.isClientSide) {
                return;
            }

            if (isLink) {
                if (state.getValue(RedstoneLinkBlock.RECEIVER)) {
                    // The message is sent only when hide reports success.
                    if (HiddenLinkStore.hide(level, clicked)) {
                        say(player, "cysatec.link.invisible");
                    }
                } else {
                    // Transmitter → flip it to receiving.
                    if (state.getBlock() instanceof RedstoneLinkBlock link
                            && link.toggleMode(state, level, clicked) == InteractionResult.SUCCESS) {
                        // Only after toggleMode succeeded, the link gets a block tick scheduled
                        // one tick later.
                        level.scheduleTick(clicked, link, 1);
                        say(player, "cysatec.link.receiving");
                    }
                }
                // Links never reach the unhide path below.
                return;
            }

            // A false result from unhide reports "blocked" and changes nothing here.
            if (HiddenLinkStore.unhide(level, hiddenPos, face)) {
                say(player, "cysatec.link.receiving");
            } else {
                say(player, "cysatec.link.blocked");
            }
            return;
        }
        // Otherwise → stock handles the wrench use.
    }

    private static void say(final Player player, final String key) {
        // true sends the message to the action bar instead of chat.
        player.displayClientMessage(Component.translatable(key).withStyle(ChatFormatting.GRAY), true);
    }
}
