// Stand-in of the Minecraft host: the difficulty that applies at a place (the level's difficulty here).
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty difficulty;

    public DifficultyInstance(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    /** Host-internal: the base difficulty. */
    public Difficulty getDifficulty() {
        return difficulty;
    }

    /** Host-internal: the effective difficulty, 0 on peaceful up to 3 on hard. */
    public float getEffectiveDifficulty() {
        return difficulty.ordinal();
    }
}
