// Stand-in of the Minecraft host: the fluids.
package net.minecraft.world.level.material;

import java.util.Set;
import net.minecraft.tags.FluidTags;

/**
 * No flowing variants exist here, unlike vanilla.
 */
public final class Fluids {
    public static final Fluid EMPTY = new Fluid(Set.of());
    public static final Fluid WATER = new Fluid(Set.of(FluidTags.f_13131_));
    public static final Fluid LAVA = new Fluid(Set.of(FluidTags.LAVA));

    private Fluids() {
    }
}
