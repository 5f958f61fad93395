// Stand-in of the Minecraft host: the vanilla particle types the mod and host name.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_175830_ = new SimpleParticleType(false);

    /** Host-internal: coloured dust (DustParticleOptions). */
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>(false) { };

    private ParticleTypes() {
    }
}
