// Stand-in for Forge's NetworkEvent: its Context is what a message handler gets on the receiving side.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** Delivery already runs on the receiving side's tick. */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        /** The server's player who sent the message; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        public void setPacketHandled(boolean handled) {
        }
    }
}
