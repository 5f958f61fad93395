/*
 * One-boolean message telling the client whether the theme should play: encode and decode write
 * and read that single boolean, and handle queues BeatenMusicClient.setPlaying on the main thread,
 * run only on the client dist.
 */
package com.example.zombiepursuit;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class BeatenMusicPacket {

    private final boolean playing;

    public BeatenMusicPacket(boolean playing){
        this.playing = playing;
    }

    public static void encode(BeatenMusicPacket packet, FriendlyByteBuf buffer){
        buffer.writeBoolean(packet.playing);
    }

    public static BeatenMusicPacket decode(FriendlyByteBuf buffer){
        return new BeatenMusicPacket(buffer.readBoolean());
    }

    public static void handle(BeatenMusicPacket packet, Supplier<NetworkEvent.Context> ctxSupplier){
        var ctx = ctxSupplier.get();
        boolean playing = packet.playing;

        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        BeatenMusicClient.setPlaying(playing))
        );

        // Marked handled immediately; the queued work runs later.
        ctx.setPacketHandled(true);
    }
}
