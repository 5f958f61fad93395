// Stand-in of the Minecraft host: walk to the target and hit it when in reach, with an attack cooldown.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextPathRecalculation;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Needs only a target it may attack, whereas the game also requires the target to be alive
        // and a path to it or to be within reach, and limits how often it checks.
        LivingEntity target = mob.m_5448_();
        return target != null && mob.m_6779_(target);
    }

    /** Goes on while the target may be attacked and is followed: still walking, seen, or followed regardless. */
    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        if (target == null || !mob.m_6779_(target)) return false;
        return followingTargetEvenIfNotSeen || !mob.m_21573_().m_26571_() || mob.m_21574_().m_148306_(target);
    }

    @Override
    public void start() {
        mob.m_21573_().moveTo(mob.m_5448_(), speedModifier);
        mob.m_21561_(true);
        // Unlike the game, start leaves ticksUntilNextAttack as it was instead of resetting it to
        // zero.
        ticksUntilNextPathRecalculation = 0;
    }

    @Override
    public void m_8041_() {
        LivingEntity target = mob.m_5448_();
        if (target != null && !target.canBeSeenAsEnemy()) mob.m_6710_(null);
        mob.m_21561_(false);
        mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        double distSqr = mob.m_20280_(target);
        ticksUntilNextPathRecalculation = Math.max(ticksUntilNextPathRecalculation - 1, 0);
        if (ticksUntilNextPathRecalculation == 0 && (followingTargetEvenIfNotSeen || mob.m_21574_().m_148306_(target))) {
            ticksUntilNextPathRecalculation = 4 + mob.m_217043_().m_188503_(7) + (distSqr > 1024.0 ? 10 : distSqr > 256.0 ? 5 : 0);
            if (!mob.m_21573_().moveTo(target, speedModifier)) ticksUntilNextPathRecalculation += 15;
        }
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        if (distSqr <= getAttackReachSqr(target) && ticksUntilNextAttack <= 0) {
            ticksUntilNextAttack = 20;
            mob.m_6674_(InteractionHand.MAIN_HAND);
            mob.doHurtTarget(target);
        }
    }

    /** Host-internal: twice the mob's width, squared, plus the target's width. */
    protected double getAttackReachSqr(LivingEntity target) {
        return mob.m_20205_() * 2.0F * mob.m_20205_() * 2.0F + target.m_20205_();
    }
}
