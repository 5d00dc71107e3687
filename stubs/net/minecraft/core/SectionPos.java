// Stand-in for Minecraft's net.minecraft.core.SectionPos, written for this project; not the library's code.
package net.minecraft.core;

public class SectionPos {
    public static int blockToSectionCoord(int block) {
        return block >> 4;
    }
}
