/*
 * Eases a zombie's model toward an action pose and blends it over whatever pose the model already
 * has. Each zombie keeps its own smoothing record in a weak map, created the first time a non-NONE
 * state arrives. apply() advances that record by the change in age, pulls the channels toward the
 * values from target(), and moves a 0..1 weight toward full or zero. It then interpolates the
 * model parts by that weight and bends the hips to follow the torso lean. The record is dropped
 * once the state is NONE and the weight has faded, and isBlending() reports its presence.
 */
package com.example.zombiepursuit;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.monster.Zombie;

/**
 * Client-side: layers an action pose on top of the model vanilla has already
 * posed and walk-animated this frame.
 *
 * <p>Every channel eases toward its target and the overall weight blends in/out
 * over short time constants, so a climb doesn't snap the limbs into position —
 * they ease in and ease back out. Each state gives each arm/leg its own value,
 * so a scramble or leap can look asymmetric.
 */
public final class ClimbPoseApplier {

    /**
     * target() and apply() both rely on this fixed index order, so any change to the channel list
     * has to be made in both.
     */
    private static final int CHANNELS = 8; // body.X, head.X, rightArm.X, leftArm.X, rightArm.Z, leftArm.Z, rightLeg.X, leftLeg.X

    /**
     * Per-zombie easing state: the eased channel values, the blend weight, the last age seen (used
     * to compute dt) and whether the channels have been seeded yet.
     */
    private static final class Smooth {
        final float[] channels = new float[CHANNELS];
        float weight;
        float lastAge;
        boolean initialized;
    }

    /**
     * Weak keys let the map entry of a zombie that is no longer referenced elsewhere be
     * garbage-collected.
     */
    private static final Map<Zombie, Smooth> SMOOTH = new WeakHashMap<>();

    /** Time constant for the pose weight easing in. */
    private static final float WEIGHT_TAU = 0.4f;
    /** Default time constant for channels easing toward their targets. */
    private static final float POSE_TAU = 0.25f;
    /**
     * Radius of the arc the hips move along when the body leans in apply().
     */
    private static final float HIP_HEIGHT = 12.0f;

    private ClimbPoseApplier() {}

    /** True while this mob still has a climb pose blended in. */
    public static boolean isBlending(Zombie zombie) {
        // An entry exists from the first non-NONE state until the faded-out removal in apply(), so
        // this stays true for the whole fade-out.
        return SMOOTH.containsKey(zombie);
    }

    public static void apply(HumanoidModel<?> model, Zombie zombie, int state, float progress, float age) {
        Smooth s = SMOOTH.get(zombie);
        // With no record and no action there is nothing to blend, so no record is allocated.
        if (s == null) {
            if (state == ClimbAnim.NONE) {
                return;
            }
            s = new Smooth();
            // Seeding lastAge makes the first dt zero, so the weight starts at 0 and only begins
            // rising on the next call.
            s.lastAge = age;
            SMOOTH.put(zombie, s);
        }

        // The clamp keeps dt from going negative if age goes backwards, and it caps the step after
        // a long gap.
        float dt = Mth.m_14036_(age - s.lastAge, 0.0f, 4.0f);
        s.lastAge = age;

        // On NONE the channels are not updated, so the fade-out blends away from the last pose
        // held.
        if (state != ClimbAnim.NONE) {
            float[] target = new float[CHANNELS];
            target(state, progress, age, target);
            // The first target is copied in directly so the channels don't ease in from zero.
            if (!s.initialized) {
                System.arraycopy(target, 0, s.channels, 0, CHANNELS);
                s.initialized = true;
            } else {
                // A larger tau means slower easing. With dt = 1 and POSE_TAU, k = 1 - e^-4 ≈ 0.98;
                // with RECOVER's 1.6, k ≈ 0.46.
                float tau = state == ClimbAnim.RECOVER ? 1.6f
                        : state == ClimbAnim.REACH ? 0.6f
                        : POSE_TAU;
                float k = 1.0f - (float) Math.exp(-dt / tau);
                for (int i = 0; i < CHANNELS; i++) {
                    s.channels[i] += (target[i] - s.channels[i]) * k;
                }
            }
        }

        // Fading out is much slower than fading in, so the pose eases back to walking.
        float wantWeight = state != ClimbAnim.NONE ? 1.0f : 0.0f;
        float tau = wantWeight > s.weight ? WEIGHT_TAU : 1.6f;
        // With dt = 1, fading in moves about 92% of the gap (tau 0.4), while fading out moves
        // about 46%.
        s.weight += (wantWeight - s.weight) * (1.0f - (float) Math.exp(-dt / tau));

        // The weight only approaches zero asymptotically, so a small threshold ends the blend.
        if (state == ClimbAnim.NONE && s.weight < 0.02f) {
            SMOOTH.remove(zombie);
            return;
        }

        float w = s.weight;
        float[] c = s.channels;
        // Each part interpolates by w from the model's current value to the channel value, so w =
        // 1 replaces the existing pose entirely.
        model.f_102810_.f_104203_ = Mth.m_14179_(w, model.f_102810_.f_104203_, c[0]);
        model.f_102808_.f_104203_ = Mth.m_14179_(w, model.f_102808_.f_104203_, c[1]);

        model.f_102811_.f_104203_ = Mth.m_14179_(w, model.f_102811_.f_104203_, c[2]);
        model.f_102812_.f_104203_ = Mth.m_14179_(w, model.f_102812_.f_104203_, c[3]);
        model.f_102811_.f_104205_ = Mth.m_14179_(w, model.f_102811_.f_104205_, c[4]);
        model.f_102812_.f_104205_ = Mth.m_14179_(w, model.f_102812_.f_104205_, c[5]);

        model.f_102813_.f_104203_ = Mth.m_14179_(w, model.f_102813_.f_104203_, c[6]);
        model.f_102814_.f_104203_ = Mth.m_14179_(w, model.f_102814_.f_104203_, c[7]);

        // Rotations that have no channel are pulled toward zero by the same weight, so the
        // existing twists fade out under the action pose.
        model.f_102810_.f_104204_ = Mth.m_14179_(w, model.f_102810_.f_104204_, 0.0f);
        model.f_102810_.f_104205_ = Mth.m_14179_(w, model.f_102810_.f_104205_, 0.0f);
        model.f_102808_.f_104204_ = Mth.m_14179_(w, model.f_102808_.f_104204_, 0.0f);
        model.f_102808_.f_104205_ = Mth.m_14179_(w, model.f_102808_.f_104205_, 0.0f);
        model.f_102811_.f_104204_ = Mth.m_14179_(w, model.f_102811_.f_104204_, 0.0f);
        model.f_102812_.f_104204_ = Mth.m_14179_(w, model.f_102812_.f_104204_, 0.0f);
        model.f_102813_.f_104204_ = Mth.m_14179_(w, model.f_102813_.f_104204_, 0.0f);
        model.f_102814_.f_104204_ = Mth.m_14179_(w, model.f_102814_.f_104204_, 0.0f);
        model.f_102813_.f_104205_ = Mth.m_14179_(w, model.f_102813_.f_104205_, 0.0f);
        model.f_102814_.f_104205_ = Mth.m_14179_(w, model.f_102814_.f_104205_, 0.0f);

        // Strong leans hand off to the torso pose; mild ones shift the hips to follow the bent body.
        float lean = model.f_102810_.f_104203_;
        // This reads the lean after blending. Above 0.6 rad the lean goes to SickPose.torso
        // instead of the hip shift below.
        if (lean > 0.6f) {
            SickPose.torso(model, lean, 0.0f, 0.0f);
        } else {
            // The legs are moved along an arc of radius HIP_HEIGHT. For lean 0.3: hipZ ≈ 12 ×
            // 0.2955 ≈ 3.55 and hipY ≈ 12 × (0.9553 − 1) ≈ −0.54.
            float hipZ = HIP_HEIGHT * Mth.m_14031_(lean);
            float hipY = HIP_HEIGHT * (Mth.m_14089_(lean) - 1.0f);
            model.f_102813_.f_104202_ += hipZ;
            model.f_102814_.f_104202_ += hipZ;
            model.f_102813_.f_104201_ += hipY;
            model.f_102814_.f_104201_ += hipY;
        }

        // The head's final pose is copied onto the overlay part so the two stay aligned.
        model.f_102809_.m_104315_(model.f_102808_);
    }

    /**
     * Fills {@code out} with the target value for each channel at this action's
     * current progress/age.
     */
    private static void target(int state, float p, float age, float[] out) {
        // p is the 0..1 progress, and age drives the looping sway. out arrives zero-filled, so any
        // unmatched state leaves every target at 0.
        switch (state) {
            case ClimbAnim.FENCE_SCALE -> {
                // The arms swing in opposite phase around −2.6. Each leg lifts only during its own
                // positive half of the sine.
                float s = Mth.m_14031_(age * 0.78f);
                float opposite = -s;
                out[0] = 0.15f;
                out[1] = -0.2f;
                out[2] = -2.6f + s * 0.3f;
                out[3] = -2.6f + opposite * 0.3f;
                out[4] = 0.12f;
                out[5] = -0.12f;
                out[6] = -0.9f * Math.max(0.0f, s);
                out[7] = -0.9f * Math.max(0.0f, opposite);
            }
            case ClimbAnim.LEDGE_LEAP -> {
                // The arms reach their full raise by p = 0.4; at p = 0.2, a = 0.5 gives arms at
                // −1.1. The tuck peaks near p ≈ 0.42, where the sine argument reaches π/2.
                float a = Mth.m_14036_(p / 0.4f, 0.0f, 1.0f);
                float tuck = Mth.m_14031_(3.1415927f * Mth.m_14036_(p * 1.2f, 0.0f, 1.0f));
                out[0] = 0.2f * (1.0f - p);
                out[1] = -0.3f;
                out[2] = Mth.m_14179_(a, 0.7f, -2.9f);
                out[3] = Mth.m_14179_(a, 0.7f, -2.9f);
                out[4] = 0.15f;
                out[5] = -0.15f;
                out[6] = -0.8f * tuck;
                out[7] = -0.45f * tuck;
            }
            case ClimbAnim.LEDGE_HANG -> {
                // scramble holds at 0.2 until p = 0.6, then rises to 0.7 at p = 1, which makes the
                // leg kicks bigger toward the end.
                float scramble = 0.2f + 0.5f * Mth.m_14036_((p - 0.6f) / 0.4f, 0.0f, 1.0f);
                out[0] = 0.0f;
                out[1] = -0.3f;
                out[2] = -3.0f + 0.12f * Mth.m_14031_(age * 0.7f);
                out[3] = -3.0f + 0.12f * Mth.m_14031_(age * 0.7f + 1.0f);
                out[4] = 0.18f;
                out[5] = -0.18f;
                out[6] = 0.1f + scramble * 0.6f * Mth.m_14031_(age * 1.0f);
                out[7] = 0.1f + scramble * 0.6f * Mth.m_14031_(age * 1.0f + 3.1415927f);
            }
            case ClimbAnim.LEDGE_PULL -> {
                // push covers the first 60% of progress and over covers the last 40%. The knee
                // curve runs over p 0.3..0.8 and peaks at 0.55. At p = 0.8: push = 1, over = 0.5,
                // so the arms are at −1.2 + 0.5 = −0.7.
                float push = Mth.m_14036_(p / 0.6f, 0.0f, 1.0f);
                float over = Mth.m_14036_((p - 0.6f) / 0.4f, 0.0f, 1.0f);
                float knee = Mth.m_14031_(3.1415927f * Mth.m_14036_((p - 0.3f) / 0.5f, 0.0f, 1.0f));
                out[0] = 0.1f + 0.3f * push - 0.25f * over;
                out[1] = -0.25f + 0.25f * over;
                out[2] = Mth.m_14179_(push, -3.0f, -1.2f) + 1.0f * over;
                out[3] = Mth.m_14179_(push, -3.0f, -1.2f) + 1.0f * over;
                out[4] = 0.15f;
                out[5] = -0.15f;
                out[6] = -1.1f * knee;
                out[7] = 0.15f * knee;
            }
            case ClimbAnim.FENCE_MANTLE -> {
                // The pose is linear in p: the lean grows from 0.3 to 0.55 and the arms go from
                // −0.9 to −0.5.
                out[0] = 0.3f + 0.25f * p;
                out[1] = -0.2f;
                out[2] = -0.9f + 0.4f * p;
                out[3] = -0.9f + 0.4f * p;
                out[4] = 0.15f;
                out[5] = -0.15f;
                out[6] = -1.1f;
                out[7] = -0.1f;
            }
            case ClimbAnim.LEDGE_CROUCH -> {
                out[0] = 0.25f;
                out[1] = -0.15f;
                out[2] = 0.7f;
                out[3] = 0.7f;
                out[4] = 0.1f;
                out[5] = -0.1f;
                out[6] = -0.3f;
                out[7] = -0.3f;
            }
            case ClimbAnim.RECOVER -> {
                // Smoothstep rise from a deep forward bend back to standing.
                float up = Mth.m_14036_((p - 0.25f) / 0.75f, 0.0f, 1.0f);
                // up stays 0 until p = 0.25. At p = 0.625, up = 0.5, smoothstep keeps it at 0.5,
                // and bend = 0.675.
                up = up * up * (3.0f - 2.0f * up);
                float bend = 1.35f * (1.0f - up);
                out[0] = bend;
                out[1] = 0.3f * (1.0f - up) - 0.1f * up;
                float sway = Mth.m_14031_(age * 0.35f) * 0.08f;
                out[2] = 0.08f + sway;
                out[3] = 0.08f - sway;
                out[4] = 0.1f;
                out[5] = -0.1f;
                out[6] = -0.2f * (1.0f - up) - 0.1f * up * Mth.m_14031_(age * 0.5f);
                out[7] = -0.2f * (1.0f - up) + 0.1f * up * Mth.m_14031_(age * 0.5f);
            }
            case ClimbAnim.REACH -> {
                // Forward lean with both arms raised, clawing out of step.
                float push = 0.5f + 0.5f * Mth.m_14031_(age * 0.8f);
                float a = Mth.m_14031_(age * 1.0f);
                float b = Mth.m_14031_(age * 1.0f + 2.3f);
                out[0] = 0.2f + 0.1f * p + 0.14f * push * p;
                out[1] = -0.3f;
                out[2] = -1.4f - 0.15f * p + 0.28f * a;
                out[3] = -1.4f - 0.15f * p + 0.28f * b;
                out[4] = 0.08f + 0.12f * Mth.m_14031_(age * 0.7f);
                out[5] = -0.08f - 0.12f * Mth.m_14031_(age * 0.7f + 1.4f);
                out[6] = -0.25f;
                out[7] = 0.2f;
            }
            // Unlisted states, NONE included, write nothing here.
            default -> {
            }
        }
    }
}
