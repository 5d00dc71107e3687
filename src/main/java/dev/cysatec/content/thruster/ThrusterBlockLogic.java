package dev.cysatec.content.thruster;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;

/** Placement and neighbour-update logic shared by the thruster blocks. */
public final class ThrusterBlockLogic {
    private ThrusterBlockLogic() {
    }

    /**
     * Faces the nearest look direction; sneaking reverses it, and without a player the
     * reversed direction is used.
     */
    public static Direction facingForPlacement(final BlockPlaceContext context) {
        final Direction looking = context.getNearestLookingDirection();
        final Player player = context.getPlayer();
        // Without a player, the result matches a sneaking placement.
        if (player == null) return looking.getOpposite();
        return player.isShiftKeyDown() ? looking.getOpposite() : looking;
    }

    public static void updateRedstone(final Level level, final BlockPos pos) {
        // Server only; the client keeps no power state here.
        if (level.isClientSide()) return;
        if (level.getBlockEntity(pos) instanceof final ThrusterHost host) {
            // The strongest neighbour signal, from 0 to 15, is passed on every update, including 0
            // when power is lost.
            host.thrusterCore().setRedstonePower(level.getBestNeighborSignal(pos));
        }
    }
}
