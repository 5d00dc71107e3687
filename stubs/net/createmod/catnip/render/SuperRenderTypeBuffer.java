// Stand-in for Catnip's net.createmod.catnip.render.SuperRenderTypeBuffer, written for this project; not the library's code.
package net.createmod.catnip.render;

import net.minecraft.client.renderer.MultiBufferSource;

public interface SuperRenderTypeBuffer extends MultiBufferSource {
    void draw();
}
