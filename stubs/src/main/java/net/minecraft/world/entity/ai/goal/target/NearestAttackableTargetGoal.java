// Stand-in of the Minecraft host: now and then pick the nearest attackable entity of a class as the target.
package net.minecraft.world.entity.ai.goal.target;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * The target search here is a plain box, distance and sight check. The game's targeting conditions
 * also shrink the range for targets that are harder to see, such as invisible ones, and offer a
 * target predicate and a must-reach option that this stub lacks.
 */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (randomInterval > 0 && f_26135_.m_217043_().m_188503_(randomInterval) != 0) return false;
        findTarget();
        return target != null;
    }

    /** Host-internal: the nearest candidate within the follow range box that may be attacked. */
    protected void findTarget() {
        double range = getFollowDistance();
        AABB area = f_26135_.m_20191_().m_82377_(range, 4.0, range);
        List<LivingEntity> candidates = new ArrayList<>();
        if (Player.class.isAssignableFrom(targetType)) {
            for (Player p : f_26135_.m_9236_().m_6907_()) {
                if (targetType.isInstance(p) && area.intersects(p.m_20191_())) candidates.add(p);
            }
        } else {
            candidates.addAll(f_26135_.m_9236_().m_6443_(targetType, area, e -> true));
        }
        target = null;
        double best = Double.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            double d = f_26135_.m_20280_(candidate);
            if (d < best && canAttack(candidate)) {
                best = d;
                target = candidate;
            }
        }
    }

    @Override
    public void start() {
        f_26135_.m_6710_(target);
        super.start();
    }
}
