/*
 * Creates the mod's packet channel and registers four message types on it, each with its own
 * encode, decode and handle methods.
 */
package com.example.zombiepursuit;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ZombiePursuitNetwork {
    /**
     * Both sides accept each other only when their version strings are exactly equal to this one.
     */
    private static final String PROTOCOL_VERSION = "2";

    private ZombiePursuitNetwork() {
    }

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(ZombiePursuitMod.ASSETS_ID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    public static void register() {
        // Ids are assigned 0 to 3 in call order, so reordering or inserting lines changes which id
        // means which packet.
        int id = 0;
        CHANNEL.registerMessage(id++, SandSplashPacket.class, SandSplashPacket::encode, SandSplashPacket::decode,
                SandSplashPacket::handle);
        CHANNEL.registerMessage(id++, HordeMusicPacket.class, HordeMusicPacket::encode, HordeMusicPacket::decode,
                HordeMusicPacket::handle);
        CHANNEL.registerMessage(id++, ClownMusicPacket.class, ClownMusicPacket::encode, ClownMusicPacket::decode,
                ClownMusicPacket::handle);
        CHANNEL.registerMessage(id++, BeatenMusicPacket.class, BeatenMusicPacket::encode, BeatenMusicPacket::decode,
                BeatenMusicPacket::handle);
    }
}
