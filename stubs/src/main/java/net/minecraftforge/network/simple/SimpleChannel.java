// Stand-in for Forge's SimpleChannel: a plain replacement of the host, not part of the mod.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Encodes each message with its id into a buffer, decodes it on the other side and runs its handler there. */
public class SimpleChannel {
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private static List<Runnable> toServer;

    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Message<M> message = new Message<>(id, encoder, decoder, handler);
        byId.put(id, message);
        byType.put(type, message);
    }

    /** From the client to the server player at the other end of its connection. */
    public <M> void sendToServer(M message) {
        var connection = Minecraft.m_91087_().m_91403_();
        if (connection == null) return;
        Runnable delivery = () -> deliver(message, new NetworkEvent.Context(connection.serverPlayer));
        if (toServer != null) toServer.add(delivery);
        else delivery.run();
    }

    /** Runs client code; the server takes what it sent only after it returns, as the server thread does. */
    public static void clientCall(Runnable code) {
        List<Runnable> sent = new ArrayList<>();
        toServer = sent;
        try {
            code.run();
        } finally {
            toServer = null;
            sent.forEach(Runnable::run);
        }
    }

    /** From the server to the target player's client, if it has one. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        target.player().f_8906_.m_9829_(client -> deliver(message, new NetworkEvent.Context(null)));
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkEvent.Context context) {
        Message<M> type = (Message<M>) byType.get(message.getClass());
        if (type == null) throw new IllegalArgumentException("Unregistered message " + message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeInt(type.id());
        type.encoder().accept(message, buf);
        Message<Object> received = (Message<Object>) byId.get(buf.readInt());
        received.handler().accept(received.decoder().apply(buf), () -> context);
    }
}
