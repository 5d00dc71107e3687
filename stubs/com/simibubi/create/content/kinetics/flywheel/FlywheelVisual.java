// Stand-in for Create's com.simibubi.create.content.kinetics.flywheel.FlywheelVisual, written for this project; not the library's code.
package com.simibubi.create.content.kinetics.flywheel;

import com.simibubi.create.content.kinetics.base.ShaftVisual;

import dev.engine_room.flywheel.api.visualization.VisualizationContext;

public class FlywheelVisual extends ShaftVisual<FlywheelBlockEntity> {

    public FlywheelVisual(VisualizationContext context, FlywheelBlockEntity blockEntity, float partialTick) {
        super(context, blockEntity, partialTick);
    }
}
