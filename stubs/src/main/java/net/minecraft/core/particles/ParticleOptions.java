// Stand-in of the Minecraft host: what a particle request names (its type and options).
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** Host-internal: the particle type. */
    ParticleType<?> getType();
}
