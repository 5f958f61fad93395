// Stand-in of the Minecraft host: one behaviour of a mob, run by a GoalSelector when it may and its flags are free.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    public enum Flag { MOVE, LOOK, JUMP, TARGET }

    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean m_8036_();

    public boolean m_8045_() {
        return m_8036_();
    }

    /** Host-internal: whether a goal of higher priority may take this one's flags. */
    public boolean isInterruptable() {
        return true;
    }

    /** Host-internal: called when the goal starts running. */
    public void start() {
    }

    public void m_8041_() {
    }

    public void m_8037_() {
    }

    public void m_7021_(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    /** Host-internal. */
    public EnumSet<Flag> getFlags() {
        return flags;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
