/*
 * Drowned model whose m_6973_ first restores every part to the values captured at construction,
 * then runs a second humanoid model over copies of the parts and copies its result back. Custom
 * poses are layered on top in a fixed priority: swimming, then item use or a charged crossbow,
 * then burning, then not climbing, then climbing. Each earlier case returns before the later ones
 * run. Held-item arm poses are worked out locally from each hand's stack before the humanoid pass,
 * so that pass sees them.
 */
package com.example.zombiepursuit;

import net.minecraft.client.model.DrownedModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;

public final class DrownedPursuitModel extends DrownedModel<Drowned> {
    /**
     * Second model built from the same root, used only to run humanoid animation. Its parts and
     * fields are copied from this model before each use, and its parts are copied back after.
     */
    private final HumanoidModel<Drowned> playerAnimation;
    /**
     * Seven rows, one per entry of allParts in the same order. Each row holds six values read from
     * that part, which resetToInitialPose writes back as two groups of three.
     */
    private final float[][] initialPose = new float[7][6];

    public DrownedPursuitModel(ModelPart root) {
        super(root);
        playerAnimation = new HumanoidModel<>(root);
        // Snapshots each part right after construction. Row i belongs to allParts()[i], so the two
        // must stay in step.
        ModelPart[] parts = allParts();
        for (int i = 0; i < parts.length; i++) {
            ModelPart part = parts[i];
            initialPose[i] = new float[]{
                    part.f_104200_,
                    part.f_104201_,
                    part.f_104202_,
                    part.f_104203_,
                    part.f_104204_,
                    part.f_104205_
            };
        }
    }

    /**
     * This order indexes initialPose. More than seven entries would overrun that array, and
     * reordering would restore values onto the wrong parts.
     */
    private ModelPart[] allParts() {
        return new ModelPart[]{
                f_102808_,
                f_102809_,
                f_102810_,
                f_102811_,
                f_102812_,
                f_102813_,
                f_102814_
        };
    }

    /**
     * Restores the snapshot so values set by last frame's custom poses don't carry into this
     * frame.
     */
    private void resetToInitialPose() {
        ModelPart[] parts = allParts();
        for (int i = 0; i < parts.length; i++) {
            float[] pose = initialPose[i];
            parts[i].m_104227_(pose[0], pose[1], pose[2]);
            parts[i].m_171327_(pose[3], pose[4], pose[5]);
        }
    }

    @Override
    public boolean m_7134_(Drowned zombie) {
        return false;
    }

    @Override
    public void m_6839_(Drowned zombie, float limbSwing, float limbSwingAmount, float partialTick) {
        // Prepares both models with the same arguments, then copies four fields onto
        // playerAnimation so its later animation uses this model's values.
        super.m_6839_(zombie, limbSwing, limbSwingAmount, partialTick);
        playerAnimation.m_6839_(zombie, limbSwing, limbSwingAmount, partialTick);
        playerAnimation.f_102608_ = f_102608_;
        playerAnimation.f_102609_ = f_102609_;
        playerAnimation.f_102610_ = f_102610_;
        playerAnimation.f_102817_ = f_102817_;
    }

    @Override
    public void m_6973_(Drowned zombie, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Resetting first means the steps below start from the captured pose rather than from last
        // frame's result.
        resetToInitialPose();
        // Arm poses must be set before they are copied to playerAnimation below; otherwise the
        // humanoid pass would use stale poses.
        applyRangedArmPoses(zombie);
        // Either check counts as swimming. Head yaw and pitch are then zeroed so the humanoid pass
        // does not turn the head.
        boolean swimming = zombie.m_6067_() || zombie.m_20089_() == Pose.SWIMMING;
        if (swimming) {
            netHeadYaw = 0.0F;
            headPitch = 0.0F;
        }
        playerAnimation.f_102817_ = f_102817_;
        playerAnimation.f_102609_ = f_102609_;
        playerAnimation.f_102610_ = f_102610_;
        playerAnimation.f_102608_ = f_102608_;
        playerAnimation.f_102816_ = f_102816_;
        playerAnimation.f_102815_ = f_102815_;
        // Run the humanoid animation on a copy of the current pose, then copy the result back.
        playerAnimation.f_102808_.m_104315_(f_102808_);
        playerAnimation.f_102809_.m_104315_(f_102809_);
        playerAnimation.f_102810_.m_104315_(f_102810_);
        playerAnimation.f_102811_.m_104315_(f_102811_);
        playerAnimation.f_102812_.m_104315_(f_102812_);
        playerAnimation.f_102813_.m_104315_(f_102813_);
        playerAnimation.f_102814_.m_104315_(f_102814_);
        playerAnimation.m_6973_(zombie, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        f_102808_.m_104315_(playerAnimation.f_102808_);
        f_102809_.m_104315_(playerAnimation.f_102809_);
        f_102810_.m_104315_(playerAnimation.f_102810_);
        f_102811_.m_104315_(playerAnimation.f_102811_);
        f_102812_.m_104315_(playerAnimation.f_102812_);
        f_102813_.m_104315_(playerAnimation.f_102813_);
        f_102814_.m_104315_(playerAnimation.f_102814_);
        if (swimming) {
            // Swimming fixes the head angles, copies them onto f_102809_, and returns before any
            // custom layer runs.
            f_102808_.f_104203_ = -0.7853982F;
            f_102808_.f_104204_ = 0.0F;
            f_102808_.f_104205_ = 0.0F;
            f_102809_.m_104315_(f_102808_);
            return;
        }
        // While an item is in use or a charged crossbow is held, the humanoid aiming poses are
        // left untouched.
        if (zombie.m_6117_() || hasChargedCrossbow(zombie)) {
            return;
        }
        // limbSwingAmount is clamped to 0–1 for the base layer only (e.g. 1.4 becomes 1.0). The
        // burn and sick poses below still receive the raw value.
        FreshStyle.baseLayer(this, zombie, limbSwing, Mth.m_14036_(limbSwingAmount, 0.0F, 1.0F),
                ageInTicks, f_102608_);
        // Burning outranks both climbing and the sick pose.
        if (zombie.m_6060_()) {
            BurnPose.apply(this, zombie, limbSwing, limbSwingAmount, ageInTicks);
            return;
        }
        int climbState = ClimbAnim.state(zombie);
        // Not climbing and no climb blend running: use the sick pose.
        if (climbState == ClimbAnim.NONE && !ClimbPoseApplier.isBlending(zombie)) {
            SickPose.apply(this, zombie, limbSwing, limbSwingAmount, ageInTicks);
            return;
        }
        // State and progress are read once and passed to both the pose applier and the crawl
        // transition.
        float climbProgress = ClimbAnim.progress(zombie);
        ClimbPoseApplier.apply(this, zombie, climbState, climbProgress, ageInTicks);
        FreshStyle.climbToCrawl(this, zombie, climbState, climbProgress,
                limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
    }

    /**
     * Clears both fields, then routes the main-hand pose to f_102816_ when the main arm is right,
     * and otherwise to f_102815_; the off-hand pose takes the remaining field.
     */
    private void applyRangedArmPoses(Drowned zombie) {
        f_102816_ = HumanoidModel.ArmPose.EMPTY;
        f_102815_ = HumanoidModel.ArmPose.EMPTY;
        HumanoidModel.ArmPose mainHandPose = poseForHand(zombie, InteractionHand.MAIN_HAND);
        HumanoidModel.ArmPose offHandPose = poseForHand(zombie, InteractionHand.OFF_HAND);
        if (zombie.m_5737_() == HumanoidArm.RIGHT) {
            f_102816_ = mainHandPose;
            f_102815_ = offHandPose;
        } else {
            f_102815_ = mainHandPose;
            f_102816_ = offHandPose;
        }
    }

    /**
     * Empty stacks give EMPTY, and items in active use get their use pose. A crossbow passing
     * m_40932_ gets CROSSBOW_HOLD, and anything else falls back to ITEM.
     */
    private static HumanoidModel.ArmPose poseForHand(Drowned zombie, InteractionHand hand) {
        ItemStack stack = zombie.m_21120_(hand);
        if (stack.m_41619_()) {
            return HumanoidModel.ArmPose.EMPTY;
        }
        // Use poses apply only to the hand reported as active, and only while m_6117_ is true. For
        // example, an off-hand bow while the main hand is active falls through to ITEM.
        if (zombie.m_7655_() == hand && zombie.m_6117_()) {
            if (stack.m_41720_() instanceof BowItem) {
                return HumanoidModel.ArmPose.BOW_AND_ARROW;
            }
            if (stack.m_41720_() instanceof CrossbowItem) {
                return HumanoidModel.ArmPose.CROSSBOW_CHARGE;
            }
            if (stack.m_41720_() instanceof TridentItem) {
                return HumanoidModel.ArmPose.THROW_SPEAR;
            }
        }
        if (stack.m_41720_() instanceof CrossbowItem && CrossbowItem.m_40932_(stack)) {
            return HumanoidModel.ArmPose.CROSSBOW_HOLD;
        }
        return HumanoidModel.ArmPose.ITEM;
    }

    /**
     * True if either hand holds a crossbow passing m_40932_. m_6973_ uses this to keep the
     * humanoid crossbow pose instead of the custom layers.
     */
    private static boolean hasChargedCrossbow(Drowned zombie) {
        ItemStack mainHand = zombie.m_21205_();
        ItemStack offHand = zombie.m_21206_();
        return mainHand.m_41720_() instanceof CrossbowItem && CrossbowItem.m_40932_(mainHand)
                || offHand.m_41720_() instanceof CrossbowItem && CrossbowItem.m_40932_(offHand);
    }

    private void applyClimbingPose(float ageInTicks) {
        float cycle = ageInTicks * 0.38F;
        float rightPull = Mth.m_14031_(cycle);
        float leftPull = Mth.m_14031_(cycle + 3.1415927F);
        f_102810_.f_104203_ = 0.28F;
        f_102808_.f_104203_ = -0.25F;
        f_102808_.f_104204_ = 0.0F;
        f_102808_.f_104205_ = 0.0F;
        f_102809_.f_104203_ = f_102808_.f_104203_;
        f_102809_.f_104204_ = 0.0F;
        f_102809_.f_104205_ = 0.0F;
        f_102811_.f_104203_ = -1.15F - rightPull * 0.65F;
        f_102812_.f_104203_ = -1.15F - leftPull * 0.65F;
        f_102811_.f_104204_ = -0.18F;
        f_102812_.f_104204_ = 0.18F;
        f_102811_.f_104205_ = 0.12F + rightPull * 0.08F;
        f_102812_.f_104205_ = -0.12F - leftPull * 0.08F;
        f_102813_.f_104203_ = -0.28F - rightPull * 0.18F;
        f_102814_.f_104203_ = -0.28F - leftPull * 0.18F;
        f_102813_.f_104204_ = 0.0F;
        f_102814_.f_104204_ = 0.0F;
        f_102813_.f_104205_ = 0.0F;
        f_102814_.f_104205_ = 0.0F;
    }
}
