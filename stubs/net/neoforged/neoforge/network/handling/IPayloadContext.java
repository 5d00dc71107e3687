// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext, written for this project; not the library's code.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    void enqueueWork(Runnable work);
}
