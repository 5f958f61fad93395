/*
 * Poses a zombie by running a plain HumanoidModel built from the same root, copying its part state
 * back, and then letting layers from other classes overwrite it. m_6839_ stores partialTick and
 * mirrors a few fields onto playerAnimation. m_6973_ then resets the parts to the
 * constructor-captured pose, picks arm poses from held ranged weapons, syncs and runs
 * playerAnimation, and copies the result back. The custom layers are tried in a fixed priority
 * order, and each branch returns early, so an earlier match hides the later ones.
 */
package com.example.zombiepursuit;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;

/** Zombie model that runs the humanoid player-rig animation, then layers custom poses on top. */
public final class ZombiePursuitModel extends ZombieModel<Zombie> {
    /**
     * Used only as a calculator: part state is copied in before its m_6973_ run and copied out
     * after it.
     */
    private final HumanoidModel<Zombie> playerAnimation;
    /**
     * Set in m_6839_ and read in m_6973_, so the squeeze and crawl amounts use this frame's
     * partial tick; m_6839_ must run first.
     */
    private float partialTick;
    /**
     * One row per part, in allParts order: the three values restored via m_104227_, then the three
     * restored via m_171327_. The row count must match the length of allParts, or the constructor
     * loop overruns the array.
     */
    private final float[][] initialPose = new float[7][6];

    public ZombiePursuitModel(ModelPart root) {
        super(root);
        this.playerAnimation = new HumanoidModel<>(root);
        ModelPart[] parts = allParts();
        for (int i = 0; i < parts.length; i++) {
            ModelPart part = parts[i];
            initialPose[i] = new float[] {
                    part.f_104200_, part.f_104201_, part.f_104202_, part.f_104203_, part.f_104204_, part.f_104205_
            };
        }
    }

    private ModelPart[] allParts() {
        return new ModelPart[] {
                this.f_102808_,
                this.f_102809_,
                this.f_102810_,
                this.f_102811_,
                this.f_102812_,
                this.f_102813_,
                this.f_102814_
        };
    }

    /**
     * Starting each frame from the captured baseline keeps rotations written by last frame's
     * branch (for example crawl) from carrying into a frame that takes another branch.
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
    public boolean m_7134_(Zombie entity) {
        return false;
    }

    /**
     * Super runs first so this model's fields are current. The same call then runs on
     * playerAnimation, and four fields are copied over, so both models agree before m_6973_.
     */
    @Override
    public void m_6839_(Zombie entity, float limbSwing, float limbSwingAmount, float partialTick) {
        super.m_6839_(entity, limbSwing, limbSwingAmount, partialTick);
        this.partialTick = partialTick;
        this.playerAnimation.m_6839_(entity, limbSwing, limbSwingAmount, partialTick);
        this.playerAnimation.f_102608_ = this.f_102608_;
        this.playerAnimation.f_102609_ = this.f_102609_;
        this.playerAnimation.f_102610_ = this.f_102610_;
        this.playerAnimation.f_102817_ = this.f_102817_;
    }

    @Override
    public void m_6973_(Zombie zombie, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch) {
        resetToInitialPose();
        // Chosen before the sync below, so f_102816_ and f_102815_ reach playerAnimation and it
        // poses the arms from them.
        applyRangedArmPoses(zombie);

        // Head yaw and pitch are zeroed before playerAnimation sees them; the swim branch further
        // down sets the head itself.
        boolean swimming = zombie.m_6067_() || zombie.m_20089_() == Pose.SWIMMING;
        if (swimming) {
            netHeadYaw = 0.0F;
            headPitch = 0.0F;
        }

        playerAnimation.f_102817_ = this.f_102817_;
        playerAnimation.f_102609_ = this.f_102609_;
        playerAnimation.f_102610_ = this.f_102610_;
        playerAnimation.f_102608_ = this.f_102608_;
        playerAnimation.f_102816_ = this.f_102816_;
        playerAnimation.f_102815_ = this.f_102815_;
        // Each of playerAnimation's seven parts is handed this model's matching part through
        // m_104315_. After the run, the same calls in the other direction carry the result back.
        playerAnimation.f_102808_.m_104315_(this.f_102808_);
        playerAnimation.f_102809_.m_104315_(this.f_102809_);
        playerAnimation.f_102810_.m_104315_(this.f_102810_);
        playerAnimation.f_102811_.m_104315_(this.f_102811_);
        playerAnimation.f_102812_.m_104315_(this.f_102812_);
        playerAnimation.f_102813_.m_104315_(this.f_102813_);
        playerAnimation.f_102814_.m_104315_(this.f_102814_);
        playerAnimation.m_6973_(zombie, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        this.f_102808_.m_104315_(playerAnimation.f_102808_);
        this.f_102809_.m_104315_(playerAnimation.f_102809_);
        this.f_102810_.m_104315_(playerAnimation.f_102810_);
        this.f_102811_.m_104315_(playerAnimation.f_102811_);
        this.f_102812_.m_104315_(playerAnimation.f_102812_);
        this.f_102813_.m_104315_(playerAnimation.f_102813_);
        this.f_102814_.m_104315_(playerAnimation.f_102814_);

        // Priority runs duck, crawl, swim, ranged hold, then the base layer plus one of burn,
        // climb or sick. Amounts at or below 0.001 count as off. For example, duck 0.4 with crawl
        // 0 applies duck and returns; duck 0.4 with crawl 0.3 applies duck, then crawl over it,
        // then returns.
        float duck = ZombieSqueeze.duckAmount(zombie, partialTick);
        float crawl = HuskCrawl.amount(zombie, partialTick);
        if (duck > 0.001F) {
            FreshStyle.duck(this, zombie, duck, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, this.f_102608_);
            if (crawl <= 0.001F) return;
        }
        if (crawl > 0.001F) {
            FreshStyle.crawl(this, zombie, crawl,
                    ZombieSqueeze.proneAmount(zombie, partialTick), limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, this.f_102608_);
            return;
        }

        // Pitches the first part of allParts to −π/4 radians (−45 degrees) with no yaw or roll,
        // then passes it to the second part through m_104315_.
        if (swimming) {
            f_102808_.f_104203_ = -0.7853982F;
            f_102808_.f_104204_ = 0.0F;
            f_102808_.f_104205_ = 0.0F;
            f_102809_.m_104315_(f_102808_);
            return;
        }

        // While m_6117_ is true or either hand holds a charged crossbow, the arms keep the ranged
        // pose from playerAnimation and no custom layer runs.
        if (zombie.m_6117_() || hasChargedCrossbow(zombie)) return;

        float walkAmount = Mth.m_14036_(limbSwingAmount, 0.0F, 1.0F);
        FreshStyle.baseLayer(this, zombie, limbSwing, walkAmount, ageInTicks, this.f_102608_);

        if (zombie.m_6060_()) {
            BurnPose.apply(this, zombie, limbSwing, limbSwingAmount, ageInTicks);
            return;
        }
        int climbState = ClimbAnim.state(zombie);
        // Also runs while ClimbPoseApplier.isBlending is true, even with state NONE.
        // ClimbPoseApplier.apply goes first and FreshStyle.climbToCrawl is layered over it.
        if (climbState != ClimbAnim.NONE || ClimbPoseApplier.isBlending(zombie)) {
            float climbProgress = ClimbAnim.progress(zombie);
            ClimbPoseApplier.apply(this, zombie, climbState, climbProgress, ageInTicks);
            FreshStyle.climbToCrawl(this, zombie, climbState, climbProgress, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
            return;
        }
        SickPose.apply(this, zombie, limbSwing, limbSwingAmount, ageInTicks);
    }

    /**
     * Both fields are cleared first. When m_5737_ is HumanoidArm.RIGHT, the main-hand pose goes to
     * f_102816_ and the off-hand pose to f_102815_; otherwise the two are swapped.
     */
    private void applyRangedArmPoses(Zombie zombie) {
        f_102816_ = HumanoidModel.ArmPose.EMPTY;
        f_102815_ = HumanoidModel.ArmPose.EMPTY;
        HumanoidModel.ArmPose mainPose = poseForHand(zombie, InteractionHand.MAIN_HAND);
        HumanoidModel.ArmPose offPose = poseForHand(zombie, InteractionHand.OFF_HAND);
        if (zombie.m_5737_() == HumanoidArm.RIGHT) {
            f_102816_ = mainPose;
            f_102815_ = offPose;
        } else {
            f_102815_ = mainPose;
            f_102816_ = offPose;
        }
    }

    /**
     * An empty stack gives EMPTY. For the m_7655_ hand while m_6117_ is true, a bow, crossbow or
     * trident gets its draw, charge or throw pose, and any other item falls through. A crossbow
     * passing m_40932_ gets CROSSBOW_HOLD; everything else gets ITEM.
     */
    private static HumanoidModel.ArmPose poseForHand(Zombie zombie, InteractionHand hand) {
        ItemStack stack = zombie.m_21120_(hand);
        if (stack.m_41619_()) return HumanoidModel.ArmPose.EMPTY;
        if (zombie.m_7655_() == hand && zombie.m_6117_()) {
            if (stack.m_41720_() instanceof BowItem) return HumanoidModel.ArmPose.BOW_AND_ARROW;
            if (stack.m_41720_() instanceof CrossbowItem) return HumanoidModel.ArmPose.CROSSBOW_CHARGE;
            if (stack.m_41720_() instanceof TridentItem) return HumanoidModel.ArmPose.THROW_SPEAR;
        }
        if (stack.m_41720_() instanceof CrossbowItem && CrossbowItem.m_40932_(stack)) {
            return HumanoidModel.ArmPose.CROSSBOW_HOLD;
        }
        return HumanoidModel.ArmPose.ITEM;
    }

    /**
     * Uses the same m_40932_ test as poseForHand; either hand is enough.
     */
    private static boolean hasChargedCrossbow(Zombie zombie) {
        ItemStack main = zombie.m_21205_();
        ItemStack off = zombie.m_21206_();
        return (main.m_41720_() instanceof CrossbowItem
                && CrossbowItem.m_40932_(main))
                || (off.m_41720_() instanceof CrossbowItem
                && CrossbowItem.m_40932_(off));
    }

    private void applyClimbingPose(float ageInTicks) {
        float cycle = ageInTicks * 0.38F;
        float rightPull = Mth.m_14031_(cycle);
        float leftPull = Mth.m_14031_(cycle + 3.1415927F);

        this.f_102810_.f_104203_ = 0.28F;
        this.f_102808_.f_104203_ = -0.25F;
        this.f_102808_.f_104204_ = 0.0F;
        this.f_102808_.f_104205_ = 0.0F;
        this.f_102809_.f_104203_ = this.f_102808_.f_104203_;
        this.f_102809_.f_104204_ = 0.0F;
        this.f_102809_.f_104205_ = 0.0F;

        this.f_102811_.f_104203_ = -1.15F - rightPull * 0.65F;
        this.f_102812_.f_104203_ = -1.15F - leftPull * 0.65F;
        this.f_102811_.f_104204_ = -0.18F;
        this.f_102812_.f_104204_ = 0.18F;
        this.f_102811_.f_104205_ = 0.12F + rightPull * 0.08F;
        this.f_102812_.f_104205_ = -0.12F - leftPull * 0.08F;

        this.f_102813_.f_104203_ = -0.28F - rightPull * 0.18F;
        this.f_102814_.f_104203_ = -0.28F - leftPull * 0.18F;
        this.f_102813_.f_104204_ = 0.0F;
        this.f_102814_.f_104204_ = 0.0F;
        this.f_102813_.f_104205_ = 0.0F;
        this.f_102814_.f_104205_ = 0.0F;
    }

}
