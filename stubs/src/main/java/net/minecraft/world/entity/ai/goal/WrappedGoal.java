// Stand-in of the Minecraft host: a goal in a selector, with its priority and running state.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    /** Host-internal: the other goal has a higher priority (smaller number) and this one may be interrupted. */
    public boolean canBeReplacedBy(WrappedGoal other) {
        return isInterruptable() && other.priority < priority;
    }

    @Override
    public boolean m_8036_() {
        return goal.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        return goal.m_8045_();
    }

    @Override
    public boolean isInterruptable() {
        return goal.isInterruptable();
    }

    @Override
    public void start() {
        if (running) return;
        running = true;
        goal.start();
    }

    @Override
    public void m_8041_() {
        if (!running) return;
        running = false;
        goal.m_8041_();
    }

    @Override
    public void m_8037_() {
        goal.m_8037_();
    }

    @Override
    public void m_7021_(EnumSet<Flag> flags) {
        goal.m_7021_(flags);
    }

    @Override
    public EnumSet<Flag> getFlags() {
        return goal.getFlags();
    }

    /** Host-internal. */
    public boolean isRunning() {
        return running;
    }

    /** Host-internal. */
    public int getPriority() {
        return priority;
    }

    public Goal m_26015_() {
        return goal;
    }

    @Override
    public String toString() {
        return "WrappedGoal[" + priority + " " + goal + (running ? " running]" : "]");
    }
}
