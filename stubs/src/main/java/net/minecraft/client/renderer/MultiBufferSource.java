// Stand-in of the Minecraft host: hands out one recording buffer per render type.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Minecraft;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Host: keeps a buffer per render type (in first-use order) until endBatch draws them. */
    final class Recording implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return buffers.computeIfAbsent(type, t -> {
                Minecraft.m_91087_().getTextureManager().require(t.texture());
                BufferBuilder b = new BufferBuilder();
                b.m_166779_(t.mode(), t.format());
                return b;
            });
        }

        /** The buffers handed out so far, still open until endBatch. */
        public Map<RenderType, BufferBuilder> buffers() {
            return buffers;
        }

        /** Draws every buffer with its texture bound and blending as its type asks. */
        public void endBatch() {
            for (Map.Entry<RenderType, BufferBuilder> e : buffers.entrySet()) {
                if (!e.getValue().building()) continue;
                RenderSystem.setShader(e.getKey()::shader);
                RenderSystem.setShaderTexture(0, e.getKey().texture());
                if (e.getKey().translucent()) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
                BufferUploader.m_231202_(e.getValue().m_231175_());
            }
            RenderSystem.disableBlend();
        }
    }
}
