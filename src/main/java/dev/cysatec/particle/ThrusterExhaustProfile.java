/*
 * Holds the lifetime, speed scale and friction curve for thruster exhaust particles, blending from
 * plume friction to smoke friction around a transition age. The total travel per unit of starting
 * speed is simulated once, when the class loads, using this same friction curve.
 */
package dev.cysatec.particle;

public final class ThrusterExhaustProfile {

    public static final int LIFETIME = 40;
    public static final int TRANSITION_AGE = 20;
    public static final int TRANSITION_HALF_WIDTH = 6;

    public static final float SPEED_MULTIPLIER = 0.144F;

    public static final float PLUME_FRICTION = 0.99F;
    public static final float SMOKE_FRICTION = 0.96F;

    private static final double TRAVEL_PER_UNIT_SPEED = computeTravelPerUnitSpeed();

    private ThrusterExhaustProfile() {
    }

    public static float smoothstep(final float value) {
        final float t = Math.max(0.0F, Math.min(1.0F, value));
        return t * t * (3.0F - 2.0F * t);
    }

    public static float smokeBlend(final float age, final int transitionAge) {
        // With a transition at 20 and a half width of 6, the blend is 0 up to age 14, 0.5 at age
        // 20, and 1 from age 26 on.
        return smoothstep((age - transitionAge + TRANSITION_HALF_WIDTH) / (TRANSITION_HALF_WIDTH * 2.0F));
    }

    public static float friction(final float age, final int transitionAge) {
        // Example: at the transition age the blend is 0.5, so friction is 0.975.
        return PLUME_FRICTION + smokeBlend(age, transitionAge) * (SMOKE_FRICTION - PLUME_FRICTION);
    }

    public static double travelPerUnitSpeed() {
        return TRAVEL_PER_UNIT_SPEED;
    }

    // Total distance travelled over the particle's lifetime for an initial speed of one
    private static double computeTravelPerUnitSpeed() {
        // Each step adds the scaled distance first and then applies friction for that age, over
        // ages 1 to LIFETIME.
        double speed = 1.0;
        double distance = 0.0;
        for (int age = 1; age <= LIFETIME; age++) {
            distance += speed * SPEED_MULTIPLIER;
            speed *= friction(age, TRANSITION_AGE);
        }
        return distance;
    }
}
