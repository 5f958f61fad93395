// Stand-in of the Minecraft host: biome tags (which biome carries which is listed in Biomes).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    public static final TagKey<Biome> f_207609_ = tag("minecraft", "is_taiga");
    /** Host-internal tags, named as plain constants. */
    public static final TagKey<Biome> IS_FOREST = tag("minecraft", "is_forest");
    public static final TagKey<Biome> IS_JUNGLE = tag("minecraft", "is_jungle");
    public static final TagKey<Biome> IS_OCEAN = tag("minecraft", "is_ocean");
    public static final TagKey<Biome> IS_DESERT = tag("forge", "is_desert");
    public static final TagKey<Biome> IS_SWAMP = tag("forge", "is_swamp");
    public static final TagKey<Biome> IS_COLD = tag("forge", "is_cold");
    public static final TagKey<Biome> IS_SNOWY = tag("forge", "is_snowy");

    private BiomeTags() {
    }

    private static TagKey<Biome> tag(String ns, String path) {
        return TagKey.create(Registries.BIOME, new ResourceLocation(ns, path));
    }
}
