// Stand-in of the Minecraft host: the vanilla blocks the mod and the host's worlds use, registered by id.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;

/**
 * Only these blocks are registered here, each once when the class loads; vanilla Blocks registers
 * every block of the game.
 */
public final class Blocks {
    /** Host-internal blocks, named as plain constants. */
    public static final Block AIR = register("air", new AirBlock());
    public static final Block STONE = register("stone", new Block());
    public static final Block DIRT = register("dirt", new Block());
    public static final Block GRASS_BLOCK = register("grass_block", new Block());
    public static final Block SAND = register("sand", new Block());
    public static final Block OAK_PLANKS = register("oak_planks", new Block());
    public static final Block GLASS = register("glass", new GlassBlock());
    public static final Block GLASS_PANE = register("glass_pane", new IronBarsBlock());
    public static final Block IRON_BARS = register("iron_bars", new IronBarsBlock());
    public static final Block OAK_FENCE = register("oak_fence", new FenceBlock());
    public static final Block COBBLESTONE_WALL = register("cobblestone_wall", new WallBlock());
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock());
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new TrapDoorBlock());
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", new FenceGateBlock());
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER));
    public static final Block f_50131_ = register("jukebox", new JukeboxBlock());

    private Blocks() {
    }

    private static Block register(String id, Block block) {
        return BuiltInRegistries.f_256975_.register(new ResourceLocation(id), block);
    }
}
