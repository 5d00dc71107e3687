package dev.cysatec.content.gantry;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.contraptions.gantry.GantryCarriageBlock;
import com.simibubi.create.content.contraptions.gantry.GantryCarriageBlockEntity;
import com.simibubi.create.content.kinetics.base.DirectionalAxisKineticBlock;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.gantry.GantryShaftBlock;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.cysatec.CysaTec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/// Finds the gantry rail a loose gantry carriage body sits next to and seats it on that
/// rail: teleported to the rail's cell, turned to an axis-aligned orientation whose facing
/// points away from the shaft, and jointed to the rail through a [GantrySlide].
public final class GantryRailSnap {

    private GantryRailSnap() {
    }

    /// A rail the body can sit on: [#cell] is the free cell the carriage would occupy,
    /// [#shaftPos] the neighbouring gantry shaft, [#railAxis] the shaft's axis and
    /// [#away] the direction pointing from the shaft to the cell.
    public record Rail(BlockPos cell, BlockPos shaftPos, Direction.Axis railAxis, Direction away) {
    }

    /// The rail the body should seat on: the replaceable world cell under the carriage
    /// block, next to a gantry shaft that does not run toward it, choosing the shaft whose
    /// away direction best matches the carriage block's facing.
    @Nullable
    public static Rail findRail(ServerLevel level, ServerSubLevel carriageSub, BlockPos plotCell,
            GantryCarriageBlockEntity carriage) {
        if (carriageSub.isRemoved() || carriage.isRemoved()) {
            return null;
        }
        BlockState carriageState = carriage.getBlockState();
        if (!(carriageState.getBlock() instanceof GantryCarriageBlock)) {
            return null;
        }

        // The world cell the carriage block currently occupies; it must be free to seat into.
        BlockPos cell = BlockPos.containing(carriageSub.logicalPose().transformPosition(plotCell.getCenter()));
        // The carriage will be teleported into this cell, so an occupied cell rules out seating.
        if (!level.getBlockState(cell).canBeReplaced()) {
            return null;
        }

        Vector3d pointing = facingInWorld(carriageSub, carriageState);

        Rail best = null;
        double bestDot = Double.NEGATIVE_INFINITY;
        // At most six neighbours are checked, one per face of the cell.
        for (Direction toShaft : Direction.values()) {
            BlockState shaftState = level.getBlockState(cell.relative(toShaft));
            if (!AllBlocks.GANTRY_SHAFT.has(shaftState)) {
                continue;
            }
            Direction.Axis railAxis = shaftState.getValue(GantryShaftBlock.FACING).getAxis();
            // A shaft running toward the cell is not a rail to sit beside.
            if (railAxis == toShaft.getAxis()) {
                continue;
            }
            Direction away = toShaft.getOpposite();
            double dot = pointing.dot(away.getStepX(), away.getStepY(), away.getStepZ());
            // Using <= keeps the first direction in Direction.values() order when two shafts align
            // equally well.
            if (dot <= bestDot) {
                continue;
            }
            bestDot = dot;
            best = new Rail(cell, cell.relative(toShaft), railAxis, away);
        }
        return best;
    }

    private static Vector3d facingInWorld(ServerSubLevel carriageSub, BlockState carriageState) {
        Direction facing = carriageState.getValue(DirectionalKineticBlock.FACING);
        Vector3d pointing = new Vector3d(facing.getStepX(), facing.getStepY(), facing.getStepZ());
        // Only the rotation is applied; translation would distort a direction vector.
        carriageSub.logicalPose().transformNormal(pointing);
        return pointing;
    }

    /// Seats the body on the best-aligned rail next to it, otherwise does nothing and
    /// reports failure.
    public static boolean trySnap(ServerLevel level, ServerSubLevel carriageSub, BlockPos plotCell,
            GantryCarriageBlockEntity carriage) {
        // A carriage that already holds a slide is seated; snapping again would attach a second
        // joint.
        if (!(carriage instanceof GantrySlideHolder holder) || holder.cysatec$slide() != null) {
            return false;
        }
        if (!(SubLevelContainer.getContainer(level) instanceof ServerSubLevelContainer container)) {
            return false;
        }
        Rail rail = findRail(level, carriageSub, plotCell, carriage);
        if (rail == null) {
            return false;
        }

        // The seated mount: one of the 24 axis-aligned orientations whose facing points
        // away from the rail, chosen nearest the body's current orientation so it turns
        // as little as possible.
        if (!bodyIsLive(carriageSub)) {
            return false;
        }
        Quaterniond mount = seatedMount(carriageSub, carriage.getBlockState(), rail);
        if (mount == null) {
            return false;
        }

        // The world cells the body's blocks would occupy once rotated to the mount about
        // the carriage cell and moved onto the rail cell; all of them must be clear.
        List<BlockPos> body = GantrySlideToggle.plotBlocks(carriageSub.getPlot(), level);
        // A plot with no blocks has nothing to seat.
        if (body.isEmpty()) {
            return false;
        }
        if (!GantrySlideToggle.landingClear(level, seatedCells(body, plotCell, rail.cell(), mount))) {
            return false;
        }

        // This is checked before anything is changed, so failing here leaves the body exactly as
        // it was.
        if (!(level.getBlockEntity(plotCell) instanceof GantrySlideHolder seated)) {
            return false;
        }

        // Turn the carriage's pinion off the rail axis
        alignPinion(level, plotCell, mount, rail);
        // Teleport the body
        if (!seatOnCell(container, carriageSub, plotCell, rail.cell(), mount)) {
            CysaTec.LOGGER.warn("Gantry carriage body {} lost its physics body before it could be seated on the {} rail at {}",
                    carriageSub.getUniqueId(), rail.railAxis(), rail.cell());
            return false;
        }

        // Attach the joint
        GantrySlide slide = GantrySlide.of(level, rail.cell(), rail.shaftPos(), rail.railAxis(),
                mount, rail.away());
        if (!slide.attach(level, carriageSub, plotCell)) {
            CysaTec.LOGGER.warn("Gantry carriage body {} could not be jointed to the {} rail at {}; the body is left loose",
                    carriageSub.getUniqueId(), rail.railAxis(), rail.cell());
            // Detaching undoes whatever the failed attach set up; the body stays at its seated
            // pose but unjointed.
            slide.detach();
            return false;
        }
        // The slide is recorded only after a successful attach, so a failure never leaves a holder
        // pointing at a dead joint.
        seated.cysatec$setSlide(slide);
        CysaTec.LOGGER.info("Gantry carriage body {} caught the {} rail at {} facing {}, host {}",
                carriageSub.getUniqueId(), rail.railAxis(), rail.cell(), rail.away(), slide.hostDescription());

        // The sound plays only after the joint is attached and stored.
        level.playSound(null, rail.cell(), SoundEvents.IRON_DOOR_OPEN, SoundSource.BLOCKS, 0.8F, 1.3F);
        return true;
    }

    /// The axis-aligned orientation the body should seat at, or null if none turns the
    /// carriage's facing away from the rail; among those that do, the one nearest the
    /// body's current orientation.
    @Nullable
    private static Quaterniond seatedMount(ServerSubLevel carriageSub, BlockState carriageState, Rail rail) {
        if (!(carriageState.getBlock() instanceof GantryCarriageBlock)) {
            return null;
        }
        Direction facing = carriageState.getValue(DirectionalKineticBlock.FACING);
        Quaterniondc current = carriageSub.logicalPose().orientation();

        Quaterniond best = null;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Quaterniond candidate : ORIENTATIONS) {
            Vector3d pointing = candidate.transform(new Vector3d(facing.getStepX(), facing.getStepY(), facing.getStepZ()));
            // The rotated facing carries floating-point error, so it is snapped to the nearest
            // direction rather than compared exactly.
            if (Direction.getNearest(pointing.x, pointing.y, pointing.z) != rail.away()) {
                continue;
            }
            // The absolute value is taken because q and -q are the same rotation; a larger |dot|
            // means a smaller angle between the candidate and the current orientation, whichever
            // sign either quaternion has.
            double dot = Math.abs(candidate.x * current.x() + candidate.y * current.y()
                    + candidate.z * current.z() + candidate.w * current.w());
            if (dot > bestDot) {
                bestDot = dot;
                best = candidate;
            }
        }
        // A copy is returned so the caller cannot change the shared entries in ORIENTATIONS.
        return best == null ? null : new Quaterniond(best);
    }

    /// The 24 axis-aligned orientations: each carries (0,1,0) to one of the six axis
    /// directions, followed by zero to three quarter turns about that direction.
    private static final List<Quaterniond> ORIENTATIONS = axisAlignedOrientations();

    private static List<Quaterniond> axisAlignedOrientations() {
        List<Quaterniond> all = new ArrayList<>(24);
        for (Direction up : Direction.values()) {
            Quaterniond toUp = new Quaterniond().rotationTo(new Vector3d(0.0, 1.0, 0.0),
                    new Vector3d(up.getStepX(), up.getStepY(), up.getStepZ()));
            Vector3d axis = new Vector3d(up.getStepX(), up.getStepY(), up.getStepZ());
            for (int turns = 0; turns < 4; turns++) {
                // The product applies toUp first and then the quarter turn about the new up
                // direction, so 6 directions times 4 turns gives 24 distinct orientations.
                all.add(new Quaterniond().rotationAxis(turns * Math.PI / 2.0, axis.x, axis.y, axis.z)
                        .mul(toUp).normalize());
            }
        }
        // The list is immutable because it is shared by every call.
        return List.copyOf(all);
    }

    /// The body's world cells with the plot grid rotated about [#plotCell] and re-anchored
    /// at [#targetCell]. Offsets are rounded to whole cells, valid because the orientation
    /// is axis-aligned.
    private static List<BlockPos> seatedCells(List<BlockPos> body, BlockPos plotCell, BlockPos targetCell,
            Quaterniondc mount) {
        List<BlockPos> cells = new ArrayList<>(body.size());
        for (BlockPos cell : body) {
            Vector3d offset = new Vector3d(cell.getX() - plotCell.getX(),
                    cell.getY() - plotCell.getY(), cell.getZ() - plotCell.getZ());
            mount.transform(offset);
            // Rotated integer offsets stay integers up to rounding error, because the mount is
            // axis-aligned.
            cells.add(targetCell.offset(
                    (int) Math.round(offset.x), (int) Math.round(offset.y), (int) Math.round(offset.z)));
        }
        return cells;
    }

    /// The positive direction of the carriage block's rotation axis, as reported by
    /// [GantryCarriageBlock#getRotationAxis].
    private static Direction pinionDirection(BlockState carriageState) {
        Direction.Axis axis = ((GantryCarriageBlock) carriageState.getBlock()).getRotationAxis(carriageState);
        return Direction.fromAxisAndDirection(axis, Direction.AxisDirection.POSITIVE);
    }

    /// Cycles the carriage block's axis once if, at [mount], its pinion would spin about
    /// the rail axis; otherwise leaves the block unchanged.
    private static void alignPinion(ServerLevel level, BlockPos plotCell, Quaterniondc mount, Rail rail) {
        BlockState carriageState = level.getBlockState(plotCell);
        if (!(carriageState.getBlock() instanceof GantryCarriageBlock)) {
            return;
        }
        Direction localSpin = pinionDirection(carriageState);
        Vector3d spin = new Vector3d(localSpin.getStepX(), localSpin.getStepY(), localSpin.getStepZ());
        mount.transform(spin);
        // The nearest direction absorbs rounding left after the rotation.
        if (Direction.getNearest(spin.x, spin.y, spin.z).getAxis() != rail.railAxis()) {
            return;
        }
        // The pinion axis is always perpendicular to the facing, and the facing is perpendicular
        // to the rail. That leaves two candidate axes, one of which is the rail axis, so one cycle
        // always moves it off the rail axis.
        level.setBlock(plotCell, carriageState.cycle(DirectionalAxisKineticBlock.AXIS_ALONG_FIRST_COORDINATE), Block.UPDATE_CLIENTS);
    }

    private static boolean bodyIsLive(ServerSubLevel carriageSub) {
        if (carriageSub.isRemoved()) {
            return false;
        }
        RigidBodyHandle handle = RigidBodyHandle.of(carriageSub);
        return handle != null && handle.isValid();
    }

    /// Teleports the body to its seated pose: orientation [mount], positioned so the plot
    /// cell's center lands on the target cell's center, with linear and angular velocity
    /// zeroed. The pose is set both on the logical pose and through the physics pipeline.
    private static boolean seatOnCell(ServerSubLevelContainer container, ServerSubLevel carriageSub,
            BlockPos plotCell, BlockPos targetCell, Quaterniondc mount) {
        if (!bodyIsLive(carriageSub)) {
            return false;
        }
        // Mass data is refreshed first so the center of mass read next matches the body's current
        // blocks.
        carriageSub.updateMergedMassData(1.0F);
        Vector3dc rotationPoint = carriageSub.getMassTracker().getCenterOfMass();
        // Without a center of mass, the body turns about the plot cell's center.
        if (rotationPoint == null) {
            rotationPoint = new Vector3d(plotCell.getX() + 0.5, plotCell.getY() + 0.5, plotCell.getZ() + 0.5);
        }
        Vec3 target = targetCell.getCenter();
        Vec3 plot = plotCell.getCenter();
        // Offset of the plot cell's center from the rotation point, before rotation. For a plot
        // center (10.5, 64.5, 10.5) and a center of mass (10.5, 65.0, 10.5), this gives (0, -0.5,
        // 0); with an identity mount, the position becomes the target center plus (0, 0.5, 0).
        Vector3d position = new Vector3d(plot.x - rotationPoint.x(), plot.y - rotationPoint.y(), plot.z - rotationPoint.z());
        // position = target - mount * (plot - rotationPoint), which puts the plot center exactly
        // on the target center under the new rotation.
        mount.transform(position).negate().add(target.x, target.y, target.z);
        Quaterniond seated = new Quaterniond(mount);

        carriageSub.logicalPose().rotationPoint().set(rotationPoint);
        carriageSub.logicalPose().orientation().set(seated);
        carriageSub.logicalPose().position().set(position);
        carriageSub.updateLastPose();

        var physics = container.physicsSystem();
        // The physics body is teleported as well, since setting only the logical pose would leave
        // the simulated body where it was.
        physics.getPipeline().teleport(carriageSub, position, seated);
        physics.getPipeline().onStatsChanged(carriageSub);

        RigidBodyHandle handle = RigidBodyHandle.of(carriageSub);
        if (handle != null && handle.isValid()) {
            // The handle only adds velocity, so adding the negated current velocities brings both
            // to zero.
            handle.addLinearAndAngularVelocity(
                    handle.getLinearVelocity(new Vector3d()).negate(),
                    handle.getAngularVelocity(new Vector3d()).negate());
        }
        return true;
    }
}
