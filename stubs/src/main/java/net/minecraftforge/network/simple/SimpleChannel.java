// Stand-in of the Forge host: a channel of indexed messages; a send encodes, decodes and handles each copy on the receiver.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    /** Host-internal hook: whether a packet to this player reaches the client (the game sets it to "is the client's player"). */
    public static volatile Predicate<ServerPlayer> clientPlayerFilter = player -> true;

    /** Host-internal: one registered message type. */
    public record MessageType<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final String protocolVersion;
    private final boolean accepted;
    private final List<MessageType<?>> messages = new ArrayList<>();
    private final List<Object> sent = new ArrayList<>();
    private final List<Object> delivered = new ArrayList<>();

    /** Host-internal: made by NetworkRegistry; this host's client and server speak the same version, so both predicates test it. */
    public SimpleChannel(ResourceLocation name, String protocolVersion, Predicate<String> clientAccepted,
            Predicate<String> serverAccepted) {
        this.name = name;
        this.protocolVersion = protocolVersion;
        this.accepted = clientAccepted.test(protocolVersion) && serverAccepted.test(protocolVersion);
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range 0..255: " + index);
        for (MessageType<?> m : messages) {
            if (m.index() == index) throw new IllegalArgumentException("Message index " + index + " registered twice on " + name);
            if (m.type() == type) throw new IllegalArgumentException(type.getName() + " registered twice on " + name);
        }
        messages.add(new MessageType<>(index, type, encoder, decoder, handler));
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (!accepted) throw new IllegalStateException("Channel " + name + " refused its own protocol version " + protocolVersion);
        MessageType<M> type = (MessageType<M>) find(message.getClass());
        ByteBuf raw = Unpooled.buffer();
        raw.writeByte(type.index());
        type.encoder().accept(message, new FriendlyByteBuf(raw));
        byte[] bytes = ByteBufUtil.getBytes(raw);
        sent.add(message);
        for (ServerPlayer player : target.players()) {
            if (target.direction() == NetworkDirection.PLAY_TO_CLIENT && !clientPlayerFilter.test(player)) continue;
            receive(bytes, target.direction(), null);
        }
    }

    @SuppressWarnings("unchecked")
    private void receive(byte[] bytes, NetworkDirection direction, ServerPlayer sender) {
        ByteBuf raw = Unpooled.wrappedBuffer(bytes);
        int index = raw.readUnsignedByte();
        MessageType<Object> type = (MessageType<Object>) messages.stream().filter(m -> m.index() == index).findFirst()
                .orElseThrow(() -> new IllegalStateException("Unknown message index " + index + " on " + name));
        Object decoded = type.decoder().apply(new FriendlyByteBuf(raw));
        delivered.add(decoded);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        type.handler().accept(decoded, () -> context);
    }

    private MessageType<?> find(Class<?> type) {
        for (MessageType<?> m : messages) {
            if (m.type() == type) return m;
        }
        throw new IllegalArgumentException("Message " + type.getName() + " is not registered on " + name);
    }

    /** Host-internal: the channel's name. */
    public ResourceLocation name() {
        return name;
    }

    /** Host-internal: the protocol version the channel was created with. */
    public String protocolVersion() {
        return protocolVersion;
    }

    /** Host-internal: registered messages in registration order. */
    public List<MessageType<?>> messages() {
        return Collections.unmodifiableList(messages);
    }

    /** Host-internal: every message handed to send, in order. */
    public List<Object> sentMessages() {
        return Collections.unmodifiableList(sent);
    }

    /** Host-internal: every decoded copy that reached a receiver's handler, in order. */
    public List<Object> deliveredMessages() {
        return Collections.unmodifiableList(delivered);
    }

    /** Host-internal: forgets the recorded sent and delivered messages. */
    public void clearRecords() {
        sent.clear();
        delivered.clear();
    }
}
