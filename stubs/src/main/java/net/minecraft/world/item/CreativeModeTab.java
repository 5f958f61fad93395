// Stand-in of the Minecraft host: a creative inventory tab (named by its key; the host keeps the contents).
package net.minecraft.world.item;

public class CreativeModeTab {
}
