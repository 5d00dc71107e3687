// Stand-in for Sable's dev.ryanhcode.sable.api.SubLevelAssemblyHelper, written for this project; not the library's code.
package dev.ryanhcode.sable.api;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.block.BlockSubLevelAssemblyListener;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

public final class SubLevelAssemblyHelper {
    /** Send to clients, keep shapes as they are, moved as by a piston. */
    private static final int MOVE_FLAGS = 2 | 16 | 64;

    private SubLevelAssemblyHelper() {
    }

    /**
     * Moves the blocks into the plot of a new sub-level, the anchor landing on the plot centre (at
     * the anchor's height), and poses the sub-level so they stay where they were in the world.
     */
    @Nullable
    public static ServerSubLevel assembleBlocks(ServerLevel level, BlockPos anchor, List<BlockPos> blocks, BoundingBox3i bounds) {
        if (blocks.isEmpty() || !(SubLevelContainer.getContainer(level) instanceof ServerSubLevelContainer container)) return null;
        SubLevel parent = Sable.HELPER.getContaining(level, anchor);
        ServerSubLevel subLevel = container.allocate();
        BlockPos center = subLevel.getPlot().getCenterBlock();
        center = new BlockPos(center.getX(), anchor.getY(), center.getZ());
        subLevel.getPlot().setCenterBlock(center);
        // A plot point p shows at p - center + anchor, carried on through the parent's pose if any.
        Vector3d at = new Vector3d(anchor.getX(), anchor.getY(), anchor.getZ());
        if (parent != null) {
            parent.logicalPose().transformPosition(at);
            subLevel.logicalPose().orientation().set(parent.logicalPose().orientation());
        }
        subLevel.logicalPose().position().set(at);
        subLevel.logicalPose().rotationPoint().set(center.getX(), center.getY(), center.getZ());
        moveBlocks(level, new AssemblyTransform(anchor, center, 0, Rotation.NONE, level), blocks);
        subLevel.updateMergedMassData(1.0F);
        subLevel.updateLastPose();
        if (parent instanceof ServerSubLevel moving) {
            Vector3d velocity = moving.handle().getVelocityAt(subLevel.logicalPose().position(), new Vector3d());
            subLevel.handle().addLinearAndAngularVelocity(velocity, moving.handle().getAngularVelocity(new Vector3d()));
        }
        return subLevel;
    }

    /** Moves blocks (with their block entities' data) to where the transform sends them. */
    public static void moveBlocks(ServerLevel level, AssemblyTransform transform, Iterable<BlockPos> blocks) {
        ServerLevel to = transform.level();
        List<BlockPos> sources = new ArrayList<>();
        List<BlockState> states = new ArrayList<>();
        List<CompoundTag> data = new ArrayList<>();
        for (BlockPos pos : blocks) {
            BlockEntity be = level.getBlockEntity(pos);
            sources.add(pos.immutable());
            states.add(level.getBlockState(pos));
            data.add(be == null ? null : be.saveWithoutMetadata(level.registryAccess()));
        }
        // Block entities go first, so taking the block away does not run their removal.
        for (BlockPos pos : sources) {
            level.removeBlockEntity(pos);
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), MOVE_FLAGS);
        }
        List<BlockPos> targets = new ArrayList<>();
        for (int i = 0; i < sources.size(); i++) {
            BlockPos target = transform.apply(sources.get(i));
            targets.add(target);
            if (SubLevelContainer.getContainer(to) instanceof ServerSubLevelContainer container
                    && container.getContaining(target.getX(), target.getZ()) instanceof ServerSubLevel owner) {
                owner.getPlot().include(target);
            }
            to.setBlock(target, states.get(i).rotate(transform.rotation()), MOVE_FLAGS);
            BlockEntity be = to.getBlockEntity(target);
            if (be != null && data.get(i) != null) {
                be.loadWithComponents(data.get(i), to.registryAccess());
                be.setChanged();
            }
        }
        for (int i = 0; i < sources.size(); i++) {
            if (to.getBlockEntity(targets.get(i)) instanceof BlockSubLevelAssemblyListener listener) {
                listener.afterMove(level, to, to.getBlockState(targets.get(i)), sources.get(i), targets.get(i));
            }
            level.updateNeighborsAt(sources.get(i), Blocks.AIR);
            to.updateNeighborsAt(targets.get(i), to.getBlockState(targets.get(i)).getBlock());
        }
    }

    /** Sends a block at {@code from} + d to {@code to} + rotation(d). */
    public record AssemblyTransform(BlockPos from, BlockPos to, int quarterTurns, Rotation rotation, ServerLevel level) {
        public BlockPos apply(BlockPos pos) {
            int x = pos.getX() - from.getX(), y = pos.getY() - from.getY(), z = pos.getZ() - from.getZ();
            return switch (rotation) {
                case CLOCKWISE_90 -> to.offset(-z, y, x);
                case CLOCKWISE_180 -> to.offset(-x, y, -z);
                case COUNTERCLOCKWISE_90 -> to.offset(z, y, -x);
                default -> to.offset(x, y, z);
            };
        }
    }
}
