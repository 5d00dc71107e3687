/*
 * Turns an ejector seat block into its own physics sub-level and fires it along its local up axis.
 * eject checks the block and the container, then notes any seat entity and the burst point. It
 * then assembles the single block, shifts the seat entity by the same offset and plays the burst.
 * Finally it sets the launch velocity. If someone is still riding the seat, reseat runs later
 * through PhysicsDeferral. It sits the rider on the moved block and discards the carried seat
 * entity.
 */
package dev.cysatec.content.ejectorseat;

import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.entity.EntitySubLevelUtil;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.cysatec.CysaTec;
import dev.cysatec.CysaTecConfig;
import dev.cysatec.content.physics.PhysicsDeferral;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

public final class EjectorSeatLaunch {

    private static final float BURST_VOLUME = 1.0F;
    private static final float BURST_PITCH = 1.0F;

    private EjectorSeatLaunch() {
    }

    public static void eject(final ServerLevel level, final BlockPos pos) {
        if (!(level.getBlockState(pos).getBlock() instanceof EjectorSeatBlock)) {
            return;
        }
        // Only a server sub-level container can take the new sub-level; otherwise nothing is
        // launched.
        if (!(SubLevelContainer.getContainer(level) instanceof ServerSubLevelContainer)) {
            CysaTec.LOGGER.debug("Ejector seat at {} has no sub-level container to eject into", pos);
            return;
        }

        BlockPos anchor = pos.immutable();
        // Min and max are both the anchor, so the box covers just the seat block.
        BoundingBox3i bounds = new BoundingBox3i(
                anchor.getX(), anchor.getY(), anchor.getZ(),
                anchor.getX(), anchor.getY(), anchor.getZ());

        // Both are read before assembly, while the anchor still holds the seat; the burst point is
        // projected out of any sub-level the anchor sits in, so the effect plays at its
        // world-space spot.
        SeatEntity seat = seatEntity(level, anchor);
        Vec3 burstAt = Sable.HELPER.projectOutOfSubLevel(level, anchor.getCenter());

        ServerSubLevel ejected = SubLevelAssemblyHelper.assembleBlocks(level, anchor, List.of(anchor), bounds);
        if (ejected == null) {
            CysaTec.LOGGER.debug("Ejector seat at {} could not be assembled into a sub-level", pos);
            return;
        }

        carry(seat, anchor, ejected);
        burst(level, burstAt);
        // velocity is null when the body has no valid rigid body handle, and the log line below
        // then prints null.
        Vector3d velocity = launch(ejected);

        CysaTec.LOGGER.info("Ejector seat at {} launched as sub-level {}, rider {}, velocity {}",
                pos, ejected.getUniqueId(), seat == null ? "none aboard" : "carried across", velocity);

        // isVehicle means a passenger is still aboard; reseating is put off through
        // PhysicsDeferral instead of done here.
        if (seat != null && seat.isVehicle()) {
            PhysicsDeferral.after(level, () -> reseat(level, ejected, seat));
        }
    }

    /**
     * Puts the rider on a seat at the plot's center cell, the cell carry moved the seat entity to.
     * It gives up if the rider, the sub-level or the seat block at that cell is gone by the time
     * it runs.
     */
    private static void reseat(final ServerLevel level, final ServerSubLevel ejected, final SeatEntity carried) {
        BlockPos plotCell = ejected.getPlot().getCenterBlock();
        // Only the first passenger is reseated.
        Entity rider = carried.getPassengers().isEmpty() ? null : carried.getPassengers().get(0);
        if (rider == null || rider.isRemoved() || ejected.isRemoved()
                || !(level.getBlockState(plotCell).getBlock() instanceof EjectorSeatBlock)) {
            CysaTec.LOGGER.debug("Nothing left to reseat onto in sub-level {}", ejected.getUniqueId());
            return;
        }
        SeatBlock.sitDown(level, plotCell, rider);
        // The carried entity is discarded only after sitDown has put the rider on a seat at the
        // plot cell.
        carried.discard();

        // The pose is read in a further deferral, so the logged positions are those after that
        // deferral runs.
        if (CysaTec.LOGGER.isDebugEnabled()) {
            PhysicsDeferral.after(level, () -> CysaTec.LOGGER.debug(
                    "Ejected sub-level {} is at {}, its rider at {}, riding {}",
                    ejected.getUniqueId(), ejected.logicalPose().position(), rider.position(),
                    rider.getVehicle() == null ? "nothing" : rider.getVehicle().getType()));
        }
    }

    private static void burst(final ServerLevel level, final Vec3 at) {
        level.playSound(null, at.x, at.y, at.z, SoundEvents.WIND_CHARGE_BURST.value(),
                SoundSource.BLOCKS, BURST_VOLUME, BURST_PITCH);
        for (ServerPlayer watcher : level.players()) {
            // Sent to each player in turn with the force flag set, so far-off players see the gust
            // as well.
            level.sendParticles(watcher, ParticleTypes.GUST_EMITTER_SMALL, true,
                    at.x, at.y, at.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    @Nullable
    private static SeatEntity seatEntity(final ServerLevel level, final BlockPos pos) {
        // The first seat entity in the block's box is used; with none, the block launches without
        // a rider.
        List<SeatEntity> seats = level.getEntitiesOfClass(SeatEntity.class, new AABB(pos));
        return seats.isEmpty() ? null : seats.get(0);
    }

    private static void carry(@Nullable final SeatEntity seat, final BlockPos anchor, final ServerSubLevel ejected) {
        if (seat == null) {
            return;
        }
        BlockPos plotCell = ejected.getPlot().getCenterBlock();
        // Shifts the seat by the same offset as the block. Example: anchor (10,64,10) and plot
        // center (1000,64,1000) move the seat by (990,0,990), so it keeps its place on the block.
        seat.moveTo(seat.position().add(Vec3.atLowerCornerOf(plotCell.subtract(anchor))));
        // Sets the old position to the new one so the jump does not read as movement within the
        // tick.
        EntitySubLevelUtil.setOldPosNoMovement(seat);
        CysaTec.LOGGER.debug("Carried seat entity from {} to {}", anchor, plotCell);
    }

    @Nullable
    private static Vector3d launch(final ServerSubLevel ejected) {
        RigidBodyHandle handle = RigidBodyHandle.of(ejected);
        if (handle == null || !handle.isValid()) {
            return null;
        }
        // The pose turns local up into world space, so a tilted seat fires along its own up. A
        // near-zero result falls back to world up. After normalizing, a configured speed of 20
        // gives a velocity of length 20 along that axis, with no spin added.
        Vector3d up = ejected.logicalPose().transformNormal(new Vector3d(0.0, 1.0, 0.0));
        if (up.lengthSquared() < 1.0e-6) {
            up.set(0.0, 1.0, 0.0);
        }
        up.normalize();
        handle.addLinearAndAngularVelocity(up.mul(CysaTecConfig.ejectorSeatLaunchSpeed()), new Vector3d());
        return handle.getLinearVelocity(new Vector3d());
    }
}
