// Stand-in for Forge 47's net.minecraftforge.network.simple.SimpleChannel: messages encoded, decoded and handled between the stand-in's server and its client.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Unlike Forge, which writes the encoded message to the network connection and runs the handler
 * later on the receiving side, this stub encodes the message, decodes it and runs the registered
 * handler at once on the calling thread.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();

    private record Codec<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        if (codecs.values().stream().anyMatch(c -> c.index() == index)) throw new IllegalArgumentException("Duplicate discriminator " + index + " on " + name);
        codecs.put(type, new Codec<>(index, encoder, decoder, handler, direction));
    }

    /** To one player's client; a player with no client (a fake player) gets nothing. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerGamePacketListenerImpl link = target.player().f_8906_;
        if (link != null) deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
    }
    /** From the client to its player on the server. */
    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, ServerGamePacketListenerImpl.local().f_9743_);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Codec<M> codec = (Codec<M>) codecs.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        if (codec.direction().isPresent() && codec.direction().get() != direction)
            throw new IllegalStateException(message.getClass().getSimpleName() + " may only travel " + codec.direction().get());
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        codec.encoder().accept(message, buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        codec.handler().accept(codec.decoder().apply(buffer), () -> context);
    }
}
