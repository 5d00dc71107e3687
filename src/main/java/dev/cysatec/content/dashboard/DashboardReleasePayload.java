/*
 * Carries a block position in a custom packet whose server handler releases control of the
 * dashboard at that position, but only for the player currently driving it. The codec sends just
 * the position.
 */
package dev.cysatec.content.dashboard;

import dev.cysatec.CysaTec;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record DashboardReleasePayload(BlockPos pos) implements CustomPacketPayload {

    public static final Type<DashboardReleasePayload> TYPE =
            new Type<>(CysaTec.loc("dashboard_release"));
    public static final StreamCodec<ByteBuf, DashboardReleasePayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, DashboardReleasePayload::pos,
                    DashboardReleasePayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleOnServer(final DashboardReleasePayload payload, final IPayloadContext ctx) {
        // enqueueWork moves the checks onto the main server thread, so the level and block entity
        // are read there and not on the network thread.
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            // A position in an unloaded chunk is dropped before the block entity lookup below.
            if (!player.level().isLoaded(payload.pos())) return;
            if (!(player.level().getBlockEntity(payload.pos()) instanceof DashboardBlockEntity dashboard)) return;
            // A sender who is not the driver is ignored without reply, so a player can only give
            // up control they hold.
            if (dashboard.isDriver(player)) dashboard.releaseControl();
        });
    }

}
