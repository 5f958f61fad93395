// Stand-in of the Minecraft host: one block step of a path.
package net.minecraft.world.level.pathfinder;

public record Node(int x, int y, int z) {
}
