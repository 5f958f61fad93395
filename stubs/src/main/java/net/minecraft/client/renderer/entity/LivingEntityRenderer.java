// Stand-in of the Minecraft host: draws a living entity: rotations, scale, model prepare and pose, body, layers.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    /** Host: the layers, in drawing order. */
    public List<RenderLayer<T, M>> layers() {
        return f_115291_;
    }

    /**
     * Unlike Minecraft, this always draws the body with the model's own render type, ignoring
     * invisibility and glowing, skips the riding head-turn, and draws no name tag.
     */
    @Override
    public void render(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                       int light) {
        poseStack.m_85836_();
        M model = f_115290_;
        model.f_102608_ = entity.getAttackAnim(partialTick);
        model.f_102609_ = entity.m_20159_();
        model.f_102610_ = entity.m_6162_();
        float bodyRot = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
        float headRot = Mth.m_14189_(partialTick, entity.f_20886_, entity.f_20885_);
        float netHeadYaw = wrapDegrees(headRot - bodyRot);
        float headPitch = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());
        float ageInTicks = entity.f_19797_ + partialTick;
        m_7523_(entity, poseStack, ageInTicks, bodyRot, partialTick);
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, poseStack, partialTick);
        poseStack.m_252880_(0.0F, -1.501F, 0.0F);
        // Limbs swing here even for dead or riding entities, which Minecraft holds still.
        float[] walk = dispatcher.walk(entity, partialTick);
        float limbSwingAmount = Math.min(1.0F, walk[0]);
        float limbSwing = entity.m_6162_() ? walk[1] * 3.0F : walk[1];
        model.m_6839_(entity, limbSwing, limbSwingAmount, partialTick);
        model.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        dispatcher.noteDrawn(entity, this, new Matrix4f(poseStack.m_85850_().m_252922_()));
        model.renderToBuffer(poseStack, buffers.m_6299_(model.renderType(m_5478_(entity))), light,
                overlayCoords(entity, 0.0F), 1.0F, 1.0F, 1.0F, 1.0F);
        if (!entity.m_5833_()) {
            for (RenderLayer<T, M> layer : f_115291_) {
                layer.m_6494_(poseStack, buffers, light, entity, limbSwing, limbSwingAmount, partialTick, ageInTicks,
                        netHeadYaw, headPitch);
            }
        }
        poseStack.m_85849_();
    }

    private static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    /** Host: red while hurt or dying. */
    public static int overlayCoords(LivingEntity entity, float whiteFlash) {
        return OverlayTexture.pack(whiteFlash, entity.f_20916_ > 0 || entity.f_20919_ > 0);
    }

    /** Shaking; vanilla shakes fully frozen mobs, and nothing freezes in this stand-in. */
    protected boolean m_5936_(T entity) {
        return false;
    }

    /**
     * Shaking is a fixed 1.5 degree flip each tick, not Minecraft's cosine wobble, and the topple
     * is linear instead of eased by a square root; sleeping and spin-attack poses get no extra
     * rotation.
     */
    protected void m_7523_(T entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTicks) {
        // Shaking mobs jitter a little from side to side every tick.
        if (m_5936_(entity)) rotationYaw += (entity.f_19797_ & 1) == 0 ? 1.5F : -1.5F;
        if (entity.m_20089_() != Pose.SLEEPING) poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - rotationYaw));
        // A dying mob topples onto its side over its first ten ticks of death.
        if (entity.f_20919_ > 0) {
            float fall = Mth.m_14036_((entity.f_20919_ + partialTicks - 1.0F) / 10.0F, 0.0F, 1.0F);
            poseStack.m_252781_(new org.joml.Quaternionf().rotationZ((float) Math.toRadians(fall * 90.0F)));
        }
    }

    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {
    }
}
