package com.example.zombiepursuit;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Fallen survivor: a regular zombie that was a survivor not long ago. It has more health, does not
 * burn, and would rather run from a player than fight one. When it spots a player it either
 * attacks (fallenSurvivorAggressiveChance) and runs once it is hurt, or runs at once. It gives up
 * running beyond the give-up distance, or after the lose-sight ticks without seeing the player
 * while 12 or more blocks away.
 */
@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FallenSurvivorZombie {
    private static final String FLEE_FROM_KEY = "zombie_pursuit.fallen_flee_from";
    private static final String LOST_SIGHT_KEY = "zombie_pursuit.fallen_lost_sight";
    // UUID of the player this survivor chose to fight, so repeated target calls do not roll again.
    private static final String ATTACKING_KEY = "zombie_pursuit.fallen_attacking";

    /**
     * Without line of sight the lose-sight counter only runs at this distance or farther, so a
     * player hiding just around a corner is still run from.
     */
    private static final double LOSE_SIGHT_MIN_DISTANCE = 12.0D;
    // Each flee path aims this many blocks away from the player and is renewed every few ticks.
    private static final double FLEE_STEP = 12.0D;
    private static final int REPATH_INTERVAL = 10;
    // Straight away first, then turned 45 and 90 degrees either way when that way is blocked.
    private static final double[] FLEE_ANGLES = {0.0D, 45.0D, -45.0D, 90.0D, -90.0D};

    private static final VariantFlag FALLEN = new VariantFlag("zombie_pursuit.fallen");
    private static final VariantFlag FLEEING = new VariantFlag("zombie_pursuit.fallen_fleeing");

    private FallenSurvivorZombie() {
    }

    public static boolean isFallen(Zombie zombie) {
        return ClownZombie.isRegularZombie(zombie) && FALLEN.is(zombie);
    }

    public static boolean isFleeing(Zombie zombie) {
        return isFallen(zombie) && FLEEING.is(zombie);
    }

    /**
     * A freshly made fallen survivor gets its max health raised by the multiplier, with full
     * health.
     */
    private static void raiseHealth(Zombie zombie) {
        AttributeInstance maxHealth = zombie.m_21051_(Attributes.f_22276_);
        if (maxHealth == null) {
            return;
        }
        double raised = maxHealth.m_22115_() * ZombiePursuitConfig.FALLEN_SURVIVOR_HEALTH_MULTIPLIER.get();
        maxHealth.m_22100_(raised);
        zombie.m_21153_(zombie.m_21233_());
    }

    private static boolean isThreat(Player player) {
        return player.m_6084_() && !player.m_5833_() && !player.m_7500_();
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie) || !ClownZombie.isRegularZombie(zombie)) {
            return;
        }
        // On join the saved persistent flags decide and the synced flags are brought in line.
        boolean fallen = FALLEN.saved(zombie);
        FALLEN.restore(zombie, fallen);
        FLEEING.restore(zombie, fallen && FLEEING.saved(zombie));
    }

    /**
     * LOW priority: the clown's taiga roll (NORMAL) has already run, so a clown is never rolled
     * again here, and the variants stay exclusive.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // Only a new win raises the health: one decided before had it raised back then.
        if (event.getEntity() instanceof Zombie zombie && ClownZombie.isRegularZombie(zombie)
                && FALLEN.roll(zombie, ZombiePursuitConfig.ENABLE_FALLEN_SURVIVOR.get(),
                        ZombiePursuitConfig.FALLEN_SURVIVOR_SPAWN_CHANCE.get(),
                        ClownZombie.isClown(zombie) || RiotZombie.isRiot(zombie) || CedaZombie.isCeda(zombie)
                                || WorkerZombie.isWorker(zombie))) {
            raiseHealth(zombie);
        }
    }

    /**
     * Fireproof: fire damage never reaches a fallen survivor.
     */
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (event.getEntity() instanceof Zombie zombie && !zombie.m_9236_().m_5776_()
                && isFallen(zombie) && event.getSource().m_269533_(DamageTypeTags.f_268745_)) {
            event.setCanceled(true);
        }
    }

    /**
     * Spotting a player is the moment the survivor takes a player as its target. It rolls once per
     * spotting: attack (the target is kept) or run (the target is refused and it flees). While it
     * flees it takes no target at all. LOW priority, so targets other handlers cancel are skipped.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie) || zombie.m_9236_().m_5776_()) {
            return;
        }
        if (event.isCanceled() || !isFallen(zombie)) {
            return;
        }

        CompoundTag state = zombie.getPersistentData();
        LivingEntity newTarget = event.getNewTarget();
        if (newTarget == null) {
            // Losing the target ends this spotting; the next one rolls again.
            state.m_128473_(ATTACKING_KEY);
            return;
        }
        if (isFleeing(zombie)) {
            event.setCanceled(true);
            return;
        }
        if (!(newTarget instanceof Player player) || !isThreat(player)) {
            return;
        }
        if (state.m_128403_(ATTACKING_KEY) && state.m_128342_(ATTACKING_KEY).equals(player.m_20148_())) {
            return;
        }

        if (zombie.m_217043_().m_188500_() < ZombiePursuitConfig.FALLEN_SURVIVOR_AGGRESSIVE_CHANCE.get()) {
            state.m_128362_(ATTACKING_KEY, player.m_20148_());
            return;
        }
        event.setCanceled(true);
        startFleeing(zombie, player);
    }

    /**
     * Once hurt it runs: from the player who hit it, or else from the player it was fighting.
     */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie) || zombie.m_9236_().m_5776_()) {
            return;
        }
        if (event.isCanceled() || !isFallen(zombie) || isFleeing(zombie)) {
            return;
        }

        Player threat = null;
        if (event.getSource().m_7639_() instanceof Player attacker && isThreat(attacker)) {
            threat = attacker;
        } else if (zombie.m_5448_() instanceof Player target && isThreat(target)) {
            threat = target;
        }
        if (threat != null) {
            startFleeing(zombie, threat);
        }
    }

    /**
     * HIGH priority, so the fleeing state and the cleared fire are in place before the pursuit
     * and the other handlers read them this tick.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) {
            return;
        }
        if (zombie.m_9236_().m_5776_() || !zombie.m_6084_() || !isFallen(zombie)) {
            return;
        }

        // Fireproof: it never stays alight, so sunlight and burning panic do not touch it.
        if (zombie.m_6060_()) {
            zombie.m_20095_();
        }

        if (isFleeing(zombie) && zombie.m_9236_() instanceof ServerLevel level) {
            tickFlee(zombie, level);
        }
    }

    private static void tickFlee(Zombie zombie, ServerLevel level) {
        CompoundTag state = zombie.getPersistentData();
        Player player = null;
        if (state.m_128403_(FLEE_FROM_KEY)) {
            Entity e = level.m_8791_(state.m_128342_(FLEE_FROM_KEY));
            if (e instanceof Player p && isThreat(p)) {
                player = p;
            }
        }
        // A player who left, died or turned creative or spectator is no longer run from.
        if (player == null) {
            stopFleeing(zombie);
            return;
        }

        double giveUp = ZombiePursuitConfig.FALLEN_SURVIVOR_FLEE_GIVE_UP_DISTANCE.get();
        double distSq = zombie.m_20280_(player);
        if (distSq > giveUp * giveUp) {
            stopFleeing(zombie);
            return;
        }

        int lost = state.m_128451_(LOST_SIGHT_KEY);
        if (distSq >= LOSE_SIGHT_MIN_DISTANCE * LOSE_SIGHT_MIN_DISTANCE && !zombie.m_21574_().m_148306_(player)) {
            lost++;
        } else {
            lost = 0;
        }
        if (lost >= ZombiePursuitConfig.FALLEN_SURVIVOR_LOSE_SIGHT_TICKS.get()) {
            stopFleeing(zombie);
            return;
        }
        state.m_128405_(LOST_SIGHT_KEY, lost);

        // A survivor on the run keeps no target, so neither the melee goal nor the pursuit pulls
        // it back towards the player.
        if (zombie.m_5448_() != null) {
            zombie.m_6710_(null);
        }
        if (zombie.m_21573_().m_26571_() || zombie.f_19797_ % REPATH_INTERVAL == 0) {
            fleeFrom(zombie, player);
        }
    }

    private static void startFleeing(Zombie zombie, Player player) {
        CompoundTag state = zombie.getPersistentData();
        state.m_128362_(FLEE_FROM_KEY, player.m_20148_());
        state.m_128405_(LOST_SIGHT_KEY, 0);
        state.m_128473_(ATTACKING_KEY);
        FLEEING.set(zombie, true);
        fleeFrom(zombie, player);
    }

    private static void stopFleeing(Zombie zombie) {
        CompoundTag state = zombie.getPersistentData();
        state.m_128473_(FLEE_FROM_KEY);
        state.m_128473_(LOST_SIGHT_KEY);
        FLEEING.set(zombie, false);
        zombie.m_21573_().m_26573_();
    }

    /**
     * Paths FLEE_STEP blocks straight away from the player, or turned aside when that is blocked.
     * The path's speed factor turns the speed the zombie is held at, whichever handler holds it,
     * into chase speed times the flee multiplier.
     */
    private static void fleeFrom(Zombie zombie, Player player) {
        double dx = zombie.m_20185_() - player.m_20185_();
        double dz = zombie.m_20189_() - player.m_20189_();
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0E-4D) {
            double angle = zombie.m_217043_().m_188500_() * Math.PI * 2.0D;
            dx = Math.cos(angle);
            dz = Math.sin(angle);
        } else {
            dx /= len;
            dz /= len;
        }

        double fleeSpeed = ZombiePursuitConfig.CHASE_SPEED.get()
                * ZombiePursuitConfig.FALLEN_SURVIVOR_FLEE_SPEED_MULTIPLIER.get();
        double speedFactor = fleeSpeed / zombie.m_21051_(Attributes.f_22279_).m_22135_();

        for (double degrees : FLEE_ANGLES) {
            double rad = Math.toRadians(degrees);
            double rx = dx * Math.cos(rad) - dz * Math.sin(rad);
            double rz = dx * Math.sin(rad) + dz * Math.cos(rad);
            double x = zombie.m_20185_() + rx * FLEE_STEP;
            double z = zombie.m_20189_() + rz * FLEE_STEP;
            if (zombie.m_21573_().m_26519_(x, zombie.m_20186_(), z, speedFactor)) {
                return;
            }
        }
    }
}
