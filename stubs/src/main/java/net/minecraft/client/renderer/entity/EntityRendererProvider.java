// Stand-in of the Minecraft host: makes a renderer from the shared rendering context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** Host: builds the renderer. */
    EntityRenderer<T> create(Context context);

    /**
     * Only dispatcher and model set; Minecraft's context also gives item and block renderers,
     * resources and font.
     */
    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final EntityModelSet modelSet;

        public Context(EntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
            this.dispatcher = dispatcher;
            this.modelSet = modelSet;
        }

        public ModelPart m_174023_(ModelLayerLocation location) {
            return modelSet.m_171103_(location);
        }

        public EntityModelSet m_174027_() {
            return modelSet;
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() {
            return dispatcher;
        }
    }
}
