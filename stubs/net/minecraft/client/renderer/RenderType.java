// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType, written for this project; not the library's code.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** A render type is known by its name (and texture, for textured ones). */
public record RenderType(String name) {
    private static final RenderType SOLID = new RenderType("solid");
    private static final RenderType CUTOUT_MIPPED = new RenderType("cutout_mipped");
    private static final RenderType LINES = new RenderType("lines");
    private static final RenderType LEASH = new RenderType("leash");

    public static RenderType solid() {
        return SOLID;
    }

    public static RenderType cutoutMipped() {
        return CUTOUT_MIPPED;
    }

    public static RenderType lines() {
        return LINES;
    }

    public static RenderType leash() {
        return LEASH;
    }

    public static RenderType text(ResourceLocation texture) {
        return new RenderType("text " + texture);
    }
}
