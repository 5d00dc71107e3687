// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor, written for this project; not the library's code.
package net.neoforged.neoforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Hands each payload to the other side through its registered codec, then calls its handler. */
public final class PacketDistributor {
    /** Filled by the payload registration event, keyed by payload id. */
    public static final Map<ResourceLocation, Registration<?>> PAYLOADS = new LinkedHashMap<>();
    /** Host wiring: the server-side player receiving what the client sends (null: no server). */
    public static Supplier<Player> serverReceiver = () -> null;
    /** Host wiring: the client-side player receiving what is sent to a server player (null: no client). */
    public static Function<ServerPlayer, Player> clientReceiver = player -> null;

    public record Registration<T extends CustomPacketPayload>(String version, boolean toServer,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        void deliver(CustomPacketPayload payload, Player receiver) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), receiver.registryAccess());
            @SuppressWarnings("unchecked") T sent = (T) payload;
            codec.encode(buf, sent);
            T received = codec.decode(buf);
            handler.handle(received, new IPayloadContext() {
                @Override
                public Player player() {
                    return receiver;
                }

                @Override
                public void enqueueWork(Runnable work) {
                    work.run();
                }
            });
        }
    }

    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        send(payload, true, serverReceiver.get());
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        send(payload, false, clientReceiver.apply(player));
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload) {
        for (ServerPlayer player : level.players()) sendToPlayer(player, payload);
    }

    private static void send(CustomPacketPayload payload, boolean toServer, Player receiver) {
        Registration<?> registration = PAYLOADS.get(payload.type().id());
        if (registration == null || registration.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for this direction");
        }
        if (receiver != null) registration.deliver(payload, receiver);
    }
}
