// Stand-in of the Minecraft host: an entity shot or thrown by an owner, flying with gravity until it hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private static final double GRAVITY = 0.05;
    private static final double DRAG = 0.99;
    private Entity owner;
    private boolean inGround;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** Host-internal: who shot or threw it (never hit by it). */
    public Entity getOwner() {
        return owner;
    }

    protected void setOwner(Entity owner) {
        this.owner = owner;
    }

    /** Host-internal: it hit a block and stays there. */
    public boolean inGround() {
        return inGround;
    }

    /** Sets off along (x, y, z) at the velocity (blocks a tick), spread at random by up to 0.01 per unit of inaccuracy. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double spread = 0.01 * inaccuracy;
        Vec3 direction = new Vec3(x, y, z).m_82541_().m_82520_((random.m_188500_() - random.m_188500_()) * spread,
                (random.m_188500_() - random.m_188500_()) * spread, (random.m_188500_() - random.m_188500_()) * spread);
        m_20256_(direction.m_82490_(velocity));
    }

    /** Server side: hits the first living entity on this tick's path, else moves, stopping in the first block it meets. */
    @Override
    public void tick() {
        super.tick();
        if (m_9236_().m_5776_() || inGround || m_213877_()) return;
        Vec3 motion = m_20184_();
        Entity hit = firstOnPath(m_20182_(), motion);
        if (hit != null) {
            onHitEntity(hit);
            return;
        }
        m_6478_(MoverType.SELF, motion);
        if (f_19862_ || verticalCollision) {
            inGround = true;
            m_20256_(Vec3.ZERO);
            return;
        }
        m_20334_(motion.f_82479_ * DRAG, motion.f_82480_ * DRAG - GRAVITY, motion.f_82481_ * DRAG);
    }

    /** Samples the path every 0.1 blocks against the boxes (grown by 0.3) of living entities other than the owner. */
    private Entity firstOnPath(Vec3 from, Vec3 motion) {
        AABB area = m_20191_().expandTowards(motion.f_82479_, motion.f_82480_, motion.f_82481_).m_82400_(1.0);
        var candidates = m_9236_().m_6443_(LivingEntity.class, area, e -> e != owner && e.m_6084_() && !e.m_5833_());
        int steps = Math.max(1, (int) Math.ceil(motion.m_82553_() / 0.1));
        for (int i = 1; i <= steps; i++) {
            Vec3 at = from.m_82549_(motion.m_82490_((double) i / steps));
            for (LivingEntity candidate : candidates) {
                if (candidate.m_20191_().m_82400_(0.3).contains(at.f_82479_, at.f_82480_, at.f_82481_)) return candidate;
            }
        }
        return null;
    }

    /** Host-internal: what the projectile does to the entity it hit. */
    protected abstract void onHitEntity(Entity target);
}
