package com.example.zombiepursuit;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.client.gui.overlay.ForgeGui;

import org.joml.Matrix4f;

/**
 * HUD overlay shown while viewing through a zombie: a red wash while raging and a vessel
 * texture over the whole screen, both pulsing on a heartbeat. Rage eases in and out over time.
 */
public final class ZombieVisionOverlay {
    /** Size of the vessel texture; the UVs below are tied to this. */
    private static final int TEXTURE_SIZE = 256;

    private static final ResourceLocation VESSELS =
            new ResourceLocation("zombie_pursuit", "textures/misc/zombie_vessels.png");

    /**
     * Static, so the state persists across frames. last starts at class load.
     */
    private static float viewing;
    private static float rage;
    private static long last = Util.m_137550_();

    private ZombieVisionOverlay() {
    }

    public static void render(ForgeGui gui, GuiGraphics g, float partialTick, int w, int h) {
        long now = Util.m_137550_();
        // dt is clamped to 0–0.1 s, so a long stall (for example 2 s) cannot snap rage to its
        // target in one frame.
        float dt = Mth.m_14036_((now - last) / 1000.0F, 0.0F, 0.1F);
        last = now;

        Zombie zombie = ZombieVisionClient.viewedZombie();
        float wantViewing = zombie != null ? 1.0F : 0.0F;
        float wantRage = (zombie != null && ZombiePursuitEvents.isChasing(zombie)) ? 1.0F : 0.0F;
        // Viewing follows the view instantly; rage eases in.
        viewing = wantViewing;
        // Rage moves a fraction min(1, 9*dt) toward its target each frame, about 15% at 60 fps.
        // Rage keeps easing even on frames that return below.
        rage += (wantRage - rage) * Math.min(1.0F, dt * 9.0F);
        // viewing is only ever 0 or 1, so this returns exactly when no zombie is being viewed.
        if (viewing < 0.01F) {
            return;
        }
        // A sickness episode is any non-zero type.
        boolean episode = zombie != null && ZombieSickness.type(zombie) != ZombieSickness.NONE;

        float time = now / 1000.0F;
        // Heartbeat: a sharpened sine pulse whose rate rises with rage.
        float beatsPerSecond = Mth.m_14179_(rage, 0.9F, 2.1F);
        float beat = Mth.m_14031_(time * 6.2831855F * beatsPerSecond);
        // The negative half of each cycle is cut to 0. The fifth power narrows the peak: a beat of
        // 0.8 gives about 0.33.
        float pulse = (float) Math.pow(Math.max(0.0F, beat), 5.0);

        RenderSystem.enableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.defaultBlendFunc();

        // 1) Red wash over the whole screen while raging, throbbing with the beat.
        float washAlpha = viewing * rage * (0.07F + 0.07F * pulse);
        float[] red = {0.78F, 0.08F, 0.05F};
        gradient(g, w, h, red, red, washAlpha);

        // 2) The vessels texture - tinted redder by rage, stronger during a sickness episode,
        // throbbing and swelling with the heartbeat.
        float vein = viewing * (0.45F + 0.2F * rage + (episode ? 0.08F : 0.0F)) + pulse * 0.1F * (0.4F + 0.6F * rage) * viewing;
        vein = Mth.m_14036_(vein, 0.0F, 1.0F);
        // The scale peaks at 1.045, with full rage and a full pulse.
        float grow = 1.0F + 0.03F * pulse * (0.5F + rage);
        g.m_280168_().m_85836_();
        // Scales about the screen centre: move to the centre, scale, then move back.
        g.m_280168_().m_252880_(w / 2.0F, h / 2.0F, 0.0F);
        g.m_280168_().m_85841_(grow, grow, 1.0F);
        g.m_280168_().m_252880_(-w / 2.0F, -h / 2.0F, 0.0F);
        // The shader colour is global state; it is reset to white after the blit so later HUD
        // drawing is not tinted.
        RenderSystem.setShaderColor(1.0F, 1.0F - 0.35F * rage, 1.0F - 0.35F * rage, vein);
        // The whole 256x256 texture is stretched over the full screen.
        g.m_280411_(VESSELS, 0, 0, w, h, 0.0F, 0.0F, TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE);
        g.m_280168_().m_85849_();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        RenderSystem.defaultBlendFunc();
        // Restores the depth test and blending that were changed before drawing.
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /**
     * A triangle fan from the screen centre to the four corners. The last vertex repeats the first
     * corner to close the fan. mid blends toward edge across the screen, and the wash passes the
     * same colour for both, so it is flat.
     */
    private static void gradient(GuiGraphics g, int w, int h, float[] mid, float[] edge, float alpha) {
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
        bb.m_252986_(m, w / 2.0F, h / 2.0F, 0).m_85950_(mid[0], mid[1], mid[2], alpha).m_5752_();
        bb.m_252986_(m, 0, h, 0).m_85950_(edge[0], edge[1], edge[2], alpha).m_5752_();
        bb.m_252986_(m, w, h, 0).m_85950_(edge[0], edge[1], edge[2], alpha).m_5752_();
        bb.m_252986_(m, w, 0, 0).m_85950_(edge[0], edge[1], edge[2], alpha).m_5752_();
        bb.m_252986_(m, 0, 0, 0).m_85950_(edge[0], edge[1], edge[2], alpha).m_5752_();
        bb.m_252986_(m, 0, h, 0).m_85950_(edge[0], edge[1], edge[2], alpha).m_5752_();
        BufferUploader.m_231202_(bb.m_231175_());
    }
}
