// Stand-in for Catnip's net.createmod.catnip.outliner.AABBOutline, written for this project; not the library's code.
package net.createmod.catnip.outliner;

import com.mojang.blaze3d.vertex.PoseStack;

import net.createmod.catnip.render.SuperRenderTypeBuffer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class AABBOutline extends Outline {
    public AABB bounds;

    public AABBOutline(AABB bounds) {
        this.bounds = bounds;
    }

    public void setBounds(AABB bounds) {
        this.bounds = bounds;
    }

    public void render(PoseStack ms, SuperRenderTypeBuffer buffer, Vec3 camera, float partialTicks) {
    }
}
