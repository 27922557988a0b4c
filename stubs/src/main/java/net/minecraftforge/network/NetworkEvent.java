// Stand-in for Forge 47's net.minecraftforge.network.NetworkEvent: only the message context TalriLia uses.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        /** The player who sent a message to the server; null on the client. */
        public ServerPlayer getSender() { return sender; }
        /** Client and server share the stand-in's one thread, so the work runs at once. */
        public CompletableFuture<Void> enqueueWork(Runnable work) { work.run(); return CompletableFuture.completedFuture(null); }
        /** The stand-in hands every message to its handler exactly once. */
        public void setPacketHandled(boolean handled) {}
    }
}
