package com.example.zombiepursuit;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by an aggressive clown to the players near it when its theme starts or stops. The payload
 * is a single boolean.
 */
public class ClownMusicPacket {

    private final boolean playing;

    public ClownMusicPacket(boolean playing){
        this.playing = playing;
    }

    public static void encode(ClownMusicPacket packet, FriendlyByteBuf buffer){
        buffer.writeBoolean(packet.playing);
    }

    public static ClownMusicPacket decode(FriendlyByteBuf buffer){
        return new ClownMusicPacket(buffer.readBoolean());
    }

    public static void handle(ClownMusicPacket packet, Supplier<NetworkEvent.Context> ctxSupplier){
        var ctx = ctxSupplier.get();
        boolean playing = packet.playing;

        // The work runs on the main thread via enqueueWork. DistExecutor keeps ClownMusicClient
        // from being touched on a dedicated server.
        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClownMusicClient.onPacket(playing))
        );

        ctx.setPacketHandled(true);
    }
}
