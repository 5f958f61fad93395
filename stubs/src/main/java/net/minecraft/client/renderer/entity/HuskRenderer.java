// Stand-in of the Minecraft host: the husk renderer, a slightly larger zombie.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;

public class HuskRenderer extends ZombieRenderer {
    private static final ResourceLocation HUSK = new ResourceLocation("textures/entity/zombie/husk.png");

    public HuskRenderer(EntityRendererProvider.Context context) {
        // The game also passes the husk's inner and outer armor layers here.
        super(context, ModelLayers.f_171188_);
    }

    @Override
    protected void m_7546_(Zombie zombie, PoseStack poseStack, float partialTick) {
        poseStack.m_85841_(1.0625F, 1.0625F, 1.0625F);
        super.m_7546_(zombie, poseStack, partialTick);
    }

    @Override
    public ResourceLocation m_5478_(Zombie zombie) {
        return HUSK;
    }
}
