// Stand-in of the Minecraft host: biome keys and the table of each biome's climate and tags.
package net.minecraft.world.level.biome;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;

public final class Biomes {
    /**
     * Minecraft's Biomes holds only the keys, but this stub also gives each key a fixed holder
     * with a biome and a tag set, so the table takes the place of the biome registry.
     */
    private static final Map<ResourceKey<Biome>, Holder<Biome>> HOLDERS = new HashMap<>();
    /** Host-internal biomes, named as plain constants. */
    public static final ResourceKey<Biome> PLAINS = add("plains", 0.8F, true);
    public static final ResourceKey<Biome> FOREST = add("forest", 0.7F, true, BiomeTags.IS_FOREST);
    public static final ResourceKey<Biome> BIRCH_FOREST = add("birch_forest", 0.6F, true, BiomeTags.IS_FOREST);
    public static final ResourceKey<Biome> TAIGA = add("taiga", 0.25F, true, BiomeTags.f_207609_, BiomeTags.IS_FOREST);
    public static final ResourceKey<Biome> SNOWY_TAIGA = add("snowy_taiga", -0.5F, true,
            BiomeTags.f_207609_, BiomeTags.IS_FOREST, BiomeTags.IS_COLD, BiomeTags.IS_SNOWY);
    public static final ResourceKey<Biome> SNOWY_PLAINS = add("snowy_plains", 0.0F, true, BiomeTags.IS_COLD, BiomeTags.IS_SNOWY);
    public static final ResourceKey<Biome> GROVE = add("grove", -0.2F, true);
    public static final ResourceKey<Biome> CHERRY_GROVE = add("cherry_grove", 0.5F, true);
    public static final ResourceKey<Biome> DESERT = add("desert", 2.0F, false, BiomeTags.IS_DESERT);
    public static final ResourceKey<Biome> SWAMP = add("swamp", 0.8F, true, BiomeTags.IS_SWAMP);
    public static final ResourceKey<Biome> MANGROVE_SWAMP = add("mangrove_swamp", 0.8F, true, BiomeTags.IS_SWAMP);
    public static final ResourceKey<Biome> JUNGLE = add("jungle", 0.95F, true, BiomeTags.IS_JUNGLE);
    public static final ResourceKey<Biome> OCEAN = add("ocean", 0.5F, true, BiomeTags.IS_OCEAN);

    private Biomes() {
    }

    @SafeVarargs
    private static ResourceKey<Biome> add(String id, float temperature, boolean rains, TagKey<Biome>... tags) {
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, new ResourceLocation(id));
        HOLDERS.put(key, new Holder.Reference<>(key, new Biome(temperature, rains), Set.of(tags)));
        return key;
    }

    /** Host-internal: the biome of that key with its tags. */
    public static Holder<Biome> holder(ResourceKey<Biome> key) {
        Holder<Biome> h = HOLDERS.get(key);
        // A key this class does not list has no holder, so it throws here.
        if (h == null) throw new IllegalArgumentException("Unknown biome " + key);
        return h;
    }
}
