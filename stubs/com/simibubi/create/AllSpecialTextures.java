// Stand-in for Create's com.simibubi.create.AllSpecialTextures, written for this project; not the library's code.
package com.simibubi.create;

public enum AllSpecialTextures {
    CHECKERED,
    HIGHLIGHT_CHECKERED
}
