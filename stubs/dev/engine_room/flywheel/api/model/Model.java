// Stand-in for Flywheel's dev.engine_room.flywheel.api.model.Model, written for this project; not the library's code.
package dev.engine_room.flywheel.api.model;

public interface Model {
}
