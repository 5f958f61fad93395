// Stand-in of the Minecraft host: a biome with its temperature and whether it rains (or snows) there.
package net.minecraft.world.level.biome;

public class Biome {
    private final float temperature;
    private final boolean hasPrecipitation;

    /** Host-internal: a biome of that base temperature. */
    public Biome(float temperature, boolean hasPrecipitation) {
        this.temperature = temperature;
        this.hasPrecipitation = hasPrecipitation;
    }

    /** Host-internal: whether it rains or snows here when the level rains. */
    public boolean hasPrecipitation() {
        return hasPrecipitation;
    }

    /** Host-internal: cold enough for snow rather than rain. */
    public boolean coldEnoughToSnow() {
        return temperature < 0.15F;
    }
}
