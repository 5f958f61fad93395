// Stand-in of the Minecraft host: the drowned renderer with its outer layer; swimmers tilt forward.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.model.DrownedModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.layers.DrownedOuterLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Zombie;

public class DrownedRenderer extends AbstractZombieRenderer<Drowned, DrownedModel<Drowned>> {
    private static final ResourceLocation DROWNED = new ResourceLocation("textures/entity/zombie/drowned.png");

    public DrownedRenderer(EntityRendererProvider.Context context) {
        // No armor models are passed here; the game's drowned renderer also bakes inner and outer
        // armor layers for its zombie base.
        super(context, new DrownedModel<>(context.m_174023_(ModelLayers.f_171136_)));
        m_115326_(new DrownedOuterLayer<>(this, context.m_174027_()));
    }

    @Override
    public ResourceLocation m_5478_(Zombie zombie) {
        return DROWNED;
    }

    @Override
    protected void m_7523_(Drowned entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTicks) {
        super.m_7523_(entity, poseStack, ageInTicks, rotationYaw, partialTicks);
        float swim = entity.m_20998_(partialTicks);
        if (swim > 0.0F) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14179_(swim, 0.0F, -10.0F - entity.m_146909_())));
        }
    }
}
