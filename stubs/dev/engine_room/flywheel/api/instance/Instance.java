// Stand-in for Flywheel's dev.engine_room.flywheel.api.instance.Instance, written for this project; not the library's code.
package dev.engine_room.flywheel.api.instance;

public interface Instance {
}
