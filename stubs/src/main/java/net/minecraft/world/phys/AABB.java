// Stand-in of the Minecraft host: an axis-aligned box (min corner, max corner).
package net.minecraft.world.phys;

public class AABB {
    public final double minX;
    public final double f_82289_;
    public final double minZ;
    public final double maxX;
    public final double f_82292_;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public AABB m_82377_(double x, double y, double z) {
        return new AABB(minX - x, f_82289_ - y, minZ - z, maxX + x, f_82292_ + y, maxZ + z);
    }

    public AABB m_82400_(double amount) {
        return m_82377_(amount, amount, amount);
    }

    /** Shrinks the box by amount on every side. */
    public AABB m_82406_(double amount) {
        return m_82400_(-amount);
    }

    public AABB m_82386_(double dx, double dy, double dz) {
        return new AABB(minX + dx, f_82289_ + dy, minZ + dz, maxX + dx, f_82292_ + dy, maxZ + dz);
    }

    /** Host-internal: the box stretched to cover a move by (dx, dy, dz). */
    public AABB expandTowards(double dx, double dy, double dz) {
        return new AABB(minX + Math.min(dx, 0), f_82289_ + Math.min(dy, 0), minZ + Math.min(dz, 0),
                maxX + Math.max(dx, 0), f_82292_ + Math.max(dy, 0), maxZ + Math.max(dz, 0));
    }

    /** Host-internal: overlap with a positive volume (touching faces do not count). */
    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && f_82289_ < o.f_82292_ && f_82292_ > o.f_82289_ && minZ < o.maxZ && maxZ > o.minZ;
    }

    /** Host-internal: the point lies inside (min inclusive, max exclusive). */
    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= f_82289_ && y < f_82292_ && z >= minZ && z < maxZ;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AABB b && b.minX == minX && b.f_82289_ == f_82289_ && b.minZ == minZ
                && b.maxX == maxX && b.f_82292_ == f_82292_ && b.maxZ == maxZ;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(minX, f_82289_, minZ, maxX, f_82292_, maxZ);
    }

    @Override
    public String toString() {
        return "AABB[" + minX + ", " + f_82289_ + ", " + minZ + "] -> [" + maxX + ", " + f_82292_ + ", " + maxZ + "]";
    }
}
