// Stand-in of the Minecraft host: the number of rolls of a loot pool.
package net.minecraft.world.level.storage.loot.providers.number;

public interface NumberProvider {
}
