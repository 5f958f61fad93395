// Stand-in of the Minecraft host: how a group of particles sets up and finishes its draw.
package net.minecraft.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

public interface ParticleRenderType {
    /** Host: the atlas the particle sprites live on. */
    ResourceLocation PARTICLE_ATLAS = new ResourceLocation("textures/atlas/particles.png");

    /**
     * Only the translucent sheet is defined here; the game's interface also has opaque, terrain,
     * lit and custom sheets.
     */
    ParticleRenderType f_107431_ = new ParticleRenderType() {
        @Override
        public void m_6505_(BufferBuilder builder, TextureManager textures) {
            RenderSystem.depthMask(true);
            RenderSystem.setShader(GameRenderer::m_172829_);
            RenderSystem.setShaderTexture(0, PARTICLE_ATLAS);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        }

        @Override
        public void m_6294_(Tesselator tesselator) {
            tesselator.m_85914_();
        }

        @Override
        public String toString() {
            return "PARTICLE_SHEET_TRANSLUCENT";
        }
    };

    void m_6505_(BufferBuilder builder, TextureManager textures);

    void m_6294_(Tesselator tesselator);
}
