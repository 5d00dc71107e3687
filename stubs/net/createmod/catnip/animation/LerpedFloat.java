// Stand-in for Catnip's net.createmod.catnip.animation.LerpedFloat, written for this project; not the library's code.
package net.createmod.catnip.animation;

import net.createmod.catnip.math.AngleHelper;

/** A value that moves toward a target by its chaser once per tick and interpolates in between. */
public class LerpedFloat {
    private final boolean angular;
    private float value, previousValue, target;
    private double speed;
    private Chaser chaser = Chaser.LINEAR;

    private LerpedFloat(boolean angular) {
        this.angular = angular;
    }

    public static LerpedFloat linear() {
        return new LerpedFloat(false);
    }

    public static LerpedFloat angular() {
        return new LerpedFloat(true);
    }

    public LerpedFloat startWithValue(double value) {
        this.value = this.previousValue = this.target = (float) value;
        return this;
    }

    public LerpedFloat chase(double target, double speed, Chaser chaser) {
        this.target = (float) target;
        this.speed = speed;
        this.chaser = chaser;
        return this;
    }

    public void tickChaser() {
        previousValue = value;
        float goal = angular ? value + AngleHelper.getShortestAngleDiff(value, target) : target;
        value = (float) chaser.chase(value, speed, goal);
    }

    public float getValue() {
        return value;
    }

    public float getValue(float partialTicks) {
        float delta = angular ? AngleHelper.getShortestAngleDiff(previousValue, value) : value - previousValue;
        return previousValue + delta * partialTicks;
    }

    @FunctionalInterface
    public interface Chaser {
        /** Moves a fixed fraction of the remaining distance each tick. */
        Chaser EXP = exp(Double.MAX_VALUE);
        /** Moves at most speed each tick. */
        Chaser LINEAR = (current, speed, target) -> current + Math.max(-speed, Math.min(speed, target - current));

        double chase(double current, double speed, double target);

        /** Like EXP, but never moves more than maxStep in one tick. */
        static Chaser exp(double maxStep) {
            return (current, speed, target) -> {
                double step = (target - current) * speed;
                return Math.abs(target - current) < 1e-3 ? target : current + Math.max(-maxStep, Math.min(maxStep, step));
            };
        }
    }
}
