// Stand-in of the Minecraft host: anything that stands for an item.
package net.minecraft.world.level;

public interface ItemLike {
    /** Host-internal: the item. */
    net.minecraft.world.item.Item asItem();
}
