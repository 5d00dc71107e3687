// Stand-in for Create's com.simibubi.create.content.kinetics.base.KineticEffectHandler, written for this project; not the library's code.
package com.simibubi.create.content.kinetics.base;

// Plain: effects are only remembered, not spawned.
public class KineticEffectHandler {

    private final KineticBlockEntity kte;
    private float overStressedEffect;

    public KineticEffectHandler(KineticBlockEntity kte) {
        this.kte = kte;
    }

    public void triggerOverStressedEffect() {
        overStressedEffect = 1;
    }
}
