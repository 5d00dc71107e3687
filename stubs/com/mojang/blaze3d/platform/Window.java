// Stand-in for Minecraft's com.mojang.blaze3d.platform.Window, written for this project; not the library's code.
package com.mojang.blaze3d.platform;

public class Window {
    private final long handle;

    public Window(long handle) {
        this.handle = handle;
    }

    public long getWindow() {
        return handle;
    }
}
