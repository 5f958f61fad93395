package com.example.zombiepursuit;

import java.util.Comparator;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Zombie infighting — two idle zombies close to each other may turn on each other
 * for a while. Their damage to each other is capped so neither dies, knockback
 * between the pair is cancelled, and a player who comes into view ends the fight
 * and draws the zombie's attention.
 */
@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZombieFight {
    private ZombieFight() {}

    // All state is kept in persistentData so it survives a reload.
    private static final String END_KEY = "zombie_pursuit.fight_end";       // tick the fight ends
    private static final String PARTNER_KEY = "zombie_pursuit.fight_partner"; // partner's UUID
    private static final String COOLDOWN_KEY = "zombie_pursuit.fight_cd";
    // Horizontal radius in which a zombie looks for a fight partner.
    private static final double PARTNER_RANGE = 6.5;

    /** Beyond this distance from each other the pair splits up. */
    private static final double MAX_SEPARATION = 14.0;

    /** True while this zombie targets another zombie and its fight has not timed out. */
    public static boolean isFighting(Zombie zombie) {
        return zombie.m_5448_() instanceof Zombie
                && zombie.getPersistentData().m_128454_(END_KEY) > zombie.m_9236_().m_46467_();
    }

    /**
     * Walk speed during a fight: three times the calm speed, but never above
     * the chase speed.
     */
    public static double speed() {
        // Example: calm 0.2 and chase 0.5 give min(0.6, 0.5) = 0.5.
        return Math.min(ZombiePursuitConfig.CALM_SPEED.get() * 3.0,
                ZombiePursuitConfig.CHASE_SPEED.get());
    }

    private static boolean enabled() {
        return ZombiePursuitConfig.ENABLE_MOD.get()
                && ZombiePursuitConfig.ENABLE_ZOMBIE_FIGHTS.get();
    }

    /** A zombie that's free to start (or join) a fight: alive, on the ground,
     *  without a target, not busy with any other behaviour, not already
     *  fighting and off its fight cooldown. */
    private static boolean isIdle(Zombie z) {
        return z.m_6084_()
                && !z.m_21525_()
                && z.m_5448_() == null
                && z.m_20096_()
                && !z.m_20072_()
                && !z.m_20159_()
                && !z.m_20160_()
                && !z.m_6060_()
                && !ZombieSickness.isFrozen(z)
                && !ZombiePursuitEvents.isChasing(z)
                && !ZombieClimbing.isClimbing(z)
                && !ZombieLedgeGrab.isBusy(z)
                && !ZombieParkour.isJumping(z)
                && !FallenSurvivorZombie.isFallen(z)
                && !FallenSurvivorZombie.isFleeing(z)
                // A clown-attracted zombie is busy with the clown.
                && !ClownZombie.isAttracted(z)
                // A disc-lured zombie is busy following the music.
                && !DiscHorde.isLured(z)
                && !z.getPersistentData().m_128403_(PARTNER_KEY)
                && z.m_9236_().m_46467_() >= z.getPersistentData().m_128454_(COOLDOWN_KEY);
    }

    /** A player this zombie can currently see within notice range, or null. Live
     *  check, so the fight ends the tick someone walks into view. */
    private static Player visiblePlayer(Zombie z) {
        double dist = ZombiePursuitConfig.FIGHT_PLAYER_NOTICE_DISTANCE.get();
        Player player = z.m_9236_().m_45930_(z, dist);
        if (player != null && player.m_6084_() && z.m_21574_().m_148306_(player)) {
            return player;
        }
        return null;
    }

    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie) || zombie.m_9236_().m_5776_()) return;
        if (!(zombie.m_9236_() instanceof ServerLevel level)) return;
        if (!zombie.m_6084_()) return;

        CompoundTag data = zombie.getPersistentData();
        // Whether a fight is active is decided by the partner key alone. The end tick is checked
        // in tickFight.
        boolean fighting = data.m_128403_(PARTNER_KEY);

        // An ongoing fight is ticked even when the feature is turned off, so that
        // it gets ended cleanly.
        if (fighting) {
            tickFight(zombie, level, data);
            return;
        }
        // Look for a fight once a second, staggered by entity id.
        if (!enabled() || ((zombie.f_19797_ + zombie.m_19879_()) % 20) != 0) return;

        maybeStart(zombie, level);
    }

    private static void maybeStart(Zombie z, ServerLevel level) {
        if (!isIdle(z)) return;
        // About one start per FIGHT_INTERVAL_SECONDS scans.
        if (z.m_217043_().m_188503_(ZombiePursuitConfig.FIGHT_INTERVAL_SECONDS.get()) != 0) return;
        // Near a player they behave — don't open a fight in view of one.
        if (visiblePlayer(z) != null) return;

        List<Zombie> near = level.m_6443_(Zombie.class,
                z.m_20191_().m_82377_(PARTNER_RANGE, 2.0, PARTNER_RANGE),
                o -> o != z
                        && isIdle(o)
                        && z.m_21574_().m_148306_(o)
                        && z.m_20280_(o) > 2.25);
        if (near.isEmpty()) return;
        // The list is never empty here.
        Zombie partner = near.stream().min(Comparator.comparingDouble(z::m_20280_)).get();
        // Don't pair with a zombie that can see a player.
        if (visiblePlayer(partner) != null) return;

        int dur = ZombiePursuitConfig.FIGHT_DURATION_SECONDS.get();
        // Random length between 60% and 100% of the configured duration.
        long end = level.m_46467_() + (long) (dur * 20 * (0.6 + 0.4 * z.m_217043_().m_188500_()));
        // Both zombies store each other's UUID. isIdle rejects any zombie that already holds a
        // partner key, so a zombie is in at most one pair.
        link(z, partner, end);
        link(partner, z, end);
    }

    private static void link(Zombie z, Zombie other, long end) {
        CompoundTag data = z.getPersistentData();
        // The partner key must be written before the target is set. Otherwise onChangeTarget sees
        // no partner and cancels the switch.
        data.m_128362_(PARTNER_KEY, other.m_20148_());
        data.m_128356_(END_KEY, end);
        z.m_6710_(other);
    }

    private static void tickFight(Zombie z, ServerLevel level, CompoundTag data) {
        Entity e = level.m_8791_(data.m_128342_(PARTNER_KEY));
        // A dead or unloaded partner resolves to null, which ends the fight.
        Zombie partner = e instanceof Zombie pz && pz.m_6084_() ? pz : null;

        long now = level.m_46467_();
        // Players are only noticed while the feature is enabled.
        Player noticed = enabled() ? visiblePlayer(z) : null;
        // Turning the feature off ends every active fight on that zombie's next tick.
        boolean stop = !enabled()
                || partner == null
                || now >= data.m_128454_(END_KEY)
                // The zombie has switched to another target.
                || z.m_5448_() != partner
                // Stop once the zombie is below half health.
                || z.m_21223_() < z.m_21233_() * 0.5F
                // The pair has drifted too far apart.
                || z.m_20280_(partner) > MAX_SEPARATION * MAX_SEPARATION
                || noticed != null;
        if (!stop) {
            // This is set on every tick of the fight and reset to false in endFight.
            z.m_21561_(true);
            // Keep facing the partner so the swing reads as aimed.
            z.m_21563_().m_24960_(partner, 30.0F, 30.0F);
            return;
        }

        endFight(z);
        // The partner is ended in the same tick, so both get the same cooldown. When the partner
        // is gone, its keys stay until its own tick finds this zombie missing.
        if (partner != null) endFight(partner);

        // A player ended it: this zombie goes after them.
        if (noticed != null && z.m_6779_(noticed)) {
            z.m_6710_(noticed);
        }
    }

    private static void endFight(Zombie z) {
        CompoundTag data = z.getPersistentData();
        data.m_128473_(PARTNER_KEY);
        data.m_128473_(END_KEY);
        // The cooldown in ticks is ten times the interval in seconds, which is half the interval.
        // Example: a 60 s interval gives 600 ticks, or 30 s.
        data.m_128356_(COOLDOWN_KEY, z.m_9236_().m_46467_()
                + ZombiePursuitConfig.FIGHT_INTERVAL_SECONDS.get() * 10L);
        // The reset runs only while a zombie is still the target, so a non-zombie target set
        // elsewhere is kept.
        if (z.m_5448_() instanceof Zombie) {
            // Stop the running goals and forget the partner as a target.
            List<WrappedGoal> running = z.f_21346_.m_25386_().toList();
            running.forEach(WrappedGoal::m_8041_);
            // A null target is not a zombie, so onChangeTarget lets this through.
            z.m_6710_(null);
            // Stop any path still running from the fight.
            z.m_21573_().m_26573_();
            z.m_21561_(false);
        }
    }

    /**
     * A zombie may only target its fight partner among zombies; switching to any
     * other zombie is cancelled.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie) || zombie.m_9236_().m_5776_()) return;
        if (!(event.getNewTarget() instanceof Zombie newTarget)) return;

        CompoundTag data = zombie.getPersistentData();
        boolean partners = data.m_128403_(PARTNER_KEY)
                && data.m_128342_(PARTNER_KEY).equals(newTarget.m_20148_());
        // This also applies to zombies that are not fighting: a zombie may target another zombie
        // only through a fight link.
        if (!partners) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onKnockBack(LivingKnockBackEvent event) {
        if (!(event.getEntity() instanceof Zombie victim) || victim.m_9236_().m_5776_()) return;
        CompoundTag data = victim.getPersistentData();
        if (!data.m_128403_(PARTNER_KEY)) return;
        // Only shrug off knockback dealt BY the partner — so two zombies throwing
        // punches can never shove each other around the way a player hit still can.
        if (victim.m_21188_() instanceof Zombie attacker
                && attacker.m_20148_().equals(data.m_128342_(PARTNER_KEY))) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Zombie victim)) return;
        if (!(event.getSource().m_7639_() instanceof Zombie attacker)) return;
        CompoundTag data = victim.getPersistentData();
        if (!data.m_128403_(PARTNER_KEY)
                || !attacker.m_20148_().equals(data.m_128342_(PARTNER_KEY))) return;

        // Damage from the partner is capped.
        float cap = ZombiePursuitConfig.FIGHT_DAMAGE.get().floatValue();
        float amount = Math.min(event.getAmount(), cap);
        // Never take a zombie below one health point, so the partner can't kill it.
        amount = Math.min(amount, Math.max(0.0F, victim.m_21223_() - 1.0F));
        event.setAmount(amount);
    }
}
