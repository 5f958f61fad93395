// Stand-in of the Minecraft host: an extra pass drawn over a living entity after its body.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public abstract class RenderLayer<T extends Entity, M extends EntityModel<T>> {
    private final RenderLayerParent<T, M> renderer;

    public RenderLayer(RenderLayerParent<T, M> renderer) {
        this.renderer = renderer;
    }

    public M m_117386_() {
        return renderer.m_7200_();
    }

    /** Host: the parent's texture for the entity. */
    protected ResourceLocation getTextureLocation(T entity) {
        return renderer.m_5478_(entity);
    }

    public abstract void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int packedLight, T entity,
                                 float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                                 float netHeadYaw, float headPitch);

    /**
     * Draws even when the entity is invisible; Minecraft skips this copy layer then.
     */
    protected static <T extends LivingEntity> void m_117359_(EntityModel<T> parent, EntityModel<T> model,
            ResourceLocation texture, PoseStack poseStack, MultiBufferSource buffers, int light, T entity,
            float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch,
            float partialTick, float r, float g, float b) {
        parent.copyPropertiesTo(model);
        model.m_6839_(entity, limbSwing, limbSwingAmount, partialTick);
        model.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        m_117376_(model, texture, poseStack, buffers, light, entity, r, g, b);
    }

    protected static <T extends LivingEntity> void m_117376_(EntityModel<T> model, ResourceLocation texture,
            PoseStack poseStack, MultiBufferSource buffers, int light, T entity, float r, float g, float b) {
        model.renderToBuffer(poseStack, buffers.m_6299_(RenderType.entityCutoutNoCull(texture)), light,
                LivingEntityRenderer.overlayCoords(entity, 0.0F), r, g, b, 1.0F);
    }
}
