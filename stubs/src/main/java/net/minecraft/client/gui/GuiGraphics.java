// Stand-in of the Minecraft host: the GUI drawing surface; every blit is recorded with its pose and tint.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    /** Host: one textured rectangle drawn. */
    public record Blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                       int uWidth, int vHeight, int textureWidth, int textureHeight, Matrix4f pose,
                       float[] shaderColor, boolean blend) {
    }

    private final PoseStack pose = new PoseStack();
    private final int width, height;
    private final List<Blit> blits = new ArrayList<>();

    /**
     * The size is passed in here, whereas the host's constructor takes the client and a buffer
     * source, and its guiWidth and guiHeight read the window's scaled size.
     */
    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
        Minecraft.m_91087_().getTextureManager().require(texture);
        blits.add(new Blit(texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight,
                new Matrix4f(pose.m_85850_().m_252922_()), RenderSystem.getShaderColor(), RenderSystem.blendEnabled()));
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    /** Host: every blit so far. */
    public List<Blit> blits() {
        return blits;
    }
}
