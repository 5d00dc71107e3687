// Stand-in for Flywheel's dev.engine_room.flywheel.api.visualization.VisualizationManager, written for this project; not the library's code.
package dev.engine_room.flywheel.api.visualization;

import net.minecraft.world.level.LevelAccessor;
import org.jetbrains.annotations.Nullable;

public final class VisualizationManager {
    private VisualizationManager() {}

    /** The host has no instancing backend, so no level supports visualization. */
    public static boolean supportsVisualization(@Nullable LevelAccessor level) {
        return false;
    }
}
