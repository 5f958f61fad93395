/*
 * Gives sick zombies posed, smoothed animations and adds extra walk, idle and chase motion on top
 * of a humanoid model's own rotations. Each zombie has a SickState in a weak map, and tick
 * advances that state at most once per distinct age, so the pose-stack and model hooks can both
 * call it in the same frame. updateLying turns the smoothed lie and g values into whole-body
 * pitch, roll, lift and sit amounts, which lyingTransform applies to the PoseStack and target
 * reads for limb poses. apply blends model rotation plus the loco layer toward the smoothed sick
 * channels by weight w, then torso rebuilds part positions around a fixed hip.
 */
package com.example.zombiepursuit;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.monster.Zombie;

public final class SickPose {
    /**
     * Sixteen pose channels: body x/y/z at 0-2, head x/y/z at 3-5, each arm's x/y/z in three slots
     * from its base, then leg X at 12-13 and leg Z at 14-15.
     */
    private static final int N = 16;
    private static final int BODY_X = 0, BODY_Y = 1, BODY_Z = 2;
    private static final int HEAD_X = 3, HEAD_Y = 4, HEAD_Z = 5;
    /**
     * Each arm uses slots b, b+1 and b+2 for its x, y and z rotation, so the right arm covers 6-8
     * and the left arm covers 9-11.
     */
    private static final int R_ARM = 6, L_ARM = 9;
    private static final int R_LEG_X = 12, L_LEG_X = 13, R_LEG_Z = 14, L_LEG_Z = 15;
    /**
     * Height of the pivot that torso keeps in place when it rotates the body; the point (0, HIP,
     * 0) is rotated and the body is shifted to cancel the change.
     */
    private static final float HIP = 12f;

    /**
     * Weak keys let an entry go once its zombie is otherwise unreachable, so no explicit removal
     * is needed.
     */
    private static final Map<Zombie, SickState> MAP = new WeakHashMap<>();

    private static final class SickState {
        /**
         * ch holds the smoothed sick pose, tgt holds the raw per-frame target from target, and
         * loco holds the additive walk or chase layer that loco rebuilds.
         */
        final float[] ch = new float[N];
        final float[] tgt = new float[N];
        final float[] loco = new float[N];
        int type;
        /**
         * p is the smoothed progress, and it is reset to the raw value whenever type changes.
         */
        float p;
        /**
         * Blend weight from 0 to 1 between the loco-plus-model pose and ch; it also scales down
         * bob and foot lift in apply.
         */
        float w;
        float chase;
        /**
         * lie and g are smoothed copies of the progress and the aux value, which updateLying
         * reads.
         */
        float lie;
        float g;
        float theta;
        float roll;
        float lift;
        float legRel;
        float reach;
        float sitAmt;
        float sink;
        boolean descent;
        /**
         * Yaw held while getting up, so later turns show up as an extra roll in lyingTransform.
         */
        float yawRef;
        int lieKind;
        boolean lying;
        /**
         * Age at the last tick; a repeated equal age makes tick return at once.
         */
        float lastAge;
        boolean chInit;
        /**
         * phase, sev, dragRight and the two styles are fixed when the state is created; gait, the
         * lifts and bob are rewritten by loco.
         */
        float phase, sev, gait, liftR, liftL, bob;
        float hg; boolean hgRight;
        float wl; boolean wlRight;
        boolean wallR, wallL;
        float wallAge, evAge, gaitAge;
        boolean evInit, gaitInit, dragRight;
        int runStyle, idleStyle;
    }

    private SickPose() {}

    /**
     * Fraction of the gap to close in dt for time constant tau, giving exponential smoothing that
     * does not depend on frame rate. For example, dt 1 and tau 2 give 1 − e^−0.5 ≈ 0.39, and dt 0
     * gives 0, so there is no movement.
     */
    private static float approach(float dt, float tau) {
        return 1f - (float) Math.exp(-dt / tau);
    }

    /**
     * Creates or advances a zombie's state. Repeat calls at the same age return the cached state
     * unchanged. Otherwise it smooths chase, lie, g, p, the channels and w toward their targets,
     * with step size from the clamped age delta.
     */
    private static SickState tick(Zombie z, float age) {
        SickState s = MAP.get(z);
        boolean first = false;
        if (s == null) {
            first = true;
            s = new SickState();
            // Seeds every per-zombie random trait from the hash of m_20148_(), so a zombie keeps
            // the same look across frames and whenever its state is recreated.
            int h = z.m_20148_().hashCode();
            // Ten bits, 5-14, scaled to 0..2π; a field of 512 gives about 3.145.
            s.phase = ((h >>> 5) & 1023) / 1023f * (float) (2 * Math.PI);
            s.dragRight = ((h >>> 2) & 1) == 1;
            // Bits 12-19 map sev into 0.75..1.35; a field of 255 gives 1.35.
            s.sev = 0.75f + (((h >>> 12) & 255) / 255f) * 0.6f;
            // A scrambled copy of h for the styles. The unsigned shifts below keep the operands
            // non-negative, so the remainders stay non-negative.
            int r = h * -1640531535;
            // The remainder is 0..6, and values from 2 up are shifted by one, so the style is 0, 1
            // or 3..7. For example, 2 becomes 3 and 6 becomes 7.
            s.runStyle = (r >>> 4) % 7; if (s.runStyle >= 2) s.runStyle++;
            // Gives 0..5. Style 0 means loco blends in no idle pose, and style 5 uses its default
            // case.
            s.idleStyle = (r >>> 20) % 6;
            s.lastAge = age;
            MAP.put(z, s);
        } else if (s.lastAge == age) {
            // Both lyingTransform and apply call tick each frame, and this keeps the second call
            // from smoothing twice.
            return s;
        }

        // A first sighting uses dt 10 so the smoothing lands almost on target. Later gaps are
        // clamped to 0..4, so a negative delta freezes the values and a long gap cannot overshoot.
        float dt = first ? 10f : Mth.m_14036_(age - s.lastAge, 0f, 4f);
        s.lastAge = age;

        // Here lastAge is already updated but nothing else is smoothed, so the pose stays as it
        // was while f_20919_ is positive or m_6084_() is false.
        if (z.f_20919_ > 0 || !z.m_6084_()) return s;

        int t = ZombieSickness.type(z);
        int v = ZombieSickness.variant(z);
        float raw = ZombieSickness.progress(z);

        boolean chasing = ZombiePursuitEvents.isChasing(z);
        float cTgt = chasing ? 1f : 0f;
        s.chase += (cTgt - s.chase) * approach(dt, 4f);

        boolean sick = t != ZombieSickness.NONE;
        boolean lyingOrSitting = t == ZombieSickness.LIE || t == ZombieSickness.SIT;
        float lie = lyingOrSitting ? raw : 0f;
        // The lie value rises with time constant 1.5 while the type is LIE or SIT, and decays more
        // slowly, with constant 3, otherwise.
        s.lie += (lie - s.lie) * approach(dt, lyingOrSitting ? 1.5f : 3f);
        float gTgt = lyingOrSitting ? ZombieSickness.aux(z) : 0f;
        s.g += (gTgt - s.g) * approach(dt, 1.5f);
        // A zombie seen for the first time mid-pose starts at its current lie and g instead of
        // easing up from zero.
        if (first) {
            s.lie = lie;
            s.g = gTgt;
        }
        // Keeps the last lying or sitting kind after t changes, so updateLying can keep fading it
        // out; updateLying clears it later.
        if (lyingOrSitting) s.lieKind = t;

        // Runs before the not-sick return, so lying and sitting keep unwinding after the sickness
        // ends.
        updateLying(s, t);

        // With no sickness, w decays with constant 3. Below 0.01 it snaps to 0 and chInit clears,
        // so the next pose starts from its own target.
        if (!sick) {
            s.type = ZombieSickness.NONE;
            s.w += (0f - s.w) * approach(dt, 3f);
            if (s.w < 0.01f) {
                s.w = 0f;
                s.chInit = false;
            }
            return s;
        }

        // On a type change, p jumps to raw. If the old pose had almost faded out, ch is also
        // reseeded from the new target instead of blending from stale values.
        if (t != s.type) {
            s.type = t;
            s.p = raw;
            if (s.w < 0.05f) s.chInit = false;
        }

        s.p += (raw - s.p) * approach(dt, 2f);
        float[] tgt = s.tgt;
        // target must run after updateLying, because the LIE and SIT cases read theta, reach,
        // legRel and sitAmt from it.
        target(t, v, s.p, age, s.phase, tgt, s);

        if (!s.chInit) {
            // The first frame of a pose copies the target, so ch never blends in from zeros.
            System.arraycopy(tgt, 0, s.ch, 0, N);
            s.chInit = true;
        } else {
            float kc = approach(dt, 2.2f);
            for (int i = 0; i < N; i++) s.ch[i] += (tgt[i] - s.ch[i]) * kc;
        }

        float wTgt;
        // V_CONTINUED skips the fade-in. For non-lying types, V_CHAIN_NEXT skips the fade-out. The fade-in
        // argument reaches 1 at p = 0.14, and the fade-out argument drops below 1 once p passes
        // 0.84. For lying types the fade-out argument drops below 1 once g passes 0.9.
        if (lyingOrSitting) {
            float fadeIn = (t == ZombieSickness.LIE) ? 0.18f : 0.55f;
            // The fade-in argument reaches 1 at lie 0.18 for LIE and at 0.55 for SIT.
            float lyIn = (v & ZombieSickness.V_CONTINUED) != 0 ? 1f : ZombieSickness.smooth(s.lie / fadeIn);
            float lyOut = ZombieSickness.smooth((1f - s.g) / 0.10f);
            // Taking the minimum lets whichever of fade-in or fade-out is lower limit the weight.
            wTgt = Math.min(lyIn, lyOut);
        } else {
            float in = (v & ZombieSickness.V_CONTINUED) != 0 ? 1f : ZombieSickness.smooth(s.p / 0.14f);
            float out = (v & ZombieSickness.V_CHAIN_NEXT) != 0 ? 1f : ZombieSickness.smooth((1f - s.p) / 0.16f);
            wTgt = Math.min(in, out);
        }
        // w trails its target with constant 2.5, so even instant target flips fade over several
        // ticks.
        s.w += (wTgt - s.w) * approach(dt, 2.5f);
        return s;
    }

    /**
     * Maps x from the span a..b onto 0..1 through smooth. For example, seg(0.31, 0.22, 0.40)
     * passes (0.09 / 0.18) = 0.5 to smooth.
     */
    private static float seg(float x, float a, float b) {
        return ZombieSickness.smooth((x - a) / (b - a));
    }

    /**
     * Bell curve that is 1 at x = c and e^−1 ≈ 0.37 at c ± w.
     */
    private static float gauss(float x, float c, float w) {
        float d = (x - c) / w;
        return (float) Math.exp(-d * d);
    }

    /**
     * Turns lie, g and lieKind into body pitch theta in degrees, roll, lift, leg angle, reach, sit
     * amount and sink. Every field is rewritten on each call, so values that no longer apply
     * return to 0.
     */
    private static void updateLying(SickState s, int t) {
        float th = 0f;
        float roll = 0f;
        float roll01 = 0f;
        float crawlLeg = 0f;
        float sit = 0f;
        float sink = 0f;
        boolean descent = false;
        boolean lying = false;

        // LIE counts as lying while t is LIE or while lie is still fading out. With g above 0.002
        // it is getting up, and the 180° roll completes as g goes from 0.02 to 0.22. Otherwise it
        // is going down: pitch runs from 0 to 90° as lie goes from 0.40 to 0.88, and sinking
        // covers lie 0 to 0.40 only while t is still LIE.
        if (s.lieKind == ZombieSickness.LIE) {
            lying = t == ZombieSickness.LIE || s.lie > 0.01f;
            if (t == ZombieSickness.LIE && s.g > 0.002f) {
                float g = s.g;
                roll01 = seg(g, 0.02f, 0.22f);
                th = ZombieSickness.riseTheta(g);
                roll = 180f * roll01;
                crawlLeg = ZombieSickness.crawlLeg(g, th);
            } else {
                float d = s.lie;
                th = 90f * seg(d, 0.40f, 0.88f);
                if (t == ZombieSickness.LIE) {
                    sink = seg(d, 0f, 0.40f);
                    descent = true;
                }
            }
        } else if (s.lieKind == ZombieSickness.SIT) {
            lying = false;
            // While still SIT, sitting fades out as g goes from 0.12 to 0.62. After the type
            // changes it follows lie alone.
            sit = t == ZombieSickness.SIT ? s.lie * (1f - seg(s.g, 0.12f, 0.62f)) : s.lie;
        }

        s.lying = lying;
        s.theta = lying ? th : 0f;
        s.roll = roll;
        // Degrees to radians, π/180.
        float thRad = th * 0.017453292f;
        s.lift = ZombieSickness.riseLift(th, crawlLeg, roll01);
        s.legRel = lying ? crawlLeg : 0f;
        // The shoulders sit 22/16 above the body's base. Their height after pitch and lift sets
        // reach: the angle whose cosine is shoulderY / 0.75. For example, theta 90 with lift 0
        // gives shoulderY 0 and reach π/2, while upright gives 1.375, so reach is 0.
        float shoulders = 22f / 16f;
        float shoulderY = s.lift + shoulders * Mth.m_14089_(thRad);
        s.reach = shoulderY < 0.75f ? (float) Math.acos(shoulderY / 0.75f) : 0f;
        s.sitAmt = sit;
        s.sink = sink;
        s.descent = descent;
        // Once the sickness is gone and lie has nearly reached 0, the remembered kind is dropped,
        // so neither lying nor sitting applies any more.
        if (t == ZombieSickness.NONE && s.lie < 0.002f) s.lieKind = ZombieSickness.NONE;
    }

    /**
     * Returns true after applying a whole-body transform to ps, and false when the zombie is
     * neither lying nor sitting, which is when yawRef tracks the current yaw. The first rotation
     * is 180 − rotationYaw degrees about Axis.f_252436_.
     */
    public static boolean lyingTransform(Zombie z, PoseStack ps, float age, float rotationYaw) {
        SickState s = tick(z, age);
        if (!s.lying && s.sitAmt < 0.003f) {
            s.yawRef = rotationYaw;
            return false;
        }

        ps.m_252781_(Axis.f_252436_.m_252977_(180f - rotationYaw));

        if (s.sitAmt >= 0.003f) {
            // Sitting lowers the body by up to 10/16, for example −0.625 at sitAmt 1, and returns
            // before any pitch or roll.
            ps.m_252880_(0f, -10f / 16f * s.sitAmt, 0f);
            return true;
        }

        // While g is under 0.8, yawRef follows the yaw. After that it stays frozen, so a later
        // turn is added as rotationYaw − yawRef inside the tilted frame.
        if (s.g < 0.8f) s.yawRef = rotationYaw;

        if (s.descent) {
            // While going down, the hip height moves from 0.75 − 0.625·sink, when upright, to 0.22
            // as theta reaches 90, minus 0.75·cos(theta). For example, theta 0 and sink 1
            // translate by 0.125 − 0.75 = −0.625, and theta 90 gives 0.22.
            float hipY = Mth.m_14179_(s.theta / 90f, 0.75f - 0.625f * s.sink, 0.22f);
            ps.m_252880_(0f, hipY - 0.75f * Mth.m_14089_(s.theta * 0.017453292f), 0f);
        } else {
            ps.m_252880_(0f, s.lift, 0f);
        }
        // Pitch comes before roll, so the roll turns the body about its own pitched axis.
        ps.m_252781_(Axis.f_252529_.m_252977_(s.theta));
        ps.m_252781_(Axis.f_252436_.m_252977_(s.roll + (rotationYaw - s.yawRef)));
        return true;
    }

    /**
     * Lerps one arm's three channels toward a pose by t, where t 0 keeps the current value and t 1
     * replaces it. The y and z inputs are given for the left arm and negated for the right, as in
     * armIn.
     */
    private static void blendArm(float[] o, boolean right, float x, float yIn, float zIn, float t) {
        int b = right ? R_ARM : L_ARM;
        o[b] = Mth.m_14179_(t, o[b], x);
        o[b + 1] = Mth.m_14179_(t, o[b + 1], right ? -yIn : yIn);
        o[b + 2] = Mth.m_14179_(t, o[b + 2], right ? -zIn : zIn);
    }

    private static void arm(float[] o, boolean right, float x, float y, float zr) {
        int b = right ? R_ARM : L_ARM;
        o[b] = x;
        o[b + 1] = y;
        o[b + 2] = zr;
    }

    private static void armIn(float[] o, boolean right, float x, float yIn, float zIn) {
        // For the right arm, y and z are negated, so armIn(right, x, 0.25, 0.55) writes −0.25 and
        // −0.55 while the left arm gets +0.25 and +0.55.
        arm(o, right, x, right ? -yIn : yIn, right ? -zIn : zIn);
    }

    private static void armOut(float[] o, boolean right, float x, float yOut, float zOut) {
        // The mirror of armIn: here the left arm's y and z are negated.
        arm(o, right, x, right ? yOut : -yOut, right ? zOut : -zOut);
    }

    /**
     * The left leg's Z is negated, so one zOut value gives mirrored splay on both legs.
     */
    private static void leg(float[] o, boolean right, float x, float zOut) {
        if (right) {
            o[R_LEG_X] = x;
            o[R_LEG_Z] = zOut;
        } else {
            o[L_LEG_X] = x;
            o[L_LEG_Z] = -zOut;
        }
    }

    /**
     * Channels a case leaves unset stay 0 from the fill. V_MIRROR flips sgn to mirror the
     * asymmetric parts.
     */
    private static void target(int t, int v, float p, float age, float ph, float[] o, SickState s) {
        Arrays.fill(o, 0f);
        float sgn = (v & ZombieSickness.V_MIRROR) != 0 ? -1f : 1f;
        // A small common tremor, with amplitude 0.012 and a per-zombie phase, added to body roll
        // in several cases.
        float shiver = 0.012f * Mth.m_14031_(age * 2.3f + ph);

        switch (t) {
            case ZombieSickness.STOMACH -> {
                // Clamping sin at 0 and raising it to the 6th power gives brief peaks and rest for
                // half of each cycle; sin 0.9 gives about 0.53, and sin 0.5 gives about 0.016.
                float cramp = (float) Math.pow(Math.max(0f, Mth.m_14031_(age * 0.16f + ph)), 6.0);
                o[BODY_X] = 0.50f + 0.10f * cramp;
                o[BODY_Y] = 0.10f * sgn * Mth.m_14031_(age * 0.05f + ph);
                o[BODY_Z] = 0.06f * sgn + shiver;
                o[HEAD_X] = 0.30f + 0.05f * Mth.m_14031_(age * 0.10f + ph);
                o[HEAD_Y] = 0.18f * sgn;
                o[HEAD_Z] = 0.06f * sgn;
                armIn(o, true, -0.22f - 0.06f * cramp, 0.25f, 0.55f);
                armIn(o, false, -0.22f - 0.06f * cramp, 0.25f, 0.55f);
                leg(o, true, -0.18f, 0.07f);
                leg(o, false, 0.12f, 0.07f);
            }
            case ZombieSickness.HEAD -> {
                // The same tremor goes to both arms with opposite signs, so the hands shake
                // against each other.
                float tmr = Mth.m_14031_(age * 1.3f + ph) * 0.04f;
                o[BODY_X] = -0.22f + 0.04f * Mth.m_14031_(age * 0.11f + ph);
                o[BODY_Y] = 0.12f * Mth.m_14031_(age * 0.07f + ph);
                o[BODY_Z] = 0.05f * Mth.m_14031_(age * 0.06f + ph) + shiver;
                o[HEAD_X] = -0.40f + 0.04f * Mth.m_14031_(age * 0.13f + ph * 2f);
                o[HEAD_Y] = 0.35f * Mth.m_14031_(age * 0.09f + ph);
                o[HEAD_Z] = 0.12f * sgn;
                armIn(o, true, -2.3f + tmr, 0.50f, 0.05f);
                armIn(o, false, -2.3f - tmr, 0.50f, 0.05f);
                leg(o, true, 0.20f, 0.10f);
                leg(o, false, -0.28f, 0.10f);
            }
            case ZombieSickness.WALL -> {
                // V_MIRROR picks which arm reaches out by armOut and which folds in by armIn.
                boolean rA = sgn > 0f;
                o[BODY_X] = 0.38f + 0.05f * Mth.m_14031_(age * 0.12f + ph);
                o[BODY_Z] = 0.03f * sgn + shiver;
                o[HEAD_X] = 0.45f + 0.05f * Mth.m_14031_(age * 0.10f + ph);
                o[HEAD_Z] = 0.05f * sgn;
                armOut(o, rA, -1.28f, 0f, 0.08f);
                armIn(o, !rA, -0.22f, 0.25f, 0.55f);
                leg(o, true, -0.20f, 0.08f);
                leg(o, false, 0.16f, 0.08f);
            }
            case ZombieSickness.LIE -> {
                float g = s.g;
                // Power 10 keeps convulsions rare and sharp: about 0.35 at sin 0.9 and 0 whenever
                // sin is at or below 0.
                float conv = (float) Math.pow(Math.max(0f, Mth.m_14031_(age * 0.21f + ph * 3f)), 10.0);
                boolean patR = sgn > 0f;

                // Weights for the phases of getting up, gated by windows of g, with each later
                // weight taking over from the earlier ones as g climbs from 0 to 1.
                float idle = 1f - seg(g, 0.00f, 0.05f);
                float roll = seg(g, 0.02f, 0.22f);
                // Rises and falls once while g is between 0.02 and 0.22, peaking at 1 when g is
                // 0.12.
                float reach = Mth.m_14031_((float) Math.PI * Mth.m_14036_((g - 0.02f) / 0.20f, 0f, 1f));
                float prone = roll * (1f - seg(g, 0.28f, 0.42f));
                float planted = seg(g, 0.22f, 0.32f) * (1f - seg(g, 0.50f, 0.62f));
                float hunch = seg(g, 0.58f, 0.78f) * (1f - seg(g, 0.94f, 1.00f));
                float sway = Mth.m_14031_(age * 0.11f + ph) * seg(g, 0.30f, 0.40f) * (1f - seg(g, 0.50f, 0.58f));
                float th = s.theta;
                float thRad = th * 0.017453292f;
                float tremor = 0.05f * Mth.m_14031_(age * 0.85f + ph) * planted;

                float pDown = s.lie;
                // Peaks while lie is between about 0.40 and 0.45, giving a slumped sitting stage
                // before the fall, and is 0 at lie 0.88 and above.
                float sitDeath = seg(pDown, 0f, 0.40f) * (1f - seg(pDown, 0.45f, 0.88f));
                float lying = seg(pDown, 0.50f, 0.95f);
                // Non-zero only while lie is above 0.50 and g is below 0.05, meaning the zombie is
                // down and not yet getting up.
                float settle = idle * lying;

                boolean bigR = sgn > 0f;
                // Stirs use windows of 520 units, offset per zombie by ph. 60% of windows stir,
                // visible from 0.08 to 0.72 of the way through, and only once settled. For
                // example, age 1300 with ph 0 gives stirClock 2.5: window 2, halfway through.
                float stirClock = (age + ph * 90f) / 520f;
                int stirWindow = (int) Math.floor(stirClock);
                float stirFrac = stirClock - stirWindow;
                float stirVis = 0f;
                if (hash(stirWindow * 3.1f + ph) < 0.6f) stirVis = seg(stirFrac, 0.08f, 0.30f) * (1f - seg(stirFrac, 0.45f, 0.72f));
                stirVis *= settle;
                // hash is below 1, so this picks one of five parts, 0..4, to stir in this window.
                int stirPart = (int) (hash(stirWindow * 7.7f + ph * 1.9f) * 5f);
                float stirSide = hash(stirWindow * 1.3f + ph) < 0.5f ? 1f : -1f;
                float stirRA = stirPart == 0 ? stirVis : 0f;
                float stirLA = stirPart == 1 ? stirVis : 0f;
                float stirH = stirPart == 2 ? stirVis : 0f;
                float stirRL = stirPart == 3 ? stirVis : 0f;
                float stirLL = stirPart == 4 ? stirVis : 0f;

                o[BODY_X] = idle * (0.03f * Mth.m_14031_(age * 0.10f + ph) * (1f - lying) + 0.30f * sitDeath)
                          - 0.10f * planted + 0.62f * hunch;
                o[BODY_Y] = idle * 0.05f * conv * sgn * (1f - lying) + 0.14f * sgn * settle;
                o[BODY_Z] = idle * 0.02f * conv * (1f - lying) + 0.09f * sgn * settle;
                o[HEAD_X] = -0.20f * (1f - roll) + -0.10f * roll - 0.50f * planted * (1f - hunch)
                          + 0.38f * hunch + idle * 0.45f * sitDeath - 0.12f * stirH;
                o[HEAD_Y] = idle * 0.55f * Mth.m_14031_(age * 0.05f + ph) * (1f - lying) * (1f - 0.5f * sitDeath)
                          + 0.95f * sgn * prone + 0.20f * Mth.m_14031_(age * 0.07f + ph) * planted
                          + 0.75f * sgn * settle + 0.55f * stirSide * stirH;
                o[HEAD_Z] = 0.10f * sgn * prone + 0.22f * sgn * settle;
                // The arm pitch for the slump runs from 0.25 upright to −0.75 at full sitDeath;
                // the next lines lerp it toward the lying rest pose.
                float armT = Mth.m_14179_(sitDeath, 0.25f, -0.75f);
                // bigR sets which arm lies farther out (Z 1.15 against 0.55) once down. Stirs pull
                // that arm's X back and its Z out.
                float reRX = Mth.m_14179_(lying, armT, bigR ? 0.30f : -0.20f) - 0.65f * stirRA;
                float reLX = Mth.m_14179_(lying, armT, bigR ? -0.20f : 0.30f) - 0.65f * stirLA;
                float reRZ = Mth.m_14179_(lying, 0.15f, bigR ? 1.15f : 0.55f) + 0.25f * stirRA;
                float reLZ = Mth.m_14179_(lying, 0.15f, bigR ? 0.55f : 1.15f) + 0.25f * stirLA;
                armOut(o, true, reRX, 0.10f, reRZ);
                armOut(o, false, reLX, 0.10f, reLZ);

                // Later blends override earlier ones: the reaching arm swings out over g 0..0.06,
                // the other arm tucks, and the reaching arm tucks again over g 0.18..0.26.
                blendArm(o, patR, -0.40f - 1.50f * reach, 0.60f * reach, 0.50f * reach, seg(g, 0f, 0.06f));
                blendArm(o, !patR, -0.30f, 0f, -0.30f, seg(g, 0f, 0.08f));
                blendArm(o, patR, -0.35f, 0f, -0.30f, seg(g, 0.18f, 0.26f));
                for (int si = 0; si < 2; si++) {
                    boolean right = si == 0;
                    float swayOff = (right ? sway : -sway) * 0.10f;
                    float el = -0.16f;
                    // While planted, both arms pitch back by the body pitch theta plus the reach
                    // from updateLying, with mirrored tremor and sway added.
                    blendArm(o, right, -thRad - s.reach - 0.05f + (right ? tremor : -tremor) + swayOff, 0f, el, planted);
                    blendArm(o, right, -0.42f, 0.10f, 0.05f, seg(g, 0.60f, 0.78f));
                }

                // Legs fold up as sitDeath rises and lie nearly straight without it, and a leg
                // stir pulls one leg back by 0.45.
                float rLegX = -1.45f * sitDeath + (1f - sitDeath) * 0.04f - 0.45f * stirRL;
                float lLegX = -1.38f * sitDeath + (1f - sitDeath) * 0.06f - 0.45f * stirLL;
                float legZ = Mth.m_14179_(lying, 0.14f, 0.34f);
                // Over g 0..0.05, the leg on the reaching side follows reach back while the other
                // one straightens; crawl then moves both toward the crawl angle from updateLying,
                // using slightly different scales.
                rLegX = Mth.m_14179_(seg(g, 0.00f, 0.05f), rLegX, patR ? -0.90f * reach : 0.05f);
                lLegX = Mth.m_14179_(seg(g, 0.00f, 0.05f), lLegX, patR ? 0.05f : -0.90f * reach);
                float crawl = seg(g, 0.20f, 0.30f);
                rLegX = Mth.m_14179_(crawl, rLegX, -s.legRel * 0.95f);
                lLegX = Mth.m_14179_(crawl, lLegX, -s.legRel * 1.05f);
                legZ = Mth.m_14179_(crawl, legZ, 0.12f);
                rLegX -= 0.20f * hunch;
                lLegX += 0.10f * hunch;
                leg(o, true, rLegX, legZ);
                leg(o, false, lLegX, legZ);
                // Once settled, the legs splay asymmetrically, with bigR deciding which side
                // spreads wider.
                o[R_LEG_Z] += settle * (bigR ? 0.16f : -0.08f);
                o[L_LEG_Z] -= settle * (bigR ? -0.08f : 0.16f);
            }
            case ZombieSickness.VOMIT -> {
                float heave = ZombieSickness.retchPulse(p);
                float spew = ZombieSickness.spewAmount(p);
                float convulse = spew * 0.06f * Mth.m_14031_(age * 1.1f);
                // Forward pitch follows whichever is larger, spew or 0.6 × heave, plus a shake
                // while spewing.
                o[BODY_X] = 0.62f + 0.19999999f * Math.max(spew, heave * 0.6f) + convulse;
                o[BODY_Y] = 0.04f * Mth.m_14031_(age * 0.9f + ph) * spew;
                o[BODY_Z] = 0.03f * sgn;
                o[HEAD_X] = 0.10f + 0.18f * spew + 0.22f * heave;
                armOut(o, true, 0.55f + 0.10f * heave, 0f, 0.12f);
                armOut(o, false, 0.55f + 0.10f * heave, 0f, 0.12f);
                leg(o, true, -0.10f, 0.14f);
                leg(o, false, 0.06f, 0.14f);
            }
            case ZombieSickness.SIT -> {
                float g = s.g;
                // Reads sitAmt from updateLying, which tick runs before target.
                float sit = s.sitAmt;
                float sitTrue = 1f - seg(g, 0.00f, 0.05f);
                float lean = seg(g, 0.08f, 0.40f) * (1f - seg(g, 0.60f, 0.80f));
                float hunch = seg(g, 0.55f, 0.75f) * (1f - seg(g, 0.92f, 1.00f));
                float sway = Mth.m_14031_(age * 0.07f + ph);

                o[BODY_X] = 0.12f * sit + 0.55f * lean + 0.60f * hunch + sitTrue * 0.03f * sway;
                o[BODY_Y] = sitTrue * 0.06f * sgn * Mth.m_14031_(age * 0.04f + ph);
                o[BODY_Z] = 0.04f * sgn * sit;
                o[HEAD_X] = 0.42f * sit * sitTrue + 0.20f * lean + 0.30f * hunch;
                o[HEAD_Y] = sitTrue * 0.40f * Mth.m_14031_(age * 0.045f + ph * 2f);
                o[HEAD_Z] = 0.08f * sgn * sit * sitTrue;

                // Arms start from a rest pose at full weight, then blend into the lean pose and
                // then the hunch pose, so the hunch wins where they overlap.
                float restX = -0.75f * sit;
                for (int si = 0; si < 2; si++) {
                    boolean right = si == 0;
                    blendArm(o, right, restX, 0.15f, 0.10f, 1f);
                    blendArm(o, right, -1.45f + 0.05f * Mth.m_14031_(age * 0.80f + ph) * lean, 0f, -0.20f, lean);
                    blendArm(o, right, -0.42f, 0.10f, 0.05f, hunch);
                }

                // Both legs raise with sitAmt, for example to −1.50 and −1.38 at sit 1.
                leg(o, true, -1.50f * sit, 0.14f * sit);
                leg(o, false, -1.38f * sit, 0.14f * sit);
            }
        }
    }

    /**
     * Samples the block at the horizontal offset (rx, rz)·dist, one block above the zombie's
     * m_20186_(). It returns true unless that block's m_60812_ shape reports m_83281_().
     */
    private static boolean solidSide(Zombie z, float rx, float rz, float dist) {
        double px = z.m_20185_() + rx * dist;
        double pz = z.m_20189_() + rz * dist;
        BlockPos bp = BlockPos.m_274561_(px, z.m_20186_() + 1.0, pz);
        return !z.m_9236_().m_8055_(bp).m_60812_(z.m_9236_(), bp).m_83281_();
    }

    /**
     * Schedules the hand-to-head gesture (hg) and the wall lean (wl) from hashed time slots, with
     * its own age clock. Both ease toward walkF while allowed and toward 0 otherwise.
     */
    private static void walkEvents(SickState s, Zombie z, float amt, float age) {
        float dt;
        if (!s.evInit) {
            s.evInit = true;
            dt = 10f;
        } else {
            dt = Mth.m_14036_(age - s.evAge, 0f, 4f);
        }
        s.evAge = age;

        // Gestures only start when sickness is enabled, the zombie is not chasing and not posed
        // sick, and every listed entity state check passes.
        boolean ok = ZombiePursuitConfig.ENABLE_SICK_ZOMBIES.get()
                && s.chase < 0.2f && s.w < 0.05f
                && z.m_6084_() && z.m_20096_() && !z.m_20069_()
                && !z.m_6060_() && z.f_20916_ <= 0 && !z.m_6162_();
        // Walking strength: 0 at amt 0.08 or below and 1 at 0.28 or above, so amt 0.18 gives 0.5.
        float walkF = Mth.m_14036_((amt - 0.08f) / 0.2f, 0f, 1f);
        float off = s.phase * 30f;

        // Slots of 170 age units, offset per zombie. About 40% of slots have an event, running
        // from 0.10 to 0.45 of the slot.
        float sl = (age + off) / 170f;
        int slot = (int) Math.floor(sl);
        float inS = sl - slot;
        boolean event = hash(slot * 2.3f + s.phase) < 0.4f && inS > 0.10f && inS < 0.45f;
        // The side is only chosen again while the gesture has almost faded, so it cannot switch
        // arms mid-gesture.
        if (s.hg < 0.05f) s.hgRight = hash(slot * 1.7f + s.phase * 2f) < 0.5f;
        float hgT = (ok && event) ? walkF : 0f;
        s.hg += (hgT - s.hg) * approach(dt, 6f);

        // Walls are probed every 5 age units, and again whenever age goes backwards.
        if (age < s.wallAge || age - s.wallAge >= 5f) {
            s.wallAge = age;
            // Probes 0.85 along (−cos yaw, −sin yaw) for wallR and the opposite way for wallL,
            // with the yaw taken in degrees from f_20883_.
            float yaw = (float) Math.toRadians(z.f_20883_);
            float rx = -Mth.m_14089_(yaw);
            float rz = -Mth.m_14031_(yaw);
            s.wallR = solidSide(z, rx, rz, 0.85f);
            s.wallL = solidSide(z, -rx, -rz, 0.85f);
        }
        // The wall lean uses its own 110-unit slots, offset by 1.3 × off. About 55% of them are
        // active from 0.08 to 0.80 of the slot.
        float sl2 = (age + off * 1.3f) / 110f;
        int slot2 = (int) Math.floor(sl2);
        float inS2 = sl2 - slot2;
        boolean wEvent = hash(slot2 * 3.1f + s.phase) < 0.55f && inS2 > 0.08f && inS2 < 0.80f;
        boolean anyWall = s.wallR || s.wallL;
        // Chooses the side again once faded or when the chosen wall is gone. A lone right wall
        // gives right, a lone left wall gives left, two walls give a hashed coin, and no wall
        // gives left.
        if (s.wl < 0.05f || (s.wlRight ? !s.wallR : !s.wallL)) {
            s.wlRight = s.wallR && (!s.wallL || hash(slot2 * 1.3f + s.phase) < 0.5f);
        }
        // Wall lean is blocked while the hand-to-head gesture is above 0.3.
        float wlT = (ok && wEvent && anyWall && s.hg < 0.3f
                && ZombiePursuitConfig.ENABLE_SICK_WALL_LEAN.get()) ? walkF : 0f;
        s.wl += (wlT - s.wl) * approach(dt, 7f);
    }

    private static float wob(float t, float s) {
        // Three sines whose weights add to 1, so the result stays within −1..1.
        return 0.62f * Mth.m_14031_(t + s) + 0.28f * Mth.m_14031_(t * 1.55f + s * 2.1f) + 0.10f * Mth.m_14031_(t * 2.2f + s * 0.7f);
    }

    private static float heavy(float x) {
        // A signed power of 0.65 swells small swings toward full; 0.5 becomes about 0.64 and ±1
        // stays ±1.
        return Math.signum(x) * (float) Math.pow(Math.abs(x), 0.65);
    }

    private static float hash(float n) {
        // Fractional part of a large scaled sine, giving a pseudo-random value in [0, 1) that
        // depends only on n.
        double v = Math.sin(n * 12.9898) * 43758.5453;
        return (float) (v - Math.floor(v));
    }

    /**
     * Holds one random value from −1 to 1 per unit of t, easing to the next one over the first
     * quarter of each unit. For example, t 3.1 gives u = 0.4, eased to 0.352, which is 35% of the
     * way from a to b.
     */
    private static float twitch(float t, float seed) {
        float i = (float) Math.floor(t);
        float f = t - i;
        float a = hash(i + seed) * 2f - 1f;
        float b = hash(i + 1f + seed) * 2f - 1f;
        float u = Mth.m_14036_(f * 4f, 0f, 1f);
        u = u * u * (3f - 2f * u);
        return Mth.m_14179_(u, a, b);
    }

    /**
     * Rebuilds the additive walk, idle and chase layer in o. rArm0, lArm0 and the two leg values
     * are subtracted, so when apply adds o onto the model's rotation, a model swing equal to them
     * is cancelled and replaced.
     */
    private static void loco(SickState s, float limbSwing, float amt, float age, float[] o) {
        Arrays.fill(o, 0f);
        // Lift and bob are accumulated with += below, so they are reset here each call.
        s.liftR = 0f;
        s.liftL = 0f;
        s.bob = 0f;
        float ph = s.phase;
        float sev = s.sev;
        float limb = limbSwing * 0.6662f;
        // The walk layer is weighted by 1 − chase and the chase block by chase, so the two
        // crossfade.
        float w = 1f - s.chase;
        float chase = s.chase;
        float rArm0 = Mth.m_14089_(limb + (float) Math.PI) * amt;
        float lArm0 = Mth.m_14089_(limb) * amt;
        float rLeg0 = Mth.m_14089_(limb) * 1.4f * amt;
        float lLeg0 = Mth.m_14089_(limb + (float) Math.PI) * 1.4f * amt;

        // The gait clock advances by dt·amt·0.6662·cadence, and on first use it starts at limb
        // with no step.
        float dtG = 0f;
        if (!s.gaitInit) {
            s.gait = limb;
            s.gaitInit = true;
        } else {
            dtG = Mth.m_14036_(age - s.gaitAge, 0f, 4f);
        }
        s.gaitAge = age;
        // The hitch spikes briefly, from sin to the 10th power, and cuts cadence by up to 0.5.
        // With wob 0 and no hitch, cadence is 1.65, and it never drops below 0.5.
        float hitch = (float) Math.pow(Math.max(0f, Mth.m_14031_(age * 0.071f + ph * 2f)), 10.0);
        float cad = 1.65f * (1f + 0.20f * wob(age * 0.11f, ph)) - 0.5f * hitch;
        cad = Math.max(0.5f, cad);
        s.gait += dtG * amt * 0.6662f * cad;
        float gp = s.gait;
        float sw = Mth.m_14031_(gp);
        float breath = Mth.m_14031_(age * 0.14f + ph);

        // Power 40 makes the spasm rare and short, flickering with a fast sine while it lasts.
        float sp = (float) Math.pow(Math.max(0f, Mth.m_14031_(age * 0.043f + ph * 3f)), 40.0)
                * (0.65f + 0.35f * Mth.m_14031_(age * 1.0f));
        // 1 when standing still, falling to 0 at amt 0.4.
        float idle = 1f - Math.min(1f, amt * 2.5f);

        o[BODY_X] += w * (0.110f + 0.020f * breath + 0.100f * amt * sev + 0.050f * Math.abs(sw) * amt * sev + 0.200f * sp);
        o[BODY_Y] += w * (0.100f * wob(age * 0.031f, ph + 1f) * (0.5f + idle) + Mth.m_14089_(gp) * 0.10f * amt * sev);
        o[BODY_Z] += w * (0.060f * wob(age * 0.027f, ph + 2f) * (0.5f + idle) + sw * 0.15f * amt * sev);
        o[HEAD_X] += w * (0.30f + 0.05f * wob(age * 0.04f, ph + 3f) + 0.04f * Mth.m_14089_(2f * gp) * amt + 0.22f * sp);
        o[HEAD_Y] += w * 0.120f * wob(age * 0.027f, ph + 4f) * (1f - amt * 0.6f);
        o[HEAD_Z] += w * (0.08f * wob(age * 0.03f, ph + 5f) - sw * 0.08f * amt * sev);

        float armR = -0.13f - Mth.m_14089_(gp - 0.7f) * 0.30f * amt + 0.04f * wob(age * 0.05f, ph + 6f);
        float armL = -0.13f + Mth.m_14089_(gp - 0.7f) * 0.30f * amt + 0.04f * wob(age * 0.05f, ph + 7f);
        // Only zombies with sev above 0.9 clutch, reaching full at 1.2, so sev 1.05 gives 0.5. The
        // clutch is limited to idling and to the arm opposite the dragged leg.
        float clutch = Mth.m_14036_((sev - 0.9f) / 0.3f, 0f, 1f) * idle;
        float clutchY = 0.38f * clutch;
        boolean cR = !s.dragRight;
        o[R_ARM] += w * ((cR ? Mth.m_14179_(clutch, armR, -0.55f) : armR) - rArm0);
        o[L_ARM] += w * ((!cR ? Mth.m_14179_(clutch, armL, -0.55f) : armL) - lArm0);
        o[R_ARM + 1] += w * (cR ? -clutchY : 0f);
        o[L_ARM + 1] += w * (!cR ? clutchY : 0f);
        o[R_ARM + 2] += w * (0.14f + 0.05f * wob(age * 0.07f, ph + 8f) - 0.10f * sp);
        o[L_ARM + 2] += w * (-0.14f - 0.05f * wob(age * 0.083f, ph + 9f) + 0.10f * sp);

        // The dragged leg lags its partner by 0.55 rad and swings at 0.55 of the amplitude.
        float shR = heavy(Mth.m_14089_(s.dragRight ? gp - 0.55f : gp));
        float shL = heavy(Mth.m_14089_((s.dragRight ? gp : gp - 0.55f) + (float) Math.PI));
        // Stepping reaches full strength at amt ≈ 0.56.
        float stepAmt = Math.min(1f, amt * 1.8f);
        float legR = 0.72f * shR * stepAmt * (s.dragRight ? 0.55f : 1f);
        float legL = 0.72f * shL * stepAmt * (s.dragRight ? 1f : 0.55f);
        o[R_LEG_X] += w * (legR - rLeg0);
        o[L_LEG_X] += w * (legL - lLeg0);
        // legs splayed slightly, wobbling sideways with the gait
        o[R_LEG_Z] += w * (0.05f + 0.03f * sw) * amt;
        o[L_LEG_Z] += w * (-0.05f + 0.03f * sw) * amt;
        // foot lift while stepping; the dragged leg lifts less
        s.liftR += w * Math.max(0f, -Mth.m_14089_(s.dragRight ? gp - 0.55f : gp)) * 1.3f * stepAmt
                * (s.dragRight ? 0.5f : 1f);
        s.liftL += w * Math.max(0f, -Mth.m_14089_((s.dragRight ? gp : gp - 0.55f) + (float) Math.PI)) * 1.3f * stepAmt
                * (s.dragRight ? 1f : 0.5f);
        s.bob += w * (0.45f * Mth.m_14089_(2f * gp) * stepAmt + 0.20f * breath);

        // seeded idle poses, blended in while standing still
        float idleW = w * Mth.m_14036_(1f - amt * 3f, 0f, 1f);
        // idleW is full only at amt 0 and 0 from amt 1/3, and idle style 0 skips this block.
        if (idleW > 0.001f && s.idleStyle != 0) {
            float br = Mth.m_14031_(age * 0.12f + ph);
            float slow = wob(age * 0.03f, ph + 12f);
            float bX, bY, bZ, hX, hY, hZ, rX, rZ, lX, lZ;
            float ry = 0f, ly = 0f;
            switch (s.idleStyle) {
                case 1 -> { // slumped forward
                    bX = 0.55f + 0.02f * br; bY = 0f; bZ = 0f;
                    hX = 0.45f; hY = 0.10f * slow; hZ = 0f;
                    rX = 0.12f + 0.05f * Mth.m_14031_(age * 0.05f + ph); rZ = 0.06f;
                    lX = 0.12f + 0.05f * Mth.m_14031_(age * 0.05f + ph + 1.7f); lZ = -0.06f;
                }
                case 2 -> { // slow side-to-side sway
                    bX = 0.16f; bY = 0.08f * slow; bZ = 0.10f * Mth.m_14031_(age * 0.04f + ph);
                    hX = 0.22f; hY = 0.15f * slow; hZ = 0.28f * Mth.m_14031_(age * 0.04f + ph + 0.8f);
                    rX = 0.05f + 0.10f * Mth.m_14031_(age * 0.04f + ph + 0.6f); rZ = 0.10f + 0.10f * Mth.m_14031_(age * 0.04f + ph);
                    lX = 0.05f + 0.10f * Mth.m_14031_(age * 0.04f + ph + 2.2f); lZ = -0.10f - 0.10f * Mth.m_14031_(age * 0.04f + ph);
                }
                case 3 -> { // head cocked to one side, with periodic twitches
                    float sd = s.dragRight ? 1f : -1f;
                    float tw = (float) Math.pow(Math.max(0f, Mth.m_14031_(age * 0.09f + ph * 2f)), 20.0);
                    bX = 0.18f + 0.02f * br; bY = 0.05f * slow; bZ = -0.09f * sd;
                    hX = 0.14f + 0.04f * br; hZ = 0.70f * sd + 0.10f * tw * sd; hY = 0.12f * slow + 0.30f * tw * sd;
                    rX = sd > 0f ? 0.14f : 0.02f; rZ = 0.10f;
                    lX = sd > 0f ? 0.02f : 0.14f; lZ = -0.10f;
                }
                case 4 -> { // arms raised forward
                    bX = 0.30f + 0.02f * br; bY = 0f; bZ = 0f;
                    hX = 0.30f; hY = 0.12f * slow; hZ = 0f;
                    rX = -0.95f; ry = -0.85f; rZ = -0.20f;
                    lX = -0.85f; ly = 0.85f; lZ = 0.20f;
                }
                default -> { // slight hunch
                    bX = 0.26f + 0.03f * br; bY = 0f; bZ = 0.05f * Mth.m_14031_(age * 0.035f + ph);
                    hX = 0.42f; hY = 0.18f * slow; hZ = 0f;
                    rX = 0.06f + 0.04f * Mth.m_14031_(age * 0.05f + ph); rZ = 0.08f;
                    lX = 0.06f + 0.04f * Mth.m_14031_(age * 0.05f + ph + 1.9f); lZ = -0.08f;
                }
            }
            o[BODY_X] = Mth.m_14179_(idleW, o[BODY_X], bX);
            o[BODY_Y] = Mth.m_14179_(idleW, o[BODY_Y], bY);
            o[BODY_Z] = Mth.m_14179_(idleW, o[BODY_Z], bZ);
            o[HEAD_X] = Mth.m_14179_(idleW, o[HEAD_X], hX);
            o[HEAD_Y] = Mth.m_14179_(idleW, o[HEAD_Y], hY);
            o[HEAD_Z] = Mth.m_14179_(idleW, o[HEAD_Z], hZ);
            // Arm X targets also subtract the model-swing term, so the idle pose stays correct
            // once apply adds the model rotation back.
            o[R_ARM] = Mth.m_14179_(idleW, o[R_ARM], rX - rArm0);
            o[R_ARM + 1] = Mth.m_14179_(idleW, o[R_ARM + 1], ry);
            o[R_ARM + 2] = Mth.m_14179_(idleW, o[R_ARM + 2], rZ);
            o[L_ARM] = Mth.m_14179_(idleW, o[L_ARM], lX - lArm0);
            o[L_ARM + 1] = Mth.m_14179_(idleW, o[L_ARM + 1], ly);
            o[L_ARM + 2] = Mth.m_14179_(idleW, o[L_ARM + 2], lZ);
        }

        // one arm raised up toward the head
        float hgw = s.hg * w;
        if (hgw > 0.001f) {
            boolean r = s.hgRight;
            int a = r ? R_ARM : L_ARM;
            float cur = (r ? rArm0 : lArm0) + o[a];
            o[a] += hgw * (-2.15f + 0.06f * wob(age * 0.30f, ph + 11f) - cur);
            o[a + 1] += hgw * ((r ? -0.50f : 0.50f) - o[a + 1]);
            o[a + 2] += hgw * ((r ? -0.05f : 0.05f) - o[a + 2]);
            o[HEAD_X] += hgw * 0.10f;
            o[HEAD_Z] += hgw * (r ? 0.14f : -0.14f);
            o[BODY_X] += hgw * 0.08f;
            o[BODY_Z] += hgw * 0.03f * Mth.m_14031_(age * 0.80f + ph);
        }

        // arm braced out sideways against an adjacent wall
        float wlw = s.wl * w;
        if (wlw > 0.001f) {
            boolean r = s.wlRight;
            int a = r ? R_ARM : L_ARM;
            // As with the head gesture, the arm pitch is pulled toward an absolute value, −0.30
            // plus a small gait swing, with its Z braced out to ±1.3.
            float cur = (r ? rArm0 : lArm0) + o[a];
            o[a] += wlw * (-0.30f + 0.12f * Mth.m_14089_(gp) - cur);
            o[a + 1] += wlw * (0f - o[a + 1]);
            o[a + 2] += wlw * ((r ? 1.3f : -1.3f) - o[a + 2]);
            // body and head tilt toward the wall
            o[BODY_Z] += wlw * (r ? -0.10f : 0.10f);
            o[BODY_X] += wlw * 0.04f;
            o[HEAD_Z] += wlw * (r ? -0.06f : 0.06f);
        }

        if (chase > 0.001f) {
            // f reaches 1 at amt 0.8, and run = chase·f scales lean and arm pumping.
            float f = Math.min(1f, amt * 1.25f);
            float run = chase * f;
            float cs = FreshStyle.skew(limb, 3f);
            float sn = Mth.m_14031_(limb);
            // heavy footfall
            float sl = limb + 0.30f * Mth.m_14031_(2f * limb + ph);
            // Cubing |sin| gives a peak once per footfall, and the stride phase sl is warped by a
            // second harmonic.
            float impact = (float) Math.pow(Math.abs(Mth.m_14031_(sl)), 3.0);
            float shake = 0.5f * Mth.m_14031_(age * 2.9f + ph) + 0.5f * Mth.m_14031_(age * 4.3f + ph * 2f);
            float t1 = twitch(age * 0.30f, ph);
            float t2 = twitch(age * 0.19f, ph + 7.1f);
            float lurch = (float) Math.pow(Math.max(0f, Mth.m_14031_(age * 0.37f + ph * 2f)), 14.0);
            float grab = (float) Math.pow(Math.max(0f, Mth.m_14031_(age * 0.21f + ph * 5f)), 4.0);
            // Head tilt side follows the sign of t2, with 1 used when t2 is exactly 0.
            float rageSign = Math.signum(t2 == 0f ? 1f : t2);

            // seeded run style (0, 1 and 3-7; style 2 is never picked)
            float lean;
            float legAmp;
            float pump;
            float bias;
            float armOut, armIn;
            float roll;
            float headTilt;
            float lurchPitch;
            float wild;
            float kneeLift;
            float legScaleR = 1f, legScaleL = 1f;
            switch (s.runStyle) {
                case 0 -> { lean = 0.26f; legAmp = 1.35f; pump = 1.00f; bias = -0.75f; armOut = 0.06f; armIn = 0.10f; roll = 0.05f; headTilt = 0.04f; lurchPitch = 0.05f; wild = 0.35f; kneeLift = 0.25f; }
                case 1 -> { lean = 0.34f; legAmp = 1.25f; pump = 1.05f; bias = -0.70f; armOut = 0.08f; armIn = 0.06f; roll = 0.09f; headTilt = 0.09f; lurchPitch = 0.07f; wild = 0.50f; kneeLift = 0.15f; }
                case 3 -> { lean = 0.30f; legAmp = 1.20f; pump = 0.90f; bias = -0.65f; armOut = 0.10f; armIn = 0.04f; roll = 0.10f; headTilt = 0.14f; lurchPitch = 0.08f; wild = 0.60f; kneeLift = 0.10f; }
                case 4 -> { lean = 0.22f; legAmp = 1.30f; pump = 0.95f; bias = -0.80f; armOut = 0.05f; armIn = 0.10f; roll = 0.04f; headTilt = 0.05f; lurchPitch = 0.04f; wild = 0.40f; kneeLift = 0.30f; }
                case 5 -> { lean = 0.28f; legAmp = 1.25f; pump = 1.00f; bias = -0.70f; armOut = 0.08f; armIn = 0.05f; roll = 0.12f; headTilt = 0.08f; lurchPitch = 0.06f; wild = 0.60f; kneeLift = 0.15f; if (s.dragRight) legScaleR = 0.88f; else legScaleL = 0.88f; }
                case 6 -> { lean = 0.28f; legAmp = 1.30f; pump = 1.00f; bias = -0.75f; armOut = 0.06f; armIn = 0.08f; roll = 0.06f; headTilt = 0.06f; lurchPitch = 0.05f; wild = 0.45f; kneeLift = 0.20f; }
                default -> { lean = 0.27f; legAmp = 1.30f; pump = 0.95f; bias = -0.72f; armOut = 0.20f; armIn = 0f; roll = 0.06f; headTilt = 0.05f; lurchPitch = 0.05f; wild = 0.40f; kneeLift = 0.20f; }
            }
            // Shake, twitches and lurch all scale with the style's wild value.
            shake *= wild * 0.45f; t1 *= wild * 0.5f; t2 *= wild * 0.5f;
            lurch *= wild * 0.6f;
            grab = 0f;

            // heavy exertion: slow chest heave
            float heave = 0.5f + 0.5f * Mth.m_14031_(age * 0.85f + ph);
            o[BODY_X] += chase * f * 0.035f * heave;
            o[HEAD_X] += chase * f * (-0.020f) * heave;

            // The head turns against 85% of the body twist, so it stays mostly facing forward.
            float bodyTwist = 0.18f * cs * amt;
            o[BODY_X] += run * lean + chase * (0.060f * impact + lurchPitch * lurch);
            o[BODY_Y] += chase * (bodyTwist + 0.05f * t2 * f);
            o[BODY_Z] += chase * (sn * roll * amt + 0.02f * shake * f);
            o[HEAD_X] += run * (-0.50f) * lean + chase * (0.03f * shake - 0.08f * lurch);
            o[HEAD_Y] += chase * (-bodyTwist * 0.85f + 0.12f * t1 * (0.3f + 0.7f * f));
            o[HEAD_Z] += chase * (headTilt * rageSign * (0.5f + 0.5f * grab) + 0.04f * shake);

            // arm gait offset with underswing pump
            float ra = chase * Math.min(1f, amt * 1.6f);
            float rArmX = bias - cs * pump * amt + 0.04f * shake;
            float lArmX = bias + cs * pump * amt + 0.04f * shake;
            if (s.runStyle == 6) { // one arm held raised forward, the other swings wider
                float held = -1.25f + 0.05f * shake;
                if (s.dragRight) { rArmX = held; lArmX = bias + cs * pump * 1.3f * amt; }
                else            { lArmX = held; rArmX = bias - cs * pump * 1.3f * amt; }
            }
            o[R_ARM] += ra * (rArmX - rArm0);
            o[L_ARM] += ra * (lArmX - lArm0);
            o[R_ARM + 1] += ra * (-armIn); o[L_ARM + 1] += ra * armIn;
            o[R_ARM + 2] += ra * (armOut + 0.06f * shake);
            o[L_ARM + 2] += ra * (-(armOut - 0.06f * shake));

            // legs — per-style knee lift; style 5 shortens one leg's stride
            float sk = FreshStyle.skew(sl, 2.8f);
            float kr = -kneeLift * Math.max(0f, -sk) * amt; // pull the forward swing up
            float kl = -kneeLift * Math.max(0f, sk) * amt;
            o[R_LEG_X] += chase * (legScaleR * legAmp * sk * amt + kr - rLeg0);
            o[L_LEG_X] += chase * (-legScaleL * legAmp * sk * amt + kl - lLeg0);
            // Foot lift follows the forward half of each leg's swing, reaching 2.4·amt when the
            // swing term is at full.
            s.liftR += chase * Math.max(0f, -sk) * 2.4f * amt;
            s.liftL += chase * Math.max(0f, sk) * 2.4f * amt;
            s.bob += chase * f * (0.55f * Mth.m_14089_(2f * sl + 0.5f) - 0.20f);
            o[R_LEG_Z] += chase * 0.05f * amt;
            o[L_LEG_Z] += chase * -0.05f * amt;
        }
    }

    /**
     * Writes the final rotations and positions of the body, head, arms and legs into m. Without
     * enhanced animations and with w below 0.001, the model is left untouched. Without them, loco
     * is zeroed, so only the sick pose is blended.
     */
    public static void apply(HumanoidModel<?> m, Zombie z, float limbSwing, float limbSwingAmount, float age) {
        if (!ZombiePursuitConfig.ENABLE_MOD.get()) return;
        SickState s = tick(z, age);
        boolean enh = ZombiePursuitConfig.ENABLE_ENHANCED_ANIMATIONS.get();
        if (!enh && s.w < 0.001f) return;

        float amt = Mth.m_14036_(limbSwingAmount, 0f, 1f);
        if (enh) {
            walkEvents(s, z, amt, age);
            loco(s, limbSwing, amt, age, s.loco);
        } else {
            Arrays.fill(s.loco, 0f);
        }
        float w = s.w;
        float[] c = s.ch;
        float[] lo = s.loco;

        // Each joint lerps by w from the model's rotation plus loco to the smoothed sick channel.
        float bx = Mth.m_14179_(w, m.f_102810_.f_104203_ + lo[BODY_X], c[BODY_X]);
        float by = Mth.m_14179_(w, m.f_102810_.f_104204_ + lo[BODY_Y], c[BODY_Y]);
        float bz = Mth.m_14179_(w, m.f_102810_.f_104205_ + lo[BODY_Z], c[BODY_Z]);

        // The head follows 100% of the model's own look at w 0 and 20% at w 1.
        float look = 1f - 0.8f * w;
        // The head also takes on body pitch, half of it at w 0 and all of it at w 1, plus 0.6 of
        // body yaw and 0.8 of body roll.
        float hx = m.f_102808_.f_104203_ * look + Mth.m_14179_(w, lo[HEAD_X], c[HEAD_X])
                + bx * Mth.m_14179_(w, 0.5f, 1f);
        float hy = m.f_102808_.f_104204_ * look + Mth.m_14179_(w, lo[HEAD_Y], c[HEAD_Y]) + by * 0.6f;
        float hz = Mth.m_14179_(w, lo[HEAD_Z], c[HEAD_Z]) + bz * 0.8f;

        float rax = Mth.m_14179_(w, m.f_102811_.f_104203_ + lo[R_ARM], c[R_ARM]);
        float ray = Mth.m_14179_(w, m.f_102811_.f_104204_ + lo[R_ARM + 1], c[R_ARM + 1]);
        float raz = Mth.m_14179_(w, m.f_102811_.f_104205_ + lo[R_ARM + 2], c[R_ARM + 2]);
        float lax = Mth.m_14179_(w, m.f_102812_.f_104203_ + lo[L_ARM], c[L_ARM]);
        float lay = Mth.m_14179_(w, m.f_102812_.f_104204_ + lo[L_ARM + 1], c[L_ARM + 1]);
        float laz = Mth.m_14179_(w, m.f_102812_.f_104205_ + lo[L_ARM + 2], c[L_ARM + 2]);

        m.f_102813_.f_104203_ = Mth.m_14179_(w, m.f_102813_.f_104203_ + lo[R_LEG_X], c[R_LEG_X]);
        m.f_102814_.f_104203_ = Mth.m_14179_(w, m.f_102814_.f_104203_ + lo[L_LEG_X], c[L_LEG_X]);
        m.f_102813_.f_104205_ = Mth.m_14179_(w, m.f_102813_.f_104205_ + lo[R_LEG_Z], c[R_LEG_Z]);
        m.f_102814_.f_104205_ = Mth.m_14179_(w, m.f_102814_.f_104205_ + lo[L_LEG_Z], c[L_LEG_Z]);

        // Sets body, head and arm positions from the blended body rotation; the bob and leg lift
        // below are added to f_104201_ after it.
        torso(m, bx, by, bz);

        // walk bob and foot lift fade out as the sick pose takes over
        float loc = 1f - w;
        float bob = s.bob * loc;
        if (bob != 0f) {
            m.f_102810_.f_104201_ += bob;
            m.f_102808_.f_104201_ += bob;
            m.f_102811_.f_104201_ += bob;
            m.f_102812_.f_104201_ += bob;
        }
        m.f_102813_.f_104201_ -= s.liftR * loc;
        m.f_102814_.f_104201_ -= s.liftL * loc;

        // f_102809_ copies the head through m_104315_, so it has to come after the head rotation
        // is set.
        m.f_102808_.m_171327_(hx, hy, hz);
        m.f_102809_.m_104315_(m.f_102808_);
        m.f_102811_.m_171327_(rax, ray, raz);
        m.f_102812_.m_171327_(lax, lay, laz);
    }

    /**
     * Rotates the body about a hip point HIP units down instead of about its own pivot. With zero
     * rotation hp is (0, 12, 0), so the body stays at the origin. The head sits at the body's
     * shifted pivot, and each arm's current position is rotated and then offset the same way.
     */
    static void torso(HumanoidModel<?> m, float rx, float ry, float rz) {
        float[] hp = rotate(rx, ry, rz, 0f, HIP, 0f);
        float bx = -hp[0];
        float by = HIP - hp[1];
        float bz = -hp[2];
        m.f_102810_.m_104227_(bx, by, bz);
        m.f_102810_.m_171327_(rx, ry, rz);
        m.f_102808_.m_104227_(bx, by, bz);
        float[] rp = rotate(rx, ry, rz, m.f_102811_.f_104200_, m.f_102811_.f_104201_, m.f_102811_.f_104202_);
        m.f_102811_.m_104227_(bx + rp[0], by + rp[1], bz + rp[2]);
        float[] lp = rotate(rx, ry, rz, m.f_102812_.f_104200_, m.f_102812_.f_104201_, m.f_102812_.f_104202_);
        m.f_102812_.m_104227_(bx + lp[0], by + lp[1], bz + lp[2]);
    }

    /**
     * Rotates the point by rx about X, then ry about Y, then rz about Z; with all angles 0 it
     * returns (x, y, z) unchanged.
     */
    private static float[] rotate(float rx, float ry, float rz, float x, float y, float z) {
        float y2 = y * Mth.m_14089_(rx) - z * Mth.m_14031_(rx);
        float z2 = y * Mth.m_14031_(rx) + z * Mth.m_14089_(rx);

        float x3 = x * Mth.m_14089_(ry) + z2 * Mth.m_14031_(ry);
        float z3 = -x * Mth.m_14031_(ry) + z2 * Mth.m_14089_(ry);

        float x4 = x3 * Mth.m_14089_(rz) - y2 * Mth.m_14031_(rz);
        float y3 = x3 * Mth.m_14031_(rz) + y2 * Mth.m_14089_(rz);

        return new float[]{x4, y3, z3};
    }
}
