// Stand-in host: what one client frame drew, written for this project; not the game's code. Drawing is
// recorded, not rendered: the vertices each render type was given, and the GUI's text and items.
package host;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class Frame implements MultiBufferSource {
    public final GuiGraphics gui = new GuiGraphics(854, 480);
    public final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();
    /** The field of view the frame was drawn with, whether the hand was drawn and its pose, the GUI layers left out. */
    public double fov;
    public boolean hand;
    public final PoseStack handPose = new PoseStack();
    public final Set<ResourceLocation> hidden = new HashSet<>();

    @Override
    public VertexConsumer getBuffer(RenderType type) {
        return buffers.computeIfAbsent(type, t -> new BufferBuilder());
    }

    /** All vertices drawn into the level this frame. */
    public int vertices() {
        return buffers.values().stream().mapToInt(buffer -> buffer.vertices).sum();
    }
}
