// Stand-in for Flywheel's dev.engine_room.flywheel.api.visual.BlockEntityVisual, written for this project; not the library's code.
package dev.engine_room.flywheel.api.visual;

import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityVisual<T extends BlockEntity> {
}
