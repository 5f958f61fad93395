/*
 * During rotation setup, a lying transform from SickPose is tried first. Next, an in-water forward
 * lean is applied, and only then the inherited rotation. The inherited shaking check is routed
 * through isShaking, which also reports shaking while ZombiePursuitEvents says the drowned is
 * chasing.
 */
package com.example.zombiepursuit;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.DrownedRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.layers.DrownedOuterLayer;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Zombie;

/**
 * Renders drowned with the pursuit model and replaces the vanilla outer layer
 * with one using the same model.
 */
public final class DrownedPursuitRenderer extends DrownedRenderer {
    public DrownedPursuitRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_115290_ = new DrownedPursuitModel(context.m_174023_(ModelLayers.f_171136_));
        // Every DrownedOuterLayer is removed before the replacement is added, so the shell isn't
        // drawn twice.
        this.f_115291_.removeIf(layer -> layer instanceof DrownedOuterLayer);
        this.m_115326_(new DrownedPursuitOuterLayer(this, context.m_174027_()));
    }

    protected boolean isShaking(Drowned drowned) {
        // Chasing forces shaking on; otherwise the inherited result decides.
        return ZombiePursuitEvents.isChasing(drowned) || super.m_5936_(drowned);
    }

    @Override
    protected void m_7523_(Drowned drowned, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTicks) {
        // A lying pose from SickPose takes precedence over everything else.
        if (SickPose.lyingTransform(drowned, poseStack, ageInTicks, rotationYaw)) {
            return;
        }
        // The lean needs m_20072_ plus any one of three conditions. Because of the return, its yaw
        // turn, -90 tilt and offset replace the inherited rotation entirely.
        if (drowned.m_20072_()
                && (ZombieSwim.shouldLeanForward(drowned)
                        || drowned.m_6069_() || drowned.m_20089_() == Pose.SWIMMING)) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - rotationYaw));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
            poseStack.m_252880_(0.0F, -1.0F, 0.3F);
            return;
        }
        super.m_7523_(drowned, poseStack, ageInTicks, rotationYaw, partialTicks);
    }

    @Override
    protected boolean m_5936_(Drowned drowned) {
        // Routes the inherited check through isShaking so the chase rule applies.
        return isShaking(drowned);
    }
}
