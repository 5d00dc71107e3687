// Stand-in for Sable's dev.ryanhcode.sable.api.particle.ParticleSubLevelKickable, written for this project; not the library's code.
package dev.ryanhcode.sable.api.particle;

public interface ParticleSubLevelKickable {
    boolean sable$shouldCareAboutIntersectingSubLevels();

    boolean sable$shouldKickFromTracking();

    boolean sable$shouldCollideWithTrackingSubLevel();
}
