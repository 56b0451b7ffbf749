/*
 * Defines the mod's single Forge network channel and its message types. register() adds five
 * client-to-server requests, each handed on the server thread to the depot transfer service or the
 * terminal integrations, and three server-to-client replies passed to the client depot bridge. The
 * two selection-deposit requests answer the sender with an accept or reject result; the other
 * requests send no reply from here. Message IDs come from a counter in registration order, so
 * register() must run once, before any send, and in the same order on both sides.
 */
package com.midevio.forge.network;

import com.midevio.MideVio;
import com.midevio.client.ClientDepotBridge;
import com.midevio.integration.TerminalIntegrations;
import com.midevio.network.DepositCarriedResultPayload;
import com.midevio.network.DepositCarriedStackPayload;
import com.midevio.network.DepositContainerSelectionPayload;
import com.midevio.network.DepositSelectionResultPayload;
import com.midevio.network.DepositTerminalSelectionPayload;
import com.midevio.network.DepotSummaryPayload;
import com.midevio.network.LegacyPayload;
import com.midevio.network.WithdrawToContainerPayload;
import com.midevio.network.WithdrawToTerminalPayload;
import com.midevio.server.DepotTransferService;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ForgeMideVioNetwork {
    private static final String PROTOCOL = "1";
    /**
     * The channel version is fixed; a peer whose version string for this channel is not equal to
     * it fails the client and server checks and is refused.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MideVio.MODID, "main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);
    /**
     * Next free message ID; each registerServer or registerClient call takes the current value and
     * increments it, so the eight messages get IDs 0 through 7 in the order listed in register().
     */
    private static int discriminator;

    private ForgeMideVioNetwork() {}

    public static void register() {
        registerServer(DepositCarriedStackPayload.class, DepositCarriedStackPayload::read,
                (payload, player) -> DepotTransferService.depositCarriedStack(player, payload));
        registerServer(DepositContainerSelectionPayload.class, DepositContainerSelectionPayload::read, (payload, player) -> {
            // The boolean from the service goes straight back to the same player so the client
            // learns whether its selection was taken.
            boolean accepted = DepotTransferService.depositContainerSelection(player, payload);
            sendToPlayer(player, new DepositSelectionResultPayload(accepted));
        });
        registerServer(WithdrawToContainerPayload.class, WithdrawToContainerPayload::read,
                (payload, player) -> DepotTransferService.withdrawToContainer(player, payload));
        registerServer(DepositTerminalSelectionPayload.class, DepositTerminalSelectionPayload::read, (payload, player) -> {
            boolean accepted = TerminalIntegrations.deposit(player, payload);
            sendToPlayer(player, new DepositSelectionResultPayload(accepted));
        });
        registerServer(WithdrawToTerminalPayload.class, WithdrawToTerminalPayload::read,
                (payload, player) -> TerminalIntegrations.withdraw(player, payload));

        registerClient(DepotSummaryPayload.class, DepotSummaryPayload::read, ClientDepotBridge::handleSummary);
        registerClient(DepositCarriedResultPayload.class, DepositCarriedResultPayload::read, ClientDepotBridge::handleDepositCarriedResult);
        registerClient(DepositSelectionResultPayload.class, DepositSelectionResultPayload::read, ClientDepotBridge::handleDepositSelectionResult);
    }

    private static <T extends LegacyPayload> void registerServer(Class<T> type, Function<FriendlyByteBuf, T> decoder,
                                                                 BiConsumer<T, ServerPlayer> handler) {
        // Encoding goes through the payload's own write method and decoding through the supplied
        // reader; the direction argument limits this message to client-to-server traffic.
        CHANNEL.registerMessage(discriminator++, type, LegacyPayload::write, decoder, (payload, contextSupplier) -> {
            NetworkEvent.Context context = contextSupplier.get();
            // Runs on the server thread; packets without a sending player are ignored.
            context.enqueueWork(() -> {
                if (context.getSender() != null) {
                    handler.accept(payload, context.getSender());
                }
            });
            // The packet is marked handled at once, while the queued work runs later on the main
            // thread.
            context.setPacketHandled(true);
        }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    private static <T extends LegacyPayload> void registerClient(Class<T> type, Function<FriendlyByteBuf, T> decoder,
                                                                 Consumer<T> handler) {
        CHANNEL.registerMessage(discriminator++, type, LegacyPayload::write, decoder, (payload, contextSupplier) -> {
            NetworkEvent.Context context = contextSupplier.get();
            // The nested supplier keeps the client-only handler from running, and its classes from
            // loading, on a dedicated server; on the client it runs on the main thread.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> handler.accept(payload)));
            context.setPacketHandled(true);
        }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void sendToServer(LegacyPayload payload) {
        CHANNEL.sendToServer(payload);
    }

    public static void sendToPlayer(ServerPlayer player, LegacyPayload payload) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), payload);
    }
}
