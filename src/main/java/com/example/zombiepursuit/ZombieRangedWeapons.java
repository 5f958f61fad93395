package com.example.zombiepursuit;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Optional vanilla ranged weapons: a zombie holding a bow or crossbow shoots arrows at its target
 * the way a skeleton does, one holding a trident throws it the way a drowned does.
 */
@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZombieRangedWeapons {
    /**
     * The weapon is drawn (held in use) this long before each shot, then rests as long again.
     */
    private static final int DRAW_TICKS = 20;
    private static final int REST_TICKS = 20;
    /**
     * Bows and crossbows shoot within 15 blocks, a trident is thrown within 10.
     */
    private static final double BOW_RANGE = 15.0;
    private static final double TRIDENT_RANGE = 10.0;
    /**
     * Launch speed in blocks per tick and spread, as for the host's own archers on normal
     * difficulty.
     */
    private static final float VELOCITY = 1.6F;
    private static final float INACCURACY = 6.0F;

    private ZombieRangedWeapons() {
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Added to every zombie on the server side; the goal itself checks the option, so
        // switching it off stops the shooting at once.
        if (event.getEntity() instanceof Zombie zombie && !event.getLevel().m_5776_()
                && zombie.f_21345_.m_148105_().stream().noneMatch(w -> w.m_26015_() instanceof RangedGoal)) {
            zombie.f_21345_.m_25352_(1, new RangedGoal(zombie));
        }
    }

    /**
     * The hand holding a bow, crossbow or trident, main hand first, or null.
     */
    private static InteractionHand weaponHand(Zombie zombie) {
        for (InteractionHand hand : InteractionHand.values()) {
            Item item = zombie.m_21120_(hand).m_41720_();
            if (item instanceof BowItem || item instanceof CrossbowItem || item instanceof TridentItem) {
                return hand;
            }
        }
        return null;
    }

    /**
     * Holds MOVE and LOOK while the target is in range and in sight, so the zombie stands and
     * aims instead of walking in for a melee swing.
     */
    private static final class RangedGoal extends Goal {
        private final Zombie zombie;
        private int rest;

        RangedGoal(Zombie zombie) {
            this.zombie = zombie;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        public boolean m_8036_() {
            InteractionHand hand = weaponHand(zombie);
            LivingEntity target = zombie.m_5448_();
            if (!ZombiePursuitConfig.ENABLE_VANILLA_RANGED_WEAPONS.get() || hand == null
                    || target == null || !target.m_6084_()) {
                return false;
            }
            double range = zombie.m_21120_(hand).m_41720_() instanceof TridentItem ? TRIDENT_RANGE : BOW_RANGE;
            return zombie.m_20280_(target) <= range * range && zombie.m_21574_().m_148306_(target);
        }

        public boolean m_8045_() {
            return m_8036_();
        }

        public void m_8041_() {
            zombie.m_5810_();
        }

        public void m_8037_() {
            LivingEntity target = zombie.m_5448_();
            zombie.m_21573_().m_26573_();
            zombie.m_21563_().m_24960_(target, 30.0F, 30.0F);
            if (rest > 0) {
                rest--;
                return;
            }
            InteractionHand hand = weaponHand(zombie);
            if (!zombie.m_6117_()) {
                zombie.m_6672_(hand);
            } else if (zombie.m_21252_() >= DRAW_TICKS) {
                zombie.m_5810_();
                shoot(target, zombie.m_21120_(hand));
                rest = REST_TICKS;
            }
        }

        private void shoot(LivingEntity target, ItemStack weapon) {
            // A trident is thrown as a copy, so the zombie keeps its own. Any other stack than an
            // arrow gives the plain arrow a bow or crossbow shoots.
            AbstractArrow projectile = weapon.m_41720_() instanceof TridentItem
                    ? new ThrownTrident(zombie.m_9236_(), zombie, new ItemStack(weapon.m_41720_()))
                    : ProjectileUtil.m_37300_(zombie, weapon, 1.0F);
            double dx = target.m_20185_() - zombie.m_20185_();
            double dy = target.m_20227_(1.0 / 3.0) - projectile.m_20186_();
            double dz = target.m_20189_() - zombie.m_20189_();
            // Aimed a little above the target, more the farther it is, against the drop.
            projectile.m_6686_(dx, dy + Math.sqrt(dx * dx + dz * dz) * 0.2, dz, VELOCITY, INACCURACY);
            zombie.m_9236_().m_7967_(projectile);
        }
    }
}
