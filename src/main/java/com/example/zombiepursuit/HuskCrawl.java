package com.example.zombiepursuit;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Husks chasing a distant target drop to a low crawl and gain speed; once the target
 * is within the stand-up distance they get back up. Zombies that want to crouch use
 * the same low state. The crawl is a synched tick counter (0..TRANSITION_TICKS) that
 * clients interpolate between ticks.
 */
@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HuskCrawl {

    /** Ticks to walk from fully upright to fully crawling. */
    public static final int TRANSITION_TICKS = 6;
    /** At or above this many ticks the zombie counts as low. */
    public static final int LOW_THRESHOLD = TRANSITION_TICKS / 2;

    /** Hitbox height/width used while crawling. */
    public static final float LOW_HEIGHT = 1.0F;
    public static final float LOW_WIDTH = 0.6F;
    /** Eye height matching {@link #LOW_HEIGHT}. */
    public static final float LOW_EYE_HEIGHT = 0.8F;

    /** Current crawl progress (0..TRANSITION_TICKS), synched so clients interpolate. */
    public static final EntityDataAccessor<Integer> CRAWL_TICKS =
            SynchedEntityData.m_135353_(Zombie.class, EntityDataSerializers.f_135028_);

    /**
     * Fixed id for the crawl speed modifier. updateSpeed looks it up by this id, so the bonus is
     * added at most once and can be removed again.
     */
    private static final UUID SPEED_ID = UUID.fromString("5d0b6a52-3c1e-4b7a-9f21-7e3a1c9d8b44");
    /** How many ticks the counter drops per tick while getting back up. */
    private static final int STAND_UP_STEP = 3;

    /**
     * WANTED_KEY keeps last tick's wish to go low, which feeds shouldCrawl's stay-down rule.
     * APPLIED_LOW_KEY keeps the low state the hitbox was last refreshed for.
     */
    private static final String WANTED_KEY = "zombie_pursuit.husk_crawl_wanted";
    private static final String APPLIED_LOW_KEY = "zombie_pursuit.husk_crawl_low_applied";
    /**
     * PREV_KEY and CURR_KEY hold the counter from the last two ticks for amount(). Only the
     * non-server branch of onTick writes them.
     */
    private static final String PREV_KEY = "zombie_pursuit.husk_crawl_prev";
    private static final String CURR_KEY = "zombie_pursuit.husk_crawl_curr";

    private HuskCrawl() {
    }

    // --- read access ------------------------------------------------------

    public static boolean isHusk(Zombie zombie) {
        return zombie.m_6095_() == EntityType.f_20458_;
    }

    /**
     * CRAWL_TICKS must be defined on the entity's data before it is read. Readers go through
     * ticks() and get 0 until ensureData has run.
     */
    private static boolean hasData(Zombie zombie) {
        SynchedEntityData data = zombie.m_20088_();
        return data != null && data.m_285897_(CRAWL_TICKS);
    }

    /**
     * Defines CRAWL_TICKS at 0 only when missing, so calling it on join and again every tick
     * leaves a running counter untouched.
     */
    private static void ensureData(Zombie zombie) {
        SynchedEntityData data = zombie.m_20088_();
        if (!data.m_285897_(CRAWL_TICKS)) {
            data.m_135372_(CRAWL_TICKS, 0);
        }
    }

    private static int ticks(Zombie zombie) {
        return hasData(zombie) ? zombie.m_20088_().m_135370_(CRAWL_TICKS) : 0;
    }

    /** True once the crawl counter has reached the low threshold. */
    public static boolean isLow(Zombie zombie) {
        return ticks(zombie) >= LOW_THRESHOLD;
    }

    /**
     * Smoothed, eased 0..1 crawl amount, interpolated between the entity's previous and
     * current tick.
     */
    public static float amount(Zombie zombie, float partialTick) {
        if (!hasData(zombie)) {
            return 0.0F;
        }
        CompoundTag nbt = zombie.getPersistentData();
        float progress = Mth.m_14179_(partialTick, nbt.m_128451_(PREV_KEY), nbt.m_128451_(CURR_KEY));
        // Eased with 3t² - 2t³. A counter of 3 of 6 gives t = 0.5 and 0.5 out; a counter of 1
        // gives t ≈ 0.17 and about 0.07, so the pose starts and ends gently.
        float t = Mth.m_14036_(progress / TRANSITION_TICKS, 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }

    // --- tick ---------------------------------------------------------------

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Zombie zombie) {
            ensureData(zombie);
        }
    }

    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) {
            return;
        }
        ensureData(zombie);
        // Only serverTick changes the counter. The other branch shifts CURR into PREV before
        // storing the new value, so amount() always sees two consecutive ticks.
        if (!zombie.m_9236_().m_5776_()) {
            serverTick(zombie);
        } else {
            CompoundTag nbt = zombie.getPersistentData();
            nbt.m_128405_(PREV_KEY, nbt.m_128451_(CURR_KEY));
            nbt.m_128405_(CURR_KEY, ticks(zombie));
        }
        // Both branches reach this. zombie.m_6210_() runs only when the low state flips across
        // LOW_THRESHOLD, not on every tick.
        boolean nowLow = ticks(zombie) >= LOW_THRESHOLD;
        CompoundTag nbt = zombie.getPersistentData();
        if (nbt.m_128471_(APPLIED_LOW_KEY) != nowLow) {
            nbt.m_128379_(APPLIED_LOW_KEY, nowLow);
            zombie.m_6210_();
        }
    }

    private static void serverTick(Zombie zombie) {
        CompoundTag nbt = zombie.getPersistentData();
        boolean hadWanted = nbt.m_128471_(WANTED_KEY);
        // wantsCrawl covers only chasing husks, while wantsLow adds crouching zombies of any type.
        // Passing hadWanted lets a zombie that is already low keep crawling under the looser
        // stay-down rule.
        boolean wantsCrawl = isHusk(zombie)
                && zombie.m_6084_()
                && ZombiePursuitConfig.ENABLE_MOD.get()
                && ZombiePursuitConfig.ENABLE_HUSK_CRAWL.get()
                && shouldCrawl(zombie, hadWanted);
        boolean wantsLow = wantsCrawl || (zombie.m_6084_()
                && ZombiePursuitConfig.ENABLE_MOD.get()
                && ZombieSqueeze.wantsCrouch(zombie));
        if (wantsLow != hadWanted) {
            nbt.m_128379_(WANTED_KEY, wantsLow);
        }

        int t = ticks(zombie);
        int next = t;
        // Going down moves one tick per tick, so 0 to 6 takes six ticks. Getting up moves
        // STAND_UP_STEP, so 6 goes to 3 and then 0 in two ticks.
        if (wantsLow) {
            next = Math.min(TRANSITION_TICKS, t + 1);
        } else if (t > 0) {
            next = Math.max(0, t - STAND_UP_STEP);
            // Stay low while there is no room to stand.
            if (next < LOW_THRESHOLD && t >= LOW_THRESHOLD && !canStandUp(zombie)) {
                // For example, 3 would step to 0 but is held at 3 until canStandUp passes. A
                // counter of 6 steps to 3 first and is not held.
                next = LOW_THRESHOLD;
            }
        }
        // Skips redundant writes of an unchanged value.
        if (next != t) {
            zombie.m_20088_().m_135381_(CRAWL_TICKS, next);
        }
        // The bonus needs both the crawl wish and a low counter. Crouching non-husks never get it,
        // and a husk starting from 0 gets it on its third tick down.
        updateSpeed(zombie, wantsCrawl && next >= LOW_THRESHOLD);
    }

    private static void updateSpeed(Zombie zombie, boolean crawling) {
        AttributeInstance speed = zombie.m_21051_(Attributes.f_22279_);
        if (speed == null) {
            return;
        }
        // The bonus amount is read from config only when the modifier is added, so a changed value
        // applies after the next stand-up removes it.
        boolean hasMod = speed.m_22111_(SPEED_ID) != null;
        if (crawling && !hasMod) {
            speed.m_22118_(new AttributeModifier(SPEED_ID, "Husk crawl speed",
                    ZombiePursuitConfig.HUSK_CRAWL_SPEED_BONUS.get(), AttributeModifier.Operation.MULTIPLY_TOTAL));
        } else if (!crawling && hasMod) {
            speed.m_22120_(SPEED_ID);
        }
    }

    private static boolean shouldCrawl(Zombie zombie, boolean currentlyCrawling) {
        // Any of these states, or no active chase, ends the crawl outright, even mid-crawl.
        if (zombie.m_20072_() || zombie.m_20159_() || ZombieClimbing.isClimbing(zombie)
                || ZombieLedgeGrab.isBusy(zombie) || ZombieParkour.isJumping(zombie)
                || !ZombiePursuitEvents.isChasing(zombie)) {
            return false;
        }
        LivingEntity target = zombie.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }
        // Horizontal distance only; the height difference to the target is ignored.
        double dx = target.m_20185_() - zombie.m_20185_();
        double dz = target.m_20189_() - zombie.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // With a stand-up distance of 6, a husk drops only beyond 6.5 and rises at 6 or closer.
        // The gap keeps it from flickering at the boundary.
        double standDist = ZombiePursuitConfig.HUSK_STAND_UP_DISTANCE.get();
        if (currentlyCrawling) {
            // Once dropped, stay down until the target is within the stand-up distance.
            return dist > standDist;
        }
        // Going low requires solid ground and a target beyond the stand-up distance plus a margin.
        return zombie.m_20096_() && dist > standDist + 0.5;
    }

    /** True when there's clear room to stand for the surrounding zombie hitbox. */
    private static boolean canStandUp(Zombie zombie) {
        // Room is tested with a LOW_WIDTH-wide box at the zombie's position, 1.95 high, or 1.5
        // when ZombieSqueeze.isDuck is true.
        float standHeight = ZombieSqueeze.isDuck(zombie) ? ZombieSqueeze.DUCK_HEIGHT : 1.95F;
        AABB standing =
                EntityDimensions.m_20395_(LOW_WIDTH, standHeight)
                        .m_20393_(zombie.m_20182_());
        return zombie.m_9236_().m_45756_(zombie, standing);
    }
}
