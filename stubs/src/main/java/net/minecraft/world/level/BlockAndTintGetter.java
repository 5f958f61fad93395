// Stand-in of the Minecraft host: a block getter that renderers read light from.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
