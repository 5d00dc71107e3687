// Stand-in for Flywheel's dev.engine_room.flywheel.api.visualization.VisualizationContext, written for this project; not the library's code.
package dev.engine_room.flywheel.api.visualization;

import dev.engine_room.flywheel.api.instance.InstancerProvider;

public interface VisualizationContext {
    InstancerProvider instancerProvider();
}
