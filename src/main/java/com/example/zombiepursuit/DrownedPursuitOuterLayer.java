/*
 * Draws the drowned outer texture with its own DrownedPursuitModel instance, built once from the
 * outer-layer geometry. The shell therefore passes through the same reset, humanoid pass and
 * custom layering as the body.
 */
package com.example.zombiepursuit;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.DrownedModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Drowned;

public final class DrownedPursuitOuterLayer extends RenderLayer<Drowned, DrownedModel<Drowned>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("textures/entity/zombie/drowned_outer_layer.png");
    private final DrownedPursuitModel model;

    public DrownedPursuitOuterLayer(RenderLayerParent<Drowned, DrownedModel<Drowned>> parent, EntityModelSet modelSet) {
        super(parent);
        // A separate instance from the body model, so its captured starting pose comes from the
        // outer-layer geometry.
        this.model = new DrownedPursuitModel(modelSet.m_171103_(ModelLayers.f_171139_));
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, Drowned drowned, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Hands the parent model, this layer's model and the fixed texture to the inherited
        // helper. All three tint values are 1.0, so the texture is drawn untinted.
        m_117359_(m_117386_(), model, TEXTURE, poseStack, buffer, packedLight, drowned, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, partialTick, 1.0F, 1.0F, 1.0F);
    }
}
