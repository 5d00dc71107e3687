// Stand-in for Catnip's net.createmod.catnip.animation.AnimationTickHolder, written for this project; not the library's code.
package net.createmod.catnip.animation;

public class AnimationTickHolder {
    // Set by the host's client frame; 0 between frames.
    public static float partialTicks;

    public static float getPartialTicks() {
        return partialTicks;
    }
}
