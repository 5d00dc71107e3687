package dev.cysatec.mixin.sable;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.cysatec.content.hiddenlink.HiddenLinkStore;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Rotation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SubLevelAssemblyHelper.class)
public class SubLevelAssemblyHiddenLinkMixin {

    /**
     * RETURN, once the blocks sit in the new plot. Each block moved by the anchor-to-plot-centre
     * offset, unturned, so the hidden links on them move by the same offset. A failed assembly
     * (null) moved nothing and carries nothing.
     */
    @Inject(method = "assembleBlocks", at = @At("RETURN"))
    private static void cysatec$carryHiddenLinks(
            final ServerLevel level,
            final BlockPos anchor,
            final List<BlockPos> blocks,
            final BoundingBox3i bounds,
            final CallbackInfoReturnable<ServerSubLevel> cir
    ) {
        final ServerSubLevel subLevel = cir.getReturnValue();
        if (subLevel == null) {
            return;
        }
        final BlockPos shift = subLevel.getPlot().getCenterBlock().subtract(anchor);
        HiddenLinkStore.moveOnAssembly(level, level, Rotation.NONE, pos -> pos.offset(shift), blocks);
    }
}
