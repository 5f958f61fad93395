// Stand-in of the Minecraft host: read access to a level.
package net.minecraft.world.level;

public interface LevelReader extends BlockAndTintGetter {
}
