package dev.cysatec.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllSpecialTextures;

import dev.cysatec.compat.create.RedstoneLinkWrench;
import dev.cysatec.content.hiddenlink.HiddenLinkClientStore;
import dev.cysatec.content.hiddenlink.HiddenLinkRecord;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.outliner.AABBOutline;
import net.createmod.catnip.render.DefaultSuperRenderTypeBuffer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Shows the client's hidden links as outlined plates on their hosts' faces while the player holds
 * a wrench, the tool that hides and restores them.
 */
public final class HiddenLinkHologram {

    /** Receivers with no signal. */
    private static final int IDLE = 0x6886C5;
    /** Receivers the network currently powers. */
    private static final int POWERED = 0xE05050;
    private static final float LINE_WIDTH = 1 / 32f;

    /** Chunks this far from the camera's chunk, in each direction, are drawn. */
    private static final int CHUNK_RANGE = 4;

    /** A link plate: three pixels thick against the host, three pixels in from each edge. */
    private static final double THICKNESS = 3 / 16.0;
    private static final double INSET = 3 / 16.0;

    /**
     * One outline instance is shared by every link, so its parameters and bounds are set again for
     * each one.
     */
    private static final AABBOutline OUTLINE = new AABBOutline(new AABB(BlockPos.ZERO));

    private HiddenLinkHologram() {}

    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (HiddenLinkClientStore.isEmpty()) return;
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || !(RedstoneLinkWrench.isWrench(player.getMainHandItem())
                || RedstoneLinkWrench.isWrench(player.getOffhandItem()))) return;

        PoseStack ms = event.getPoseStack();
        Vec3 camera = event.getCamera().getPosition();
        float partialTick = AnimationTickHolder.getPartialTicks();
        DefaultSuperRenderTypeBuffer buffer = DefaultSuperRenderTypeBuffer.getInstance();
        ChunkPos centre = new ChunkPos(BlockPos.containing(camera));

        for (long key : HiddenLinkClientStore.chunkKeys()) {
            ChunkPos chunk = new ChunkPos(key);
            if (Math.abs(chunk.x - centre.x) > CHUNK_RANGE || Math.abs(chunk.z - centre.z) > CHUNK_RANGE) continue;
            for (HiddenLinkRecord record : HiddenLinkClientStore.at(chunk.x, chunk.z)) {
                OUTLINE.getParams()
                        .colored(record.signal() > 0 ? POWERED : IDLE)
                        .withFaceTextures(AllSpecialTextures.CHECKERED, AllSpecialTextures.HIGHLIGHT_CHECKERED)
                        .lineWidth(LINE_WIDTH);
                OUTLINE.setBounds(plate(record));
                OUTLINE.render(ms, buffer, camera, partialTick);
            }
        }
        // Draws what the outlines queued into the shared buffer this frame.
        buffer.draw();
    }

    /** The plate a link would be: flat against its host, on the side it faces away from. */
    private static AABB plate(HiddenLinkRecord record) {
        BlockPos pos = record.pos();
        Direction toHost = record.facing().getOpposite();
        double[] min = {pos.getX() + INSET, pos.getY() + INSET, pos.getZ() + INSET};
        double[] max = {pos.getX() + 1 - INSET, pos.getY() + 1 - INSET, pos.getZ() + 1 - INSET};
        int along = toHost.getAxis().ordinal();
        // The facing axis spans only the plate's thickness, on the host's side of the cell.
        if (toHost.getAxisDirection() == Direction.AxisDirection.NEGATIVE) {
            min[along] = toHost.getAxis().choose(pos.getX(), pos.getY(), pos.getZ());
            max[along] = min[along] + THICKNESS;
        } else {
            max[along] = toHost.getAxis().choose(pos.getX(), pos.getY(), pos.getZ()) + 1;
            min[along] = max[along] - THICKNESS;
        }
        return new AABB(min[0], min[1], min[2], max[0], max[1], max[2]);
    }
}
