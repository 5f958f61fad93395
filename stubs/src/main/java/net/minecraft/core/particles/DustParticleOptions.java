// Stand-in of the Minecraft host: options of a coloured dust particle (colour and size).
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    @Override
    public ParticleType<DustParticleOptions> getType() {
        return ParticleTypes.DUST;
    }

    /** Host-internal: the colour (r, g, b in 0..1). */
    public Vector3f getColor() {
        return color;
    }

    /** Host-internal: the size. */
    public float getScale() {
        return scale;
    }
}
