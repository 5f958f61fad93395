// Stand-in of the Minecraft host: helpers for the projectiles of mobs.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** A new arrow shot by the mob. The stand-in has only plain arrows without enchantments, so stack and power change nothing. */
    public static AbstractArrow m_37300_(LivingEntity shooter, ItemStack arrowStack, float power) {
        return new Arrow(shooter.m_9236_(), shooter);
    }
}
