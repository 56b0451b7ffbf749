// Stand-in for Forge's SimpleChannel: a message crosses the host's loopback as its id and the encoder's bytes;
// the other side checks the protocol version, decodes with that id's decoder and calls its handler.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import standin.Game;

public class SimpleChannel {
    private record Message<T>(int id, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder,
                              BiConsumer<T, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
    }

    private final Supplier<String> version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(Supplier<String> version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public <T> void registerMessage(int id, Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder,
                                    BiConsumer<T, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        Message<T> message = new Message<>(id, encoder, decoder, handler, direction);
        byType.put(type, message);
        byId.put(id, message);
    }

    public <T> void sendToServer(T message) {
        byte[] bytes = encode(NetworkDirection.PLAY_TO_SERVER, message);
        Game.get().sendToServer(player -> receive(NetworkDirection.PLAY_TO_SERVER, bytes, player));
    }

    public <T> void send(PacketDistributor.PacketTarget target, T message) {
        byte[] bytes = encode(NetworkDirection.PLAY_TO_CLIENT, message);
        Game.get().sendToClient(target.player(), () -> receive(NetworkDirection.PLAY_TO_CLIENT, bytes, null));
    }

    @SuppressWarnings("unchecked")
    private <T> byte[] encode(NetworkDirection direction, T message) {
        Message<T> registered = (Message<T>) byType.get(message.getClass());
        if (registered == null || registered.direction().filter(way -> way != direction).isPresent()) {
            throw new IllegalStateException(message.getClass().getName() + " is not registered for " + direction);
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(new FriendlyByteBuf(), RegistryAccess.EMPTY);
        buf.writeByte(registered.id());
        registered.encoder().accept(message, buf);
        return buf.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private void receive(NetworkDirection direction, byte[] bytes, ServerPlayer sender) {
        // Each message tests the receiving side's predicate against this channel's own version;
        // Forge compares both sides' versions once, when the connection is negotiated.
        if (!(direction == NetworkDirection.PLAY_TO_SERVER ? serverAccepted : clientAccepted).test(version.get())) {
            throw new IllegalStateException("Protocol version refused: " + version.get());
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(new FriendlyByteBuf(bytes), RegistryAccess.EMPTY);
        int id = buf.readByte() & 0xFF;
        // An unregistered id leaves this null and decoding throws; Forge logs an invalid
        // discriminator and drops the message.
        Message<Object> registered = (Message<Object>) byId.get(id);
        Object message = registered.decoder().apply(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Message " + id + " left " + buf.readableBytes() + " bytes unread");
        }
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        registered.handler().accept(message, () -> context);
    }
}
