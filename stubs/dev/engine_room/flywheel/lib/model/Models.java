// Stand-in for Flywheel's dev.engine_room.flywheel.lib.model.Models, written for this project; not the library's code.
package dev.engine_room.flywheel.lib.model;

import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;

public final class Models {
    private Models() {}

    public static Model partial(PartialModel partial) {
        return new Partial(partial);
    }

    public record Partial(PartialModel partial) implements Model {}
}
