// Stand-in of the Minecraft host: damage type tags with the table of which damage type carries which.
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public final class DamageTypeTags {
    public static final TagKey<DamageType> f_268745_ = TagKey.create(Registries.DAMAGE_TYPE, new ResourceLocation("is_fire"));
    /** Host-internal tags, named as plain constants. */
    public static final TagKey<DamageType> IS_FALL = TagKey.create(Registries.DAMAGE_TYPE, new ResourceLocation("is_fall"));
    public static final TagKey<DamageType> IS_DROWNING = TagKey.create(Registries.DAMAGE_TYPE, new ResourceLocation("is_drowning"));

    private static final Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> MEMBERS = Map.of(
            f_268745_, Set.of(DamageTypes.IN_FIRE, DamageTypes.ON_FIRE, DamageTypes.LAVA),
            IS_FALL, Set.of(DamageTypes.FALL),
            IS_DROWNING, Set.of(DamageTypes.DROWN));

    private DamageTypeTags() {
    }

    /** Host-internal: whether the damage type carries the tag. */
    public static boolean contains(TagKey<DamageType> tag, ResourceKey<DamageType> type) {
        return MEMBERS.getOrDefault(tag, Set.of()).contains(type);
    }
}
