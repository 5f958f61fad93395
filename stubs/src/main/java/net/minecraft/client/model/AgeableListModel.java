// Stand-in of the Minecraft host: a model of head parts and body parts, with a big-headed young form.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public abstract class AgeableListModel<E extends Entity> extends EntityModel<E> {
    protected abstract Iterable<ModelPart> headParts();

    protected abstract Iterable<ModelPart> bodyParts();

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer consumer, int light, int overlay,
                               float r, float g, float b, float a) {
        // These are fixed baby scales and offsets for every model; the host takes them as
        // constructor arguments per model, and the biped's arguments give these same values.
        float headScale = f_102610_ ? 0.75F : 1.0F, bodyScale = f_102610_ ? 0.5F : 1.0F;
        poseStack.m_85836_();
        if (f_102610_) {
            poseStack.m_85841_(headScale, headScale, headScale);
            poseStack.m_252880_(0.0F, 1.0F, 0.0F);
        }
        for (ModelPart part : headParts()) part.m_104306_(poseStack, consumer, light, overlay, r, g, b, a);
        poseStack.m_85849_();
        poseStack.m_85836_();
        if (f_102610_) {
            poseStack.m_85841_(bodyScale, bodyScale, bodyScale);
            poseStack.m_252880_(0.0F, 1.5F, 0.0F);
        }
        for (ModelPart part : bodyParts()) part.m_104306_(poseStack, consumer, light, overlay, r, g, b, a);
        poseStack.m_85849_();
    }
}
