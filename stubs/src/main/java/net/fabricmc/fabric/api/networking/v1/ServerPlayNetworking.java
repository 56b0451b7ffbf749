// Stand-in for Fabric API's ServerPlayNetworking: the server's payload receivers, and sending to a player
// as bytes over the host's loopback, handled by the client's receiver on its next tick.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import standin.Game;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        byte[] bytes = PayloadTypeRegistry.playS2C().encode(payload);
        Identifier id = payload.type().id();
        Game.get().sendToClient(player, () -> ClientPlayNetworking.receive(id, bytes));
    }

    /** The server's end of the loopback: decodes what the client sent and hands it to the receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(Identifier id, byte[] bytes, ServerPlayer player) {
        CustomPacketPayload payload = PayloadTypeRegistry.playC2S().decode(id, bytes);
        ((PlayPayloadHandler<CustomPacketPayload>) Objects.requireNonNull(RECEIVERS.get(id), "No server receiver for " + id))
                .receive(payload, () -> player);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        ServerPlayer player();

        default MinecraftServer server() {
            return player().server;
        }
    }
}
