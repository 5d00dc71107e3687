// Stand-in for Flywheel's dev.engine_room.flywheel.lib.visual.AbstractBlockEntityVisual, written for this project; not the library's code.
package dev.engine_room.flywheel.lib.visual;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.instance.InstancerProvider;
import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.instance.FlatLit;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractBlockEntityVisual<T extends BlockEntity> implements BlockEntityVisual<T> {
    protected final VisualizationContext visualizationContext;
    protected final T blockEntity;
    protected final BlockState blockState;

    public AbstractBlockEntityVisual(VisualizationContext context, T blockEntity, float partialTick) {
        this.visualizationContext = context;
        this.blockEntity = blockEntity;
        this.blockState = blockEntity.getBlockState();
    }

    protected InstancerProvider instancerProvider() {
        return visualizationContext.instancerProvider();
    }

    protected BlockPos getVisualPosition() {
        return blockEntity.getBlockPos();
    }

    /**
     * This stub's relight does nothing, so instances keep whatever light they had; Flywheel's
     * version sets each instance's packed light from the level at the visual's position.
     */
    protected void relight(FlatLit... instances) {}

    public void update(float partialTick) {}

    public void updateLight(float partialTick) {}

    protected abstract void _delete();

    public abstract void collectCrumblingInstances(Consumer<Instance> consumer);
}
