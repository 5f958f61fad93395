// Stand-in of the Minecraft host: holds a renderer per entity type and per player skin, and draws entities.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class EntityRenderDispatcher {
    /** Host: one entity drawn in the last frame, with its body pose after rotations and scale. */
    public record Drawn(Entity entity, EntityRenderer<?> renderer, Matrix4f bodyPose) {
    }

    private final EntityModelSet models;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    private final Map<String, EntityRenderer<? extends Player>> playerRenderers = new LinkedHashMap<>();
    private final List<Drawn> drawn = new ArrayList<>();
    /** Per entity id: limb swing speed before and after the last tick, and the swing position. */
    private final Map<Integer, float[]> walks = new HashMap<>();

    public EntityRenderDispatcher(EntityModelSet models) {
        this.models = models;
    }

    public EntityModelSet models() {
        return models;
    }

    public Map<EntityType<?>, EntityRenderer<?>> renderers() {
        return renderers;
    }

    public Map<String, EntityRenderer<? extends Player>> playerRenderers() {
        return playerRenderers;
    }

    /** The renderer for an entity: players by skin model, others by type; null if none is registered. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (entity instanceof AbstractClientPlayer player) {
            EntityRenderer<? extends Player> r = playerRenderers.get(player.getModelName());
            return (EntityRenderer<? super T>) (r != null ? r : playerRenderers.get("default"));
        }
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    /** Draws an entity placed at (x, y, z) relative to the camera. Returns false when it has no renderer. */
    public <E extends Entity> boolean render(E entity, double x, double y, double z, float yaw, float partialTick,
                                             PoseStack poseStack, MultiBufferSource buffers, int light) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) return false;
        poseStack.m_85836_();
        poseStack.m_252880_((float) x, (float) y, (float) z);
        renderer.render(entity, yaw, partialTick, poseStack, buffers, light);
        poseStack.m_85849_();
        return true;
    }

    void noteDrawn(Entity entity, EntityRenderer<?> renderer, Matrix4f bodyPose) {
        drawn.add(new Drawn(entity, renderer, bodyPose));
    }

    /** Host: what the last frame drew. */
    public List<Drawn> drawn() {
        return drawn;
    }

    /** Host: once a client tick, the limb swing of each entity follows how far it moved. */
    public void tickWalk(Entity entity) {
        float[] w = walks.computeIfAbsent(entity.m_19879_(), id -> new float[3]);
        double dx = entity.m_20185_() - entity.f_19854_, dz = entity.m_20189_() - entity.f_19856_;
        float target = Math.min(1.0F, (float) Math.sqrt(dx * dx + dz * dz) * 4.0F);
        w[0] = w[1];
        w[1] += (target - w[1]) * 0.4F;
        w[2] += w[1];
    }

    /** Host: interpolated limb swing amount and position of an entity. */
    public float[] walk(Entity entity, float partialTick) {
        float[] w = walks.getOrDefault(entity.m_19879_(), new float[3]);
        return new float[] {Mth.m_14179_(partialTick, w[0], w[1]), w[2] - w[1] * (1.0F - partialTick)};
    }

    public void forget(Entity entity) {
        walks.remove(entity.m_19879_());
    }
}
