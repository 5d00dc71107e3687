// Stand-in for Catnip's net.createmod.catnip.render.SuperRenderTypeBuffer, written for this project; not the library's code.
package net.createmod.catnip.render;

public interface SuperRenderTypeBuffer {
    void draw();
}
