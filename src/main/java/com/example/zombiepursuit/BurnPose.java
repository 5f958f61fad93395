/*
 * Poses a zombie's humanoid model in a writhing, flailing motion driven only by age, keeping
 * per-zombie timing in STATE. apply takes a fixed phase, handedness and favourite act from the
 * UUID hash and splits the time since tracking began into 8-unit slots, each picking an act
 * through choose. It crossfades from the previous slot's act, layers noise from twitch, hit and
 * wob on top, smooths against the stored pose and eases in from the model's current angles. Body,
 * head and arms are set outright; legs only get additive offsets.
 */
package com.example.zombiepursuit;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.monster.Zombie;

public final class BurnPose {
    /**
     * Forced act for the first 30 time units and a 30% pick in choose; TRIES leaves it out.
     */
    private static final int PANIC = 3;
    private static final int[] TRIES = {0, 1, 2, 4, 5, 6, 7};
    /**
     * Slot length, crossfade length at each slot start, and ease-in length, all in age units.
     */
    private static final float SLOT = 8.0F;
    private static final float XFADE = 3.0F;
    private static final float FADE_IN = 2.0F;

    /**
     * Per-zombie float[16]: [0] age when tracking began, [1] age at the last call, [3..14] the 12
     * smoothed angles, with NaN in [3] meaning no smoothed pose yet. Weak keys let entries go once
     * a zombie is no longer referenced elsewhere.
     */
    private static final Map<Zombie, float[]> STATE = new WeakHashMap<>();
    /**
     * Scratch buffers shared by every call; their contents hold only until the next apply.
     */
    private static final float[] CUR = new float[12];
    private static final float[] PREV = new float[12];

    private BurnPose() {
    }

    /**
     * Deterministic pseudo-random value from the fractional part of a scaled sine, so equal inputs
     * give equal choices on every frame.
     */
    private static float hash(float n) {
        double v = Math.sin(n * 12.9898) * 43758.5453;
        return (float) (v - Math.floor(v));
    }

    // Smooth noise: holds stable for a bit, then glides to a new random value.
    private static float twitch(float t, float seed) {
        // Each unit interval blends from its integer's value to the next one's over its first
        // fifth, then holds. E.g. t = 3.1 gives f = 0.1 and u = 0.5, halfway between the values
        // for 3 and 4. Since the next interval's a equals this b, the curve stays continuous.
        float i = (float) Math.floor(t);
        float f = t - i;
        float a = hash(i + seed) * 2.0F - 1.0F;
        float b = hash(i + 1.0F + seed) * 2.0F - 1.0F;
        float u = Mth.m_14036_(f * 5.0F, 0.0F, 1.0F);
        u = u * u * (3.0F - 2.0F * u);
        return Mth.m_14179_(u, a, b);
    }

    // Short hit burst: a quick flinch, not constant buzz.
    private static float hit(float t, float seed) {
        // v lies in [-1, 1]; negatives give 0, v = 0.5 gives 0.354 * 1.5 = 0.53, and values near 1
        // are capped at 1.
        float v = 0.62F * Mth.m_14031_(t) + 0.38F * Mth.m_14031_(t * 1.618F + seed * 3.0F);
        float k = (float) Math.pow(Math.max(0.0F, v), 1.5) * 1.5F;
        return Math.min(1.0F, k);
    }

    // Slow unpredictable drift — never a regular cycle, everything bounded.
    private static float wob(float t, float seed) {
        // Weights sum to 1, so the result stays within [-1, 1].
        return 0.62F * Mth.m_14031_(t + seed)
                + 0.28F * Mth.m_14031_(t * 1.55F + seed * 2.1F)
                + 0.1F * Mth.m_14031_(t * 2.2F + seed * 0.7F);
    }

    // a = {bodyX,bodyY,bodyZ, headX,headY,headZ, rightX,rightY,rightZ, leftX,leftY,leftZ}
    private static void rArm(float[] a, float x, float y, float z) {
        a[6] = x;
        // Right-arm y and z are negated so the same arguments give a mirrored pose on either side.
        a[7] = -y;
        a[8] = -z;
    }

    private static void lArm(float[] a, float x, float y, float z) {
        a[9] = x;
        a[10] = y;
        a[11] = z;
    }

    private static void mainArm(float[] a, boolean right, float x, float y, float z) {
        if (right) rArm(a, x, y, z);
        else lArm(a, x, y, z);
    }

    private static void offArm(float[] a, boolean right, float x, float y, float z) {
        if (right) lArm(a, x, y, z);
        else rArm(a, x, y, z);
    }

    private static int choose(int slot, float ph, float off, int fav) {
        // Below 0.3 gives PANIC and 0.3 to 0.5 the favourite; otherwise a second hash picks from
        // TRIES, which can again be the favourite. Math.min keeps the index below TRIES.length.
        float r = hash(slot * 3.7F + ph * 5.0F);
        if (r < 0.3F) return PANIC;
        if (r < 0.5F) return fav;
        return TRIES[Math.min(TRIES.length - 1, (int) (hash(slot * 5.9F + ph * 2.0F) * TRIES.length))];
    }

    private static void pose(int act, float t, float ph, boolean right, float side, float[] a) {
        // Clearing first leaves any channel an act does not set at 0. Acts 0, 4, 5 and 6 pose one
        // side through side and mainArm/offArm; 1, 2, PANIC and the default case, which handles 7,
        // drive both arms directly.
        Arrays.fill(a, 0F);
        float seed = ph;
        switch (act) {
            case 0: {
                float k = hit(t * 1.05F, seed);
                a[0] = 0.18F + 0.04F * k;
                a[2] = 0.02F * side * k;
                a[3] = 0.1F + 0.1F * k;
                a[4] = 0.06F * side * k;
                a[5] = 0.07F * side * k;
                mainArm(a, right, -1.95F - 0.32F * k + 0.10F * wob(t * 0.40F, seed),
                        0.24F + 0.28F * k, 0.05F);
                offArm(a, right, -1.0F + 0.45F * wob(t * 0.5F, seed + 1F), 0.0F,
                        -(0.5F + 0.2F * wob(t * 0.4F, seed + 2F)));
                break;
            }
            case 1: {
                // The 2.6 offset staggers the bursts so the arms strike alternately, and head yaw
                // counters body yaw at 1.5 times its size.
                float kr = hit(t, seed), kl = hit(t + 2.6F, seed + 1F);
                a[0] = 0.34F + 0.02F * (kr + kl);
                a[1] = 0.05F * (kr - kl);
                a[3] = 0.4F;
                a[4] = -a[1] * 1.5F;
                rArm(a, -1.0F + 0.2F * kr - 0.1F * wob(t * 0.3F, seed), 0.8F + 0.15F * kr, 0.05F);
                lArm(a, -1.0F + 0.2F * kl - 0.1F * wob(t * 0.3F, seed + 3F), 0.8F + 0.15F * kl, 0.05F);
                break;
            }
            case 2: {
                float kr = hit(t * 1.1F, seed), kl = hit(t * 1.1F + 2.3F, seed + 1F);
                a[0] = 0.78F + 0.03F * (kr + kl);
                a[2] = 0.025F * (kr - kl);
                a[3] = 0.3F;
                a[4] = 0.1F * (kr - kl);
                rArm(a, 0.25F + 0.5F * kr, 0.08F, 0.12F);
                lArm(a, 0.25F + 0.5F * kl, 0.08F, 0.12F);
                break;
            }
            case PANIC: {
                a[0] = -0.12F + 0.10F * wob(t * 0.8F, seed);
                a[1] = 0.16F * wob(t * 0.7F, seed + 1F);
                a[2] = 0.10F * wob(t * 0.9F, seed + 2F);
                a[3] = -0.52F + 0.20F * wob(t * 0.9F, seed + 3F);
                a[4] = 0.20F * wob(t * 1.1F, seed + 4F);
                a[5] = 0.10F * wob(t * 0.8F, seed + 5F);
                rArm(a, -2.4F + 0.5F * wob(t * 1.0F, seed + 6F), 0.10F * wob(t, seed + 7F),
                        -(0.35F + 0.3F * wob(t * 0.8F, seed + 8F)));
                lArm(a, -2.4F + 0.5F * wob(t * 1.0F, seed + 9F), 0.10F * wob(t, seed + 10F),
                        -(0.35F + 0.3F * wob(t * 0.8F, seed + 11F)));
                break;
            }
            case 4: {
                float k = hit(t * 1.1F, seed);
                a[0] = 0.24F;
                a[1] = -0.22F * side;
                a[3] = 0.38F;
                a[4] = 0.45F * side;
                float slide = 0.5F + 0.5F * Mth.m_14031_(t * 0.35F + seed);
                mainArm(a, right, -1.3F - 0.1F * k, 0.55F + 0.25F * slide + 0.2F * k, 0.05F);
                offArm(a, right, -1.25F + 0.06F * wob(t, seed), 0.38F, 0.05F);
                break;
            }
            case 5: {
                float sweep = 0.5F + 0.5F * Mth.m_14031_(t * 0.85F + seed);
                a[0] = 0.22F;
                a[1] = -0.10F * side;
                a[3] = 0.2F;
                a[4] = -0.45F * side;
                mainArm(a, right, -1.55F + 0.35F * sweep, 0.45F + 0.5F * sweep, 0.05F);
                offArm(a, right, -0.55F + 0.15F * wob(t * 0.5F, seed), 0.0F, -0.22F);
                break;
            }
            case 6: {
                float k = hit(t * 1.0F, seed);
                a[0] = 0.26F;
                a[1] = 0.25F * side;
                a[3] = 0.1F;
                a[4] = 0.55F * side;
                mainArm(a, right, 0.8F + 0.3F * k, -0.05F, -0.18F);
                offArm(a, right, -0.55F + 0.15F * wob(t * 0.5F, seed + 1F), 0.0F, -0.7F);
                break;
            }
            default: {
                float tw = Mth.m_14031_(t * 0.9F + seed);
                a[0] = 0.22F;
                a[1] = 0.26F * tw;
                a[2] = 0.08F * Mth.m_14031_(t * 1.1F + seed);
                a[3] = 0.2F;
                a[4] = -0.15F * tw;
                rArm(a, -0.45F + 0.45F * Mth.m_14031_(t * 1.8F + seed), 0.0F,
                        -(0.5F + 0.15F * Mth.m_14031_(t * 1.4F + seed + 1F)));
                lArm(a, -0.45F + 0.45F * Mth.m_14031_(t * 1.8F + seed + 2.1F), 0.0F,
                        -(0.5F + 0.15F * Mth.m_14031_(t * 1.4F + seed + 3F)));
                break;
            }
        }
    }

    public static void apply(HumanoidModel<?> model, Zombie zombie,
                             float limbSwing, float limbSwingAmount, float age) {
        // Bits of the UUID hash fix the look: 10 bits scale to ph in [0, 2π] (512 gives about
        // 3.14), bit 3 picks the main arm, and the bits from 9 up pick the favourite from TRIES.
        int h = zombie.m_20148_().hashCode();
        float ph = ((h >>> 5) & 1023) / 1023.0F * 6.2831855F;
        boolean right = ((h >>> 3) & 1) == 1;
        float side = right ? 1.0F : -1.0F;
        int fav = TRIES[Math.floorMod(h >>> 9, TRIES.length)];

        float[] st = STATE.get(zombie);
        // A missing entry, a gap over 3 units since the last call, or age going backwards restarts
        // tracking, so tIgn returns to 0 and panic and ease-in repeat.
        if (st == null || age - st[1] > 3.0F || age < st[1]) {
            st = new float[16];
            st[0] = age;
            st[1] = age;
            st[3] = Float.NaN;
            STATE.put(zombie, st);
        }
        float dt = Math.max(0.0F, age - st[1]);
        st[1] = age;
        float tIgn = age - st[0];
        float t = (age + ph * 10.0F) * 0.95F;
        float off = ph * 3.0F;

        // Slots shift by off per zombie: ph = π gives off ≈ 9.42, so at tIgn = 0 the zombie is
        // already 1.42 into slot 1.
        float local = tIgn + off;
        int slot = (int) Math.floor(local / SLOT);
        float inSlot = local - slot * SLOT;
        int act = tIgn < 30.0F ? PANIC : choose(slot, ph, off, fav);
        // tIgn - inSlot is when the current slot began; if that fell within the first 30 units,
        // the previous act counts as PANIC, matching what was shown then.
        int prevAct = (tIgn - inSlot) <= 30.0F ? PANIC : choose(slot - 1, ph, off, fav);

        pose(act, t, ph, right, side, CUR);
        // Crossfade over a slot's first 3 units, skipped once done or when both slots chose the
        // same act; inSlot = 1.5 gives x = 0.5 and a 50/50 blend.
        float x = Mth.m_14036_(inSlot / XFADE, 0.0F, 1.0F);
        x = x * x * (3.0F - 2.0F * x);
        if (x < 1.0F && prevAct != act) {
            pose(prevAct, t, ph, right, side, PREV);
            for (int i = 0; i < 12; i++) {
                CUR[i] = Mth.m_14179_(x, PREV[i], CUR[i]);
            }
        }

        // Distress grows the longer it burns; twitches and bursts layer
        // additively on top of the act.
        float distress = Mth.m_14036_(tIgn / 160.0F, 0.0F, 1.0F);
        // amp goes from 0.75 to 1.25 as distress rises over 160 units.
        float amp = 0.75F + 0.5F * distress;
        // Squared positive half of a sine with slowly modulated phase, zero whenever the sine is
        // negative, so fits arrive in bursts.
        float fit = (float) Math.pow(
                Math.max(0.0F, Mth.m_14031_(age * 0.21F + ph * 2.0F + 1.3F * Mth.m_14031_(age * 0.05F))), 2.0);
        float u1 = twitch(age * 0.27F, ph + 1.1F);
        float u2 = twitch(age * 0.23F, ph + 2.9F);
        float u3 = twitch(age * 0.31F, ph + 4.7F);
        float u4 = twitch(age * 0.29F, ph + 6.3F);
        float u5 = twitch(age * 0.25F, ph + 8.1F);
        float u6 = twitch(age * 0.33F, ph + 9.7F);
        float u7 = twitch(age * 0.28F, ph + 11.3F);
        float u8 = twitch(age * 0.24F, ph + 13.1F);
        float u9 = twitch(age * 0.35F, ph + 15.7F);
        // Shared noise couples channels: u1 feeds bodyY and headY, u2 bodyX and headZ, u3 bodyZ
        // and headX.
        CUR[0] += amp * (0.28F * u2 + 0.30F * fit * Mth.m_14031_(age * 1.35F + ph));
        CUR[1] += amp * (0.50F * u1 + 0.35F * fit * Mth.m_14031_(age * 1.7F + ph + 1F));
        CUR[2] += amp * (0.22F * u3 + 0.12F * fit * Mth.m_14031_(age * 1.1F + ph));
        CUR[3] += amp * (-0.40F * fit + 0.32F * u3);
        CUR[4] += amp * (0.85F * u1 + 0.30F * fit * Mth.m_14031_(age * 2.1F + ph));
        CUR[5] += amp * (0.40F * u2);
        CUR[6] += amp * (0.85F * u4 + 0.55F * fit * Mth.m_14031_(age * 1.9F + ph));
        CUR[7] += amp * (0.45F * u5);
        CUR[8] += amp * (0.40F * u6 + 0.30F * fit);
        CUR[9] += amp * (0.85F * u7 + 0.55F * fit * Mth.m_14031_(age * 1.8F + ph + 2F));
        CUR[10] += amp * (0.45F * u8);
        CUR[11] += amp * (0.40F * u9 - 0.30F * fit);
        // shake stays within [-1, 1], so it adds at most 0.04 to bodyZ and 0.05 to headZ.
        float shake = 0.5F * Mth.m_14031_(age * 2.3F + ph) + 0.5F * Mth.m_14031_(age * 3.1F + ph * 2F);
        CUR[2] += 0.04F * shake;
        CUR[5] += 0.05F * shake;

        // Time-aware smoothing so retargets become glides.
        if (Float.isNaN(st[3])) {
            System.arraycopy(CUR, 0, st, 3, 12);
        } else {
            // alpha depends on elapsed time, so smoothing ignores frame rate: dt = 1 gives about
            // 0.55, and dt = 0 leaves the stored pose unchanged.
            float alpha = 1.0F - (float) Math.exp(-dt * 0.8F);
            for (int i = 0; i < 12; i++) {
                st[3 + i] = Mth.m_14179_(alpha, st[3 + i], CUR[i]);
                CUR[i] = st[3 + i];
            }
        }

        // Ease in from the current model pose over the first ticks.
        float f = Mth.m_14036_(tIgn / FADE_IN, 0.0F, 1.0F);
        // E.g. tIgn = 1 gives f = 0.5, halfway between the model's current angles and CUR.
        f = f * f * (3.0F - 2.0F * f);

        // Body pitch is clamped to [-0.6, 1.05] and head yaw to [-1.3, 1.3] after blending,
        // bounding what the noise can reach.
        float bx = Mth.m_14036_(Mth.m_14179_(f, model.f_102810_.f_104203_, CUR[0]), -0.6F, 1.05F);
        float by = Mth.m_14179_(f, model.f_102810_.f_104204_, CUR[1]);
        float bz = Mth.m_14179_(f, model.f_102810_.f_104205_, CUR[2]);
        float hx = Mth.m_14179_(f, model.f_102808_.f_104203_, CUR[3]);
        float hy = Mth.m_14036_(Mth.m_14179_(f, model.f_102808_.f_104204_, CUR[4]), -1.3F, 1.3F);
        float hz = Mth.m_14179_(f, model.f_102808_.f_104205_, CUR[5]);

        SickPose.torso(model, bx, by, bz);
        model.f_102808_.m_171327_(hx + bx * 0.5F, hy, hz);
        model.f_102809_.m_104315_(model.f_102808_);

        model.f_102811_.m_171327_(Mth.m_14179_(f, model.f_102811_.f_104203_, CUR[6]),
                Mth.m_14179_(f, model.f_102811_.f_104204_, CUR[7]),
                Mth.m_14179_(f, model.f_102811_.f_104205_, CUR[8]));
        model.f_102812_.m_171327_(Mth.m_14179_(f, model.f_102812_.f_104203_, CUR[9]),
                Mth.m_14179_(f, model.f_102812_.f_104204_, CUR[10]),
                Mth.m_14179_(f, model.f_102812_.f_104205_, CUR[11]));

        // Legs: twitches and kicks added on top of the current pose.
        float lk = f * amp;
        float lr = twitch(age * 0.28F, ph + 20F);
        float ll = twitch(age * 0.31F, ph + 23F);
        float kick = fit * Mth.m_14031_(age * 1.6F + ph);
        // lk scales legs by both ease-in and distress; the kick enters each leg with opposite
        // sign, and the z offsets are mirrored.
        model.f_102813_.f_104203_ += lk * (0.55F * lr + 0.35F * kick);
        model.f_102814_.f_104203_ += lk * (0.55F * ll - 0.35F * kick);
        model.f_102813_.f_104205_ += lk * 0.16F * Math.abs(lr);
        model.f_102814_.f_104205_ -= lk * 0.16F * Math.abs(ll);
    }
}
