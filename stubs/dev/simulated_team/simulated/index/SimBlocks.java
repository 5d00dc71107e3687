// Stand-in for Simulated's dev.simulated_team.simulated.index.SimBlocks, written for this project; not the library's code.
package dev.simulated_team.simulated.index;

import dev.simulated_team.simulated.content.blocks.torsion_spring.TorsionSpringBlock;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Simulated's blocks, made on first use (Simulated registers nothing here). */
public final class SimBlocks {
    public static final Supplier<Block> ROPE_WINCH = once(() -> new Block(BlockBehaviour.Properties.of()));
    public static final Supplier<TorsionSpringBlock> TORSION_SPRING = once(() -> new TorsionSpringBlock(BlockBehaviour.Properties.of()));

    private SimBlocks() {
    }

    private static <T> Supplier<T> once(Supplier<T> factory) {
        Object[] made = new Object[1];
        return () -> {
            @SuppressWarnings("unchecked") T block = (T) (made[0] == null ? made[0] = factory.get() : made[0]);
            return block;
        };
    }
}
