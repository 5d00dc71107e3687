package dev.cysatec.mixin.offroad;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountBlockEntity;
import dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountRenderer;
import dev.cysatec.compat.offroad.client.CysaTecWheelMountRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands the wheel mount's rendering to {@link CysaTecWheelMountRenderer} whenever a hide mode or
 * an offset is in effect; an untouched mount keeps Offroad's own rendering.
 */
@Mixin(WheelMountRenderer.class)
public abstract class WheelMountRendererMixin extends KineticBlockEntityRenderer<WheelMountBlockEntity> {

    public WheelMountRendererMixin(final BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Inject(method = "renderSafe(Ldev/ryanhcode/offroad/content/blocks/wheel_mount/WheelMountBlockEntity;FLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;II)V",
            at = @At("HEAD"), cancellable = true)
    private void cysatec$renderAdjusted(
            final WheelMountBlockEntity be,
            final float partialTicks,
            final PoseStack ms,
            final MultiBufferSource buffer,
            final int light,
            final int overlay,
            final CallbackInfo ci
    ) {
        if (!CysaTecWheelMountRenderer.isAdjusted(be)) return;
        final BlockState state = be.getBlockState();
        // The shaft model and its render type are the ones this renderer would use itself.
        CysaTecWheelMountRenderer.render(be, partialTicks, ms, buffer, light, overlay,
                this.getRotatedModel(be, state), this.getRenderType(be, state));
        ci.cancel();
    }
}
