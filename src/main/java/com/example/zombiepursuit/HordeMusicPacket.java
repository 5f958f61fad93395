package com.example.zombiepursuit;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells a player whether zombies are chasing them, whether it is a horde (loud) or not (quiet),
 * and which horde theme fits where they stand. The theme is an index the server's
 * HordeMusicManager picks and HordeMusicClient maps back to a sound. encode and decode must write
 * and read the same fields in the same order.
 */
public class HordeMusicPacket {

    private final boolean chasing;
    private final boolean loud;
    private final int theme;

    public HordeMusicPacket(boolean chasing, boolean loud, int theme){
        this.chasing = chasing;
        this.loud = loud;
        this.theme = theme;
    }

    public static void encode(HordeMusicPacket packet, FriendlyByteBuf buffer){
        buffer.writeBoolean(packet.chasing);
        buffer.writeBoolean(packet.loud);
        buffer.writeInt(packet.theme);
    }

    public static HordeMusicPacket decode(FriendlyByteBuf buffer){
        boolean chasing = buffer.readBoolean();
        boolean loud = buffer.readBoolean();
        int theme = buffer.readInt();
        return new HordeMusicPacket(chasing, loud, theme);
    }

    public static void handle(HordeMusicPacket packet, Supplier<NetworkEvent.Context> ctxSupplier){
        var ctx = ctxSupplier.get();
        boolean chasing = packet.chasing;
        boolean loud = packet.loud;
        int theme = packet.theme;

        // The work runs on the main thread via enqueueWork. DistExecutor keeps HordeMusicClient
        // from being touched on a dedicated server.
        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        HordeMusicClient.onPacket(chasing, loud, theme))
        );

        ctx.setPacketHandled(true);
    }
}
