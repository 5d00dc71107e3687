// Stand-in for Flywheel's dev.engine_room.flywheel.lib.transform.TransformStack, written for this project; not the library's code.
package dev.engine_room.flywheel.lib.transform;

import com.mojang.blaze3d.vertex.PoseStack;

public interface TransformStack {
    static PoseTransformStack of(PoseStack stack) {
        return new PoseTransformStack(stack);
    }
}
