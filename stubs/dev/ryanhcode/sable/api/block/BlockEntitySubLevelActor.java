// Stand-in for Sable's dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor, written for this project; not the library's code.
package dev.ryanhcode.sable.api.block;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

/** A block entity on a sub-level's plot that the physics step calls. */
public interface BlockEntitySubLevelActor {
    default void sable$tick(ServerSubLevel subLevel) {
    }

    default void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double timeStep) {
    }
}
