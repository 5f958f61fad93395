/*
 * Runs random "sick" episodes for zombies: stomach, head and wall idles, vomiting, and lying or
 * sitting down and getting back up. The server keeps per-zombie timing in State objects inside
 * STATES and publishes each tick's pose as one packed int under DATA, which is the only thing the
 * client and the pose helpers read. Each tick onTick calls ensure first, then clientTick
 * (particles) or serverTick (the episode logic), then refreshHitbox. On the server, serverTick
 * starts an episode through begin, advances it with tickEpisode or tickDown, and hands over to
 * finish, which either chains into a follow-up episode through begin or ends it with stop.
 * FreezeGoal reads STATES through isFrozen to hold the zombie still while an episode runs.
 */
package com.example.zombiepursuit;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZombieSickness {
    /**
     * Episode type codes, stored in the low four bits of DATA, so every code must stay below 16;
     * NONE (0) means idle.
     */
    public static final int NONE = 0, STOMACH = 1, HEAD = 2, WALL = 3, LIE = 4, VOMIT = 5, SIT = 6;

    /**
     * Variant bit flags packed into bits 4-7: V_MIRROR is picked at random, V_CHAIN_NEXT marks an
     * episode that a vomit episode will follow, and V_CONTINUED marks one started from finish.
     */
    public static final int V_MIRROR = 1, V_CHAIN_NEXT = 2, V_CONTINUED = 4;

    /**
     * Progress fractions where retchPulse peaks and tickVomitSounds plays a retch sound.
     */
    public static final float[] RETCH_AT = {0.17f, 0.29f, 0.41f};

    /**
     * Spray window for vomiting: spewAmount fades in over 0.04 after SPEW_START and fades out
     * between 0.76 and SPEW_END, and clientTick's burst falls from 1 to 0 across the same window.
     */
    public static final float SPEW_START = 0.47f, SPEW_END = 0.80f;
    /**
     * Angles in radians, passed straight to the trig calls in clientTick to place the spray
     * origin.
     */
    public static final float VOMIT_LEAN = 0.82f;
    public static final float VOMIT_HEAD = 0.28f;
    /**
     * Fall tick counts are the denominators of down progress; getup counts are the denominators of
     * the rise counter rt.
     */
    private static final int LIE_FALL_TICKS = 90, LIE_GETUP_TICKS = 200;
    private static final int SIT_DOWN_TICKS = 24, SIT_GETUP_TICKS = 95;
    /**
     * Rise fraction from which tickDown pauses while canStandUp is false.
     */
    private static final float HEADROOM_G = 0.5f;
    /**
     * yawRamp is 0 at this fraction and reaches 180 degrees at a rise fraction of 1.
     */
    private static final float YAW_RAMP_START = 0.88f;
    private static final float LOW_LIE = 0.3f;
    /**
     * The one synced int carrying the whole visible episode; setData describes the bit layout.
     */
    public static final EntityDataAccessor<Integer> DATA =
            SynchedEntityData.m_135353_(Zombie.class, EntityDataSerializers.f_135028_);

    /**
     * Server-only bookkeeping for one zombie. t counts fall ticks, while rt counts rise ticks
     * scaled by speed. lastG keeps the previous rise fraction for crossed. airTicks counts ticks
     * in a row with m_20096_ false. downP is the last down progress, and riseFrom is the progress
     * a rise starts from.
     */
    private static final class State {
        int cooldown;
        int type;
        int variant;
        int t;
        int dur;
        int heldTicks;
        boolean chain;
        Direction wall;
        int nudgeTicks;
        boolean rising;
        float rt;
        float speed = 1f;
        float yaw0;
        float lastG;
        int airTicks;
        float downP;
        float riseFrom = 1f;
    }

    /**
     * Keys are held weakly, so an entry goes away once its zombie is otherwise unreachable. Only
     * serverTick adds entries, so isFrozen is true only for zombies ticked by serverTick.
     */
    private static final Map<Zombie, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * bodyWidth uses this width for bodies up to 0.51 high and narrows it by 0.1 above that.
     */
    public static final float LOW_WIDTH = 0.8f;
    public static final float LOW_HEIGHT = 0.5f;
    public static final float LOW_EYE_HEIGHT = 0.3f;

    private ZombieSickness() {
    }

    /**
     * Clamped smoothstep: 0 at or below 0, 1 at or above 1, for example smooth(0.25) = 0.0625 *
     * 2.5 = 0.15625 and smooth(0.5) = 0.5.
     */
    public static float smooth(float x) {
        x = Mth.m_14036_(x, 0f, 1f);
        return x * x * (3f - 2f * x);
    }

    /**
     * Takes the maximum of Gaussian bumps of width 0.035 centred on RETCH_AT: p = 0.17 gives 1,
     * and p = 0.205 gives d = 1, so e^-1 ≈ 0.37.
     */
    public static float retchPulse(float p) {
        float v = 0f;
        for (float c : RETCH_AT) {
            float d = (p - c) / 0.035f;
            v = Math.max(v, (float) Math.exp(-d * d));
        }
        return v;
    }

    /**
     * Takes the minimum of a fade-in and a fade-out: p = 0.49 gives 0.5, p = 0.6 gives 1 and p =
     * 0.78 gives 0.5.
     */
    public static float spewAmount(float p) {
        float in = smooth((p - SPEW_START) / 0.04f);
        float out = 1f - smooth((p - 0.76f) / 0.04f);
        return Math.min(in, out);
    }

    /**
     * Every reader below checks has first and falls back to NONE or zero when it is false.
     */
    private static boolean has(Zombie zombie) {
        SynchedEntityData data = zombie.m_20088_();
        return data != null && data.m_285897_(DATA);
    }

    /**
     * Defines DATA with 0 when absent; onJoin and onTick call this before any read or setData on
     * that zombie.
     */
    private static void ensure(Zombie zombie) {
        SynchedEntityData data = zombie.m_20088_();
        if (!data.m_285897_(DATA)) {
            data.m_135372_(DATA, 0);
        }
    }

    public static int type(Zombie zombie) {
        return has(zombie) ? zombie.m_20088_().m_135370_(DATA) & 0xF : NONE;
    }

    public static int variant(Zombie zombie) {
        return has(zombie) ? (zombie.m_20088_().m_135370_(DATA) >> 4) & 0xF : 0;
    }

    /**
     * Progress and aux each carry 8 bits, so their resolution is 1/255.
     */
    public static float progress(Zombie zombie) {
        return has(zombie) ? ((zombie.m_20088_().m_135370_(DATA) >> 8) & 0xFF) / 255f : 0f;
    }

    public static float aux(Zombie zombie) {
        return has(zombie) ? ((zombie.m_20088_().m_135370_(DATA) >> 16) & 0xFF) / 255f : 0f;
    }

    /**
     * Returns 0 whenever the zombie counts as standing, and isLow relies on that. For LIE, an aux
     * of 0 means falling: 0 before p 0.10, then 1.0, then 0.5 from p 0.48. A nonzero aux means
     * rising: height steps through 0.5, 0.9 and 1.35 as aux passes 0.34, 0.60 and 0.90, so g = 0.5
     * gives 0.9. For SIT, height is 1.0 from p 0.5 until aux reaches 0.55.
     */
    public static float bodyHeight(Zombie zombie) {
        int t = type(zombie);
        if (t != LIE && t != SIT) {
            return 0f;
        }

        float p = progress(zombie);
        float g = aux(zombie);
        if (t == LIE) {
            if (g <= 0f) {
                if (p < 0.10f) {
                    return 0f;
                }
                return p < 0.48f ? 1.0f : 0.5f;
            }

            if (p < 0.30f) {
                return 0f;
            }
            if (g < 0.34f) {
                return 0.5f;
            }
            if (g < 0.60f) {
                return 0.9f;
            }
            return g < 0.90f ? 1.35f : 0f;
        }

        if (p < 0.5f) {
            return 0f;
        }
        return g < 0.55f ? 1.0f : 0f;
    }

    /**
     * For example, a LIE rise at g = 0.5 (height 0.9) gives 0.7, and a fall at height 0.5 gives
     * 0.8.
     */
    public static float bodyWidth(Zombie zombie) {
        return bodyHeight(zombie) <= 0.51f ? LOW_WIDTH : LOW_WIDTH - 0.1f;
    }

    public static boolean hasEyeOverride(Zombie zombie) {
        int t = type(zombie);
        return t == LIE || t == SIT;
    }

    private static final float STAND_EYE = 1.74f;

    /**
     * Eye height is built from the pose. For LIE, th is the body tilt in degrees and base is the
     * height of the pivot, both taken from the fall or rise curves. For SIT, the drop is at most
     * 0.625, so p = 1 and g = 0 give 1.115. Every result is floored at 0.25 and halved when
     * m_6162_ is true.
     */
    public static float bodyEye(Zombie zombie) {
        int t = type(zombie);
        float p = progress(zombie);
        float g = aux(zombie);
        float eye = STAND_EYE;
        if (t == LIE) {
            float th;
            float base;
            if (g <= 0f) {
                // falling down: aux is still zero
                th = 90f * smooth((p - 0.40f) / 0.48f);
                float sink = smooth(p / 0.40f);
                float hip = Mth.m_14179_(th / 90f, 0.75f - 0.625f * sink, 0.22f);
                base = hip - 0.75f * Mth.m_14089_(th * 0.017453292f);
            } else {
                // getting up: aux carries the rise progress
                th = riseTheta(g);
                // Uses the same riseTheta, crawlLeg and riseLift curves that describe the rise, so
                // eye height follows the body; the roll term fades in over g 0.02 to 0.22.
                base = riseLift(th, crawlLeg(g, th), g >= 0f ? smooth((g - 0.02f) / 0.20f) : 0f);
            }

            float r = th * 0.017453292f;
            eye = base + STAND_EYE * Mth.m_14089_(r) + 0.10f * Mth.m_14031_(r);
        } else if (t == SIT) {

            // The sit depth is scaled down as aux goes from 0.12 to 0.62, so the eye climbs back
            // to STAND_EYE during the getup.
            float sit = p * (1f - smooth((g - 0.12f) / 0.50f));
            eye = STAND_EYE - 0.625f * sit;
        }

        eye = Math.max(eye, 0.25f);
        return zombie.m_6162_() ? eye * 0.5f : eye;
    }

    /**
     * Tilt in degrees over the rise fraction g: 90 at g = 0, and three smoothed drops of 8, 42 and
     * 40 bring it to 0 at g = 1. Small bumps of 3 and 4 degrees near g 0.43 and 0.76 add
     * overshoot, and the clamp keeps the result within 0 to 90.
     */
    public static float riseTheta(float g) {
        float th = 90f - 8f * smooth((g - 0.22f) / 0.14f) - 42f * smooth((g - 0.50f) / 0.24f)
                - 40f * smooth((g - 0.78f) / 0.17f)
                + 3f * (float) Math.exp(-sq((g - 0.43f) / 0.030f))
                + 4f * (float) Math.exp(-sq((g - 0.76f) / 0.025f));
        return Mth.m_14036_(th, 0f, 90f);
    }

    public static float crawlLeg(float g, float thDeg) {
        // The angle is 0.9 times the tilt in radians, capped at 0.63, and fades in over g 0.22 to
        // 0.34; at 90 degrees, 1.41 is capped to 0.63.
        return Math.min(thDeg * 0.017453292f * 0.9f, 0.63f) * smooth((g - 0.22f) / 0.12f);
    }

    /**
     * Takes whichever is higher: a flat-body lift that swells by up to 0.08 mid-roll, or the lift
     * gained by bending the leg crawlLeg radians away from the body tilt.
     */
    public static float riseLift(float thDeg, float crawlLeg, float roll01) {
        float r = thDeg * 0.017453292f;
        float flat = (0.22f + 0.08f * Mth.m_14031_(3.1415927f * roll01)) * Mth.m_14031_(r);
        float crawl = 0.75f * (Mth.m_14089_(r - crawlLeg) - Mth.m_14089_(r));
        return Math.max(flat, crawl);
    }

    private static float sq(float x) {
        return x * x;
    }

    public static boolean isLow(Zombie zombie) {
        return bodyHeight(zombie) > 0f;
    }

    /**
     * For example, g = 0.94 is halfway through the ramp and gives 90 degrees.
     */
    public static float yawRamp(float g) {
        return 180f * smooth((g - YAW_RAMP_START) / (1f - YAW_RAMP_START));
    }

    public static boolean isFrozen(Mob mob) {
        if (mob instanceof Zombie zombie) {
            State s = STATES.get(zombie);
            return s != null && s.type != NONE;
        }
        return false;
    }

    /**
     * Claims the MOVE, LOOK and JUMP flags while isFrozen is true, so goals needing those flags
     * cannot run alongside it. Each tick it calls m_26573_ on the zombie's m_21573_.
     */
    private static final class FreezeGoal extends Goal {
        private final Zombie zombie;

        FreezeGoal(Zombie zombie) {
            this.zombie = zombie;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
        }

        public boolean m_8036_() {
            return isFrozen(zombie);
        }

        public boolean m_8045_() {
            return isFrozen(zombie);
        }

        public void m_8037_() {
            zombie.m_21573_().m_26573_();
        }
    }

    private static void setData(Zombie zombie, int type, int variant, float progress) {
        // Writes an aux of 0, which bodyHeight and bodyEye read as the falling (LIE) branch, or as
        // no getup yet (SIT).
        setData(zombie, type, variant, progress, 0f);
    }

    // Packs type (bits 0-3), variant (4-7), progress (8-15) and aux (16-23) into one synced int.
    private static void setData(Zombie zombie, int type, int variant, float progress, float aux) {
        // type is not masked, so it relies on the codes staying below 16. Example: LIE with
        // variant 1 and progress 0.5 rounds 127.5 to 128, giving 4 | 16 | 32768 = 32788.
        int packed = type
                | ((variant & 0xF) << 4)
                | (Math.round(Mth.m_14036_(progress, 0f, 1f) * 255f) << 8)
                | (Math.round(Mth.m_14036_(aux, 0f, 1f) * 255f) << 16);
        // Writes DATA only when the packed value changes.
        if (zombie.m_20088_().m_135370_(DATA) != packed) {
            zombie.m_20088_().m_135381_(DATA, packed);
        }
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // ensure runs on both sides. The side where m_5776_ is false adds FreezeGoal at priority
        // 0, after checking the existing goals so that rejoining never adds a second one.
        if (event.getEntity() instanceof Zombie zombie) {
            ensure(zombie);
            if (!event.getLevel().m_5776_()) {
                boolean present = zombie.f_21345_.m_148105_().stream()
                        .anyMatch(w -> w.m_26015_() instanceof FreezeGoal);
                if (!present) {
                    zombie.f_21345_.m_25352_(0, new FreezeGoal(zombie));
                }
            }
        }
    }

    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity() instanceof Zombie zombie) {
            ensure(zombie);
            if (zombie.m_9236_().m_5776_()) {
                clientTick(zombie);
            } else {
                serverTick(zombie);
            }
            // Runs after the tick logic so the size matches the pose written this tick.
            refreshHitbox(zombie);
        }
    }

    /**
     * Calls m_6210_ when the current height or width differs by more than 0.01 from what m_6972_
     * reports for the current pose, so a change in the packed pose reshapes the zombie.
     */
    private static void refreshHitbox(Zombie zombie) {
        if (!zombie.isAddedToWorld() || zombie.m_213877_()) {
            return;
        }
        EntityDimensions expected =
                zombie.m_6972_(zombie.m_20089_());
        if (Math.abs(zombie.m_20206_() - expected.f_20378_) > 0.01f
                || Math.abs(zombie.m_20205_() - expected.f_20377_) > 0.01f) {
            zombie.m_6210_();
        }
    }

    /**
     * Emits spray only for a VOMIT episode with spewAmount at 0.05 or more. The origin sits ahead
     * and above the feet, with offsets derived from VOMIT_LEAN and VOMIT_HEAD. (fx, fz) is the
     * forward unit vector from f_20883_ in degrees, and (sx, sz) is perpendicular to it.
     */
    private static void clientTick(Zombie zombie) {
        if (type(zombie) != VOMIT || !zombie.m_6084_()) {
            return;
        }
        float p = progress(zombie);
        float spew = spewAmount(p);
        if (spew < 0.05f) {
            return;
        }

        float scale = zombie.m_6162_() ? 0.5f : 1f;
        float theta = VOMIT_LEAN + VOMIT_HEAD;
        float forward = (0.75f * Mth.m_14031_(VOMIT_LEAN)
                + (2f * Mth.m_14031_(theta) + 4f * Mth.m_14089_(theta)) / 16f) * scale;
        float down = (-2f * Mth.m_14089_(theta) + 4f * Mth.m_14031_(theta)) / 16f;
        float height = (0.75f + 0.75f * Mth.m_14089_(VOMIT_LEAN) - down) * scale;

        float yaw = zombie.f_20883_ * 0.017453292f;
        double fx = -Mth.m_14031_(yaw);
        double fz = Mth.m_14089_(yaw);
        double sx = fz, sz = -fx;

        RandomSource r = zombie.m_217043_();
        // burst is 1 at SPEW_START and falls to 0 at SPEW_END, so the base particle speed drops
        // from 0.14 to 0.07 over the spray.
        float burst = 1f - Mth.m_14036_((p - SPEW_START) / (SPEW_END - SPEW_START), 0f, 1f);
        int count = 2 + r.m_188503_(2);
        for (int i = 0; i < count; i++) {
            double speed = (0.07 + 0.07 * burst + r.m_188500_() * 0.06) * scale;
            double side = (r.m_188500_() - 0.5) * 0.05;
            double x = zombie.m_20185_() + fx * forward + sx * side;
            double y = zombie.m_20186_() + height;
            double z = zombie.m_20189_() + fz * forward + sz * side;
            double vx = fx * speed + sx * (r.m_188500_() - 0.5) * 0.03;
            double vy = -0.02 + r.m_188500_() * 0.05;
            double vz = fz * speed + sz * (r.m_188500_() - 0.5) * 0.03;
            zombie.m_9236_().m_7106_(ZombiePursuitParticles.VOMIT.get(), x, y, z, vx, vy, vz);
        }
    }

    private static int intervalTicks() {
        // For example, an interval of 60 seconds gives 1200 ticks.
        return ZombiePursuitConfig.SICK_EPISODE_INTERVAL_SECONDS.get() * 20;
    }

    /**
     * grounded is passed in because an episode that is already running tolerates up to 7 airborne
     * ticks; an idle zombie must be on the ground.
     */
    private static boolean canBeSick(Zombie z, boolean grounded) {
        return z.m_6084_()
                && !z.m_21525_()
                && z.m_5448_() == null
                && grounded
                && !z.m_20072_()
                && !z.m_20159_()
                && !z.m_20160_()
                && !z.m_6060_()
                && !z.m_6117_()
                && !ZombiePursuitEvents.isChasing(z)
                && !ZombieClimbing.isClimbing(z)
                && !ZombieLedgeGrab.isBusy(z)
                && !ZombieParkour.isJumping(z)
                && ClimbAnim.state(z) == ClimbAnim.NONE
                && HuskCrawl.amount(z, 0f) < 1e-3f
                && !FallenSurvivorZombie.isFleeing(z)
                && !ClownZombie.isAttracted(z)
                && !DiscHorde.isLured(z);
    }

    /**
     * Tests a 0.6 by 1.95 box at the zombie's position with m_45756_. This gates picking LIE or
     * SIT and pauses a rise that has passed HEADROOM_G.
     */
    private static boolean canStandUp(Zombie z) {
        return z.m_9236_().m_45756_(z,
                EntityDimensions.m_20395_(0.6f, 1.95f).m_20393_(z.m_20182_()));
    }

    private static void serverTick(Zombie z) {
        // The first cooldown is 60 plus a random part bounded by the interval, with a floor of 20;
        // with 1200 ticks the first episode comes after 60 to 1259 ticks.
        State s = STATES.computeIfAbsent(z, k -> {
            State n = new State();
            n.cooldown = 60 + z.m_217043_().m_188503_(Math.max(20, intervalTicks()));
            return n;
        });

        if (!z.m_6084_()) {
            return;
        }
        boolean enabled = ZombiePursuitConfig.ENABLE_MOD.get() && ZombiePursuitConfig.ENABLE_SICK_ZOMBIES.get();
        if (!enabled) {
            if (s.type != NONE) {
                // Turning the feature off ends any running episode at once with a 100-tick
                // cooldown.
                stop(z, s, 100);
            }
            return;
        }
        if (z.m_20096_()) {
            s.airTicks = 0;
        } else {
            s.airTicks++;
        }
        boolean grounded = z.m_20096_() || (s.type != NONE && s.airTicks < 8);
        // f_20916_ > 0 disturbs the zombie just like any failed canBeSick condition.
        boolean disturbed = z.f_20916_ > 0 || !canBeSick(z, grounded);
        if (s.type != NONE) {
            if (disturbed) {
                // a zombie that is already down gets up quickly instead of snapping upright
                boolean down = s.type == LIE || s.type == SIT;
                int downTicks = s.type == LIE ? LIE_FALL_TICKS : SIT_DOWN_TICKS;
                // A LIE episode can stand up early only after t reaches 83 (0.92 × 90), and a SIT
                // only once downP passes 0.25. A disturbed rise runs at 1.6 times speed, so the
                // 200 getup ticks take 125.
                if (down && canKeepRising(z) && (s.rising
                        || (s.type == LIE ? s.t >= downTicks * 0.92f : s.downP > 0.25f))) {
                    if (!s.rising) {
                        startRise(z, s);
                    }
                    s.speed = 1.6f;
                    tickEpisode(z, s);
                } else {
                    // Any other disturbance ends the episode abruptly with a cooldown of 100 to
                    // 199 ticks.
                    stop(z, s, 100 + z.m_217043_().m_188503_(100));
                }
            } else {
                tickEpisode(z, s);
            }
            return;
        }
        if (disturbed) {
            // Each disturbed idle tick raises the cooldown back to at least 80, so an episode
            // starts no sooner than the 80th undisturbed tick.
            s.cooldown = Math.max(s.cooldown, 80);
            return;
        }
        if (--s.cooldown <= 0) {
            begin(z, s, NONE, false);
        }
    }

    /**
     * Looser than canBeSick: a target, a chase or being airborne does not stop a zombie from
     * finishing its rise.
     */
    private static boolean canKeepRising(Zombie z) {
        return z.m_6084_() && !z.m_21525_() && !z.m_20072_() && !z.m_6060_() && !z.m_20159_();
    }

    private static void startRise(Zombie z, State s) {
        s.rising = true;
        // A SIT interrupted partway rises from its current depth, clamped to at least 0.05; a LIE
        // always rises from full progress.
        s.riseFrom = s.type == SIT ? Mth.m_14036_(s.downP, 0.05f, 1f) : 1f;
        s.rt = 0f;
        s.lastG = 0f;
        s.heldTicks = 0;
        s.speed = 1f;
        // yaw0 is the base that the final turn in tickDown adds yawRamp to.
        s.yaw0 = z.m_146908_();
        playGroan(z, 0.55f + z.m_217043_().m_188501_() * 0.1f);
    }

    private static void stop(Zombie z, State s, int cooldown) {
        s.rising = false;
        s.rt = 0f;
        s.speed = 1f;
        s.type = NONE;
        s.chain = false;
        s.cooldown = cooldown;
        // Zeroing DATA makes bodyHeight report standing, so refreshHitbox restores the full size
        // on the same tick.
        setData(z, NONE, 0, 0f);
    }

    private static void begin(Zombie z, State s, int forcedType, boolean continued) {
        RandomSource r = z.m_217043_();
        boolean vomitOk = ZombiePursuitConfig.ENABLE_SICK_VOMIT.get();

        int type = forcedType;
        Direction wall = null;
        // Weights are cumulative: with everything enabled and a wall found the total is 128, and a
        // roll of 40 leaves 24, then 10, then -8, which picks WALL. Stomach and head always carry
        // weight, so the bound is never zero. A forced type skips this and leaves wall null.
        if (type == NONE) {
            // weighted random pick among the enabled episode types
            Direction found = ZombiePursuitConfig.ENABLE_SICK_WALL_LEAN.get() && !z.m_6162_()
                    ? findWall(z) : null;
            int wStomach = 16;
            int wHead = 14;
            int wWall = found != null ? 18 : 0;
            int wLie = ZombiePursuitConfig.ENABLE_SICK_LIE_DOWN.get() && canStandUp(z) ? 30 : 0;
            int wVomit = vomitOk ? 22 : 0;
            int wSit = ZombiePursuitConfig.ENABLE_SICK_SIT.get() && canStandUp(z) ? 28 : 0;
            int roll = r.m_188503_(wStomach + wHead + wWall + wLie + wVomit + wSit);
            if ((roll -= wStomach) < 0) {
                type = STOMACH;
            } else if ((roll -= wHead) < 0) {
                type = HEAD;
            } else if ((roll -= wWall) < 0) {
                type = WALL;
                wall = found;
            } else if ((roll -= wLie) < 0) {
                type = LIE;
            } else if ((roll -= wSit) < 0) {
                type = SIT;
            } else {
                type = VOMIT;
            }
        }

        int variant = r.m_188503_(2) == 0 ? 0 : V_MIRROR;

        // Has about a 6% chance, only for standing non-vomit types. The chained VOMIT episode
        // starts with chain false, so chains are at most one step.
        boolean chain = vomitOk && type != VOMIT && type != LIE && type != SIT && r.m_188501_() < 0.06f;
        if (chain) {
            variant |= V_CHAIN_NEXT;
        }
        if (continued) {
            variant |= V_CONTINUED;
        }

        s.type = type;
        s.variant = variant;
        s.t = 0;
        s.chain = chain;
        s.wall = wall;
        s.nudgeTicks = 0;
        s.heldTicks = 0;
        s.rising = false;
        s.rt = 0f;
        s.speed = 1f;
        s.lastG = 0f;
        s.downP = 0f;
        // Durations in ticks: for example, LIE runs 290 to 549 ticks before it rises, and the
        // default branch (VOMIT) runs 100 to 129.
        s.dur = switch (type) {
            case STOMACH -> 80 + r.m_188503_(70);
            case HEAD -> 70 + r.m_188503_(60);
            case WALL -> 110 + r.m_188503_(80);
            case LIE -> 290 + r.m_188503_(260);
            case SIT -> 184 + r.m_188503_(300);
            default -> 100 + r.m_188503_(30);
        };

        if (type == STOMACH || type == HEAD || type == WALL) {
            playGroan(z, 0.8f + r.m_188501_() * 0.2f);
        }
        setData(z, type, variant, 0f);
    }

    /**
     * True only on the tick g first reaches mark; startRise resets lastG so each mark fires once
     * per rise.
     */
    private static boolean crossed(float prev, float now, float mark) {
        return prev < mark && now >= mark;
    }

    /**
     * Handles LIE and SIT in two phases. First t counts up through the fall and the rest, with
     * sounds at fixed ticks and groans every 55 or 70 ticks. Then startRise switches to the rise
     * counter. aux stays 0 until the rise begins.
     */
    private static void tickDown(Zombie z, State s) {
        RandomSource r = z.m_217043_();
        ClimbShared.freeze(z);
        boolean lie = s.type == LIE;
        int downTicks = lie ? LIE_FALL_TICKS : SIT_DOWN_TICKS;
        float riseTicks = lie ? LIE_GETUP_TICKS : SIT_GETUP_TICKS;

        if (!s.rising) {
            s.t++;

            if (lie && s.t == 37) {
                playSound(z, SoundEvents.f_12276_, 0.35f, 0.7f);
            }
            if (lie && s.t == 77) {
                playSound(z, SoundEvents.f_12319_, 0.55f, 0.75f);
            }

            if (!lie && s.t == downTicks) {
                playSound(z, SoundEvents.f_12276_, 0.35f, 0.7f);
            }
            if (s.t > downTicks && s.t % (lie ? 55 : 70) == 20) {
                playGroan(z, 0.6f + r.m_188501_() * 0.15f);
            }
            if (s.t >= s.dur) {
                startRise(z, s);
            }
        }

        float g = 0f, p;
        if (!s.rising) {
            float u = Mth.m_14036_(s.t / (float) downTicks, 0f, 1f);
            // LIE progress is linear in t while SIT is smoothed; downP keeps the value for the
            // early-rise check and riseFrom.
            p = lie ? u : smooth(u);
            s.downP = p;
        } else {
            // past the halfway point the rise pauses while there is no headroom, for a limited time
            float gNow = s.rt / riseTicks;
            // The rise can wait at most 200 ticks for headroom, then continues even if the space
            // above stays blocked.
            if (gNow >= HEADROOM_G && !canStandUp(z) && s.heldTicks < 200) {
                s.heldTicks++;
            } else {
                s.rt += s.speed;
            }
            g = Mth.m_14036_(s.rt / riseTicks, 0f, 1f);

            // Progress holds at riseFrom until g = 0.93, then drops to 0 at g = 1; g = 0.965 gives
            // half of riseFrom.
            p = s.riseFrom * (1f - smooth((g - 0.93f) / 0.07f));
            if (crossed(s.lastG, g, lie ? 0.22f : 0.14f)) {
                playSound(z, SoundEvents.f_12276_, 0.3f, 0.8f);
            }
            for (float mark : lie ? new float[]{0.30f, 0.55f, 0.78f} : new float[]{0.25f, 0.50f, 0.72f}) {
                if (crossed(s.lastG, g, mark)) {
                    playGroan(z, 0.5f + r.m_188501_() * 0.12f);
                }
            }
            s.lastG = g;

            // Over the last 13% of a LIE rise the zombie turns up to 180 degrees from yaw0, and
            // all three yaw setters get the same value.
            if (lie && g > 0.87f) {
                float y = s.yaw0 + yawRamp(g);
                z.m_146922_(y);
                z.m_5618_(y);
                z.m_5616_(y);
            }
        }
        setData(z, s.type, s.variant, p, g);
        // finish runs only once the rise fraction reaches 1.
        if (s.rising && g >= 1f) {
            finish(z, s);
        }
    }

    private static void tickEpisode(Zombie z, State s) {
        if (s.type == LIE || s.type == SIT) {
            tickDown(z, s);
            return;
        }

        RandomSource r = z.m_217043_();
        ClimbShared.freeze(z);
        s.t++;
        // For standing types, progress is simply t/dur.
        float p = Mth.m_14036_(s.t / (float) s.dur, 0f, 1f);

        switch (s.type) {
            case STOMACH -> {
                // For example, groans come at t = 8, 53, 98 and so on.
                if (s.t % 45 == 8) {
                    playGroan(z, 0.7f + r.m_188501_() * 0.15f);
                }
            }
            case HEAD -> {
                if (s.t % 50 == 30) {
                    playGroan(z, 0.85f + r.m_188501_() * 0.2f);
                }
            }
            case WALL -> {
                tickWall(z, s);
                if (s.t % 60 == 40) {
                    playGroan(z, 0.75f + r.m_188501_() * 0.15f);
                }
            }
            case VOMIT -> tickVomitSounds(z, s, p);
            default -> {
            }
        }
        setData(z, s.type, s.variant, p);
        if (s.t >= s.dur) {
            finish(z, s);
        }
    }

    /**
     * Does nothing without a chosen wall. Otherwise it turns toward the wall direction's m_122435_
     * and, for at most 30 ticks, nudges the zombie toward WALL_STAND_DIST from the wall face.
     */
    private static void tickWall(Zombie z, State s) {
        if (s.wall == null) {
            return;
        }
        ClimbShared.faceYaw(z, s.wall.m_122435_(), 14f);
        BlockPos bp = BlockPos.m_274561_(z.m_20185_(), z.m_20186_() + 0.05, z.m_20189_());
        double dist = wallDistance(z, bp, s.wall);
        double diff = WALL_STAND_DIST - dist;
        if (Math.abs(diff) > 0.03 && s.nudgeTicks < 30) {
            s.nudgeTicks++;
            // nudge toward the standing distance from the wall
            double step = Math.signum(diff) * Math.min(0.05, Math.abs(diff) * 0.5);
            double vx = -s.wall.m_122429_() * step;
            double vz = -s.wall.m_122431_() * step;
            z.m_20334_(vx, z.m_20184_().f_82480_, vz);
        }
    }

    /**
     * Sound times come from dur. For dur 120 the retches fall on t = 20, 35 and 49, the spray cue
     * on 57, and the final groan on 110. A splash plays every 4 ticks while spewAmount is above
     * 0.5.
     */
    private static void tickVomitSounds(Zombie z, State s, float p) {
        RandomSource r = z.m_217043_();
        for (float c : RETCH_AT) {
            if (s.t == Math.round(c * s.dur)) {
                playSound(z, ZombiePursuitSounds.ZOMBIE_HURT.get(), 0.45f, 0.45f + r.m_188501_() * 0.15f);
            }
        }
        if (s.t == Math.round(SPEW_START * s.dur) + 1) {
            playSound(z, ZombiePursuitSounds.ZOMBIE_HURT.get(), 0.5f, 0.4f);
        }
        if (spewAmount(p) > 0.5f) {
            if (s.t % 4 == 0) {
                playSound(z, SoundEvents.f_12470_, 0.55f, 0.5f + r.m_188501_() * 0.3f);
            }
        }
        if (s.t == s.dur - 10) {
            playGroan(z, 0.7f);
        }
    }

    /**
     * Target gap between the zombie's position and the wall's block boundary, measured by
     * wallDistance.
     */
    private static final double WALL_STAND_DIST = 0.88;

    /**
     * Picks what follows. A chained episode becomes a continued VOMIT. After VOMIT there is a 30%
     * chance of LIE or SIT, and LIE wins 40% of the time when both are allowed. Otherwise the
     * episode stops with a cooldown from half to one and a half intervals, for example 600 to 1799
     * ticks for an interval of 1200.
     */
    private static void finish(Zombie z, State s) {

        if (s.chain && ZombiePursuitConfig.ENABLE_SICK_VOMIT.get()) {
            begin(z, s, VOMIT, true);
            return;
        }

        if (s.type == VOMIT && z.m_217043_().m_188501_() < 0.30f) {
            boolean lieOk = ZombiePursuitConfig.ENABLE_SICK_LIE_DOWN.get() && canStandUp(z);
            boolean sitOk = ZombiePursuitConfig.ENABLE_SICK_SIT.get() && canStandUp(z);
            if (lieOk || sitOk) {
                boolean lie = lieOk && (!sitOk || z.m_217043_().m_188501_() < 0.4f);
                begin(z, s, lie ? LIE : SIT, true);
                return;
            }
        }
        int avg = intervalTicks();
        // Math.max keeps the random bound positive when the interval is zero.
        stop(z, s, avg / 2 + z.m_217043_().m_188503_(Math.max(1, avg)));
    }

    /**
     * A direction qualifies only if both the adjacent block and the one above it pass m_60783_ on
     * the side d.m_122424_(). Among those it picks the one with the smallest wallDistance, and on
     * a tie the direction met first wins. It returns null when none qualifies.
     */
    private static Direction findWall(Zombie z) {
        Level level = z.m_9236_();
        BlockPos bp = BlockPos.m_274561_(z.m_20185_(), z.m_20186_() + 0.05, z.m_20189_());

        Direction best = null;
        double bestDist = Double.MAX_VALUE;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos low = bp.m_121945_(d);
            BlockPos high = low.m_7494_();
            BlockState a = level.m_8055_(low);
            BlockState b = level.m_8055_(high);
            if (!a.m_60783_(level, low, d.m_122424_())
                    || !b.m_60783_(level, high, d.m_122424_())) {
                continue;
            }
            double dist = wallDistance(z, bp, d);
            if (dist < bestDist) {
                bestDist = dist;
                best = d;
            }
        }
        return best;
    }

    /**
     * Distance from the zombie to its own block's boundary on side d, between 0 and 1; for
     * example, x = 10.3 in block 10 gives 0.3 for WEST and 0.7 for the default (EAST).
     */
    private static double wallDistance(Zombie z, BlockPos bp, Direction d) {
        return switch (d) {
            case NORTH -> z.m_20189_() - bp.m_123343_();
            case SOUTH -> (bp.m_123343_() + 1) - z.m_20189_();
            case WEST -> z.m_20185_() - bp.m_123341_();
            default -> (bp.m_123341_() + 1) - z.m_20185_();
        };
    }

    private static void playGroan(Zombie z, float pitch) {
        playSound(z, ZombiePursuitSounds.ZOMBIE_AMBIENT.get(), 0.8f, pitch);
    }

    private static void playSound(Zombie z, SoundEvent sound, float volume, float pitch) {
        // Scales pitch by a random factor between 0.97 and 1.03 so repeated sounds vary.
        float natural = 0.97f + z.m_217043_().m_188501_() * 0.06f;
        z.m_9236_().m_6263_(null, z.m_20185_(), z.m_20186_(), z.m_20189_(),
                sound, SoundSource.HOSTILE, volume, pitch * natural);
    }
}
