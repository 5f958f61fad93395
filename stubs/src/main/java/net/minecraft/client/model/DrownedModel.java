// Stand-in of the Minecraft host: the drowned model: raises a trident to throw, strokes while swimming.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.TridentItem;

public class DrownedModel<T extends Zombie> extends ZombieModel<T> {
    public DrownedModel(ModelPart root) {
        super(root);
    }

    @Override
    public void m_6839_(T entity, float limbSwing, float limbSwingAmount, float partialTick) {
        f_102816_ = ArmPose.EMPTY;
        f_102815_ = ArmPose.EMPTY;
        if (entity.m_21120_(InteractionHand.MAIN_HAND).m_41720_() instanceof TridentItem && entity.isAggressive()) {
            if (entity.m_5737_() == HumanoidArm.RIGHT) f_102816_ = ArmPose.THROW_SPEAR;
            else f_102815_ = ArmPose.THROW_SPEAR;
        }
        super.m_6839_(entity, limbSwing, limbSwingAmount, partialTick);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                        float headPitch) {
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        if (f_102815_ == ArmPose.THROW_SPEAR) f_102812_.m_171327_(f_102812_.f_104203_ * 0.5F - (float) Math.PI, 0.0F, 0.0F);
        if (f_102816_ == ArmPose.THROW_SPEAR) f_102811_.m_171327_(f_102811_.f_104203_ * 0.5F - (float) Math.PI, 0.0F, 0.0F);
        // This stroke moves only the arms, timed by limb swing; the game's drowned model also
        // kicks its legs and zeroes the head's pitch while swimming.
        if (f_102818_ > 0.0F) {
            // Breast-stroke: both arms sweep from over the head out to the sides.
            float stroke = Mth.m_14031_(limbSwing * 0.3F);
            f_102811_.f_104203_ = Mth.m_14179_(f_102818_, f_102811_.f_104203_, -2.6F + stroke * 0.5F);
            f_102812_.f_104203_ = Mth.m_14179_(f_102818_, f_102812_.f_104203_, -2.6F + stroke * 0.5F);
            f_102811_.f_104205_ = Mth.m_14179_(f_102818_, f_102811_.f_104205_, 0.4F + stroke * 0.3F);
            f_102812_.f_104205_ = Mth.m_14179_(f_102818_, f_102812_.f_104205_, -0.4F - stroke * 0.3F);
        }
    }
}
