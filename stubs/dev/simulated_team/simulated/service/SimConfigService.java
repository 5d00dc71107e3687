// Stand-in for Simulated's dev.simulated_team.simulated.service.SimConfigService, written for this project; not the library's code.
package dev.simulated_team.simulated.service;

import org.jetbrains.annotations.Nullable;

/** Simulated's config: a server config is there only once something loads one. */
public class SimConfigService {
    public static final SimConfigService INSTANCE = new SimConfigService();
    @Nullable
    private Server server;

    public boolean serverLoaded() {
        return server != null;
    }

    public Server server() {
        return server;
    }

    public void load(@Nullable Server server) {
        this.server = server;
    }

    public static class Server {
        public final Blocks blocks;

        public Server(float maxRopeRange, float maxRopeStretchAllowed) {
            this.blocks = new Blocks(maxRopeRange, maxRopeStretchAllowed);
        }
    }

    public static class Blocks {
        public final FloatValue maxRopeRange;
        public final FloatValue maxRopeStretchAllowed;

        Blocks(float maxRopeRange, float maxRopeStretchAllowed) {
            this.maxRopeRange = new FloatValue(maxRopeRange);
            this.maxRopeStretchAllowed = new FloatValue(maxRopeStretchAllowed);
        }
    }

    public static class FloatValue {
        private final float value;

        FloatValue(float value) {
            this.value = value;
        }

        public float getF() {
            return value;
        }
    }
}
