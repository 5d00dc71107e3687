package dev.cysatec.content.gyro;

import org.joml.Vector3d;

/**
 * The minimum a spinning component needs to expose to the gyroscopic controller.
 *
 * <p>The {@link Vector3d} parameters are out-values: they are written into a buffer the caller owns
 * (no new object) and returned.
 */
public interface GyroCore {
    /** Current spin speed as a 0..1 fraction. */
    double rpmScale();

    /**
     * Writes this component's spin-axis unit vector, in sub-level-local space, into {@code dest} and
     * returns it.
     *
     * @param dest the vector that receives the axis and is returned
     * @return {@code dest}, set to the local spin axis
     */
    Vector3d spinAxisLocal(Vector3d dest);

    /** Overwrites the synced stabilized level (0..100). */
    void setStabilizedPercent(int stabilized);
}
