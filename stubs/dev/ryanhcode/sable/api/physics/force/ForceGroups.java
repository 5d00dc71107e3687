// Stand-in for Sable's dev.ryanhcode.sable.api.physics.force.ForceGroups, written for this project; not the library's code.
package dev.ryanhcode.sable.api.physics.force;

import java.util.function.Supplier;

public final class ForceGroups {
    public static final Supplier<ForceGroup> PROPULSION = of("propulsion");

    private ForceGroups() {
    }

    private static Supplier<ForceGroup> of(String name) {
        ForceGroup group = new ForceGroup(name);
        return () -> group;
    }
}
