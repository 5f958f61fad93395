package com.example.zombiepursuit;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.monster.Zombie;

/**
 * Shared pose math for zombie models: an additive base layer (breath, attack
 * lunge, hurt twitch) plus weighted duck and crawl poses blended over the
 * current model pose.
 */
public final class FreshStyle {

    /** Shoulder height of the raised crawl rig. */
    private static final float SHOULDER_Y = 12f;
    /** Shoulder depth of the raised crawl rig. */
    private static final float SHOULDER_Z = -3f;

    /** Body pitch of the raised crawl rig. */
    private static final float BODY_PITCH = 1.35f;
    /** Arm pivot height of the raised crawl rig. */
    private static final float ARM_Y = 14f;
    /** Hip depth of the raised crawl rig. */
    private static final float HIP_Z = 8f;

    /** Head pivot height of the raised crawl rig. */
    private static final float HEAD_Y = 15f;
    /** Head pivot depth of the raised crawl rig. */
    private static final float HEAD_Z = -6f;

    private FreshStyle() {}

    /** A gait phase skewed toward its peak. */
    public static float skew(float phase, float sharpness) {
        // The inner term is divided by sharpness, so a larger sharpness gives less skew. Sharpness
        // must not be zero. Callers here use 2.4 and 2.6.
        return Mth.m_14089_(phase + Mth.m_14089_(phase) / sharpness);
    }

    /** Smoothstep for motion choreography, 0 at t<=0 and 1 at t>=1. */
    public static float ease(float t) {
        // Clamping first keeps the output between 0 and 1. For example, t=0.25 gives 0.15625 and
        // t=0.5 gives 0.5.
        t = Mth.m_14036_(t, 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    /** Stable per-zombie phase in radians (hashed id, spread over a full turn). */
    public static float phase(Zombie e) {
        // The long literal makes the product long, and the mask keeps 0..65535 even for negative
        // ids. So the result lies in 0..2π inclusive. Id 1 gives 31153/65535 of a turn, about 2.99
        // rad.
        return ((e.m_19879_() * 2654435761L) & 0xFFFFL) / 65535f * 6.2831855f;
    }

    /**
     * Additive layer on top of the current pose: an idle breath that fades as
     * the zombie moves, an attack lunge and a hurt twitch.
     */
    public static void baseLayer(HumanoidModel<?> model, Zombie e, float swing,
                                 float speed, float ageTicks, float attackTime) {
        float phase = phase(e);
        // Breath repeats every 80 ticks. The per-zombie phase keeps zombies standing side by side
        // from breathing in step.
        float breath = Mth.m_14031_(ageTicks / 80f * 6.2831855f + phase);
        // stillness is 1 at rest, 0.5 at speed 0.25 and 0 from speed 0.5 up. The last two breath
        // terms vanish when moving, while the first two keep 0.6 of their weight.
        float stillness = 1f - Math.min(1f, speed * 2f);

        // Quiet breath that reads as weight under arms and head.
        model.f_102810_.f_104203_ += breath / 55f * (0.6f + 0.4f * stillness);
        model.f_102808_.f_104203_ -= breath / 90f * (0.6f + 0.4f * stillness);
        // Equal and opposite amounts, so the two parts move mirrored.
        model.f_102811_.f_104205_ += breath / 60f * stillness;
        model.f_102812_.f_104205_ -= breath / 60f * stillness;

        // Attack lunge: body leans in and twists toward an id-dependent side, head tucks.
        if (attackTime > 0f) {
            float lunge = Mth.m_14031_(3.1415927f * attackTime);
            model.f_102810_.f_104203_ += 0.26f * lunge;
            // Id parity picks the twist direction: even ids one way, odd the other. The hurt side
            // below uses the same parity.
            model.f_102810_.f_104204_ += 0.10f * Mth.m_14031_(6.2831855f * attackTime)
                    * ((e.m_19879_() & 1) == 0 ? 1f : -1f);
            model.f_102808_.f_104203_ -= 0.18f * lunge;
        }

        int hurt = e.f_20916_;
        if (hurt > 0) {
            // The weight is hurt/10: a counter of 10 gives full weight, 5 gives half, and 0 skips
            // the block. The shake fades as the counter runs down.
            float shake = -Mth.m_14031_(hurt * 0.5f) * hurt / 10f;
            float side = (e.m_19879_() & 1) == 0 ? 1f : -1f;
            model.f_102808_.f_104203_ += 0.55f * shake;
            model.f_102808_.f_104205_ += 0.15f * shake * side;
            model.f_102810_.f_104203_ -= 0.14f * shake;
            model.f_102810_.f_104205_ += 0.08f * shake * side;
            // This twist also depends on swing, so a hit while walking twists differently from a
            // hit at rest.
            model.f_102810_.f_104204_ += 0.22f * Mth.m_14089_(swing / 3f) * shake;
            model.f_102811_.f_104203_ -= 0.45f * shake;
            model.f_102812_.f_104203_ -= 0.45f * shake;
            model.f_102811_.f_104205_ += 0.30f * shake;
            model.f_102812_.f_104205_ -= 0.30f * shake;
            model.f_102813_.f_104203_ -= 0.35f * shake;
            model.f_102814_.f_104203_ += 0.35f * shake;
        }
        // The hat follows the head turned above.
        model.f_102809_.m_104315_(model.f_102808_);
    }

    /** Blends the crawl pose in or out over the progress of the given stage. */
    public static void climbToCrawl(HumanoidModel<?> model, Zombie e, int stage,
                                    float progress, float swing, float speed,
                                    float ageTicks, float headYaw, float headPitch) {
        // Stage 4 blends in over progress 0.5..1, so 0.75 gives 0.5. Stage 5 blends in over
        // 0.4..1. Stage 7 blends out between 0.1 and 0.7. Any other stage gives 0.
        float blend = switch (stage) {
            case 4 -> ease((progress - 0.5f) / 0.5f);
            case 5 -> ease((progress - 0.4f) / 0.6f);
            case 7 -> 1f - ease((progress - 0.1f) / 0.6f);
            default -> 0f;
        };
        if (blend > 0.001f) {
            // This overload fixes prone at 0, the raised crawl. attackTime 0 means no lunge during
            // these stages.
            crawl(model, e, blend, swing, speed, ageTicks, headYaw, headPitch, 0f);
        }
    }

    /**
     * Crouched pose blended in by weight: lowered body pitched forward, head
     * tilted down, arms reaching low and swinging with the gait, legs folded
     * under, with breath, lunge and hurt still applied.
     */
    public static void duck(HumanoidModel<?> model, Zombie e, float weight,
                            float swing, float speed, float ageTicks,
                            float headYaw, float headPitch, float attackTime) {
        float phase = phase(e);
        float move = Mth.m_14036_(speed, 0f, 1f);
        // gait reaches 1 at speed 0.625. At speed 0 every swing term drops out and only breath and
        // hurt remain.
        float gait = Mth.m_14036_(move * 1.6f, 0f, 1f);
        float diag = swing * 0.6662f * 0.8f;
        float s1 = skew(diag, 2.6f);
        // Half a turn apart, so the two sides move in opposite phase.
        float s2 = skew(diag + 3.1415927f, 2.6f);
        float w = Mth.m_14089_(diag);
        float h = Mth.m_14031_(diag);
        float d1 = Mth.m_14089_(2f * diag);
        float d2 = Mth.m_14031_(2f * diag);
        float breath = Mth.m_14031_(ageTicks / 70f * 6.2831855f + phase);
        float lunge = attackTime > 0f ? Mth.m_14031_(3.1415927f * attackTime) : 0f;
        int hurt = e.f_20916_;
        float shake = hurt > 0 ? -Mth.m_14031_(hurt * 0.5f) * hurt / 10f : 0f;

        // Breath here repeats every 70 ticks, against 80 in baseLayer and 60 in crawl.
        float bob = 0.35f * d1 * gait + 0.12f * breath;
        float yawMix = 0.10f * w * gait;
        float pitch = 0.55f + 0.04f * d2 * gait + 0.02f * breath
                + 0.20f * lunge - 0.10f * shake;

        // Targets are absolute pivots and angles, not offsets. At weight 1 they replace the
        // current pose outright.
        blend(model.f_102810_, weight, 0f, 3.2f + bob, 0f,
                pitch, yawMix, 0.04f * h * gait);
        blend(model.f_102808_, weight, 0f, 4.2f + bob, 0f,
                headPitch * 0.017453292f - 0.22f - 0.35f * shake - 0.15f * lunge,
                headYaw * 0.017453292f - yawMix * 0.8f, -0.03f * h * gait);

        // Arms reach low and swing with the gait, thrusting forward on a lunge.
        blend(model.f_102811_, weight, -5f, 5.2f + bob, 0f,
                0.45f + s1 * 0.5f * gait - 1.0f * lunge, -0.04f * w * gait, 0.08f);
        blend(model.f_102812_, weight, 5f, 5.2f + bob, 0f,
                0.45f + s2 * 0.5f * gait - 1.0f * lunge, 0.04f * w * gait, -0.08f);
        // Legs fold under, each foot lifting as it swings back.
        blend(model.f_102813_, weight, -1.9f, 12.2f - Math.max(0f, -s2) * 1.6f * gait,
                4f, s2 * 0.55f * gait - 0.12f, 0f, 0.04f);
        // This leg follows s1 like the arm at x -5, so diagonal limbs move together. A foot lifts
        // by up to 1.6 only while its phase is negative.
        blend(model.f_102814_, weight, 1.9f,
                12.2f - Math.max(0f, -s1) * 1.6f * gait, 4f,
                s1 * 0.55f * gait - 0.12f, 0f, -0.04f);

        // Must run after every blend so the copy sees the final values of f_102808_.
        model.f_102809_.m_104315_(model.f_102808_);
    }

    /** Eases one part from its current pose to a target over the transition weight. */
    private static void blend(ModelPart p, float weight, float x, float y, float z,
                              float xRot, float yRot, float zRot) {
        // All six channels share one weight, so position and rotation arrive together.
        p.f_104200_ = Mth.m_14179_(weight, p.f_104200_, x);
        p.f_104201_ = Mth.m_14179_(weight, p.f_104201_, y);
        p.f_104202_ = Mth.m_14179_(weight, p.f_104202_, z);
        p.f_104203_ = Mth.m_14179_(weight, p.f_104203_, xRot);
        p.f_104204_ = Mth.m_14179_(weight, p.f_104204_, yRot);
        p.f_104205_ = Mth.m_14179_(weight, p.f_104205_, zRot);
    }

    public static void crawl(HumanoidModel<?> model, Zombie e, float weight,
                             float swing, float speed, float ageTicks,
                             float headYaw, float headPitch, float attackTime) {
        // prone 0 gives the raised all-fours crawl.
        crawl(model, e, weight, 0f, swing, speed, ageTicks, headYaw, headPitch, attackTime);
    }

    /**
     * Crawl pose blended in by weight. {@code prone} moves it from a raised
     * all-fours crawl (0) to lying flat with the arms reaching forward (1).
     * Arms and legs swing in opposition.
     */
    public static void crawl(HumanoidModel<?> model, Zombie e, float weight,
                             float prone, float swing, float speed, float ageTicks,
                             float headYaw, float headPitch, float attackTime) {
        float phase = phase(e);
        float move = Mth.m_14036_(speed, 0f, 1f);
        float gait = Mth.m_14036_(move * 1.6f, 0f, 1f);
        // Stride frequency drops from 0.9 to 0.7 times swing between raised and flat.
        float diag = swing * 0.6662f * (0.9f - 0.2f * prone);
        float pr = Mth.m_14036_(prone, 0f, 1f);
        // calm is 1 raised and 0.3 flat. It damps the bob, hump wobble and head nod.
        float calm = 1f - 0.7f * pr;
        float s1 = skew(diag, 2.4f);                      // right-arm / left-leg phase
        float s2 = skew(diag + 3.1415927f, 2.4f);         // left-arm / right-leg phase
        float w = Mth.m_14089_(diag);
        float h = Mth.m_14031_(diag);
        float d2 = Mth.m_14031_(2f * diag);
        float d1 = Mth.m_14089_(2f * diag);
        float breath = Mth.m_14031_(ageTicks / 60f * 6.2831855f + phase);

        float armAmp = 0.95f * gait;
        float legAmp = 0.85f * gait;
        float armRX = s1 * armAmp;
        float armLX = s2 * armAmp;
        // Legs take the opposite side's phase, right leg s2 and left leg s1, giving a diagonal
        // gait.
        float legRX = s2 * legAmp;
        float legLX = s1 * legAmp;
        // Limbs lift off the floor as they swing back; lying flat they stay down.
        float liftArmR = Math.max(0f, -s1) * 2.4f * gait * (1f - pr);
        float liftArmL = Math.max(0f, -s2) * 2.4f * gait * (1f - pr);
        float liftLegR = Math.max(0f, -s2) * 2.0f * gait * (1f - pr);
        float liftLegL = Math.max(0f, -s1) * 2.0f * gait * (1f - pr);

        float wave = (0.20f + 0.12f * pr) * w * gait;
        float roll = 0.09f * h * gait * (1f - 0.5f * pr);
        // Body pitch goes from 1.35 raised to 1.52 flat. For example, pr 0.5 gives 1.435 before
        // wobble.
        float hump = Mth.m_14179_(pr, BODY_PITCH, 1.52f) + 0.05f * d2 * gait * calm
                + 0.025f * breath;
        float bob = (0.55f * d1 * gait + 0.18f * breath) * calm;

        float attack = attackTime > 0f ? Mth.m_14031_(3.1415927f * attackTime) : 0f;
        // An attack lunge pitches the body further and throws both arms forward.
        hump += 0.22f * attack;
        // Applied before armPitchR and armPitchL read these values, so the raised arms get the
        // lunge. The flat arms get their own +0.30 below.
        armRX -= 1.1f * attack;
        armLX -= 1.1f * attack;
        int hurt = e.f_20916_;
        float shake = hurt > 0 ? -Mth.m_14031_(hurt * 0.5f) * hurt / 10f : 0f;
        hump -= 0.12f * shake;

        // Shoulders go from height 12 raised to 21 flat, so pr 0.5 gives 16.5 plus bob. Legs share
        // the 12..21 range but get no bob.
        float shoulderY = Mth.m_14179_(pr, SHOULDER_Y, 21f) + bob;
        float shoulderZ = Mth.m_14179_(pr, SHOULDER_Z, -4f);
        float handY = Mth.m_14179_(pr, ARM_Y, 21f) + bob;
        float legY = Mth.m_14179_(pr, 12f, 21f);
        float hipZ = Mth.m_14179_(pr, HIP_Z, 9f);

        blend(model.f_102810_, weight, 0f, shoulderY, shoulderZ, hump,
                wave, roll);

        // Arms interpolate from hanging on all fours (prone=0) to reaching
        // forward flat on the ground (prone=1), keeping their gait wave.
        float proneArmR = -1.35f - 0.55f * s1 * gait + 0.30f * attack;
        float proneArmL = -1.35f - 0.55f * s2 * gait + 0.30f * attack;
        // At pr 0 this is the gait swing. At pr 1 it is about -1.35, arms reaching forward.
        float armPitchR = Mth.m_14179_(pr, armRX, proneArmR);
        float armPitchL = Mth.m_14179_(pr, armLX, proneArmL);
        // Right splay is positive and left negative. The splay widens from about ±0.05 to ±0.30 as
        // the body goes flat.
        float armSplayR = Mth.m_14179_(pr, 0.05f + 0.07f * Math.max(0f, s1) * gait,
                0.30f + 0.25f * Math.max(0f, -s1) * gait);
        float armSplayL = Mth.m_14179_(pr, -0.05f - 0.07f * Math.max(0f, s2) * gait,
                -0.30f - 0.25f * Math.max(0f, -s2) * gait);
        blend(model.f_102811_, weight, -5f - 0.35f * s1 * gait, handY - liftArmR,
                shoulderZ - 0.5f * s1 * gait, armPitchR, -0.05f * w * gait, armSplayR);
        blend(model.f_102812_, weight, 5f + 0.35f * s2 * gait, handY - liftArmL,
                shoulderZ - 0.5f * s2 * gait, armPitchL, 0.05f * w * gait, armSplayL);

        // Legs swing under the body on all fours and stretch back when lying flat.
        float legPitchR = Mth.m_14179_(pr, legRX, 1.5f + 0.20f * s2 * gait);
        float legPitchL = Mth.m_14179_(pr, legLX, 1.5f + 0.20f * s1 * gait);
        float legSplayR = Mth.m_14179_(pr, 0.05f + 0.05f * Math.max(0f, -s2) * gait,
                0.10f + 0.08f * Math.max(0f, s2) * gait);
        float legSplayL = Mth.m_14179_(pr, -0.05f - 0.05f * Math.max(0f, -s1) * gait,
                -0.10f - 0.08f * Math.max(0f, s1) * gait);
        blend(model.f_102813_, weight, -1.9f - 0.3f * s2 * gait, legY - liftLegR,
                hipZ + 0.6f * s2 * gait * (1f - pr), legPitchR, 0f, legSplayR);
        blend(model.f_102814_, weight, 1.9f + 0.3f * s1 * gait, legY - liftLegL,
                hipZ + 0.6f * s1 * gait * (1f - pr), legPitchL, 0f, legSplayL);

        // The head nods with the stride, counters the body's yaw and roll, and
        // tips back as the body goes flat.
        float headX = headPitch * 0.017453292f + 0.07f * d2 * gait * calm - 0.04f * breath
                - 0.18f * attack - 0.5f * shake - 0.35f * pr;
        // The head cancels 0.85 of the body's yaw wave, so it keeps pointing along headYaw.
        float headY = headYaw * 0.017453292f - wave * 0.85f;
        float headZ = -roll * 0.8f + 0.04f * h * gait;
        blend(model.f_102808_, weight, -0.4f * h * gait, Mth.m_14179_(pr, HEAD_Y, 20f) + bob,
                Mth.m_14179_(pr, HEAD_Z, -6.5f) + 0.4f * w * gait, headX, headY, headZ);

        // Must run after every blend so the copy sees the final values of f_102808_.
        model.f_102809_.m_104315_(model.f_102808_);
    }
}
