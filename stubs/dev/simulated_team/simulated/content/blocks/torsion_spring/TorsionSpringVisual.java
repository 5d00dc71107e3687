// Stand-in for Simulated's dev.simulated_team.simulated.content.blocks.torsion_spring.TorsionSpringVisual, written for this project; not the library's code.
package dev.simulated_team.simulated.content.blocks.torsion_spring;

import com.simibubi.create.content.kinetics.base.ShaftVisual;

import dev.engine_room.flywheel.api.visualization.VisualizationContext;

public class TorsionSpringVisual extends ShaftVisual<TorsionSpringBlockEntity> {
    public TorsionSpringVisual(VisualizationContext context, TorsionSpringBlockEntity blockEntity, float partialTick) {
        super(context, blockEntity, partialTick);
    }
}
