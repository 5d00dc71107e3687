// Stand-in for Flywheel's dev.engine_room.flywheel.api.instance.InstanceType, written for this project; not the library's code.
package dev.engine_room.flywheel.api.instance;

/** Makes a fresh instance of its kind. */
@FunctionalInterface
public interface InstanceType<I extends Instance> {
    I create();
}
