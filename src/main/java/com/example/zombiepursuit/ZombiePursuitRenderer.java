/*
 * Zombie renderer that swaps in ZombiePursuitModel and adds SpecialZombieLayer. It makes m_5936_
 * true for any zombie that ZombiePursuitEvents reports as chasing. setupRotations replaces the
 * rotation step with a lying or swimming transform when one applies.
 */
package com.example.zombiepursuit;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.Zombie;

public final class ZombiePursuitRenderer extends ZombieRenderer {
    public ZombiePursuitRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_115290_ = new ZombiePursuitModel(context.m_174023_(ModelLayers.f_171223_));
        m_115326_(new SpecialZombieLayer(this));
    }

    @Override
    protected boolean m_5936_(Zombie mob) {
        return ZombiePursuitEvents.isChasing(mob) || super.m_5936_(mob);
    }

    /**
     * This is not an override; m_7523_ below delegates here. The lying transform is
     * checked first, then the swimming rotation, otherwise the default.
     */
    protected void setupRotations(Zombie mob, PoseStack poseStack, float bob, float bodyYRot, float partialTick) {
        if (SickPose.lyingTransform(mob, poseStack, bob, bodyYRot)) {
            return;
        }
        // Needs the config flag, m_20072_, and one of the three swim checks. It turns by 180 −
        // bodyYRot degrees about f_252436_, tips −90 degrees about f_252529_, then shifts by (0,
        // −1, 0.3); with bodyYRot 90, the first turn is 90 degrees.
        if (ZombiePursuitConfig.ENABLE_HUMAN_SWIMMING.get()
                && mob.m_20072_()
                && (ZombieSwim.shouldLeanForward(mob) || mob.m_6069_() || mob.m_20089_() == Pose.SWIMMING)) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYRot));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
            poseStack.m_252880_(0.0F, -1.0F, 0.3F);
            return;
        }
        // Calls super.m_7523_ directly, because this class's m_7523_ would loop back into
        // setupRotations forever.
        super.m_7523_(mob, poseStack, bob, bodyYRot, partialTick);
    }

    @Override
    protected void m_7523_(Zombie entity, PoseStack poseStack, float bob, float bodyYRot, float partialTick) {
        setupRotations(entity, poseStack, bob, bodyYRot, partialTick);
    }
}
