// Stand-in for Create's com.simibubi.create.AllKeys, written for this project; not the library's code.
package com.simibubi.create;

import net.minecraft.client.gui.screens.Screen;

public class AllKeys {

    public static boolean altDown() {
        return Screen.hasAltDown();
    }

    public static boolean ctrlDown() {
        return Screen.hasControlDown();
    }
}
