// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks, written for this project; not the library's code.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Registers a handful of blocks in the built-in registry. Apart from the button, the lever and the
 * wire's power signal, they are plain Block instances that lack Minecraft's block behavior.
 */
public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air()));
    public static final Block WHITE_CONCRETE = register("white_concrete", new Block(Properties.of()));
    /**
     * This lightning rod is a plain block with only FACING. Minecraft's rod also has POWERED and
     * WATERLOGGED states and emits a signal when struck.
     */
    public static final Block LIGHTNING_ROD = register("lightning_rod", withProperties(Properties.of().noOcclusion(),
            BlockStateProperties.FACING));
    public static final ButtonBlock STONE_BUTTON = register("stone_button", new ButtonBlock(Properties.of().noOcclusion()));
    public static final Block LEVER = register("lever", new FaceAttachedHorizontalDirectionalBlock(Properties.of().noOcclusion()));

    // Redstone dust carrying POWER: an analog power source to every side.
    public static final Block REDSTONE_WIRE = register("redstone_wire", new Block(Properties.of().noOcclusion()) {
        {
            registerDefaultState(defaultBlockState().setValue(BlockStateProperties.POWER, 0));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BlockStateProperties.POWER);
        }

        @Override
        protected boolean isSignalSource(BlockState state) { return true; }

        @Override
        protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
            // The power goes out in every direction here. Minecraft's wire gives no signal
            // downward and only signals sides it connects to, and it has side-connection states
            // that this stub lacks.
            return state.getValue(BlockStateProperties.POWER);
        }
    });

    private static Block withProperties(Properties properties, Property<?>... added) {
        return new Block(properties) {
            @Override
            protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
                builder.add(added);
            }
        };
    }

    private static <B extends Block> B register(String id, B block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}
