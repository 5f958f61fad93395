// Stand-in of the Minecraft host: data shared by mobs spawned as one group.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
