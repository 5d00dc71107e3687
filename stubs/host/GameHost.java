// Stand-in host: the entry point that starts the game with the mod, written for this project.
package host;

import java.nio.file.Path;

/**
 * Kept apart from {@link Game}: linking a class can load the game classes its code uses, and each
 * of those must load after the mixins are set up.
 */
public final class GameHost {
    private GameHost() {}

    /** Boots the host once per JVM: mixins, the mod's @Mod classes, its events, config and the two levels. */
    public static Game start(Path gameDir) {
        HostMixins.bootstrap();
        return Game.start(gameDir);
    }
}
