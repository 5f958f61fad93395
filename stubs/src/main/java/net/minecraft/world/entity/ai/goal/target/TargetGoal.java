// Stand-in of the Minecraft host: a goal that holds a mob's target while it stays attackable, near and seen.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_;
    protected final boolean mustSee;
    protected LivingEntity f_26137_;
    /** Host-internal: how long a target may stay unseen before it is dropped. */
    protected int unseenMemoryTicks = 60;
    private int unseenTicks;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.f_26135_ = mob;
        this.mustSee = mustSee;
    }

    /** Keeps the target while the mob may attack it, it is within follow range and (if it must be seen) not unseen too long. */
    @Override
    public boolean m_8045_() {
        LivingEntity target = f_26135_.m_5448_();
        if (target == null) target = f_26137_;
        if (target == null || !f_26135_.m_6779_(target)) return false;
        double range = getFollowDistance();
        if (f_26135_.m_20280_(target) > range * range) return false;
        if (mustSee) {
            if (f_26135_.m_21574_().m_148306_(target)) {
                unseenTicks = 0;
            } else if (++unseenTicks > unseenMemoryTicks) {
                return false;
            }
        }
        f_26135_.m_6710_(target);
        return true;
    }

    @Override
    public void start() {
        unseenTicks = 0;
        f_26137_ = f_26135_.m_5448_();
    }

    @Override
    public void m_8041_() {
        f_26135_.m_6710_(null);
        f_26137_ = null;
    }

    /** Host-internal: the mob's follow range. */
    protected double getFollowDistance() {
        return f_26135_.getAttributeValue(Attributes.f_22277_);
    }

    /** Host-internal: a new target must be attackable, within follow range and, if required, in sight. */
    protected boolean canAttack(LivingEntity target) {
        if (target == null || target == f_26135_ || !f_26135_.m_6779_(target)) return false;
        double range = getFollowDistance();
        if (f_26135_.m_20280_(target) > range * range) return false;
        return !mustSee || f_26135_.m_21574_().m_148306_(target);
    }
}
