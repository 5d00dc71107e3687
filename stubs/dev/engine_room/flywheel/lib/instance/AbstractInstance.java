// Stand-in for Flywheel's dev.engine_room.flywheel.lib.instance.AbstractInstance, written for this project; not the library's code.
package dev.engine_room.flywheel.lib.instance;

import dev.engine_room.flywheel.api.instance.Instance;

public abstract class AbstractInstance implements Instance {
    public void setChanged() {}

    public void delete() {}
}
