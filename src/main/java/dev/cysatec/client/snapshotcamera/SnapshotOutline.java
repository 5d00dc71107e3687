/*
 * Draws a capture's placement footprint as a checkered box through one shared outline, which is
 * restyled, resized to the given box and drawn on each render call.
 */
package dev.cysatec.client.snapshotcamera;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllSpecialTextures;

import net.createmod.catnip.outliner.AABBOutline;
import net.createmod.catnip.render.SuperRenderTypeBuffer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Outlines the footprint of a captured {@code SubLevel} while it is being placed. */
final class SnapshotOutline {

    private static final int PLACING = 0x6886C5;
    private static final float LINE_WIDTH = 1 / 16f;

    /**
     * Shared across every call; the one-block box at the origin is only a starting value that each
     * render replaces.
     */
    private static final AABBOutline OUTLINE = new AABBOutline(new AABB(BlockPos.ZERO));

    private SnapshotOutline() {}

    static void render(PoseStack ms, SuperRenderTypeBuffer buffer, Vec3 camera, AABB box, float partialTicks) {
        // Style is reapplied on every call, so the shared outline always draws with these
        // settings.
        OUTLINE.getParams()
                .colored(PLACING)
                .withFaceTextures(AllSpecialTextures.CHECKERED, AllSpecialTextures.HIGHLIGHT_CHECKERED)
                .lineWidth(LINE_WIDTH);
        OUTLINE.setBounds(box);
        OUTLINE.render(ms, buffer, camera, partialTicks);
    }
}
