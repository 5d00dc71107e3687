/*
 * Raises the redstone signal reported for any block state to the hidden-link signal at the same
 * position and direction, for both the weak and the direct signal. Math.max means a hidden link
 * can add power but never lowers a signal that is already there.
 */
package dev.cysatec.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.cysatec.content.hiddenlink.HiddenLinkStore;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(BlockBehaviour.BlockStateBase.class)
public class BlockStateBaseMixin {
    /**
     * The original return value comes first, followed by the target method's arguments in order.
     */
    @ModifyReturnValue(method = "getSignal", at = @At("RETURN"))
    private int cysatec$hiddenLinkSignal(
            final int signal,
            final BlockGetter level,
            final BlockPos pos,
            final Direction direction
    ) {
        return Math.max(signal, HiddenLinkStore.signalAt(level, pos, direction));
    }

    @ModifyReturnValue(method = "getDirectSignal", at = @At("RETURN"))
    private int cysatec$hiddenLinkDirectSignal(
            final int signal,
            final BlockGetter level,
            final BlockPos pos,
            final Direction direction
    ) {
        return Math.max(signal, HiddenLinkStore.signalAt(level, pos, direction));
    }
}
