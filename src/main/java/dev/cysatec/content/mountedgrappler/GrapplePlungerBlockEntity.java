/*
 * Rope connector that sits at the hook end of a mounted grappler's rope. When the connector is
 * destroyed, it finds the grappler on the other end of its strand, tells it the plunger broke, and
 * only then runs the default connector teardown.
 */
package dev.cysatec.content.mountedgrappler;

import dev.simulated_team.simulated.content.blocks.rope.rope_connector.RopeConnectorBlockEntity;
import dev.simulated_team.simulated.content.blocks.rope.strand.server.RopeAttachment;
import dev.simulated_team.simulated.content.blocks.rope.strand.server.RopeAttachmentPoint;
import dev.simulated_team.simulated.content.blocks.rope.strand.server.ServerRopeStrand;
import dev.cysatec.registry.CysaTecBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Rope connector at the end of a mounted grappler's rope.
 */
public class GrapplePlungerBlockEntity extends RopeConnectorBlockEntity {

    public GrapplePlungerBlockEntity(final BlockPos pos, final BlockState state) {
        super(CysaTecBlockEntities.GRAPPLE_PLUNGER.get(), pos, state);
    }

    @Override
    public void destroy() {
        final MountedGrapplerBlockEntity cannon = cannon();

        // The grappler is looked up and notified before super.destroy() runs the default connector
        // teardown.
        if (cannon != null) cannon.onPlungerBroken();

        super.destroy();
    }

    /**
     * The grappler at the other end of the attached rope strand, server side only.
     */
    @Nullable
    public MountedGrapplerBlockEntity cannon() {
        // Null on the client, with no level, or when the connector has no rope holder.
        if (level == null || level.isClientSide || getRopeHolder() == null) return null;
        final ServerRopeStrand strand = getRopeHolder().getAttachedStrand();
        if (strand == null) return null;

        // Checks each end of the strand, skipping unattached ends, this connector's own position
        // and unloaded positions; the first grappler block entity found is returned.
        for (RopeAttachmentPoint end : RopeAttachmentPoint.values()) {
            final RopeAttachment attachment = strand.getAttachment(end);
            if (attachment == null) continue;

            final BlockPos pos = attachment.blockAttachment();
            if (pos == null || pos.equals(worldPosition) || !level.isLoaded(pos)) continue;

            if (level.getBlockEntity(pos) instanceof MountedGrapplerBlockEntity cannon) return cannon;
        }
        return null;
    }
}
