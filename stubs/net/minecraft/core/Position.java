// Stand-in for Minecraft's net.minecraft.core.Position, written for this project; not the library's code.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
