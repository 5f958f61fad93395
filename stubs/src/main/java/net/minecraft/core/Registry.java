// Stand-in of the Minecraft host: a registry of named elements.
package net.minecraft.core;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** The id of a registered element (the default id of a defaulted registry otherwise, else null). */
    ResourceLocation m_7981_(T value);

    /** Host-internal: the element with that id, or null (the default element of a defaulted registry). */
    T get(ResourceLocation id);

    /** Host-internal: all ids in registration order. */
    Set<ResourceLocation> keySet();
}
