package com.example.zombiepursuit;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Small helpers shared by the climbing code. */
final class ClimbShared {
    private ClimbShared() {}

    static boolean isClimbable(BlockState s) {
        Block b = s.m_60734_();
        return b instanceof FenceBlock || b instanceof WallBlock || b instanceof IronBarsBlock;
    }

    /** Collision top of a climbable barrier: 1.0 for bars, 1.5 for fences and walls. */
    static double collisionTop(BlockState state) {
        return state.m_60734_() instanceof IronBarsBlock ? 1.0 : 1.5;
    }

    /** A block with a collision shape to stand on that is neither climbable nor holding fluid. */
    static boolean isSolidStep(Level level, BlockPos pos) {
        BlockState s = level.m_8055_(pos);
        // The fluid check excludes waterlogged blocks, and climbable barriers never count as a
        // step even though they collide.
        return !isClimbable(s) && s.m_60819_().m_76178_()
                && !s.m_60812_(level, pos).m_83281_();
    }

    static boolean canOccupyAt(Mob mob, double x, double y, double z) {
        // Moves the mob's current box by the offset from its position to (x, y, z), keeping its
        // size.
        AABB box = mob.m_20191_().m_82386_(x - mob.m_20185_(), y - mob.m_20186_(), z - mob.m_20189_());
        return mob.m_9236_().m_45756_(mob, box);
    }

    static boolean isFree(Level level, BlockPos pos) {
        BlockState s = level.m_8055_(pos);
        // Both the collision shape and the fluid state must be empty, so water counts as not free.
        return s.m_60812_(level, pos).m_83281_() && s.m_60819_().m_76178_();
    }

    /** Yaw (degrees) facing along the given horizontal direction. */
    static float yawOf(double dx, double dz) {
        // Facing +x (dx=1, dz=0) gives atan2(-1, 0) = -90 degrees, and facing +z gives 0.
        return (float) (Math.atan2(-dx, dz) * (180.0D / Math.PI));
    }

    /** Turn toward a target yaw at a capped rate, keeping body and head aligned. */
    static void faceYaw(Mob mob, float desiredYaw, float maxStep) {
        // Wrapping the difference makes the mob turn the short way: from 170 toward -170 it turns
        // 20 degrees, not -340.
        float diff = Mth.m_14177_(desiredYaw - mob.m_146908_());
        float newYaw = mob.m_146908_() + Mth.m_14036_(diff, -maxStep, maxStep);
        mob.m_146922_(newYaw);
        mob.m_5618_(newYaw);
        mob.m_5616_(newYaw);
    }

    /** Stable per-mob value in [0,1], used to desynchronize otherwise-identical poses. */
    static double personality(Mob mob) {
        // Takes 10 bits of the UUID hash (0..1023), so the same mob always gets the same value.
        return ((mob.m_20148_().hashCode() >>> 3) & 0x3FF) / 1023.0;
    }

    static void freeze(Mob mob) {
        mob.m_21573_().m_26573_();
        mob.m_21566_().m_6849_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), 0.0);
        mob.m_7910_(0.0F);
    }

    /** True if a climbable block lies at feet or shin height within ~1.25 blocks along the direction. */
    static boolean climbableAhead(Mob mob, double dx, double dz) {
        double l = Math.sqrt(dx * dx + dz * dz);
        // A near-zero direction returns false, which avoids dividing by zero below.
        if (l < 0.001) {
            return false;
        }
        double nx = dx / l, nz = dz / l;
        // Sampling starts at 0.35 and steps by 0.15. Each sample checks the block at feet height
        // (+0.05) and the block above it.
        for (double d = 0.35; d <= 1.25; d += 0.15) {
            BlockPos b = BlockPos.m_274561_(mob.m_20185_() + nx * d, mob.m_20186_() + 0.05, mob.m_20189_() + nz * d);
            if (isClimbable(mob.m_9236_().m_8055_(b)) || isClimbable(mob.m_9236_().m_8055_(b.m_7494_()))) {
                return true;
            }
        }
        return false;
    }
}
