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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Lets chasing zombies and husks squeeze through low gaps by ducking or going
 * <b>prone</b>.
 *
 * <p>Driven by the server through synced data:</p>
 * <ul>
 *   <li><b>prone ticks</b> ramp 0..{@link #TRANSITION_TICKS}; at
 *       {@link #POSE_THRESHOLD} the zombie is prone (eye at 0.3) and its
 *       dimensions are refreshed.</li>
 *   <li><b>duck ticks</b> ramp the same way for the ducking stance.</li>
 * </ul>
 *
 * <p>"Fits" is a box test using the zombie footprint (0.6 wide).</p>
 */
@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZombieSqueeze {

    /**
     * A full ramp takes 6 server ticks in either direction. The pose flips at the threshold of 3,
     * halfway through.
     */
    public static final int TRANSITION_TICKS = 6;
    /** Pose ticks at/above which the pose counts as active. */
    public static final int POSE_THRESHOLD = 3;
    /** Prone bounding box height. */
    public static final float PRONE_HEIGHT = 0.5F;
    public static final float PRONE_EYE_HEIGHT = 0.3F;

    /**
     * Duck stance: synced duck ticks >= {@link #POSE_THRESHOLD} put the
     * zombie in it.
     */
    public static final float DUCK_HEIGHT = 1.5F;
    public static final float DUCK_EYE_HEIGHT = 1.27F;

    /** Speed modifier per pose: none / duck / crawl / prone. */
    private static final double[] SLOW = { 0.0, -0.22, -0.38, -0.55 };
    /**
     * A fixed id lets applySlow find and remove its own modifier before adding the next one.
     */
    private static final UUID SPEED_ID = UUID.fromString("0c7f6b9e-5a2d-4e18-8b3a-91d4c2e7a613");
    private static final String SPEED_LEVEL_KEY = "zombie_pursuit.squeeze_speed_level";

    /** Synced ramp counters (0..{@link #TRANSITION_TICKS}) for prone and duck. */
    public static final EntityDataAccessor<Integer> PRONE_TICKS =
            SynchedEntityData.m_135353_(Zombie.class, EntityDataSerializers.f_135028_);
    public static final EntityDataAccessor<Integer> DUCK_TICKS =
            SynchedEntityData.m_135353_(Zombie.class, EntityDataSerializers.f_135028_);

    /**
     * Per-entity state kept in the persistent tag. The PREV/CURR pairs are written only on the
     * client, and the level, hold and waypoint keys only on the server.
     */
    private static final String LEVEL_KEY = "zombie_pursuit.squeeze_level";
    private static final String HOLD_KEY = "zombie_pursuit.squeeze_hold";
    private static final String WP_X = "zombie_pursuit.squeeze_wp_x";
    private static final String WP_Y = "zombie_pursuit.squeeze_wp_y";
    private static final String WP_Z = "zombie_pursuit.squeeze_wp_z";
    private static final String WP_SET = "zombie_pursuit.squeeze_wp_set";
    private static final String PRONE_APPLIED_KEY = "zombie_pursuit.squeeze_prone_applied";
    private static final String PRONE_PREV_KEY = "zombie_pursuit.squeeze_prev";
    private static final String PRONE_CURR_KEY = "zombie_pursuit.squeeze_curr";
    private static final String DUCK_PREV_KEY = "zombie_pursuit.squeeze_duck_prev";
    private static final String DUCK_CURR_KEY = "zombie_pursuit.squeeze_duck_curr";
    private static final String DUCK_APPLIED_KEY = "zombie_pursuit.squeeze_duck_applied";
    private static final double STEER_RANGE = 40.0;
    /** Ticks a squeeze level is held after the scan stops asking for it. */
    private static final int HOLD_TICKS = 20;

    private ZombieSqueeze() {
    }

    /**
     * The two accessors may not be defined on this zombie yet. The readers below treat that case
     * as zero ticks.
     */
    private static boolean hasData(Zombie z) {
        SynchedEntityData data = z.m_20088_();
        return data != null
                && data.m_285897_(PRONE_TICKS)
                && data.m_285897_(DUCK_TICKS);
    }

    /**
     * Defines both counters at zero if they are absent, so the later get/set calls on the synced
     * data have an entry to use.
     */
    private static void ensureData(Zombie z) {
        SynchedEntityData data = z.m_20088_();
        if (!data.m_285897_(PRONE_TICKS)) {
            data.m_135372_(PRONE_TICKS, 0);
        }
        if (!data.m_285897_(DUCK_TICKS)) {
            data.m_135372_(DUCK_TICKS, 0);
        }
    }

    private static int duckTicks(Zombie z) {
        return hasData(z) ? z.m_20088_().m_135370_(DUCK_TICKS) : 0;
    }

    /** Whether the duck ticks have reached the threshold. */
    public static boolean isDuck(Zombie z) {
        return duckTicks(z) >= POSE_THRESHOLD;
    }

    /** Eased 0..1 duck amount. */
    public static float duckAmount(Zombie z, float partialTick) {
        if (!hasData(z)) {
            return 0.0F;
        }
        CompoundTag data = z.getPersistentData();
        // Blends last tick's and this tick's counter by partialTick. For example, 2 and 4 at 0.5
        // give 3, which is 3/6 = 0.5 before easing.
        float raw = Mth.m_14179_(partialTick,
                data.m_128451_(DUCK_PREV_KEY), data.m_128451_(DUCK_CURR_KEY));
        return ease(Mth.m_14036_(raw / TRANSITION_TICKS, 0.0F, 1.0F));
    }

    /** Whether the zombie is in any squeezed pose (duck, crawl or prone). */
    public static boolean isSqueezed(Zombie z) {
        return isDuck(z) || isProne(z) || HuskCrawl.isLow(z);
    }

    private static int proneTicks(Zombie z) {
        return hasData(z) ? z.m_20088_().m_135370_(PRONE_TICKS) : 0;
    }

    public static boolean isProne(Zombie z) {
        return proneTicks(z) >= POSE_THRESHOLD;
    }

    /** Eye height for the current pose: prone, crawl, or duck. */
    public static float eyeHeight(Zombie z) {
        if (isProne(z)) {
            return PRONE_EYE_HEIGHT;
        }
        return HuskCrawl.isLow(z) ? HuskCrawl.LOW_EYE_HEIGHT : DUCK_EYE_HEIGHT;
    }

    /** Eased 0..1 prone amount. */
    public static float proneAmount(Zombie z, float partialTick) {
        if (!hasData(z)) {
            return 0.0F;
        }
        CompoundTag data = z.getPersistentData();
        float raw = Mth.m_14179_(partialTick,
                data.m_128451_(PRONE_PREV_KEY), data.m_128451_(PRONE_CURR_KEY));
        return ease(Mth.m_14036_(raw / TRANSITION_TICKS, 0.0F, 1.0F));
    }

    /**
     * Smoothstep. 0 and 1 map to themselves, 0.5 stays 0.5, and 0.25 becomes 0.15625.
     */
    private static float ease(float t) {
        return t * t * (3.0F - 2.0F * t);
    }

    /** True from the crawl level up, or while any prone ticks remain. */
    public static boolean wantsCrouch(Zombie z) {
        return z.getPersistentData().m_128451_(LEVEL_KEY) >= 2
                || proneTicks(z) > 0;
    }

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
        CompoundTag data = zombie.getPersistentData();

        if (zombie.m_9236_().m_5776_()) {
            // Client keeps previous/current ticks for interpolation.
            data.m_128405_(PRONE_PREV_KEY, data.m_128451_(PRONE_CURR_KEY));
            data.m_128405_(PRONE_CURR_KEY, proneTicks(zombie));
            data.m_128405_(DUCK_PREV_KEY, data.m_128451_(DUCK_CURR_KEY));
            data.m_128405_(DUCK_CURR_KEY, duckTicks(zombie));
        } else {
            serverTick(zombie, data);
        }

        // Refresh dimensions whenever the prone or duck pose flips.
        boolean prone = isProne(zombie);
        boolean duck = isDuck(zombie);
        // The applied flags remember the pose the dimensions were last refreshed for. The refresh
        // runs on both sides, and only on the tick a pose actually changes.
        if (data.m_128471_(PRONE_APPLIED_KEY) != prone
                || data.m_128471_(DUCK_APPLIED_KEY) != duck) {
            data.m_128379_(PRONE_APPLIED_KEY, prone);
            data.m_128379_(DUCK_APPLIED_KEY, duck);
            zombie.m_6210_();
        }
    }

    /**
     * Whether the zombie can stand at {@code pos} under a given height — the
     * box is sized like a zombie footprint.
     */
    private static boolean fits(Zombie z, Vec3 pos, float height) {
        // The box is 0.6 wide with its base at pos. The test passes only if nothing collides with
        // it.
        AABB box = EntityDimensions.m_20395_(0.6F, height).m_20393_(pos);
        return z.m_9236_().m_45756_(z, box);
    }

    /**
     * Squeeze level needed at {@code pos}: 0 free, 1 duck, 2 crawl,
     * 3 prone, 4 totally blocked.
     */
    private static int levelAt(Zombie z, Vec3 pos) {
        // Heights tried from standing down: 1.95, 1.5, 1.0 and 0.5. The first box that fits gives
        // the level.
        if (fits(z, pos, 1.95F)) {
            return 0;
        }
        if (fits(z, pos, DUCK_HEIGHT)) {
            return 1;
        }
        if (fits(z, pos, HuskCrawl.LOW_HEIGHT)) {
            return 2;
        }
        return fits(z, pos, PRONE_HEIGHT) ? 3 : 4;
    }

    private static boolean hasFloor(Zombie z, Vec3 q) {
        // A slab 0.5 wide and 0.06 deep just under q. Something solid in it counts as floor.
        AABB below = new AABB(q.f_82479_ - 0.25, q.f_82480_ - 0.06, q.f_82481_ - 0.25,
                q.f_82479_ + 0.25, q.f_82480_, q.f_82481_ + 0.25);
        return !z.m_9236_().m_45756_(z, below);
    }

    private static boolean canSqueeze(Zombie z) {
        LivingEntity target = z.m_5448_();
        // The target null check comes before any use of it. The distance check in serverTick
        // relies on this short-circuit.
        return z.m_6084_()
                && ZombiePursuitConfig.ENABLE_MOD.get()
                // Only zombies and husks squeeze; babies don't.
                && (z.m_6095_() == EntityType.f_20501_ || z.m_6095_() == EntityType.f_20458_)
                && !z.m_6162_()
                && target != null && target.m_6084_()
                && !(target instanceof Player p && (p.m_7500_() || p.m_5833_()))
                // Only a chasing zombie ever squeezes.
                && ZombiePursuitEvents.isChasing(z)
                && !z.m_20072_() && !z.m_20159_()
                && !ZombieClimbing.isClimbing(z)
                && !ZombieLedgeGrab.isBusy(z)
                && !ZombieParkour.isJumping(z)
                && ZombieSickness.type(z) == ZombieSickness.NONE;
    }

    private static void serverTick(Zombie z, CompoundTag data) {
        int level = data.m_128451_(LEVEL_KEY);
        int hold = data.m_128451_(HOLD_KEY);

        // Scan for the next tight spot at two distances and three heights, so
        // the zombie starts ramping as it approaches a duck/crawl/prone gap.
        if (z.f_19797_ % 2 == 0) {
            int wanted = 0;
            LivingEntity target = z.m_5448_();
            if (canSqueeze(z) && z.m_20096_()
                    && z.m_20280_(target) < STEER_RANGE * STEER_RANGE) {
                Vec3 here = z.m_20182_();
                int atHere = levelAt(z, here);
                // Keep the higher of what we're in and what lies ahead.
                wanted = atHere >= 4 ? 0 : atHere;

                Vec3 dir = new Vec3(target.m_20185_() - z.m_20185_(), 0,
                        target.m_20189_() - z.m_20189_());
                // Skips steering when the target is almost straight above or below, because a
                // near-zero vector has no usable direction.
                if (dir.m_82556_() > 1.0e-4) {
                    dir = dir.m_82541_();
                    double[] wp = null;
                    // Probe ahead at each distance; the first open height wins.
                    for (double d : new double[] { 0.5, 1.1 }) {
                        Vec3 ahead = here.m_82549_(dir.m_82490_(d));
                        for (double rise : new double[] { 0.0, 0.5, 1.0 }) {
                            Vec3 q = ahead.m_82520_(0, rise, 0);
                            // Raised probes count only if they have something to stand on.
                            // Otherwise a gap in mid-air could set the level.
                            if (rise > 0.0 && !hasFloor(z, q)) {
                                continue;
                            }
                            int lv = levelAt(z, q);
                            if (lv < 4) {
                                wanted = Math.max(wanted, lv);
                                if (lv > 0) {
                                    // Only a spot that needs a squeeze becomes the waypoint. A
                                    // tight spot at 1.1 replaces one found at 0.5.
                                    wp = new double[] { q.f_82479_, q.f_82480_, q.f_82481_ };
                                }
                                break;
                            }
                        }
                    }

                    // Remember the tight spot as the steering waypoint.
                    if (wp != null) {
                        data.m_128347_(WP_X, wp[0]);
                        data.m_128347_(WP_Y, wp[1]);
                        data.m_128347_(WP_Z, wp[2]);
                        data.m_128379_(WP_SET, true);
                    } else {
                        data.m_128379_(WP_SET, false);
                    }
                }
            }
            // A higher or equal demand raises the level at once and restarts the hold. A lower
            // demand takes effect only after 20 ticks, which is 10 scans.
            if (wanted >= level && wanted > 0) {
                level = wanted;
                hold = HOLD_TICKS;
            } else if (hold > 0) {
                hold -= 2; // the scan runs every other tick
            } else {
                level = wanted;
            }
            // The hold can keep the level up after squeezing stops being allowed, so the level is
            // cleared here as well.
            if (level > 0 && !canSqueeze(z)) {
                level = 0;
                hold = 0;
            }
            data.m_128405_(LEVEL_KEY, level);
            data.m_128405_(HOLD_KEY, hold);
        }

        // Prone ramps up from level 3 and back down once there is a block of
        // headroom.
        int cur = proneTicks(z);
        int next = cur;
        if (level >= 3) {
            next = Math.min(TRANSITION_TICKS, cur + 1);
        } else if (cur > 0 && fits(z, z.m_20182_(), 1.0F)) {
            next = cur - 1;
        }

        if (next != cur) {
            z.m_20088_().m_135381_(PRONE_TICKS, next);
        }

        // Duck: up at level 1, back down when the gap opens.
        int duck = duckTicks(z);
        int nextDuck = duck;
        if (level >= 1) {
            nextDuck = Math.min(TRANSITION_TICKS, duck + 1);
        } else if (duck > 0 && !HuskCrawl.isLow(z) && next == 0
                && fits(z, z.m_20182_(), 1.95F)) {
            nextDuck = duck - 1;
        }
        if (nextDuck != duck) {
            z.m_20088_().m_135381_(DUCK_TICKS, nextDuck);
        }

        // Read after both counters are updated. The value indexes SLOW: 0 none, 1 duck, 2 crawl, 3
        // prone. Crawl counts only when the squeeze asks for it, not for a husk on all fours.
        int pose = proneTicks(z) >= POSE_THRESHOLD ? 3
                : (HuskCrawl.isLow(z) && level >= 2 ? 2
                        : (duckTicks(z) >= POSE_THRESHOLD ? 1 : 0));
        applySlow(z, data, pose);

        // While squeezing, steer for the gap waypoint, falling back to the
        // target head-on.
        if (level >= 1) {
            LivingEntity target = z.m_5448_();
            if (target != null) {
                if (data.m_128471_(WP_SET)) {
                    // Overrides the move target every tick while squeezing. The waypoint wins over
                    // the target's position.
                    z.m_21566_().m_6849_(data.m_128459_(WP_X), data.m_128459_(WP_Y),
                            data.m_128459_(WP_Z), 1.0);
                } else {
                    z.m_21566_().m_6849_(target.m_20185_(), target.m_20186_(), target.m_20189_(), 1.0);
                }
                z.m_21563_().m_24960_(target, 30.0F, 30.0F);
            }
        }
    }

    /** Slow the zombie by pose: crawl and prone heavily, duck more gently. */
    private static void applySlow(Zombie z, CompoundTag data, int mode) {
        // The last applied mode is cached, so the modifier changes only when the pose does. A
        // missing key reads as 0, which matches having no modifier.
        if (data.m_128451_(SPEED_LEVEL_KEY) == mode) {
            return;
        }
        AttributeInstance speed = z.m_21051_(Attributes.f_22279_);
        if (speed == null) {
            return;
        }
        // Removing first means the modifier with this id is never present twice.
        speed.m_22120_(SPEED_ID);
        if (mode > 0) {
            // MULTIPLY_TOTAL scales the final speed. For example, prone at -0.55 leaves 45% of the
            // speed.
            speed.m_22118_(new AttributeModifier(SPEED_ID,
                    "Squeeze slowdown", SLOW[mode], AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        data.m_128405_(SPEED_LEVEL_KEY, mode);
    }

}
