// Stand-in of the Minecraft host: "draws" a finished buffer by recording it with the render state.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.resources.ResourceLocation;

public final class BufferUploader {
    /** Host: one recorded draw call and the state it was drawn with. */
    public record Draw(BufferBuilder.RenderedBuffer buffer, String shader, Map<Integer, ResourceLocation> textures,
                       float[] shaderColor, boolean blend, String blendFunc, boolean depthTest, boolean depthMask) {
    }

    private static final List<Draw> DRAWS = new ArrayList<>();

    private BufferUploader() {
    }

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        DRAWS.add(new Draw(buffer, RenderSystem.shaderName(), Map.copyOf(RenderSystem.shaderTextures()),
                RenderSystem.getShaderColor(), RenderSystem.blendEnabled(), RenderSystem.blendFunc(),
                RenderSystem.depthTestEnabled(), RenderSystem.depthMaskEnabled()));
    }

    /** Host: every draw since the last clear. */
    public static List<Draw> draws() {
        return DRAWS;
    }
}
