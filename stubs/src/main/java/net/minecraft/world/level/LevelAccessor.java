// Stand-in of the Minecraft host: read and write access to a level.
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
}
