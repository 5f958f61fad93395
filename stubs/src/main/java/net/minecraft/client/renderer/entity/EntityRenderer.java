// Stand-in of the Minecraft host: draws one kind of entity.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher dispatcher;
    /** Host: the shadow size (not drawn). */
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.dispatcher = context.getEntityRenderDispatcher();
    }

    public abstract ResourceLocation m_5478_(T entity);

    /** Host: draws the entity at the pose stack's origin. */
    public void render(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                       int light) {
    }
}
