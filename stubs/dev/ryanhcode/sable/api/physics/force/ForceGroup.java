// Stand-in for Sable's dev.ryanhcode.sable.api.physics.force.ForceGroup, written for this project; not the library's code.
package dev.ryanhcode.sable.api.physics.force;

public record ForceGroup(String name) {
}
