// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode, written for this project; not the library's code.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private GameType playerMode = GameType.SURVIVAL;

    public GameType getPlayerMode() {
        return playerMode;
    }

}
