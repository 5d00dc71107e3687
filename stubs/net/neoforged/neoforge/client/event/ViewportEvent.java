// Stand-in for NeoForge's net.neoforged.neoforge.client.event.ViewportEvent, written for this project; not the library's code.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ViewportEvent extends Event {
    /**
     * NeoForge's also carries renderer, camera and whether configured FOV is used.
     */
    public static class ComputeFov extends ViewportEvent {
        private final double partialTick;
        private double fov;

        public ComputeFov(double partialTick, double fov) {
            this.partialTick = partialTick;
            this.fov = fov;
        }

        public double getPartialTick() {
            return partialTick;
        }

        public double getFOV() {
            return fov;
        }

        public void setFOV(double fov) {
            this.fov = fov;
        }
    }
}
