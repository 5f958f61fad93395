// Stand-in of the Minecraft host: the fluid in a block, with its amount (8 = full).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(Fluids.EMPTY, 0, false);
    private final Fluid type;
    private final int amount;
    private final boolean source;

    /** Host-internal: a fluid state of amount 1..8. */
    public FluidState(Fluid type, int amount, boolean source) {
        this.type = type;
        this.amount = amount;
        this.source = source;
    }

    public boolean m_76178_() {
        return type == Fluids.EMPTY;
    }

    public int m_76186_() {
        return amount;
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return type.is(tag);
    }

    /** Host-internal: the fluid. */
    public Fluid getType() {
        return type;
    }

    /** Host-internal: a source block rather than flowing fluid. */
    public boolean isSource() {
        return source;
    }

    @Override
    public String toString() {
        return m_76178_() ? "FluidState[empty]" : "FluidState[" + (type == Fluids.WATER ? "water" : "lava") + " " + amount + (source ? " source]" : "]");
    }
}
