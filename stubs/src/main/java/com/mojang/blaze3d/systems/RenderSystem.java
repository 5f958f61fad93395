// Stand-in of the Minecraft host: the global render state, kept and recorded instead of sent to a GPU.
package com.mojang.blaze3d.systems;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.blaze3d.platform.GlStateManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class RenderSystem {
    private static final float[] SHADER_COLOR = {1, 1, 1, 1};
    private static final Map<Integer, ResourceLocation> TEXTURES = new HashMap<>();
    private static boolean blend;
    private static boolean depthTest = true;
    private static boolean depthMask = true;
    private static String blendFunc = "SRC_ALPHA,ONE_MINUS_SRC_ALPHA";
    private static ShaderInstance shader;

    private RenderSystem() {
    }

    /**
     * Only sets a flag here, as do the other setters; the real RenderSystem first asserts it is on
     * the render thread and then passes the change to GlStateManager, and this stub makes no
     * thread check.
     */
    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void depthMask(boolean mask) {
        depthMask = mask;
    }

    public static void defaultBlendFunc() {
        blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
    }

    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {
        blendFunc = src + "," + dst;
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    /** Binds a texture; it must exist (TextureManager fails loudly otherwise). */
    public static void setShaderTexture(int unit, ResourceLocation texture) {
        Minecraft.m_91087_().getTextureManager().require(texture);
        TEXTURES.put(unit, texture);
    }

    /** Host: a copy of the shader colour. */
    public static float[] getShaderColor() {
        return SHADER_COLOR.clone();
    }

    /** Host: state queries. */
    public static boolean blendEnabled() {
        return blend;
    }

    public static boolean depthTestEnabled() {
        return depthTest;
    }

    public static boolean depthMaskEnabled() {
        return depthMask;
    }

    public static String blendFunc() {
        return blendFunc;
    }

    public static String shaderName() {
        return shader == null ? null : shader.name();
    }

    public static Map<Integer, ResourceLocation> shaderTextures() {
        return TEXTURES;
    }
}
