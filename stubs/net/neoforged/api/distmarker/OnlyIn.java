// Stand-in for NeoForge's net.neoforged.api.distmarker.OnlyIn, written for this project; not the library's code.
package net.neoforged.api.distmarker;

public @interface OnlyIn {
    Dist value();
}
