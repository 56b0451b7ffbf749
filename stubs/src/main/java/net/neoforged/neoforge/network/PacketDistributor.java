// Stand-in for NeoForge's PacketDistributor: encodes a payload with its registered codec, and the other side
// decodes it and runs the registered handler on its next tick, with its own player in the context.
package net.neoforged.neoforge.network;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import standin.Game;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (CustomPacketPayload each : all(payload, payloads)) {
            byte[] bytes = encode(PayloadRegistrar.TO_SERVER, each);
            Game.get().sendToServer(player -> deliver(PayloadRegistrar.TO_SERVER, each.type().id(), bytes, player));
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Each payload is encoded and handed over on its own; NeoForge wraps several payloads for
        // one player into a single bundle packet.
        for (CustomPacketPayload each : all(payload, payloads)) {
            byte[] bytes = encode(PayloadRegistrar.TO_CLIENT, each);
            Game.get().sendToClient(player, () -> deliver(PayloadRegistrar.TO_CLIENT, each.type().id(), bytes, Minecraft.getInstance().player));
        }
    }

    private static CustomPacketPayload[] all(CustomPacketPayload first, CustomPacketPayload[] rest) {
        CustomPacketPayload[] all = new CustomPacketPayload[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    @SuppressWarnings("unchecked")
    private static byte[] encode(Map<ResourceLocation, PayloadRegistrar.Registration<?>> direction, CustomPacketPayload payload) {
        PayloadRegistrar.Registration<CustomPacketPayload> registration =
                (PayloadRegistrar.Registration<CustomPacketPayload>) direction.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for this direction");
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(new FriendlyByteBuf(), RegistryAccess.EMPTY);
        registration.codec().encode(buf, payload);
        return buf.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static void deliver(Map<ResourceLocation, PayloadRegistrar.Registration<?>> direction, ResourceLocation id, byte[] bytes, Player receiver) {
        PayloadRegistrar.Registration<CustomPacketPayload> registration = (PayloadRegistrar.Registration<CustomPacketPayload>) direction.get(id);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(new FriendlyByteBuf(bytes), RegistryAccess.EMPTY);
        CustomPacketPayload decoded = registration.codec().decode(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
        }
        registration.handler().handle(decoded, () -> receiver);
    }
}
