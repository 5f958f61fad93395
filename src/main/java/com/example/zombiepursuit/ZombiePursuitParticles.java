/*
 * Holds the mod's particle-type deferred register with a single vomit particle; register must be
 * given the mod event bus for the entry to exist.
 */
package com.example.zombiepursuit;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ZombiePursuitParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(
            ForgeRegistries.PARTICLE_TYPES, ZombiePursuitMod.ASSETS_ID);

    /**
     * The supplier builds the type only when the register fires.
     */
    public static final RegistryObject<SimpleParticleType> VOMIT =
            PARTICLES.register("vomit", () -> new SimpleParticleType(false));

    private ZombiePursuitParticles() {
    }

    public static void register(IEventBus modEventBus) {
        PARTICLES.register(modEventBus);
    }
}
