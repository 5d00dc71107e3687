// Stand-in for Flywheel's dev.engine_room.flywheel.lib.instance.FlatLit, written for this project; not the library's code.
package dev.engine_room.flywheel.lib.instance;

import dev.engine_room.flywheel.api.instance.Instance;

public interface FlatLit extends Instance {
}
