/*
 * Carries a client's pressed-key state and mouse position for one dashboard to the server, which
 * passes them to that block's entity. The codec writes the position, then the key long as a
 * variable-length long, then the two mouse floats. handleOnServer moves the work onto the server
 * thread and drops the packet unless the sender is a server player, the position is loaded and a
 * dashboard entity sits there.
 */
package dev.cysatec.content.dashboard;

import dev.cysatec.CysaTec;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Sent by the client with the currently pressed keys and the mouse position for a dashboard. */
public record DashboardInputPayload(BlockPos pos, long pressed, float mouseX, float mouseY) implements CustomPacketPayload {

    public static final Type<DashboardInputPayload> TYPE = new Type<>(CysaTec.loc("dashboard_input"));

    /**
     * The order of fields in composite is the wire order, and both sides read and write with this
     * same codec.
     */
    public static final StreamCodec<ByteBuf, DashboardInputPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, DashboardInputPayload::pos,
            ByteBufCodecs.VAR_LONG, DashboardInputPayload::pressed,
            ByteBufCodecs.FLOAT, DashboardInputPayload::mouseX,
            ByteBufCodecs.FLOAT, DashboardInputPayload::mouseY,
            DashboardInputPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleOnServer(DashboardInputPayload packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player))
                return;
            // The loaded check comes before the block entity lookup, so a position in an unloaded
            // area is ignored rather than looked up.
            if (!player.level().isLoaded(packet.pos()))
                return;
            if (!(player.level().getBlockEntity(packet.pos()) instanceof DashboardBlockEntity dashboard))
                return;

            dashboard.applyInput(player, packet.pressed(), packet.mouseX(), packet.mouseY());
        });
    }

}
