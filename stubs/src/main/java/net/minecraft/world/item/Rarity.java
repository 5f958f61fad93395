// Stand-in of the Minecraft host: item rarity (the colour of its name).
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
