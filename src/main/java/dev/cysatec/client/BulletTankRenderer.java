package dev.cysatec.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;
import com.simibubi.create.foundation.fluid.FluidRenderer;

import dev.cysatec.content.bullettank.BulletTankBlock;
import dev.cysatec.content.bullettank.BulletTankBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/** Draws the fluid inside a bullet tank, filled from the bottom of the shell. */
public class BulletTankRenderer extends SafeBlockEntityRenderer<BulletTankBlockEntity> {

    /** The inside of the shell in block units: one pixel in from each cap, two from the sides. */
    private static final float CAP_INSET = 1 / 16f;
    private static final float SIDE_INSET = 2 / 16f;

    public BulletTankRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    protected void renderSafe(BulletTankBlockEntity be, float partialTicks, PoseStack ms,
            MultiBufferSource buffer, int light, int overlay) {
        FluidTank tank = be.getExposedFluidHandler();
        Direction.Axis axis = BulletTankBlock.getTankAxis(be.getBlockState());
        if (tank == null || axis == null)
            return;
        FluidStack fluid = tank.getFluid();
        int capacity = tank.getCapacity();
        // Nothing is drawn for an empty tank.
        if (fluid.isEmpty() || capacity <= 0)
            return;

        // The surface rises with the fill: half full reaches halfway up the inside.
        float fill = Math.min(1f, fluid.getAmount() / (float) capacity);
        float top = SIDE_INSET + (1 - 2 * SIDE_INSET) * fill;
        // Along the tank axis the fluid reaches the caps; across it, the side walls.
        float xMin = axis == Direction.Axis.X ? CAP_INSET : SIDE_INSET;
        float zMin = axis == Direction.Axis.Z ? CAP_INSET : SIDE_INSET;
        FluidRenderer.renderFluidBox(fluid, xMin, SIDE_INSET, zMin, 1 - xMin, top, 1 - zMin,
                buffer, ms, light, false, true);
    }
}
