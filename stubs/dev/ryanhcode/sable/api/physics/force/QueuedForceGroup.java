// Stand-in for Sable's dev.ryanhcode.sable.api.physics.force.QueuedForceGroup, written for this project; not the library's code.
package dev.ryanhcode.sable.api.physics.force;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3d;
import org.joml.Vector3dc;

/** Point impulses queued during a step, applied to the body at the step's force phase. */
public class QueuedForceGroup {
    private final List<Vector3d[]> queued = new ArrayList<>();

    /** Point and impulse in the sub-level's local frame. */
    public void applyAndRecordPointForce(Vector3dc pointLocal, Vector3dc impulseLocal) {
        queued.add(new Vector3d[]{new Vector3d(pointLocal), new Vector3d(impulseLocal)});
    }

    public void applyTo(RigidBodyHandle handle) {
        for (Vector3d[] force : queued) handle.applyImpulseAtPoint(force[0], force[1]);
        queued.clear();
    }
}
