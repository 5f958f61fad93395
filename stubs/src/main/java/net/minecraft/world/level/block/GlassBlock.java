// Stand-in of the Minecraft host: glass, a full see-through cube.
package net.minecraft.world.level.block;

public class GlassBlock extends Block {
}
