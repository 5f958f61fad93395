// Stand-in of the Minecraft host: target whoever last hurt the mob.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/**
 * Never alerts nearby mobs and ignores the universal anger game rule, unlike the game's goal.
 */
public class HurtByTargetGoal extends TargetGoal {
    private int timestamp = -1;

    public HurtByTargetGoal(PathfinderMob mob) {
        super(mob, true);
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity attacker = f_26135_.m_21188_();
        return attacker != null && f_26135_.getLastHurtByMobTimestamp() != timestamp && f_26135_.m_6779_(attacker);
    }

    @Override
    public void start() {
        f_26135_.m_6710_(f_26135_.m_21188_());
        timestamp = f_26135_.getLastHurtByMobTimestamp();
        unseenMemoryTicks = 300;
        super.start();
    }
}
