// Stand-in of the Minecraft host: a kind of fluid and the fluid tags it carries.
package net.minecraft.world.level.material;

import java.util.Set;
import net.minecraft.tags.TagKey;

public class Fluid {
    private final Set<TagKey<Fluid>> tags;

    /** Host-internal: a fluid carrying the given tags. */
    public Fluid(Set<TagKey<Fluid>> tags) {
        this.tags = Set.copyOf(tags);
    }

    /** Host-internal: whether the fluid carries the tag. */
    public boolean is(TagKey<Fluid> tag) {
        return tags.contains(tag);
    }
}
