// Stand-in of the Minecraft host: a named sound, heard within a range that grows with volume or is fixed.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvent {
    private static final float DEFAULT_RANGE = 16.0F;
    private final ResourceLocation location;
    private final float fixedRange;
    private final boolean fixed;

    private SoundEvent(ResourceLocation location, float fixedRange, boolean fixed) {
        this.location = location;
        this.fixedRange = fixedRange;
        this.fixed = fixed;
    }

    public static SoundEvent m_262824_(ResourceLocation location) {
        return new SoundEvent(location, 0.0F, false);
    }

    public static SoundEvent m_262856_(ResourceLocation location, float range) {
        return new SoundEvent(location, range, true);
    }

    /** Host-internal: the sound's id (its entry in sounds.json). */
    public ResourceLocation getLocation() {
        return location;
    }

    /** Host-internal: how far it is heard at that volume. */
    public float getRange(float volume) {
        return fixed ? fixedRange : (volume > 1.0F ? DEFAULT_RANGE * volume : DEFAULT_RANGE);
    }

    @Override
    public String toString() {
        return "SoundEvent[" + location + "]";
    }
}
