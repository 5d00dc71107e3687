// Stand-in for Catnip's net.createmod.catnip.render.DefaultSuperRenderTypeBuffer, written for this project; not the library's code.
package net.createmod.catnip.render;

public class DefaultSuperRenderTypeBuffer implements SuperRenderTypeBuffer {
    private static final DefaultSuperRenderTypeBuffer INSTANCE = new DefaultSuperRenderTypeBuffer();

    public static DefaultSuperRenderTypeBuffer getInstance() {
        return INSTANCE;
    }

    @Override
    public void draw() {
    }
}
