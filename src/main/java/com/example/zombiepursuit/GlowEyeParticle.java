/*
 * A particle that ignores its own stored position and, every frame, places itself in front of one
 * eye of a living target, using the target's interpolated head yaw, pitch and eye position. It
 * draws a camera-facing quad with additive blending and no depth writes, flickering over its age.
 * The tick removes it once the target is removed or is no longer the focus target of
 * ZombieVisionClient. A halo instance is larger and dimmer than a core.
 */
package com.example.zombiepursuit;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Additive, flickering glow quad held just in front of one of the target's
 * eyes; skipped while the camera is behind the face.
 */
public final class GlowEyeParticle extends Particle {
    private static final ResourceLocation GLOW =
            new ResourceLocation("zombie_pursuit", "textures/misc/target_eye_glow.png");
    /**
     * Additive blending (source alpha, one) brightens what lies behind. The end step restores the
     * default blend and depth writes so later particles draw normally.
     */
    private static final ParticleRenderType ADDITIVE = new ParticleRenderType() {
        @Override
        public void m_6505_(BufferBuilder builder, TextureManager textureManager) {
            RenderSystem.depthMask(false);
            RenderSystem.enableBlend();
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE);
            RenderSystem.setShader(GameRenderer::m_172829_);
            RenderSystem.setShaderTexture(0, GLOW);
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        }

        @Override
        public void m_6294_(Tesselator tesselator) {
            tesselator.m_85914_();
            RenderSystem.defaultBlendFunc();
            RenderSystem.depthMask(true);
        }
    };

    private final LivingEntity target;
    private final float side;
    private final boolean halo;

    public GlowEyeParticle(ClientLevel level, LivingEntity target, float side, boolean halo) {
        // The start position is only a seed. The draw code places the quad from the target each
        // frame.
        super(level, target.m_20185_(), target.m_20188_(), target.m_20189_());
        this.target = target;
        this.side = side;
        this.halo = halo;
        this.f_107219_ = false;
        this.f_107226_ = 0f;
        // With a lifetime this long, removal in practice comes from the target and focus checks in
        // the tick.
        this.f_107225_ = 1_000_000;
        if (halo) {
            this.f_107227_ = 1f;
            this.f_107228_ = 0.55f;
            this.f_107229_ = 0.12f;
        } else {
            this.f_107227_ = 1f;
            this.f_107228_ = 0.93f;
            this.f_107229_ = 0.55f;
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ADDITIVE;
    }

    @Override
    public void m_5989_() {
        // The age counts up as in the host's tick; the flicker follows it.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
        }
        // Previous position is kept equal to the current one, which never moves.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        if (target.m_213877_() || !ZombieVisionClient.isFocusTarget(target)) {
            this.m_107274_();
        }
    }

    @Override
    protected int m_6355_(float partialTick) {
        // Packed full light, so the glow is not darkened at night or in shade.
        return 0xF000F0;
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
        LivingEntity entity = target;
        float yaw = Mth.m_14189_(partialTick, entity.f_20886_, entity.f_20885_)
                * 0.017453292f;
        float pitch = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_())
                * 0.017453292f;
        float width = entity.m_20205_();
        // (dx, dy, dz) is the unit facing vector, and (sx, sz) is horizontal and perpendicular to
        // it. At yaw 0 and pitch 0 this gives facing (0, 0, 1) and side vector (-1, 0). With width
        // 0.6 the quad sits 0.258 forward and 0.12 sideways.
        double dx = -Mth.m_14031_(yaw) * Mth.m_14089_(pitch);
        double dy = -Mth.m_14031_(pitch);
        double dz = Mth.m_14089_(yaw) * Mth.m_14089_(pitch);
        double sx = -Mth.m_14089_(yaw);
        double sz = -Mth.m_14031_(yaw);
        Vec3 eye = entity.m_20299_(partialTick);
        double forward = width * 0.43;
        double strafe = width * 0.20 * side;
        double x = eye.f_82479_ + dx * forward + sx * strafe;
        double y = eye.f_82480_ + dy * forward;
        double z = eye.f_82481_ + dz * forward + sz * strafe;
        Vec3 cameraPos = camera.m_90583_();
        // A negative dot product of the eye-to-camera vector with the facing means the camera is
        // behind the face, so nothing is drawn.
        if ((cameraPos.f_82479_ - eye.f_82479_) * dx
                + (cameraPos.f_82480_ - eye.f_82480_) * dy
                + (cameraPos.f_82481_ - eye.f_82481_) * dz < 0) return;

        // Alpha scale swings between 0.7 and 1.0.
        float flicker = 0.85f + 0.15f
                * Mth.m_14031_((f_107224_ + partialTick) * 0.7f);
        // A width of 0.6 gives unit 1. Widths under 0.3 still give 0.5, so small targets keep a
        // visible glow.
        float unit = Math.max(0.5f, width / 0.6f);
        float size = (halo ? 0.15f : 0.06f) * unit;
        float alpha = (halo ? 0.6f : 1f) * flicker;
        float camX = (float) (x - cameraPos.f_82479_);
        float camY = (float) (y - cameraPos.f_82480_);
        float camZ = (float) (z - cameraPos.f_82481_);
        Quaternionf rotation = camera.m_253121_();
        Vector3f[] corners = {
                new Vector3f(-1, -1, 0), new Vector3f(-1, 1, 0),
                new Vector3f(1, 1, 0), new Vector3f(1, -1, 0)
        };
        float[] u = {1, 1, 0, 0}, v = {1, 0, 0, 1};
        for (int i = 0; i < 4; i++) {
            // Each unit corner is turned by the camera rotation so the quad faces the viewer,
            // scaled to half-size and moved to camera-relative coordinates.
            corners[i].rotate(rotation).mul(size).add(camX, camY, camZ);
            buffer.m_5483_(corners[i].x(), corners[i].y(), corners[i].z())
                    .m_7421_(u[i], v[i]).m_85950_(f_107227_, f_107228_, f_107229_, alpha)
                    .m_85969_(0xF000F0).m_5752_();
        }
    }
}
