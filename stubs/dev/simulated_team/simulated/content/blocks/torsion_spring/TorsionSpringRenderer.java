// Stand-in for Simulated's dev.simulated_team.simulated.content.blocks.torsion_spring.TorsionSpringRenderer, written for this project; not the library's code.
package dev.simulated_team.simulated.content.blocks.torsion_spring;

import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class TorsionSpringRenderer extends KineticBlockEntityRenderer<TorsionSpringBlockEntity> {
    public TorsionSpringRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }
}
