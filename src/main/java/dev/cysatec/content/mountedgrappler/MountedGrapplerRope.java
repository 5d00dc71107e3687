package dev.cysatec.content.mountedgrappler;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.simulated_team.simulated.content.blocks.rope.RopeStrandHolderBehavior;
import dev.simulated_team.simulated.content.blocks.rope.RopeStrandHolderBlockEntity;
import dev.simulated_team.simulated.service.SimConfigService;
import dev.cysatec.registry.CysaTecBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Rope helpers for the mounted grappler: config limits, hit checks and plunger placement.
 */
public final class MountedGrapplerRope {

    /**
     * Used while the server config isn't loaded. Range is in blocks.
     */
    private static final double RANGE_FALLBACK = 40.0;
    /**
     * A percentage over the rope's length.
     */
    private static final double STRETCH_FALLBACK = 25.0;

    private MountedGrapplerRope() {}

    public static double maxRopeRange() {
        return SimConfigService.INSTANCE.serverLoaded()
            ? SimConfigService.INSTANCE.server().blocks.maxRopeRange.getF() : RANGE_FALLBACK;
    }

    public static double maxRopeStretchAllowed() {
        return SimConfigService.INSTANCE.serverLoaded()
            ? SimConfigService.INSTANCE.server().blocks.maxRopeStretchAllowed.getF() : STRETCH_FALLBACK;
    }

    /**
     * Whether the hit location lies in the same sub-level as the grappler.
     */
    public static boolean isOwnHull(final Level level, @Nullable final SubLevel cannonSubLevel,
                                    final Vec3 location) {
        // A grappler in the plain world has no sub-level, so a hit there never counts as its own
        // hull.
        return cannonSubLevel != null && Sable.HELPER.getContaining(level, location) == cannonSubLevel;
    }

    /**
     * Whether the struck position is inside the sub-level plot grid without belonging to any sub-level.
     */
    public static boolean isBarePlotGrid(final Level level, final BlockPos struck, final Vec3 location) {
        if (Sable.HELPER.getContaining(level, location) != null) {
            return false;
        }

        final SubLevelContainer container = SubLevelContainer.getContainer(level);

        // False when the level has no sub-level container.
        return container != null && container.inBounds(struck);
    }

    /**
     * Places a grapple plunger on the struck face and returns its rope holder, or null if it couldn't be placed.
     */
    @Nullable
    public static RopeStrandHolderBehavior plantPlunger(final Level level, final BlockPos struck, final Direction face) {
        final BlockPos pos = struck.relative(face);

        // The plunger is placed only into a loaded block that can be replaced, never over a solid
        // block.
        if (!level.isLoaded(pos) || !level.getBlockState(pos).canBeReplaced()) {
            return null;
        }

        // Faces back toward the struck block.
        final BlockState state = CysaTecBlocks.GRAPPLE_PLUNGER.get().defaultBlockState()
            .setValue(DirectionalBlock.FACING, face.getOpposite());

        // UPDATE_ALL updates neighbours and sends the change to clients.
        if (!level.setBlock(pos, state, Block.UPDATE_ALL)) {
            return null;
        }

        return holderAt(level, pos);
    }

    @Nullable
    public static RopeStrandHolderBehavior holderAt(final Level level, final BlockPos pos) {
        // Returns null unless the block entity is both a rope holder and a SmartBlockEntity.
        return level.getBlockEntity(pos) instanceof final RopeStrandHolderBlockEntity holder
            && holder instanceof SmartBlockEntity
            ? holder.getBehavior() : null;
    }
}
