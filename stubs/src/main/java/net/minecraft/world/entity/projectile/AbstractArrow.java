// Stand-in of the Minecraft host: an arrow-like projectile whose hit hurts by its speed times its base damage.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    private final double baseDamage;
    private final String damageType;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level, double baseDamage, String damageType) {
        super(type, level);
        this.baseDamage = baseDamage;
        this.damageType = damageType;
    }

    /** Shot by the shooter, starting just below its eyes. */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, double baseDamage, String damageType) {
        this(type, shooter.m_9236_(), baseDamage, damageType);
        setOwner(shooter);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
    }

    /** Hurts the target by ceil(speed * base damage), caused by the owner; the projectile is used up. */
    @Override
    protected void onHitEntity(Entity target) {
        float damage = (float) Math.ceil(m_20184_().m_82553_() * baseDamage);
        target.m_6469_(new DamageSource(damageType, this, getOwner()), damage);
        m_146870_();
    }
}
