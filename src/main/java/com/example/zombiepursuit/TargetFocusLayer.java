/*
 * Draws extra head copies over any entity that ZombieVisionClient reports as a focus target, on
 * top of the model the parent renderer has already drawn. Four translucent white copies of the
 * model's head are rendered with the parent renderer's texture for that entity. Each copy is
 * shifted by its own sine and cosine offsets, driven by the entity's age, so the copies drift out
 * of step and shiver around the real head.
 */
package com.example.zombiepursuit;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HeadedModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * Subtle, shivering translucent copies of the head drawn over focus targets.
 * The base renderer still draws the normal mob beneath it.
 */
public final class TargetFocusLayer<T extends LivingEntity, M extends EntityModel<T> & HeadedModel>
        extends RenderLayer<T, M> {

    /**
     * Kept so the layer can ask the renderer for the entity's texture each frame when building the
     * translucent render type.
     */
    private final LivingEntityRenderer<T, M> parent;

    public TargetFocusLayer(LivingEntityRenderer<T, M> parent) {
        super(parent);
        this.parent = parent;
    }

    @Override
    public void m_6494_(PoseStack ps, MultiBufferSource buffers, int light, T entity,
                        float limbSwing, float limbSwingAmount, float partialTick,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Non-targets return before any buffer is requested, so they get no extra geometry at all.
        if (!ZombieVisionClient.isFocusTarget(entity)) return;

        ModelPart head = m_117386_().m_5585_();
        VertexConsumer ghost = buffers.m_6299_(RenderType.m_110473_(parent.m_5478_(entity)));
        for (int i = 0; i < 4; i++) {
            // Frequency and phase differ per copy: copy 0 uses 0.55 and 0.0, copy 3 uses 0.94 and
            // 5.7, so no two copies move in step.
            float freq = 0.55F + i * 0.13F;
            float phase = i * 1.9F;
            // The amplitudes of 0.035, 0.030 and 0.025 keep each copy within a few hundredths of a
            // unit of the head.
            float xOffset = Mth.m_14031_(ageInTicks * freq + phase) * 0.035F;
            float yOffset = Mth.m_14089_((ageInTicks * freq + phase) * 1.3F) * 0.030F;
            float zOffset = Mth.m_14031_((ageInTicks * freq + phase) * 0.8F + 1.0F) * 0.025F;
            // The offset is applied between this call and the matching one after drawing, so one
            // copy's shift does not accumulate into the next.
            ps.m_85836_();
            ps.m_252880_(xOffset, yOffset, zOffset);
            // A white tint leaves the texture colours unchanged, while alpha 0.26 makes each copy
            // faint, so overlapping copies read as a blur.
            head.m_104306_(ps, ghost, light, OverlayTexture.f_118083_,
                    1.0F, 1.0F, 1.0F, 0.26F);
            ps.m_85849_();
        }
    }
}
