/*
 * Collects the blocks a gantry carriage takes with it, and the super glue that moves with them.
 * gather starts at the carriage and adds the block on its sticky side. It then walks breadth-first
 * across glued faces until it reaches 1024 positions. Gantry shafts, carriages, blocks outside
 * build height and blocks that need not or may not move are skipped. glueWithin picks the glue
 * strips whose non-air blocks all lie in a given set. relocate respawns those strips at corners
 * mapped by a caller-given function.
 */
package dev.cysatec.content.gantry;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.api.contraption.BlockMovementChecks;
import com.simibubi.create.content.contraptions.gantry.GantryCarriageBlock;
import com.simibubi.create.content.contraptions.glue.SuperGlueEntity;

import dev.ryanhcode.sable.companion.math.BoundingBox3i;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class GantryLoad {

    /**
     * The cap counts the carriage too, so at most 1023 other blocks are taken.
     */
    private static final int MAX_BLOCKS = 1024;

    private GantryLoad() {}

    public static List<BlockPos> gather(final ServerLevel level, final BlockPos carriagePos, final Direction stickySide) {
        // Insertion order is kept: carriage first, then the sticky-side block, then blocks in
        // breadth-first order.
        Set<BlockPos> taken = new LinkedHashSet<>();
        taken.add(carriagePos.immutable());

        BlockPos load = carriagePos.relative(stickySide).immutable();
        // If the sticky-side block can't move, the result is only the carriage.
        if (!movable(level, load)) {
            return List.copyOf(taken);
        }
        taken.add(load);

        ArrayDeque<BlockPos> frontier = new ArrayDeque<>();
        frontier.add(load);

        Set<SuperGlueEntity> glue = new HashSet<>();
        while (!frontier.isEmpty() && taken.size() < MAX_BLOCKS) {
            BlockPos from = frontier.removeFirst();
            for (Direction step : Direction.values()) {
                BlockPos to = from.relative(step).immutable();
                if (taken.contains(to) || !movable(level, to)) {
                    continue;
                }
                // Touching is not enough: a movable neighbour joins only if isGlued reports glue
                // across that face.
                if (!SuperGlueEntity.isGlued(level, from, step, glue)) {
                    continue;
                }
                taken.add(to);
                frontier.add(to);
                // Leaves the face loop the moment the cap is hit; the while condition then ends
                // the walk.
                if (taken.size() >= MAX_BLOCKS) {
                    break;
                }
            }
        }
        return List.copyOf(taken);
    }

    private static boolean movable(final ServerLevel level, final BlockPos pos) {
        if (level.isOutsideBuildHeight(pos)) {
            return false;
        }
        BlockState state = level.getBlockState(pos);
        // Shafts and carriages are never taken, so the walk cannot pull in the track or another
        // carriage.
        if (AllBlocks.GANTRY_SHAFT.has(state) || state.getBlock() instanceof GantryCarriageBlock) {
            return false;
        }
        return BlockMovementChecks.isMovementNecessary(state, level, pos)
                && BlockMovementChecks.isMovementAllowed(state, level, pos);
    }

    public static List<SuperGlueEntity> glueWithin(final ServerLevel level, final Collection<BlockPos> blocks) {
        List<SuperGlueEntity> moving = new ObjectArrayList<>();
        if (blocks.isEmpty()) {
            return moving;
        }
        // A Set passed in is used as is; any other collection is copied to a HashSet for fast
        // lookups.
        Set<BlockPos> cells = blocks instanceof Set<BlockPos> set ? set : new HashSet<>(blocks);
        // Grown by one block on each side so strips reaching just past the outer blocks are still
        // found.
        AABB search = BoundingBox3i.from(blocks).toAABB().inflate(1.0);

        for (SuperGlueEntity strip : level.getEntitiesOfClass(SuperGlueEntity.class, search)) {
            if (!strip.isAlive()) {
                continue;
            }
            boolean holdsOne = false;
            boolean holdsOnlyThese = true;
            // A strip moves only if at least one non-air block under it is in the set and none is
            // outside it; air cells are skipped. A strip over one taken block and one untaken
            // stone block stays behind.
            for (BlockPos pos : BlockPos.betweenClosed(low(strip), high(strip))) {
                if (level.getBlockState(pos).isAir()) {
                    continue;
                }
                if (cells.contains(pos)) {
                    holdsOne = true;
                } else {
                    holdsOnlyThese = false;
                    break;
                }
            }
            if (holdsOne && holdsOnlyThese) {
                moving.add(strip);
            }
        }
        return moving;
    }

    public static void relocate(final ServerLevel level, final Collection<SuperGlueEntity> glue,
                                final UnaryOperator<BlockPos> mapping) {
        for (SuperGlueEntity strip : glue) {
            // Both corners are mapped, and the old strip is discarded and replaced by a new one
            // spanning the mapped corners, not moved.
            BlockPos low = mapping.apply(low(strip));
            BlockPos high = mapping.apply(high(strip));
            strip.discard();
            level.addFreshEntity(new SuperGlueEntity(level, SuperGlueEntity.span(low, high)));
        }
    }

    private static BlockPos low(final SuperGlueEntity strip) {
        AABB box = strip.getBoundingBox();
        return BlockPos.containing(box.minX, box.minY, box.minZ);
    }

    // Last block covered by the glue box, one in from its max edge.
    private static BlockPos high(final SuperGlueEntity strip) {
        AABB box = strip.getBoundingBox();
        // Example: a box from 10.0 to 12.0 on x gives containing(11.0), so high x is 11.
        return BlockPos.containing(box.maxX - 1, box.maxY - 1, box.maxZ - 1);
    }
}
