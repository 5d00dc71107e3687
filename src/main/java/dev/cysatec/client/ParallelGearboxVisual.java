/*
 * Flywheel visual for a gearbox block that shows a half shaft on each of the four faces around its
 * AXIS property. The constructor creates the instances once, and update re-applies the axis and
 * speed to each one. updateLight relights them through a fixed array, while deletion and crumbling
 * both walk the same face map.
 */
package dev.cysatec.client;

import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityVisual;
import com.simibubi.create.content.kinetics.base.RotatingInstance;
import com.simibubi.create.foundation.render.AllInstanceTypes;

import dev.engine_room.flywheel.api.instance.Instance;
import dev.engine_room.flywheel.api.instance.Instancer;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.instance.AbstractInstance;
import dev.engine_room.flywheel.lib.instance.FlatLit;
import dev.engine_room.flywheel.lib.model.Models;
import dev.cysatec.content.gearbox.ParallelGearboxBlockEntity;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Consumer;

import net.createmod.catnip.data.Iterate;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class ParallelGearboxVisual extends KineticBlockEntityVisual<ParallelGearboxBlockEntity> {

    /**
     * Keyed by face and filled only in the constructor, so its keys stay the four faces off the
     * box axis until deletion clears the map.
     */
    private final EnumMap<Direction, RotatingInstance> shafts = new EnumMap<>(Direction.class);
    /**
     * Snapshot of the map's instances, taken once after they are built, so relighting needs no new
     * array on each light update.
     */
    private final FlatLit[] litShafts;

    public ParallelGearboxVisual(VisualizationContext context, ParallelGearboxBlockEntity blockEntity, float partialTick) {
        super(context, blockEntity, partialTick);

        Direction.Axis boxAxis = blockState.getValue(BlockStateProperties.AXIS);
        Instancer<RotatingInstance> instancer = instancerProvider().instancer(AllInstanceTypes.ROTATING,
            Models.partial(AllPartialModels.SHAFT_HALF));

        // One half shaft on every face not on the gearbox's own axis.
        for (Direction direction : Iterate.directions) {
            Direction.Axis axis = direction.getAxis();
            // Faces on the box's own axis get no shaft; e.g. AXIS Y leaves NORTH, SOUTH, EAST and
            // WEST.
            if (boxAxis == axis)
                continue;

            RotatingInstance instance = instancer.createInstance();
            // Every shaft spins about its own face's axis at the block entity's single speed;
            // rotateToFace turns the SOUTH-pointing half-shaft model toward its face.
            instance.setup(blockEntity, axis, blockEntity.getSpeed())
                .setPosition(getVisualPosition())
                .rotateToFace(Direction.SOUTH, direction)
                .setChanged();
            shafts.put(direction, instance);
        }

        litShafts = shafts.values().toArray(FlatLit[]::new);
    }

    @Override
    public void update(float partialTick) {
        // Re-runs the same setup so speed changes reach every shaft; the set of shafts itself is
        // never rebuilt here.
        for (Map.Entry<Direction, RotatingInstance> entry : shafts.entrySet())
            entry.getValue()
                .setup(blockEntity, entry.getKey().getAxis(), blockEntity.getSpeed())
                .setChanged();
    }

    @Override
    public void updateLight(float partialTick) {
        relight(litShafts);
    }

    @Override
    protected void _delete() {
        shafts.values().forEach(AbstractInstance::delete);
        shafts.clear();
    }

    @Override
    public void collectCrumblingInstances(Consumer<Instance> consumer) {
        // Hands over every half shaft, so the block-breaking overlay is drawn on each of them.
        shafts.values().forEach(consumer);
    }
}
