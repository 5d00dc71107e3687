package dev.cysatec.content.snapshotcamera;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.bearing.ClockworkBearingBlockEntity;
import com.simibubi.create.content.contraptions.bearing.MechanicalBearingBlockEntity;
import com.simibubi.create.content.contraptions.piston.LinearActuatorBlockEntity;

import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;
import dev.cysatec.CysaTec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

/**
 * Puts any Create <em>contraption</em> down before a sub-level is photographed.
 *
 * <p>First the bearing and piston controllers in the sub-level's loaded plot chunks are disassembled,
 * then any contraption entity still positioned inside the plot is disassembled directly.
 */
public final class SnapshotContraptions {
    private SnapshotContraptions() {
    }

    /**
     * Order matters: controllers go first, so their contraptions are put back by their own block
     * entity, and only entities still left in the plot are disassembled directly afterwards.
     */
    public static void putDown(final ServerLevel level, final ServerLevelPlot plot) {
        // Copy the block entities first: disassembling changes the chunk's block entity map.
        for (final PlotChunkHolder holder : plot.getLoadedChunks()) {
            final LevelChunk chunk = holder.getChunk();
            // A loaded chunk holder can have no chunk; it is skipped.
            if (chunk == null) continue;
            for (final BlockEntity be : new ArrayList<>(chunk.getBlockEntities().values())) {
                stopController(be);
            }
        }

        final List<AbstractContraptionEntity> left = riding(level, plot);
        for (final AbstractContraptionEntity entity : left) {
            // An entity can already be removed, or have no contraption, by the time it is reached;
            // those are skipped, but the logged count still includes them.
            if (!entity.isRemoved() && entity.getContraption() != null) entity.disassemble();
        }
        if (!left.isEmpty()) {
            CysaTec.LOGGER.debug("Put {} Create contraption(s) down off their own entity before photographing a sub-level in {}",
                    left.size(), level.dimension().location());
        }
    }

    /** Create contraption entities whose current position lies inside the sub-level's plot. */
    private static List<AbstractContraptionEntity> riding(final ServerLevel level, final ServerLevelPlot plot) {
        // Inflated by one block so the coarse entity query also catches entities at the plot's
        // edge; plot.contains then decides membership.
        final AABB search = plot.getBoundingBox().toAABB().inflate(1.0);
        final List<AbstractContraptionEntity> found = new ArrayList<>();
        for (final AbstractContraptionEntity entity : level.getEntitiesOfClass(AbstractContraptionEntity.class, search)) {
            if (plot.contains(entity.position())) found.add(entity);
        }
        return found;
    }

    private static void stopController(final BlockEntity be) {
        if (be instanceof MechanicalBearingBlockEntity bearing) {
            bearing.disassemble();
        } else if (be instanceof ClockworkBearingBlockEntity clock) {
            clock.disassemble();
        } else if (be instanceof LinearActuatorBlockEntity actuator) {
            actuator.disassemble();
        }
    }
}
