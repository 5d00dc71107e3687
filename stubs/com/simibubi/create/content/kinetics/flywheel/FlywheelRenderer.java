// Stand-in for Create's com.simibubi.create.content.kinetics.flywheel.FlywheelRenderer, written for this project; not the library's code.
package com.simibubi.create.content.kinetics.flywheel;

import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class FlywheelRenderer extends KineticBlockEntityRenderer<FlywheelBlockEntity> {

    public FlywheelRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }
}
