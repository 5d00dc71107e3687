package dev.cysatec.content.gantry;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.contraptions.gantry.GantryCarriageBlock;
import com.simibubi.create.content.contraptions.gantry.GantryCarriageBlockEntity;
import com.simibubi.create.content.contraptions.glue.SuperGlueEntity;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.gantry.GantryShaftBlock;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;
import dev.cysatec.CysaTec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;

/**
 * Assembles a gantry carriage and its load into a {@link GantrySlide gantry slide} riding the shaft
 * behind it, and lands a sub-level back into the world.
 *
 * <p>Landing refuses when the mount is not upright, when a landed carriage would have no gantry
 * shaft behind it, or when the destination cells are not free.
 */
public final class GantrySlideToggle {
    private GantrySlideToggle() {
    }

    /**
     * Bundles the gantry load of a carriage into its own physics body. Does nothing unless the
     * carriage has a gantry shaft directly behind it: that shaft is the rail.
     *
     * @return the new sub-level, or {@code null} when there was nothing to bundle (or it failed).
     */
    @Nullable
    public static ServerSubLevel assemble(final ServerLevel level, final BlockPos carriagePos, final @Nullable Player player) {
        final BlockState carriageState = level.getBlockState(carriagePos);
        if (!(carriageState.getBlock() instanceof GantryCarriageBlock))
            return null;

        final Direction facing = carriageState.getValue(DirectionalKineticBlock.FACING);
        // The rail is the shaft on the side opposite the carriage's facing.
        final BlockPos shaftPos = carriagePos.relative(facing.getOpposite());
        final BlockState shaftState = level.getBlockState(shaftPos);
        if (!AllBlocks.GANTRY_SHAFT.has(shaftState)) {
            complain(player, "cysatec.gantry_slide.no_shaft");
            return null;
        }
        // A shaft is the rail along one axis.
        final Direction.Axis railAxis = shaftState.getValue(GantryShaftBlock.FACING).getAxis();

        // The load, then the glue within it, which has to move with it.
        final List<BlockPos> assembling = GantryLoad.gather(level, carriagePos, facing);
        // The glue is collected at the load's world cells before assembly moves those cells away.
        final List<SuperGlueEntity> glue = GantryLoad.glueWithin(level, assembling);

        final ServerSubLevel carriageSub = SubLevelAssemblyHelper.assembleBlocks(
                level, carriagePos, assembling, BoundingBox3i.from(assembling));
        if (carriageSub == null)
            return null;

        final BlockPos plotCell = carriageSub.getPlot().getCenterBlock();
        // Assembly lands the carriage on the plot centre, so the glue moves by the same offset.
        // For example, a carriage at (10,64,10) and a plot centre at (4096,64,4096) give a lift of
        // (4086,0,4086).
        final BlockPos lift = plotCell.subtract(carriagePos);
        GantryLoad.relocate(level, glue, cell -> cell.offset(lift));

        final GantrySlide slide = GantrySlide.of(level, carriagePos, shaftPos, railAxis, new Quaterniond(), facing);
        // attach is only tried when a holder exists, so a slide is never left attached with
        // nothing holding it.
        if (level.getBlockEntity(plotCell) instanceof final GantrySlideHolder holder && slide.attach(level, carriageSub, plotCell)) {
            holder.cysatec$setSlide(slide);

            CysaTec.LOGGER.info("Gantry carriage at {} is now riding a {} rail, host {}",
                    carriagePos, railAxis, slide.hostDescription());
            level.playSound(null, carriagePos, SoundEvents.IRON_DOOR_OPEN, SoundSource.BLOCKS, 0.8f, 1.3f);
            return carriageSub;
        }

        // No holder, or the slide would not attach: put the load back.
        slide.detach();
        // The load returns to the carriage's old cell with no turn, where it was taken from.
        returnToWorld(level, carriageSub, plotCell, carriagePos);
        complain(player, "cysatec.gantry_slide.failed");
        return null;
    }

    /**
     * Lands the load at the slide's resting cell, turned by its mount, and retires the body.
     */
    public static boolean disassemble(final ServerLevel level, final ServerSubLevel carriageSub, final BlockPos plotCell,
                                      final GantrySlide slide, final @Nullable Player player) {
        return land(level, carriageSub, plotCell, slide.restingCell(carriageSub, plotCell), slide.mount(), player);
    }

    /** Lands the load where it stands, without turning it. */
    public static boolean setDown(final ServerLevel level, final ServerSubLevel carriageSub, final BlockPos plotCell, final @Nullable Player player) {
        // The plot centre is taken through the body's pose. BlockPos.containing floors it to the
        // world cell it sits in.
        final BlockPos resting = BlockPos.containing(carriageSub.logicalPose().transformPosition(plotCell.getCenter()));
        return land(level, carriageSub, plotCell, resting, null, player);
    }

    private static boolean land(final ServerLevel level, final ServerSubLevel carriageSub, final BlockPos plotCell,
                                final BlockPos resting, final @Nullable Quaterniondc mount, final @Nullable Player player) {
        final List<BlockPos> blocks = plotBlocks(carriageSub.getPlot(), level);
        if (blocks.isEmpty())
            return false;

        // With no mount there is no turn, so this can never refuse.
        final int quarterTurns = mount == null ? 0 : yawQuarterTurns(mount);
        if (quarterTurns < 0) {
            complainRefusal(player, "cysatec.gantry_slide.invalid_orientation");
            return false;
        }
        final Rotation rotation = rotationFor(quarterTurns);

        // A landed carriage needs a gantry shaft behind it.
        final BlockState carriageState = level.getBlockState(plotCell);
        if (carriageState.getBlock() instanceof GantryCarriageBlock
            && !hasShaftBehind(level, resting, rotation.rotate(carriageState.getValue(DirectionalKineticBlock.FACING)))) {
            complainRefusal(player, "cysatec.gantry_slide.needs_shaft");
            return false;
        }

        final SubLevelAssemblyHelper.AssemblyTransform transform = new SubLevelAssemblyHelper.AssemblyTransform(plotCell, resting, quarterTurns, rotation, level);
        // Every refusal happens before anything is changed, so a refused landing leaves the world
        // and the body as they were.
        if (!landingClear(level, blocks, transform)) {
            complain(player, "cysatec.gantry_slide.obstructed");
            return false;
        }

        // Release the slide before moving the blocks.
        if (level.getBlockEntity(plotCell) instanceof final GantrySlideHolder holder) {
            final GantrySlide riding = holder.cysatec$slide();
            if (riding != null) {
                riding.detach();
                if (holder instanceof final GantryCarriageBlockEntity carriage)
                    riding.releasePinion(carriage);
            }
            holder.cysatec$setSlide(null);
        }

        // The glue moves with the blocks.
        final List<SuperGlueEntity> glue = GantryLoad.glueWithin(level, blocks);

        SubLevelAssemblyHelper.moveBlocks(level, transform, blocks);
        GantryLoad.relocate(level, glue, transform::apply);

        if (!carriageSub.isRemoved())
            carriageSub.markRemoved();

        level.playSound(null, resting, SoundEvents.IRON_DOOR_CLOSE, SoundSource.BLOCKS, 0.8f, 1.1f);
        return true;
    }

    /** Every destination cell of the transformed blocks can be replaced. */
    public static boolean landingClear(final ServerLevel level, final Iterable<BlockPos> blocks, final SubLevelAssemblyHelper.AssemblyTransform transform) {
        for (final BlockPos block : blocks) {
            if (!level.getBlockState(transform.apply(block)).canBeReplaced())
                return false;
        }
        return true;
    }

    /** The same check on cells given as they are, without a transform. */
    public static boolean landingClear(final ServerLevel level, final Iterable<BlockPos> cells) {
        for (final BlockPos cell : cells) {
            if (!level.getBlockState(cell).canBeReplaced())
                return false;
        }
        return true;
    }

    /** The mount's yaw in quarter turns, or -1 when it is not upright or not axis-aligned. */
    private static int yawQuarterTurns(final Quaterniondc mount) {
        final Vector3d up = mount.transform(new Vector3d(0, 1, 0));
        // An up vector with y of at least 0.99 allows a tilt of up to about 8 degrees (acos 0.99).
        if (up.y < 0.99)
            return -1;

        final Vector3d east = mount.transform(new Vector3d(1, 0, 0));
        // The turned east axis gives the yaw: turning it to north is one quarter turn
        // counterclockwise seen from above, to west two, to south three. UP and DOWN give -1.
        return switch (Direction.getNearest(east.x, east.y, east.z)) {
            case EAST -> 0;
            case NORTH -> 1;
            case WEST -> 2;
            case SOUTH -> 3;
            default -> -1;
        };
    }

    private static Rotation rotationFor(final int quarterTurns) {
        // This matches yawQuarterTurns: 1 (east to north) is COUNTERCLOCKWISE_90, and 3 (east to
        // south) is CLOCKWISE_90. 0 and any other value give NONE.
        return switch (quarterTurns) {
            case 1 -> Rotation.COUNTERCLOCKWISE_90;
            case 2 -> Rotation.CLOCKWISE_180;
            case 3 -> Rotation.CLOCKWISE_90;
            default -> Rotation.NONE;
        };
    }

    private static void returnToWorld(final ServerLevel level, final ServerSubLevel carriageSub, final BlockPos plotCell, final BlockPos destination) {
        final List<BlockPos> blocks = plotBlocks(carriageSub.getPlot(), level);
        if (!blocks.isEmpty()) {
            final SubLevelAssemblyHelper.AssemblyTransform transform = new SubLevelAssemblyHelper.AssemblyTransform(plotCell, destination, 0, Rotation.NONE, level);
            final List<SuperGlueEntity> glue = GantryLoad.glueWithin(level, blocks);
            SubLevelAssemblyHelper.moveBlocks(level, transform, blocks);
            GantryLoad.relocate(level, glue, transform::apply);
        }
        if (!carriageSub.isRemoved())
            carriageSub.markRemoved();
    }

    /**
     * Every non-air block cell in the loaded chunks of a plot.
     */
    public static List<BlockPos> plotBlocks(final LevelPlot plot, final ServerLevel level) {
        final ObjectArrayList<BlockPos> blocks = new ObjectArrayList<>();
        for (final PlotChunkHolder chunk : plot.getLoadedChunks()) {
            final BoundingBox3ic bounds = chunk.getBoundingBox();
            // A chunk with no blocks reports null or the shared EMPTY instance, which is compared
            // by reference.
            if (bounds == null || bounds == BoundingBox3i.EMPTY)
                continue;

            for (int x = bounds.minX(); x <= bounds.maxX(); x++) {
                for (int y = bounds.minY(); y <= bounds.maxY(); y++) {
                    for (int z = bounds.minZ(); z <= bounds.maxZ(); z++) {
                        // The bounds are local to the chunk in x and z but absolute in y, so only
                        // x and z get the chunk's origin added.
                        final BlockPos pos = new BlockPos(x + chunk.getPos().getMinBlockX(), y, z + chunk.getPos().getMinBlockZ());
                        if (!level.getBlockState(pos).isAir())
                            blocks.add(pos.immutable());
                    }
                }
            }
        }
        return blocks;
    }

    // Action-bar message in the default style.
    private static void complain(final @Nullable Player player, final String key) {
        if (player != null)
            player.displayClientMessage(Component.translatable(key), true);
    }

    // Action-bar message in red, for refusals.
    private static void complainRefusal(final @Nullable Player player, final String key) {
        if (player != null)
            player.displayClientMessage(Component.translatable(key).withStyle(ChatFormatting.RED), true);
    }

    private static boolean hasShaftBehind(final ServerLevel level, final BlockPos cell, final Direction facing) {
        // "Behind" is the side opposite the facing, as in assemble.
        return AllBlocks.GANTRY_SHAFT.has(level.getBlockState(cell.relative(facing.getOpposite())));
    }
}
