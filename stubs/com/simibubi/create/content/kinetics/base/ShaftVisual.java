// Stand-in for Create's com.simibubi.create.content.kinetics.base.ShaftVisual, written for this project; not the library's code.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.AllPartialModels;
import com.simibubi.create.foundation.render.AllInstanceTypes;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.model.Models;

import java.util.function.Consumer;

// One rotating shaft instance turning about the block's rotation axis at its speed.
public class ShaftVisual<T extends KineticBlockEntity> extends KineticBlockEntityVisual<T> {

    protected final RotatingInstance rotatingModel;

    public ShaftVisual(VisualizationContext context, T blockEntity, float partialTick) {
        super(context, blockEntity, partialTick);
        rotatingModel = instancerProvider().instancer(AllInstanceTypes.ROTATING, Models.partial(AllPartialModels.SHAFT_HALF))
                .createInstance()
                .setup(blockEntity, KineticBlockEntityRenderer.getRotationAxisOf(blockEntity), blockEntity.getSpeed())
                .setPosition(getVisualPosition());
        rotatingModel.setChanged();
    }

    @Override
    public void update(float partialTick) {
        rotatingModel.setup(blockEntity, KineticBlockEntityRenderer.getRotationAxisOf(blockEntity), blockEntity.getSpeed())
                .setChanged();
    }

    @Override
    public void updateLight(float partialTick) {
        relight(rotatingModel);
    }

    @Override
    protected void _delete() {
        rotatingModel.delete();
    }

    @Override
    public void collectCrumblingInstances(Consumer<Instance> consumer) {
        consumer.accept(rotatingModel);
    }
}
