package com.example.zombiepursuit;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingConversionEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handlers are static and registered on the Forge event bus under the mod id given here.
 */
@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZombieSwim {
    /**
     * Set directly as the horizontal speed each tick while chasing; the direction is a unit
     * vector, so the speed does not depend on distance to the target.
     */
    private static final double SWIM_SPEED = 0.18;
    private static final double SWIM_VERTICAL_SPEED = 0.045;
    private static final double SURFACE_RISE_SPEED = 0.12;
    private static final double DEPTH_HOLD_SPEED = 0.06;
    private static final double PREFERRED_DEPTH_BELOW_SURFACE = 1.0;
    /**
     * In degrees. A 180° turn toward the target takes 8 ticks (180 / 25 = 7.2, rounded up).
     */
    private static final float MAX_TURN_PER_TICK = 25.0f;
    /**
     * A 5x5 square minus the zombie's own column gives 24 columns, each probed at 3 heights, so up
     * to 72 block checks.
     */
    private static final int EXIT_PROBE_RADIUS = 2;

    private ZombieSwim() {
    }

    /** Vanilla Drowned swim natively. Humans only swim when explicitly enabled. */
    public static boolean isHumanSwimmer(Zombie zombie) {
        // Drowned always qualify, whatever the config; with the config on, every zombie does.
        return zombie instanceof Drowned || ZombiePursuitConfig.ENABLE_HUMAN_SWIMMING.get();
    }

    /** True when the entity should be kept in the SWIMMING pose and driven through water. */
    public static boolean shouldHumanSwim(Zombie zombie) {
        if (!isHumanSwimmer(zombie)) {
            return false;
        }
        if (!zombie.m_6084_()) {
            return false;
        }
        return isInWaterSafe(zombie);
    }

    /**
     * Water check that only reads the level when that is safe; otherwise it relies on the
     * entity's own cached flag.
     */
    public static boolean isInWaterSafe(Zombie zombie) {
        if (!isSafeToReadWorld(zombie)) {
            // Fall back to the entity's own cached flag to avoid touching the level.
            return zombie.isAddedToWorld() && zombie.m_20069_();
        }
        return zombie.m_20072_();
    }

    /**
     * Any exception counts as unsafe, so this check itself never throws.
     */
    private static boolean isSafeToReadWorld(Zombie zombie) {
        try {
            if (!zombie.isAddedToWorld() || zombie.m_213877_()) {
                return false;
            }
            Level level = zombie.m_9236_();
            if (level == null) {
                return false;
            }
            // A server level is read only when the check on its server passes; a client level
            // skips that check.
            if (!level.m_5776_() && !(level instanceof ServerLevel serverLevel && serverLevel.m_7654_().m_18695_())) {
                return false;
            }
            return level.m_46805_(zombie.m_20183_());
        } catch (Throwable throwable) {
            return false;
        }
    }

    /** True when the zombie's body should lean forward into a swimming posture. */
    public static boolean shouldLeanForward(Zombie zombie) {
        return shouldHumanSwim(zombie);
    }

    /**
     * HIGH priority lets the cancel land before normal-priority listeners see the event.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingConversion(LivingConversionEvent.Pre event) {
        if (!ZombiePursuitConfig.ENABLE_HUMAN_SWIMMING.get()) {
            return;
        }
        // Drowned are also Zombies, so their conversions are cancelled too.
        if (!(event.getEntity() instanceof Zombie)) {
            return;
        }
        // With human swimming enabled, zombies never convert (e.g. into Drowned).
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onZombieTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) {
            return;
        }
        if (!zombie.m_6084_()) {
            return;
        }
        if (!isHumanSwimmer(zombie)) {
            return;
        }
        // clearSwimState does not read the level, so it is safe on this path.
        if (!isInWaterSafe(zombie)) {
            // cheap pose clear only; never touch the world when we can't be sure.
            clearSwimState(zombie);
            return;
        }

        // Maintain the SWIMMING pose so the renderer uses a horizontal model.
        boolean poseChanged = zombie.m_20089_() != Pose.SWIMMING;
        zombie.m_20282_(true);
        zombie.m_20124_(Pose.SWIMMING);
        zombie.m_146926_(0.0f);
        // Called only on the tick the pose first switches, not on every tick spent swimming.
        if (poseChanged) {
            zombie.m_6210_();
        }

        // Movement is driven on the server only.
        if (zombie.m_9236_().m_5776_()) {
            return;
        }
        // The pose above is still kept while these controllers own movement; only velocity and yaw
        // are skipped.
        if (ZombieLedgeGrab.isBusy(zombie)) {
            return;
        }
        if (ZombieClimbing.isClimbing(zombie)) {
            // Let the climbing controller drive the entity.
            return;
        }
        if (ZombieParkour.isJumping(zombie)) {
            // Once parkour has committed a jump, let its velocity own the entity.
            return;
        }
        LivingEntity target = zombie.m_5448_();
        boolean hasTarget = target != null && target.m_6084_();
        // If the target is almost straight above or below (horizontal distance 0.001 or less), nx
        // and nz stay 0 and the zombie gets no horizontal push. This avoids dividing by a
        // near-zero length.
        double nx = 0.0, nz = 0.0, horizontalLen = 0.0;
        if (hasTarget) {
            Vec3 toTarget = target.m_20182_().m_82546_(zombie.m_20182_());
            horizontalLen = Math.sqrt(toTarget.f_82479_ * toTarget.f_82479_ + toTarget.f_82481_ * toTarget.f_82481_);
            if (horizontalLen > 0.001) {
                nx = toTarget.f_82479_ / horizontalLen;
                nz = toTarget.f_82481_ / horizontalLen;
            }
        }

        double vy = hasTarget
                ? computeVertical(zombie, target)
                : velocityTowardPreferredDepth(zombie, false);

        // Never slow down an upward motion that is already faster than the wanted rise.
        Vec3 current = zombie.m_20184_();
        // Only an upward vy is raised to the current upward speed; a downward vy always replaces
        // the current vertical speed.
        if (vy > 0.0) {
            double currentUp = current.f_82480_;
            if (currentUp > vy) {
                vy = currentUp;
            }
        }

        // Velocity is overwritten, not added to. Without a target, horizontal speed decays by 10%
        // per tick: 0.18 falls to about 0.106 after 5 ticks.
        if (hasTarget) {
            zombie.m_20334_(nx * SWIM_SPEED, vy, nz * SWIM_SPEED);
        } else {
            zombie.m_20334_(current.f_82479_ * 0.9, vy, current.f_82481_ * 0.9);
        }

        // Turn toward the target, limited per tick.
        if (hasTarget && horizontalLen > 0.001) {
            // Target due +z gives 0°; target due +x gives atan2(-1, 0) = -90°.
            float wanted = (float) (Math.atan2(-nx, nz) * (180.0 / Math.PI));
            float diff = Mth.m_14177_(wanted - zombie.m_146908_());
            float yaw = zombie.m_146908_() + Mth.m_14036_(diff, -MAX_TURN_PER_TICK, MAX_TURN_PER_TICK);
            zombie.m_146922_(yaw);
            zombie.m_5618_(yaw);
            zombie.m_5616_(yaw);
        }
    }

    private static double computeVertical(Zombie zombie, LivingEntity target) {
        // Both heights are measured at the body's vertical centre, using half the entity height.
        double targetMidY = target.m_20186_() + target.m_20206_() * 0.5;
        double myMidY = zombie.m_20186_() + zombie.m_20206_() * 0.5;

        // Target on land and an exit nearby: rise toward the surface so we can climb out.
        if (isOnLand(target) && isNearWaterExit(zombie)) {
            return SURFACE_RISE_SPEED;
        }

        // Target out of the water: stay submerged at the preferred depth.
        if (!target.m_20072_() && !target.m_5842_()) {
            return velocityTowardPreferredDepth(zombie, false);
        }

        // Target in the water: follow it vertically.
        double dy = targetMidY - myMidY;
        // A 0.3-block dead zone keeps the zombie from bobbing around the target's height.
        if (Math.abs(dy) > 0.3) {
            double vy = Math.signum(dy) * SWIM_VERTICAL_SPEED;
            if (vy > 0.0) {
                vy = clampBelowSurface(zombie, vy);
            }
            return vy;
        }
        return 0.0;
    }

    /**
     * Vertical velocity that moves the zombie toward {@link #PREFERRED_DEPTH_BELOW_SURFACE} blocks
     * below the water surface.
     */
    private static double velocityTowardPreferredDepth(Zombie zombie, boolean allowSurface) {
        double surfaceY = findWaterSurfaceY(zombie);
        // NaN means no full water block was found in the scanned column; vertical speed is then
        // left at zero.
        if (Double.isNaN(surfaceY)) {
            return 0.0;
        }
        // Example: surface at 64.0 gives a preferred centre of 63.0. A centre at 62.5 gives dy =
        // 0.5, so the zombie rises at 0.06.
        double preferredY = surfaceY - PREFERRED_DEPTH_BELOW_SURFACE;
        double myY = zombie.m_20186_() + zombie.m_20206_() * 0.5;
        double dy = preferredY - myY;
        if (Math.abs(dy) < 0.15) {
            return 0.0;
        }
        double vy = Math.signum(dy) * DEPTH_HOLD_SPEED;
        if (!allowSurface && vy > 0.0) {
            vy = clampBelowSurface(zombie, vy);
        }
        return vy;
    }

    /** Stops upward motion once the zombie's centre is close to the water surface. */
    private static double clampBelowSurface(Zombie zombie, double vy) {
        double surfaceY = findWaterSurfaceY(zombie);
        if (Double.isNaN(surfaceY)) {
            return vy;
        }
        // Example: surface at 64.0 caps the centre at 63.65. At or above that, upward speed
        // becomes 0, but downward speed is kept.
        double maxCenterY = surfaceY - 0.35;
        double myY = zombie.m_20186_() + zombie.m_20206_() * 0.5;
        if (myY >= maxCenterY) {
            return Math.min(vy, 0.0);
        }
        return vy;
    }

    /** True when dry, standable ground lies within a small horizontal radius of the zombie. */
    private static boolean isNearWaterExit(Zombie zombie) {
        Level level = zombie.m_9236_();
        BlockPos origin = BlockPos.m_274561_(zombie.m_20185_(), zombie.m_20186_(), zombie.m_20189_());
        for (int dx = -EXIT_PROBE_RADIUS; dx <= EXIT_PROBE_RADIUS; dx++) {
            for (int dz = -EXIT_PROBE_RADIUS; dz <= EXIT_PROBE_RADIUS; dz++) {
                // The zombie's own column is skipped; only neighbouring columns can count as an
                // exit.
                if (dx == 0 && dz == 0) {
                    continue;
                }
                BlockPos feet = origin.m_7918_(dx, 0, dz);
                // Check from one block below to one block above feet level.
                for (int dy = -1; dy <= 1; dy++) {
                    BlockPos pos = feet.m_7918_(0, dy, 0);
                    ExitProbe check = new ExitProbe(level, pos);
                    if (check.isDryStandable()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Holds one level/position pair so each probe is checked through isDryStandable.
     */
    private static final class ExitProbe {
        private final Level level;
        private final BlockPos pos;

        private ExitProbe(Level level, BlockPos pos) {
            this.level = level;
            this.pos = pos;
        }

        private boolean isDryStandable() {
            FluidState fluid = level.m_6425_(pos);
            // Water with an amount of 4 or more rules out this block. Shallower water does not.
            if (fluid.m_205070_(FluidTags.f_13131_) && fluid.m_76186_() >= 4) {
                return false; // deep water: not an exit.
            }
            BlockState state = level.m_8055_(pos);
            if (!state.m_280555_()) {
                return false;
            }
            // The space above must also be free of water with an amount of 4 or more.
            FluidState above = level.m_6425_(pos.m_7494_());
            return !above.m_205070_(FluidTags.f_13131_) || above.m_76186_() < 4;
        }
    }

    /** Scans the column around the mob for the top of the water it is in. */
    private static double findWaterSurfaceY(Zombie zombie) {
        Level level = zombie.m_9236_();
        int x = BlockPos.m_274561_(zombie.m_20185_(), zombie.m_20186_(), zombie.m_20189_()).m_123341_();
        int z = BlockPos.m_274561_(zombie.m_20185_(), zombie.m_20186_(), zombie.m_20189_()).m_123343_();
        // The scan starts 8 blocks below the feet and covers 48 blocks upward. Only water with an
        // amount of 8 or more counts.
        int startY = (int) Math.floor(zombie.m_20186_()) - 8;
        Integer topWaterY = null;
        for (int y = startY; y < startY + 48; y++) {
            FluidState fluid = level.m_6425_(new BlockPos(x, y, z));
            if (fluid.m_205070_(FluidTags.f_13131_) && fluid.m_76186_() >= 8) {
                // Returns the top face of the first run of such water found while scanning upward.
                // Example: water at y 60 to 63 with feet at 62 returns 64.0. If the run reaches
                // the end of the scan, the top of the scanned water is returned.
                topWaterY = y;
            } else if (topWaterY != null) {
                return topWaterY + 1.0;
            }
        }
        return topWaterY != null ? topWaterY + 1.0 : Double.NaN;
    }

    /** Clears swim pose without touching the level. */
    private static void clearSwimState(Zombie zombie) {
        // Does nothing unless one of these flags is set, so it costs little when called every
        // tick.
        if (zombie.m_20089_() == Pose.SWIMMING || zombie.m_6069_()) {
            zombie.m_20282_(false);
            zombie.m_20124_(Pose.STANDING);
            zombie.m_6210_();
        }
    }

    /**
     * The same test used in computeVertical.
     */
    private static boolean isOnLand(LivingEntity entity) {
        return !entity.m_20072_() && !entity.m_5842_();
    }
}
