package com.example.zombiepursuit;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;

/**
 * Draws a variant's skin over the posed zombie model. The variant is read from the synced flags,
 * so the client sees what the server rolled; a plain zombie gets nothing.
 */
public final class SpecialZombieLayer extends RenderLayer<Zombie, ZombieModel<Zombie>> {
    /** One texture per clown skin, indexed by ClownZombie.getSkin (0..SKIN_COUNT-1). */
    private static final ResourceLocation[] CLOWN = {
            texture("clown_zombie_0"),
            texture("clown_zombie_1")
    };
    private static final ResourceLocation RIOT = texture("riot_zombie");
    private static final ResourceLocation CEDA = texture("ceda_zombie");
    private static final ResourceLocation WORKER = texture("worker_zombie");
    private static final ResourceLocation JIMMY = texture("jimmy_gibbs_junior");
    private static final ResourceLocation FALLEN = texture("fallen_survivor");

    public SpecialZombieLayer(RenderLayerParent<Zombie, ZombieModel<Zombie>> parent) {
        super(parent);
    }

    private static ResourceLocation texture(String name) {
        return new ResourceLocation("zombie_pursuit", "textures/entity/" + name + ".png");
    }

    /** The variant's skin, or null for a zombie without one. A zombie carries at most one. */
    static ResourceLocation skinOf(Zombie zombie) {
        if (ZombiePursuitEvents.isHuskLike(zombie) && JimmyGibbsZombie.isJimmy(zombie)) return JIMMY;
        if (ClownZombie.isClown(zombie)) return CLOWN[ClownZombie.getSkin(zombie)];
        if (RiotZombie.isRiot(zombie)) return RIOT;
        if (CedaZombie.isCeda(zombie)) return CEDA;
        if (WorkerZombie.isWorker(zombie)) return WORKER;
        if (FallenSurvivorZombie.isFallen(zombie)) return FALLEN;
        return null;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int light, Zombie zombie,
                        float limbSwing, float limbSwingAmount, float partialTick,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        ResourceLocation skin = skinOf(zombie);
        if (skin == null) return;
        // The parent model is already posed for this frame, so the skin follows every pursuit pose.
        m_117376_(m_117386_(), skin, poseStack, buffers, light, zombie, 1.0F, 1.0F, 1.0F);
    }
}
