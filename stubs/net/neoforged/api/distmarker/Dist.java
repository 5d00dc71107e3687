// Stand-in for NeoForge's net.neoforged.api.distmarker.Dist, written for this project; not the library's code.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT
}
