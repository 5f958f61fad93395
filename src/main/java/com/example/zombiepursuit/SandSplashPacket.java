package com.example.zombiepursuit;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent to a player a husk has hit. The payload is a single boolean: whether the husk was Jimmy
 * Gibbs Jr., whose splash is his own.
 */
public class SandSplashPacket {

    private final boolean jimmy;

    public SandSplashPacket(boolean jimmy){
        this.jimmy = jimmy;
    }

    public static void encode(SandSplashPacket packet, FriendlyByteBuf buffer){
        buffer.writeBoolean(packet.jimmy);
    }

    public static SandSplashPacket decode(FriendlyByteBuf buffer){
        return new SandSplashPacket(buffer.readBoolean());
    }

    public static void handle(SandSplashPacket packet, Supplier<NetworkEvent.Context> ctxSupplier){
        var ctx = ctxSupplier.get();
        boolean jimmy = packet.jimmy;

        // The work runs on the main thread via enqueueWork. DistExecutor keeps SandSplashClient
        // from being touched on a dedicated server.
        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        SandSplashClient.show(jimmy))
        );

        ctx.setPacketHandled(true);
    }
}
