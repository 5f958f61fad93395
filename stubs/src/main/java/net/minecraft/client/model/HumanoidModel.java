// Stand-in of the Minecraft host: the biped model and its plain walk, look, ride, arm-pose, swing and swim animation.
package net.minecraft.client.model;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends AgeableListModel<T> implements HeadedModel {
    private static final float DEG = (float) (Math.PI / 180.0);
    private static final float PI = (float) Math.PI;
    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;
    public ArmPose f_102815_ = ArmPose.EMPTY;
    public ArmPose f_102816_ = ArmPose.EMPTY;
    public boolean f_102817_;
    public float f_102818_;

    public HumanoidModel(ModelPart root) {
        this.f_102808_ = root.getChild("head");
        this.f_102809_ = root.getChild("hat");
        this.f_102810_ = root.getChild("body");
        this.f_102811_ = root.getChild("right_arm");
        this.f_102812_ = root.getChild("left_arm");
        this.f_102813_ = root.getChild("right_leg");
        this.f_102814_ = root.getChild("left_leg");
    }

    @Override
    protected Iterable<ModelPart> headParts() {
        return List.of(f_102808_);
    }

    @Override
    protected Iterable<ModelPart> bodyParts() {
        return List.of(f_102810_, f_102811_, f_102812_, f_102813_, f_102814_, f_102809_);
    }

    @Override
    public ModelPart m_5585_() {
        return f_102808_;
    }

    @Override
    public void copyPropertiesTo(EntityModel<T> other) {
        super.copyPropertiesTo(other);
        if (other instanceof HumanoidModel<T> h) {
            h.f_102815_ = f_102815_;
            h.f_102816_ = f_102816_;
            h.f_102817_ = f_102817_;
        }
    }

    @Override
    public void m_6839_(T entity, float limbSwing, float limbSwingAmount, float partialTick) {
        this.f_102818_ = entity.m_20998_(partialTick);
        super.m_6839_(entity, limbSwing, limbSwingAmount, partialTick);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                        float headPitch) {
        ModelPart head = f_102808_, body = f_102810_, rArm = f_102811_, lArm = f_102812_, rLeg = f_102813_, lLeg = f_102814_;
        // Look: the head follows yaw and pitch; a swimmer looks ahead of its flat body.
        head.f_104204_ = netHeadYaw * DEG;
        head.f_104203_ = headPitch * DEG;
        head.f_104205_ = 0.0F;
        if (f_102818_ > 0.0F && entity.m_6067_()) head.f_104203_ = Mth.m_14179_(f_102818_, head.f_104203_, -PI / 4.0F);
        // Rest positions, lowered and leaned while crouching.
        float crouch = f_102817_ ? 1.0F : 0.0F;
        body.m_171327_(0.5F * crouch, 0.0F, 0.0F);
        body.m_104227_(0.0F, 3.2F * crouch, 0.0F);
        head.m_104227_(0.0F, 4.2F * crouch, 0.0F);
        rArm.m_104227_(-5.0F, 2.0F + 3.2F * crouch, 0.0F);
        lArm.m_104227_(5.0F, 2.0F + 3.2F * crouch, 0.0F);
        rLeg.m_104227_(-1.9F, 12.0F + 0.2F * crouch, 4.0F * crouch);
        lLeg.m_104227_(1.9F, 12.0F + 0.2F * crouch, 4.0F * crouch);
        // Walk: arms and legs swing in opposite phase at 0.6662 radians per unit of limb swing.
        float phase = limbSwing * 0.6662F;
        rArm.m_171327_(Mth.m_14089_(phase + PI) * limbSwingAmount + 0.4F * crouch, 0.0F, 0.0F);
        lArm.m_171327_(Mth.m_14089_(phase) * limbSwingAmount + 0.4F * crouch, 0.0F, 0.0F);
        rLeg.m_171327_(Mth.m_14089_(phase) * 1.4F * limbSwingAmount, 0.0F, 0.0F);
        lLeg.m_171327_(Mth.m_14089_(phase + PI) * 1.4F * limbSwingAmount, 0.0F, 0.0F);
        // Riding: arms forward, legs out in front and spread.
        if (f_102609_) {
            rArm.f_104203_ -= PI / 5.0F;
            lArm.f_104203_ -= PI / 5.0F;
            rLeg.m_171327_(-1.4F, PI / 10.0F, 0.08F);
            lLeg.m_171327_(-1.4F, -PI / 10.0F, -0.08F);
        }
        boolean rightMain = entity.m_5737_() == HumanoidArm.RIGHT;
        // A two-handed pose is applied from the arm holding it; otherwise each arm takes its own pose.
        if (f_102816_.twoHanded() && (rightMain || !f_102815_.twoHanded())) {
            poseArm(f_102816_, rArm, lArm, head, true);
        } else if (f_102815_.twoHanded()) {
            poseArm(f_102815_, lArm, rArm, head, false);
        } else {
            poseArm(f_102816_, rArm, lArm, head, true);
            poseArm(f_102815_, lArm, rArm, head, false);
        }
        // Attack swing of the main arm, turning the body with it.
        if (f_102608_ > 0.0F) {
            // A single sine bump replaces the host's attack animation, which turns the body by the
            // sine of the square root of attack time and moves the arm pivots along with it.
            float swing = Mth.m_14031_(f_102608_ * PI);
            ModelPart arm = rightMain ? rArm : lArm;
            body.f_104204_ = swing * 0.25F * (rightMain ? 1.0F : -1.0F);
            arm.f_104203_ -= swing * 1.5F;
            arm.f_104204_ += body.f_104204_;
            arm.f_104205_ += swing * 0.3F * (rightMain ? 1.0F : -1.0F);
        }
        // Idle bob of the arms that are not holding a pose.
        if (f_102816_ == ArmPose.EMPTY || f_102816_ == ArmPose.ITEM) bob(rArm, ageInTicks, 1.0F);
        if (f_102815_ == ArmPose.EMPTY || f_102815_ == ArmPose.ITEM) bob(lArm, ageInTicks, -1.0F);
        // Swim: arms reach over the head in a slow stroke, legs flutter.
        if (f_102818_ > 0.0F) {
            // A plain sine stroke replaces the host's swim cycle, which splits limb swing into
            // 26-unit laps with separate stages of the stroke.
            float stroke = Mth.m_14031_(limbSwing * 0.33F);
            rArm.f_104203_ = Mth.m_14179_(f_102818_, rArm.f_104203_, -PI + stroke * 0.6F);
            lArm.f_104203_ = Mth.m_14179_(f_102818_, lArm.f_104203_, -PI - stroke * 0.6F);
            rArm.f_104205_ = Mth.m_14179_(f_102818_, rArm.f_104205_, 0.3F);
            lArm.f_104205_ = Mth.m_14179_(f_102818_, lArm.f_104205_, -0.3F);
            rLeg.f_104203_ = Mth.m_14179_(f_102818_, rLeg.f_104203_, 0.3F * Mth.m_14089_(limbSwing * 0.33F + PI));
            lLeg.f_104203_ = Mth.m_14179_(f_102818_, lLeg.f_104203_, 0.3F * Mth.m_14089_(limbSwing * 0.33F));
        }
        f_102809_.m_104315_(head);
    }

    private static void bob(ModelPart arm, float age, float side) {
        arm.f_104205_ += side * (0.05F + 0.05F * Mth.m_14089_(age * 0.09F));
        arm.f_104203_ += side * 0.05F * Mth.m_14031_(age * 0.067F);
    }

    /** Poses one arm (and, for two-handed poses, the other) for what it holds. */
    private static void poseArm(ArmPose pose, ModelPart arm, ModelPart other, ModelPart head, boolean right) {
        float side = right ? 1.0F : -1.0F;
        switch (pose) {
            case EMPTY -> arm.f_104204_ = 0.0F;
            case ITEM -> {
                arm.f_104203_ = arm.f_104203_ * 0.5F - PI / 10.0F;
                arm.f_104204_ = 0.0F;
            }
            case THROW_SPEAR -> {
                arm.f_104203_ = arm.f_104203_ * 0.5F - PI;
                arm.f_104204_ = 0.0F;
            }
            case BOW_AND_ARROW -> {
                arm.m_171327_(-PI / 2.0F + head.f_104203_, head.f_104204_ - 0.1F * side, 0.0F);
                other.m_171327_(-PI / 2.0F + head.f_104203_, head.f_104204_ + 0.5F * side, 0.0F);
            }
            case CROSSBOW_CHARGE -> {
                arm.m_171327_(-1.0F, -0.8F * side, 0.0F);
                other.m_171327_(-1.0F, 0.85F * side, 0.0F);
            }
            case CROSSBOW_HOLD -> {
                arm.m_171327_(-PI / 2.0F + head.f_104203_ + 0.1F, head.f_104204_ - 0.3F * side, 0.0F);
                other.m_171327_(-1.5F + head.f_104203_, head.f_104204_ + 0.6F * side, 0.0F);
            }
        }
    }

    public enum ArmPose {
        /**
         * Six poses only; the host enum also has BLOCK, SPYGLASS, TOOT_HORN and BRUSH.
         */
        EMPTY(false), ITEM(false), BOW_AND_ARROW(true), THROW_SPEAR(false), CROSSBOW_CHARGE(true), CROSSBOW_HOLD(true);

        private final boolean twoHanded;

        ArmPose(boolean twoHanded) {
            this.twoHanded = twoHanded;
        }

        /** Host: whether the pose takes both arms. */
        public boolean twoHanded() {
            return twoHanded;
        }
    }
}
