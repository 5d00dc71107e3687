// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferBuilder, written for this project; not the library's code.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Counts the vertices it is given and keeps none of them. */
public class BufferBuilder implements VertexConsumer {
    public int vertices;

    @Override
    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        vertices++;
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer setLight(int packedLight) {
        return this;
    }
}
