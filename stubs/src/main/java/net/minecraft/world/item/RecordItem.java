// Stand-in of the Minecraft host: a music disc (Forge's constructor: the sound is supplied late).
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.sounds.SoundEvent;

public class RecordItem extends Item {
    private final int comparatorValue;
    private final Supplier<SoundEvent> sound;
    private final int lengthInTicks;

    public RecordItem(int comparatorValue, Supplier<SoundEvent> sound, Properties properties, int lengthInTicks) {
        super(properties);
        this.comparatorValue = comparatorValue;
        this.sound = sound;
        this.lengthInTicks = lengthInTicks;
    }

    /** Host-internal: the comparator signal of a jukebox playing it. */
    public int getAnalogOutput() {
        return comparatorValue;
    }

    /** Host-internal: the song. */
    public SoundEvent getSound() {
        return sound.get();
    }

    /** Host-internal: the song's length in ticks. */
    public int getLengthInTicks() {
        return lengthInTicks;
    }
}
