/*
 * Default Sable hooks for particles that ignore sub-levels: they skip intersecting sub-levels, do
 * not collide with the sub-level tracking them, and are kicked from tracking.
 */
package dev.cysatec.particle;

import dev.ryanhcode.sable.api.particle.ParticleSubLevelKickable;

interface SubLevelFreeParticle extends ParticleSubLevelKickable {

    @Override
    default boolean sable$shouldCareAboutIntersectingSubLevels() {
        return false;
    }

    @Override
    default boolean sable$shouldKickFromTracking() {
        return true;
    }

    @Override
    default boolean sable$shouldCollideWithTrackingSubLevel() {
        return false;
    }
}
