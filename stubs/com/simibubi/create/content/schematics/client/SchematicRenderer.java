// Stand-in for Create's com.simibubi.create.content.schematics.client.SchematicRenderer, written for this project; not the library's code.
package com.simibubi.create.content.schematics.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.createmod.catnip.levelWrappers.SchematicLevel;
import net.createmod.catnip.render.SuperRenderTypeBuffer;

// Plain: the ghost level is kept, but no mesh is built or drawn.
public class SchematicRenderer {

    private final SchematicLevel schematic;
    private boolean changed = true;

    public SchematicRenderer(SchematicLevel world) {
        this.schematic = world;
    }

    public void update() {
        changed = false;
    }

    public void render(PoseStack ms, SuperRenderTypeBuffer buffers) {
    }
}
