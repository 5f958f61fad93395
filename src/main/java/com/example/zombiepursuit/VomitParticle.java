/*
 * Simulates a splatter particle in two phases. While airborne it falls under gravity with drag and
 * is drawn by the inherited billboard renderer. Once the tick finds it on the ground, it stops
 * moving, gets a fresh lifetime, and is drawn as a flat rotated quad just above the floor. That
 * quad grows and stretches over the first 28 landed ticks and fades out over its last 30. Light is
 * floored so the splatter never renders darker than a fixed minimum.
 */
package com.example.zombiepursuit;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** A flat splatter: falls to the floor, then spreads out flat and fades. */
public final class VomitParticle extends TextureSheetParticle {

    /**
     * Set once on the first tick that ends grounded, and never cleared, so the particle cannot
     * become airborne again.
     */
    private boolean landed;
    /**
     * Counts ticks since landing and drives the spread animation in the render method.
     */
    private int landedAge;
    /**
     * Random orientation of the flat quad, in radians from 0 to 2π.
     */
    private final float spin;
    /**
     * Fraction by which the quad lengthens along one axis and narrows along the other once fully
     * spread, from 0.25 to 0.6.
     */
    private final float stretch;
    /**
     * Final size multiplier reached by the spread, from 3.2 to 5.8 times the base size.
     */
    private final float maxSpread;
    /**
     * Small random lift of up to 0.006, so overlapping splatters sit at slightly different
     * heights.
     */
    private final float yJitter;

    private static final int FADE_TICKS = 30;
    /**
     * Floor for both halves of the packed light value, used as-is when the position is not
     * queried.
     */
    private static final int MIN_LIGHT = 192;
    private static final float SPREAD_TICKS = 28.0F;

    private VomitParticle(ClientLevel level, double x, double y, double z,
                          double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z);
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
        this.m_108335_(sprites);
        this.f_107226_ = 1.0F;
        this.f_107219_ = true;
        // Tick limit that the counter in the tick method is compared against, from 110 to 179
        // ticks.
        this.f_107225_ = 110 + this.f_107223_.m_188503_(70);
        // Base quad size, from 0.045 to 0.08, later multiplied by the spread.
        this.f_107663_ = 0.045F + this.f_107223_.m_188501_() * 0.035F;
        this.m_107250_(0.05F, 0.05F);
        this.spin = this.f_107223_.m_188501_() * 6.2831855F;
        this.stretch = 0.25F + this.f_107223_.m_188501_() * 0.35F;
        this.maxSpread = 3.2F + this.f_107223_.m_188501_() * 2.6F;
        this.yJitter = this.f_107223_.m_188501_() * 0.006F;

        // One shade is used for all three channels, so the tint is a near-white grey that only
        // dims the sprite slightly.
        float shade = 0.95F + this.f_107223_.m_188501_() * 0.05F;
        this.f_107227_ = shade;
        this.f_107228_ = shade;
        this.f_107229_ = shade;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public void m_5989_() {
        // Copying current to previous before moving gives the render method the two endpoints it
        // interpolates between with the partial tick.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }

        // A landed splatter skips all motion and only advances the spread counter.
        if (this.landed) {
            this.landedAge++;
            return;
        }

        // The gravity multiplier is 1.0, so each airborne tick removes 0.04 from vertical speed
        // before the 0.98 drag is applied.
        this.f_107216_ -= 0.04 * this.f_107226_;
        this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
        this.f_107215_ *= 0.98;
        this.f_107216_ *= 0.98;
        this.f_107217_ *= 0.98;

        // Checked after the move, so the particle lands on the tick it reaches the ground. The
        // limit is reset relative to the current age, so landing late in the flight still leaves a
        // full 110 to 179 ticks of splatter.
        if (this.f_107218_) {
            this.landed = true;
            this.f_107225_ = this.f_107224_ + 110 + this.f_107223_.m_188503_(70);
            this.f_107215_ = 0;
            this.f_107216_ = 0;
            this.f_107217_ = 0;
        }
    }

    @Override
    protected int m_6355_(float partialTick) {
        // Samples a quarter block above the particle, so a splatter resting on a floor is lit by
        // the block above it rather than the floor block.
        BlockPos pos = BlockPos.m_274561_(this.f_107212_, this.f_107213_ + 0.25, this.f_107214_);
        int block = MIN_LIGHT;
        int sky = MIN_LIGHT;
        if (this.f_107208_.m_46805_(pos)) {
            int packed = LevelRenderer.m_109541_(this.f_107208_, pos);
            // Block light sits in the low 16 bits and sky light in the high 16 bits. Each half is
            // raised to at least 192, so a measured block value of 48 becomes 192.
            block = Math.max(block, packed & 0xFFFF);
            sky = Math.max(sky, (packed >> 16) & 0xFFFF);
        }
        return block | (sky << 16);
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
        if (!this.landed) {
            super.m_5744_(buffer, camera, partialTick);
            return;
        }

        Vec3 cam = camera.m_90583_();
        float px = (float) (Mth.m_14139_(partialTick, this.f_107209_, this.f_107212_) - cam.m_7096_());
        float py = (float) (Mth.m_14139_(partialTick, this.f_107210_, this.f_107213_) - cam.m_7098_()) + 0.012F + this.yJitter;
        float pz = (float) (Mth.m_14139_(partialTick, this.f_107211_, this.f_107214_) - cam.m_7094_());

        // u ramps from 0 to 1 over 28 landed ticks. ease = 1-(1-u)^3 makes the growth fast at
        // first: at u = 0.5, ease is 0.875.
        float u = Mth.m_14036_((this.landedAge + partialTick) / SPREAD_TICKS, 0.0F, 1.0F);
        float ease = 1.0F - (1.0F - u) * (1.0F - u) * (1.0F - u);

        // With maxSpread 4 and ease 0.875, spread is 1 + 3*0.875 = 3.625 times the base size.
        float spread = 1.0F + (this.maxSpread - 1.0F) * ease;
        float size = this.f_107663_ * spread;
        // With stretch 0.5, full ease gives sizeX = 1.5*size and sizeZ = 0.7*size.
        float sizeX = size * (1.0F + this.stretch * ease);
        float sizeZ = size * (1.0F - this.stretch * 0.6F * ease);

        float left = this.f_107225_ - this.f_107224_;
        // At 15 ticks left, fade is 0.5. Above 30 ticks left, the splatter stays fully opaque.
        float fade = left < FADE_TICKS ? Math.max(0.0F, left / FADE_TICKS) : 1.0F;

        float ca = Mth.m_14089_(this.spin);
        float sa = Mth.m_14031_(this.spin);

        float[] lx = {-sizeX, -sizeX,  sizeX,  sizeX};
        float[] lz = {-sizeZ,  sizeZ,  sizeZ, -sizeZ};
        float[] cx = new float[4];
        float[] cz = new float[4];
        for (int i = 0; i < 4; i++) {
            // Rotates each corner of the axis-aligned rectangle by spin about the vertical axis.
            cx[i] = lx[i] * ca - lz[i] * sa;
            cz[i] = lx[i] * sa + lz[i] * ca;
        }

        float[] us = {this.m_5970_(), this.m_5970_(), this.m_5952_(), this.m_5952_()};
        float[] vs = {this.m_5950_(), this.m_5951_(), this.m_5951_(), this.m_5950_()};

        int light = this.m_6355_(partialTick);

        for (int i = 0; i < 4; i++) {
            vertex(buffer, px + cx[i], py, pz + cz[i], us[i], vs[i], fade, light);
        }
        // The same corners are emitted again in reverse order, giving the opposite winding, so the
        // quad shows from both above and below.
        for (int i = 3; i >= 0; i--) {
            vertex(buffer, px + cx[i], py, pz + cz[i], us[i], vs[i], fade, light);
        }
    }

    private void vertex(VertexConsumer buffer, float x, float y, float z,
                        float u, float v, float alphaMul, int light) {
        buffer.m_5483_(x, y, z)
                .m_7421_(u, v)
                .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_ * alphaMul)
                .m_85969_(light)
                .m_5752_();
    }

    /**
     * Hands the shared sprite set to every particle it creates, since the constructor picks its
     * sprite from that set.
     */
    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z,
                                double xd, double yd, double zd) {
            return new VomitParticle(level, x, y, z, xd, yd, zd, this.sprites);
        }
    }
}
