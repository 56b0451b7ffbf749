// Stand-in for Fabric API's ClientPlayNetworking: the client's payload receivers, and sending to the server
// as bytes over the host's loopback, handled by the server's receiver on its next tick.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import standin.Game;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(CustomPacketPayload payload) {
        byte[] bytes = PayloadTypeRegistry.playC2S().encode(payload);
        Identifier id = payload.type().id();
        Game.get().sendToServer(player -> ServerPlayNetworking.receive(id, bytes, player));
    }

    /** The client's end of the loopback: decodes what the server sent and hands it to the receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(Identifier id, byte[] bytes) {
        CustomPacketPayload payload = PayloadTypeRegistry.playS2C().decode(id, bytes);
        ((PlayPayloadHandler<CustomPacketPayload>) Objects.requireNonNull(RECEIVERS.get(id), "No client receiver for " + id))
                .receive(payload, Minecraft::getInstance);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        Minecraft client();
    }
}
