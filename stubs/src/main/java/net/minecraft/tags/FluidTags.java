// Stand-in of the Minecraft host: fluid tags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> f_13131_ = TagKey.create(Registries.FLUID, new ResourceLocation("water"));
    /** Host-internal: lava. */
    public static final TagKey<Fluid> LAVA = TagKey.create(Registries.FLUID, new ResourceLocation("lava"));

    private FluidTags() {
    }
}
