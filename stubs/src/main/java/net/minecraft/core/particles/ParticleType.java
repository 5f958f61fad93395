// Stand-in of the Minecraft host: a kind of particle.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    /** overrideLimiter: whether the particle ignores the client's particle setting (not modelled). */
    protected ParticleType(boolean overrideLimiter) {
    }
}
