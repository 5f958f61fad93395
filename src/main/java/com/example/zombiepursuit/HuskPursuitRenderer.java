/*
 * Renders husks with the pursuit model and the special-zombie layer, and picks the body rotation
 * each frame: a lying transform from SickPose wins first, then a flat swimming pose for zombies in
 * water, otherwise the stock husk rotations.
 */
package com.example.zombiepursuit;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HuskRenderer;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.Zombie;

/**
 * Husk renderer that uses {@link ZombiePursuitModel}, adds {@link SpecialZombieLayer},
 * shakes chasing zombies and lays swimming or lying zombies flat.
 */
public final class HuskPursuitRenderer extends HuskRenderer {

    public HuskPursuitRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        // Swap the base husk mesh for our model.
        this.f_115290_ = new ZombiePursuitModel(ctx.m_174023_(ModelLayers.f_171188_));
        this.m_115326_(new SpecialZombieLayer(this));
    }

    @Override
    protected boolean m_5936_(Zombie zombie) {
        // Any chasing zombie reports true; the parent check only decides for zombies that are not
        // chasing.
        return ZombiePursuitEvents.isChasing(zombie) || super.m_5936_(zombie);
    }

    protected void setupRotations(Zombie zombie, PoseStack pose, float ageInTicks,
            float rotationYaw, float partialTicks) {
        // When SickPose applies its own transform it returns true, and stopping here keeps the
        // swim or default rotations from stacking on it.
        if (SickPose.lyingTransform(zombie, pose, ageInTicks, rotationYaw)) {
            return;
        }
        // Swimming zombies lie flat and face their heading.
        if (ZombiePursuitConfig.ENABLE_HUMAN_SWIMMING.get() && zombie.m_20072_()
                && (ZombieSwim.shouldLeanForward(zombie)
                        || zombie.m_6069_()
                        || zombie.m_20089_() == Pose.SWIMMING)) {
            // Turns the body by 180 minus the yaw, tips it a quarter turn so it lies flat, then
            // offsets it by (0, -1, 0.3).
            pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - rotationYaw));
            pose.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
            pose.m_252880_(0.0F, -1.0F, 0.3F);
            return;
        }
        super.m_7523_(zombie, pose, ageInTicks, rotationYaw, partialTicks);
    }

    @Override
    protected void m_7523_(Zombie zombie, PoseStack pose, float ageInTicks, float rotationYaw,
            float partialTicks) {
        // The rotation hook is routed through setupRotations; that method falls back through
        // super, so this does not recurse.
        setupRotations(zombie, pose, ageInTicks, rotationYaw, partialTicks);
    }
}
