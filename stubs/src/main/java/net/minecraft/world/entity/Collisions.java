// Stand-in of the Minecraft host: sweeping a box through block boxes, one axis at a time.
package net.minecraft.world.entity;

import java.util.List;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Host-internal helper of Entity.move. */
final class Collisions {
    private static final double EPS = 1.0E-7;

    private Collisions() {
    }

    /** How far the box can go of the wanted motion: Y first, then the larger horizontal axis. */
    static Vec3 collide(Vec3 motion, AABB box, List<AABB> obstacles) {
        double dy = clip(box, obstacles, 1, motion.f_82480_);
        box = box.m_82386_(0, dy, 0);
        double dx;
        double dz;
        if (Math.abs(motion.f_82479_) >= Math.abs(motion.f_82481_)) {
            dx = clip(box, obstacles, 0, motion.f_82479_);
            box = box.m_82386_(dx, 0, 0);
            dz = clip(box, obstacles, 2, motion.f_82481_);
        } else {
            dz = clip(box, obstacles, 2, motion.f_82481_);
            box = box.m_82386_(0, 0, dz);
            dx = clip(box, obstacles, 0, motion.f_82479_);
        }
        return new Vec3(dx, dy, dz);
    }

    /** The part of amount along axis (0 x, 1 y, 2 z) that the box can move before touching an obstacle. */
    static double clip(AABB box, List<AABB> obstacles, int axis, double amount) {
        if (amount == 0.0) return 0.0;
        for (AABB o : obstacles) {
            if (!overlapsOther(box, o, axis)) continue;
            if (amount > 0.0 && min(o, axis) >= max(box, axis) - EPS) {
                amount = Math.min(amount, min(o, axis) - max(box, axis));
            } else if (amount < 0.0 && max(o, axis) <= min(box, axis) + EPS) {
                amount = Math.max(amount, max(o, axis) - min(box, axis));
            }
        }
        return Math.abs(amount) < EPS ? 0.0 : amount;
    }

    private static boolean overlapsOther(AABB a, AABB b, int axis) {
        for (int i = 0; i < 3; i++) {
            if (i != axis && (min(a, i) >= max(b, i) - EPS || max(a, i) <= min(b, i) + EPS)) return false;
        }
        return true;
    }

    static double min(AABB b, int axis) {
        return axis == 0 ? b.minX : axis == 1 ? b.f_82289_ : b.minZ;
    }

    static double max(AABB b, int axis) {
        return axis == 0 ? b.maxX : axis == 1 ? b.f_82292_ : b.maxZ;
    }
}
