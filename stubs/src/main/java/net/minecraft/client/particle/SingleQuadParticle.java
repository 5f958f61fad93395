// Stand-in of the Minecraft host: a particle drawn as one camera-facing quad.
package net.minecraft.client.particle;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        this.f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cam = camera.m_90583_();
        float px = (float) (Mth.m_14139_(partialTick, f_107209_, f_107212_) - cam.f_82479_);
        float py = (float) (Mth.m_14139_(partialTick, f_107210_, f_107213_) - cam.f_82480_);
        float pz = (float) (Mth.m_14139_(partialTick, f_107211_, f_107214_) - cam.f_82481_);
        // Only the camera's rotation turns the quad, while the game's particle also spins it about
        // its facing axis by an interpolated roll angle.
        Quaternionf rotation = camera.m_253121_();
        float size = getQuadSize(partialTick);
        float[][] corners = {{-1, -1}, {-1, 1}, {1, 1}, {1, -1}};
        float[] us = {m_5952_(), m_5952_(), m_5970_(), m_5970_()};
        float[] vs = {m_5950_(), m_5951_(), m_5951_(), m_5950_()};
        int light = m_6355_(partialTick);
        for (int i = 0; i < 4; i++) {
            Vector3f c = new Vector3f(corners[i][0], corners[i][1], 0).rotate(rotation).mul(size).add(px, py, pz);
            buffer.m_5483_(c.x(), c.y(), c.z()).m_7421_(us[i], vs[i])
                    .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_).m_85969_(light).m_5752_();
        }
    }

    /** Host: the half-size of the quad. */
    public float getQuadSize(float partialTick) {
        return f_107663_;
    }

    protected abstract float m_5970_();

    protected abstract float m_5952_();

    protected abstract float m_5951_();

    protected abstract float m_5950_();
}
