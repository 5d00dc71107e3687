// Stand-in for Flywheel's dev.engine_room.flywheel.api.instance.Instancer, written for this project; not the library's code.
package dev.engine_room.flywheel.api.instance;

public interface Instancer<I extends Instance> {
    I createInstance();
}
