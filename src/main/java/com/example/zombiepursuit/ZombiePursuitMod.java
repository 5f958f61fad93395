/*
 * Entry point that Forge constructs for the mod: it attaches the sound, item and particle deferred
 * registers to the mod event bus, registers the network packets, and registers the common config
 * spec under a fixed file name.
 */
package com.example.zombiepursuit;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(ZombiePursuitMod.MOD_ID)
public final class ZombiePursuitMod {
    public static final String MOD_ID = "zombies_are_runners";
    /**
     * Namespace for the registries and the network channel, kept apart from MOD_ID.
     */
    public static final String ASSETS_ID = "zombie_pursuit";

    public ZombiePursuitMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        ZombiePursuitSounds.register(modBus);
        ZombiePursuitItems.register(modBus);
        ZombiePursuitParticles.register(modBus);
        ZombiePursuitNetwork.register();

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ZombiePursuitConfig.SPEC, "zombies_are_runners-common.toml");
    }
}
