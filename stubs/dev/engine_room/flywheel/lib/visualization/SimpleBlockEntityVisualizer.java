// Stand-in for Flywheel's dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer, written for this project; not the library's code.
package dev.engine_room.flywheel.lib.visualization;

import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class SimpleBlockEntityVisualizer {
    /** Every applied visualizer by block entity type, as the registry would hold them. */
    public static final Map<BlockEntityType<?>, Builder<?>> APPLIED = new ConcurrentHashMap<>();

    private SimpleBlockEntityVisualizer() {}

    public static <T extends BlockEntity> Builder<T> builder(BlockEntityType<T> type) {
        return new Builder<>(type);
    }

    @FunctionalInterface
    public interface Factory<T extends BlockEntity> {
        BlockEntityVisual<? super T> create(VisualizationContext context, T blockEntity, float partialTick);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntityType<T> type;
        public Factory<T> factory;
        public Predicate<T> skipVanillaRender = blockEntity -> false;

        private Builder(BlockEntityType<T> type) {
            this.type = type;
        }

        public Builder<T> factory(Factory<T> factory) {
            this.factory = factory;
            return this;
        }

        public Builder<T> skipVanillaRender(Predicate<T> skipVanillaRender) {
            this.skipVanillaRender = skipVanillaRender;
            return this;
        }

        /**
         * This stub only records the builder in APPLIED; Flywheel's apply builds a visualizer and
         * sets it in its visualizer registry for this block entity type.
         */
        public void apply() {
            APPLIED.put(type, this);
        }
    }
}
