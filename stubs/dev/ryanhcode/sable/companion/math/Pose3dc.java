// Stand-in for Sable's dev.ryanhcode.sable.companion.math.Pose3dc, written for this project; not the library's code.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/** A rigid pose: world = orientation * (local - rotationPoint) + position. */
public interface Pose3dc {
    Vector3dc position();

    Quaterniondc orientation();

    Vector3dc rotationPoint();

    default Vector3d transformPosition(Vector3d local) {
        return orientation().transform(local.sub(rotationPoint())).add(position());
    }

    default Vector3d transformPositionInverse(Vector3d world) {
        return orientation().transformInverse(world.sub(position())).add(rotationPoint());
    }

    default Vector3d transformNormal(Vector3d local) {
        return orientation().transform(local);
    }

    default Vector3d transformNormalInverse(Vector3d world) {
        return orientation().transformInverse(world);
    }

    default Vec3 transformPosition(Vec3 local) {
        return vec(transformPosition(new Vector3d(local.x, local.y, local.z)));
    }

    default Vec3 transformPositionInverse(Vec3 world) {
        return vec(transformPositionInverse(new Vector3d(world.x, world.y, world.z)));
    }

    default Vec3 transformNormal(Vec3 local) {
        return vec(transformNormal(new Vector3d(local.x, local.y, local.z)));
    }

    default Vec3 transformNormalInverse(Vec3 world) {
        return vec(transformNormalInverse(new Vector3d(world.x, world.y, world.z)));
    }

    private static Vec3 vec(Vector3d v) {
        return new Vec3(v.x, v.y, v.z);
    }
}
