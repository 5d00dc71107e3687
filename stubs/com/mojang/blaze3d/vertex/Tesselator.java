// Stand-in for Minecraft's com.mojang.blaze3d.vertex.Tesselator, written for this project; not the library's code.
package com.mojang.blaze3d.vertex;

public class Tesselator {
}
