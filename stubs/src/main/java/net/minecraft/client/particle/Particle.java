// Stand-in of the Minecraft host: a client particle with age, motion, gravity and block collision.
package net.minecraft.client.particle;

import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;

public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107209_;
    protected double f_107210_;
    protected double f_107211_;
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    protected boolean f_107218_;
    protected boolean f_107219_ = true;
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_107227_ = 1.0F;
    protected float f_107228_ = 1.0F;
    protected float f_107229_ = 1.0F;
    protected float f_107230_ = 1.0F;
    /** Host: the collision box, its size, and whether a blocked fall froze the particle. */
    private AABB bb;
    protected float bbWidth = 0.6F;
    protected float bbHeight = 1.8F;
    private boolean stoppedByCollision;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        m_107250_(0.2F, 0.2F);
        setPos(x, y, z);
        this.f_107209_ = x;
        this.f_107210_ = y;
        this.f_107211_ = z;
        this.f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }

    public abstract ParticleRenderType m_7556_();

    public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partialTick);

    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        f_107216_ -= 0.04 * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        // Motion always decays by a fixed 0.98 here, while the game's particle scales it by its
        // own friction field and can also speed up sideways motion when vertical motion is
        // blocked.
        f_107215_ *= 0.98;
        f_107216_ *= 0.98;
        f_107217_ *= 0.98;
        if (f_107218_) {
            f_107215_ *= 0.7;
            f_107217_ *= 0.7;
        }
    }

    public void m_107274_() {
        removed = true;
    }

    public boolean m_107276_() {
        return !removed;
    }

    protected void m_107250_(float width, float height) {
        if (width == bbWidth && height == bbHeight) return;
        bbWidth = width;
        bbHeight = height;
        if (bb != null) {
            double cx = (bb.minX + bb.maxX) / 2.0, cz = (bb.minZ + bb.maxZ) / 2.0;
            bb = new AABB(cx - width / 2.0, bb.f_82289_, cz - width / 2.0, cx + width / 2.0, bb.f_82289_ + height, cz + width / 2.0);
        }
    }

    /** Host: moves the particle (and its box) to a point. */
    public void setPos(double x, double y, double z) {
        f_107212_ = x;
        f_107213_ = y;
        f_107214_ = z;
        float w = bbWidth / 2.0F;
        bb = new AABB(x - w, y, z - w, x + w, y + bbHeight, z + w);
    }

    public AABB getBoundingBox() {
        return bb;
    }

    /** Moves by the offset, clipped against block boxes one axis at a time (Y, then X, then Z). */
    public void m_6257_(double dx, double dy, double dz) {
        if (stoppedByCollision) return;
        double ox = dx, oy = dy, oz = dz;
        // The game's particle skips collision when the squared speed reaches its limit of 100
        // squared, and this stub always collides.
        if (f_107219_ && (dx != 0 || dy != 0 || dz != 0)) {
            List<AABB> boxes = f_107208_.collisionBoxes(bb.expandTowards(dx, dy, dz));
            for (AABB b : boxes) dy = clipY(b, bb, dy);
            bb = bb.m_82386_(0, dy, 0);
            // X is always clipped before Z here, while the game resolves the larger of the two
            // horizontal moves first.
            for (AABB b : boxes) dx = clipX(b, bb, dx);
            bb = bb.m_82386_(dx, 0, 0);
            for (AABB b : boxes) dz = clipZ(b, bb, dz);
            bb = bb.m_82386_(0, 0, dz);
            if (Math.abs(oy) >= 1.0E-5 && Math.abs(dy) < 1.0E-5) stoppedByCollision = true;
        } else {
            bb = bb.m_82386_(dx, dy, dz);
        }
        f_107212_ = (bb.minX + bb.maxX) / 2.0;
        f_107213_ = bb.f_82289_;
        f_107214_ = (bb.minZ + bb.maxZ) / 2.0;
        f_107218_ = oy != dy && oy < 0.0;
        if (ox != dx) f_107215_ = 0.0;
        if (oz != dz) f_107217_ = 0.0;
    }

    private static double clipY(AABB block, AABB box, double dy) {
        if (block.maxX <= box.minX || block.minX >= box.maxX || block.maxZ <= box.minZ || block.minZ >= box.maxZ) return dy;
        if (dy > 0 && block.f_82289_ >= box.f_82292_) return Math.min(dy, block.f_82289_ - box.f_82292_);
        if (dy < 0 && block.f_82292_ <= box.f_82289_) return Math.max(dy, block.f_82292_ - box.f_82289_);
        return dy;
    }

    private static double clipX(AABB block, AABB box, double dx) {
        if (block.f_82292_ <= box.f_82289_ || block.f_82289_ >= box.f_82292_ || block.maxZ <= box.minZ || block.minZ >= box.maxZ) return dx;
        if (dx > 0 && block.minX >= box.maxX) return Math.min(dx, block.minX - box.maxX);
        if (dx < 0 && block.maxX <= box.minX) return Math.max(dx, block.maxX - box.minX);
        return dx;
    }

    private static double clipZ(AABB block, AABB box, double dz) {
        if (block.f_82292_ <= box.f_82289_ || block.f_82289_ >= box.f_82292_ || block.maxX <= box.minX || block.minX >= box.maxX) return dz;
        if (dz > 0 && block.minZ >= box.maxZ) return Math.min(dz, block.minZ - box.maxZ);
        if (dz < 0 && block.maxZ <= box.minZ) return Math.max(dz, block.maxZ - box.minZ);
        return dz;
    }

    protected int m_6355_(float partialTick) {
        BlockPos pos = BlockPos.m_274561_(f_107212_, f_107213_, f_107214_);
        return f_107208_.m_46805_(pos) ? LevelRenderer.m_109541_(f_107208_, pos) : 0;
    }

    /** Host: position and state for inspection. */
    public double x() {
        return f_107212_;
    }

    public double y() {
        return f_107213_;
    }

    public double z() {
        return f_107214_;
    }

    public boolean onGround() {
        return f_107218_;
    }

    public int age() {
        return f_107224_;
    }

    public int lifetime() {
        return f_107225_;
    }
}
