// Stand-in for Minecraft's net.minecraft.util.StringRepresentable, written for this project; not the library's code.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
