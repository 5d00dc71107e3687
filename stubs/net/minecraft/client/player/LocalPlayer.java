// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer, written for this project; not the library's code.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

/** The player on the client. */
public class LocalPlayer extends Player {
    public final ClientLevel clientLevel;

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0.0F, profile);
        this.clientLevel = level;
    }

    /** Turns the view by a mouse movement, as the mouse handler reports it. */
    public void turn(double yRot, double xRot) {
        setYRot(getYRot() + (float) yRot * 0.15F);
        setXRot(Math.max(-90.0F, Math.min(90.0F, getXRot() + (float) xRot * 0.15F)));
    }

    /** The game's close packet closes the server's menu too; then the screen goes. */
    @Override
    public void closeContainer() {
        if (PacketDistributor.serverReceiver.get() instanceof Player server) server.closeContainer();
        super.closeContainer();
        Minecraft.getInstance().screen = null;
    }
}
