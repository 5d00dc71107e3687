package dev.cysatec.content.grappler;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniondc;
import org.joml.Quaternionf;

/**
 * Shared geometry for plunger entities. Once anchored on a sub-level, the plunger's position is treated as
 * local to that sub-level and transformed through its pose to get world-space values.
 */
public interface AnchoredPlunger {

    Level level();

    Vec3 position();

    /** Position of the plunger for the given partial tick. */
    Vec3 getPosition(float partialTicks);

    boolean isAnchored();

    Direction getHitFace();

    double attachmentOffset();

    /** The hit face's outward normal in the anchor sub-level's local frame. */
    default Vec3 localFaceNormal() {
        // A Direction normal is a unit vector along one axis. For example, UP gives (0, 1, 0).
        return Vec3.atLowerCornerOf(getHitFace().getNormal());
    }

    /**
     * Attachment point before the anchor pose is applied. Before anchoring this is just the raw position; once anchored it is
     * pushed out along the face normal by {@link #attachmentOffset()}.
     */
    default Vec3 getLocalAttachmentPos(float partialTicks) {
        Vec3 position = getPosition(partialTicks);
        if (!isAnchored()) {
            return position;
        }
        // Example: hit face UP with an offset of 0.1 moves the point up by (0, 0.1, 0) in the
        // sub-level frame.
        return position.add(localFaceNormal().scale(attachmentOffset()));
    }


    /**
     * World position of the attachment point: the local attachment point transformed through the anchor pose,
     * or the local attachment point itself when there is no anchor pose.
     */
    default Vec3 getAttachmentPos(float partialTicks) {
        // Compute the local attachment point.
        Vec3 localAttachmentPos = this.getLocalAttachmentPos(partialTicks);

        // Transform that localAttachmentPos into world space using the pose.
        Pose3dc pose = this.anchorPose(partialTicks);
        if (pose == null) {
            return localAttachmentPos;
        }
        return pose.transformPosition(localAttachmentPos);
    }

    /**
     * The sub-level containing the plunger's position. {@code null} when not anchored, when no sub-level contains it,
     * or when that sub-level has been removed.
     */
    @Nullable
    default SubLevel getAnchorSubLevel() {
        if (!isAnchored()) return null;
        // The lookup uses position() rather than the partial-tick position, so the anchor is
        // whichever sub-level holds the current tick's position.
        SubLevel sub = Sable.HELPER.getContaining(level(), position());
        return sub != null && !sub.isRemoved() ? sub : null;
    }

    /**
     * This tick's pose of the anchor sub-level, or {@code null} if there is no live sub-level.
     * Client sub-levels give their render pose, others their logical pose.
     */
    @Nullable
    default Pose3dc anchorPose(float partialTicks) {
        SubLevel sub = getAnchorSubLevel();
        if (sub == null) {
            return null;
        }
        return sub instanceof ClientSubLevel clientSubLevel
                ? clientSubLevel.renderPose(partialTicks)
                : sub.logicalPose();
    }

    /**
     * The hit face normal rotated into world space by the anchor pose. Falls back to the local normal when there is
     * no anchor pose or the transformed normal is degenerate.
     */
    default Vec3 getFaceNormal(float partialTicks) {
        Vec3 localFaceNormal = localFaceNormal();
        Pose3dc pose = this.anchorPose(partialTicks);
        if (pose == null) {
            return localFaceNormal;
        }
        Vec3 world = pose.transformNormal(localFaceNormal);
        // A squared length below 1e-9, which is a length under about 3.2e-5, counts as degenerate.
        // Normalising such a vector would not give a usable direction.
        if (world.lengthSqr() < 1.0E-9) {
            return localFaceNormal;
        }
        return world.normalize();
    }

    /**
     * Orientation of the anchor sub-level's pose for this tick, or the identity quaternion
     * when there is no live sub-level.
     */
    default Quaternionf getAnchorOrientation(float partialTicks) {
        Pose3dc pose = this.anchorPose(partialTicks);
        if (pose == null) {
            return new Quaternionf();
        }
        Quaterniondc orientation = pose.orientation();
        // The double components are narrowed to float in x, y, z, w order.
        return new Quaternionf((float) orientation.x(), (float) orientation.y(),
                (float) orientation.z(), (float) orientation.w());
    }
}
