// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.BlockCapability, written for this project; not the library's code.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockCapability<T, C> {
    final Map<BlockEntityType<?>, ICapabilityProvider<?, C, T>> providers = new HashMap<>();

    BlockCapability() {
    }

    /** The handler the block entity at pos registered for this capability, or null. */
    @Nullable
    @SuppressWarnings("unchecked")
    public T getCapability(Level level, BlockPos pos, C context) {
        BlockEntity be = level.getBlockEntity(pos);
        ICapabilityProvider<BlockEntity, C, T> provider = be == null ? null
                : (ICapabilityProvider<BlockEntity, C, T>) providers.get(be.getType());
        return provider == null ? null : provider.getCapability(be, context);
    }
}
