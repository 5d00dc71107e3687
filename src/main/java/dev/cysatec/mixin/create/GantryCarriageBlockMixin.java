package dev.cysatec.mixin.create;

import com.simibubi.create.content.contraptions.gantry.GantryCarriageBlock;

import dev.ryanhcode.sable.Sable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps a gantry carriage that sits inside a Sable sub-level from breaking itself.
 *
 * <p>The stock {@code canSurvive} check is skipped for any position contained in a sub-level;
 * everywhere else it runs unchanged.
 */
@Mixin(GantryCarriageBlock.class)
public class GantryCarriageBlockMixin {

    // Inside a sub-level the carriage always survives.
    @Inject(method = "canSurvive", at = @At("HEAD"), cancellable = true)
    private void cysatec$surviveInsidePlot(
            BlockState state, LevelReader world, BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // Only a full Level can be asked which sub-level contains the position, so other readers
        // fall through to the stock check. Outside any sub-level the stock result stands.
        if (world instanceof Level level && Sable.HELPER.getContaining(level, pos) != null) {
            cir.setReturnValue(true);
        }
    }
}
