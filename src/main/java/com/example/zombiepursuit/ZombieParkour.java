/*
 * Makes undead mobs jump across floor gaps toward their target along a scripted arc, moving them
 * every tick rather than using ordinary jumping. onMobTick either advances a jump already in
 * progress or, after a chain of guards, confirms a gap just ahead. It then searches for a landing
 * block, first across all heights and then only downward, and calls startJump. All jump state
 * lives in the mob's persistent data under the key constants, which startJump writes, tickJump
 * reads and stopJump clears. While a jump is active, fall events for the mob and attack events
 * whose source is the mob are canceled.
 */
package com.example.zombiepursuit;

import com.example.zombiepursuit.compat.CrawlModCompat;
import com.example.zombiepursuit.compat.EnhancedAiCompat;
import com.example.zombiepursuit.compat.ModCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZombieParkour {
    /**
     * The landing search runs over horizontal distances from MAX down to MIN in GAP_SCAN_STEP
     * steps, so farther landings are tried first.
     */
    private static final double MIN_GAP_DISTANCE = 1.0;
    private static final double MAX_GAP_DISTANCE = 5.0;
    private static final double GAP_SCAN_STEP = 0.25;
    private static final double MIN_GAP_DEPTH = 1.0;
    /**
     * A landing may be at most MAX_RISE_DISTANCE above or MAX_FALL_DISTANCE below the mob's
     * current Y.
     */
    private static final double MAX_FALL_DISTANCE = 10.0;
    private static final double MAX_RISE_DISTANCE = 1.0;
    /**
     * The window ahead of the mob in which a gap must start before a jump is considered at all.
     */
    private static final double IMMEDIATE_GAP_MIN_DISTANCE = 0.35;
    private static final double IMMEDIATE_GAP_MAX_DISTANCE = 1.75;
    /**
     * Jump length is MIN_JUMP_TICKS plus JUMP_TICKS_PER_BLOCK per horizontal block, clamped to the
     * range MIN to MAX.
     */
    private static final int MIN_JUMP_TICKS = 5;
    private static final int MAX_JUMP_TICKS = 18;
    private static final double JUMP_TICKS_PER_BLOCK = 2.0;
    /**
     * Arc height grows by JUMP_ARC_PER_DISTANCE per horizontal block on top of JUMP_ARC_BASE.
     */
    private static final double JUMP_ARC_BASE = 1.0;
    private static final double JUMP_ARC_PER_DISTANCE = 0.2;
    private static final double DOWNWARD_JUMP_MAX_HEIGHT = 10.0;
    private static final String JUMPING_KEY = "zombie_pursuit.parkour_jumping";
    private static final String DOWNWARD_JUMP_KEY = "zombie_pursuit.parkour_downward_jump";
    private static final String JUMP_TICK_KEY = "zombie_pursuit.parkour_jump_tick";
    private static final String JUMP_DURATION_KEY = "zombie_pursuit.parkour_jump_duration";
    private static final String START_X_KEY = "zombie_pursuit.parkour_start_x";
    private static final String START_Y_KEY = "zombie_pursuit.parkour_start_y";
    private static final String START_Z_KEY = "zombie_pursuit.parkour_start_z";
    private static final String TARGET_X_KEY = "zombie_pursuit.parkour_target_x";
    private static final String TARGET_Y_KEY = "zombie_pursuit.parkour_target_y";
    private static final String TARGET_Z_KEY = "zombie_pursuit.parkour_target_z";

    private ZombieParkour() {
    }

    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().m_5776_() || !mob.m_6084_()) {
            return;
        }
        // Only undead mobs use parkour.
        if (mob.m_6336_() != MobType.f_21641_) {
            return;
        }

        // A running jump is advanced before the config, freeze and chase checks, so a jump that
        // has started always completes even if parkour is turned off mid-air.
        if (isJumping(mob)) {
            tickJump(mob);
            return;
        }

        if (ZombieSickness.isFrozen(mob) || !ZombiePursuitConfig.ENABLE_PARKOUR.get()) {
            return;
        }

        // Zombies must be chasing; other undead mobs skip this check.
        if (mob instanceof Zombie zombie && !ZombiePursuitEvents.isChasing(zombie)) {
            return;
        }

        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_() || !mob.m_20096_()) {
            return;
        }
        if (mob instanceof Zombie zombie && ZombieClimbing.isClimbing(zombie)) {
            // Climbing takes precedence over jumping.
            return;
        }
        if (ModCompat.CRAWLMOD_LOADED && CrawlModCompat.isCrawling(mob)) {
            // No jumping while crawling.
            return;
        }
        if (ZombieLedgeGrab.isBusy(mob)) {
            // Ledge grab owns the mob while it is busy.
            return;
        }

        // This is null when the target is within 0.001 horizontally, in which case there is no
        // direction to jump.
        Vec3 targetDirection = getTargetDirection(mob, target);
        if (targetDirection == null) {
            return;
        }

        // Only jump from the floor edge right before a gap.
        if (!isAtJumpEdge(mob, target)) {
            return;
        }

        // The search across all heights is tried first. The downward search runs only if it finds
        // nothing and the mob stands higher than the target by more than 0 and at most
        // MAX_FALL_DISTANCE.
        Vec3 landing = findLandingSpot(mob, targetDirection, target);
        if (landing != null) {
            startJump(mob, landing, false);
        } else {
            double verticalDifference = mob.m_20186_() - target.m_20186_();
            if (verticalDifference > 0.0 && verticalDifference <= MAX_FALL_DISTANCE) {
                Vec3 downwardLanding = findDownwardLandingSpot(mob, targetDirection, target);
                if (downwardLanding != null) {
                    startJump(mob, downwardLanding, true);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        // Cancels any attack whose source's m_7639_ is a jumping mob, so a mob deals no damage
        // mid-jump.
        if (!(event.getSource().m_7639_() instanceof Mob mob) || mob.m_9236_().m_5776_()) {
            return;
        }

        if (isJumping(mob)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().m_5776_()) {
            return;
        }

        if (isJumping(mob)) {
            event.setCanceled(true);
        }
    }

    private static boolean isAtJumpEdge(Mob mob, LivingEntity target) {
        Vec3 direction = getTargetDirection(mob, target);
        if (direction == null) {
            return false;
        }

        // The probe row is the block 0.1 below the mob's feet, which is the layer the mob stands
        // on.
        int groundY = BlockPos.m_274561_(mob.m_20185_(), mob.m_20186_() - 0.1, mob.m_20189_()).m_123342_();
        return hasImmediateGap(mob, direction, groundY);
    }

    /**
     * Scans the floor just ahead of the mob, with small sideways offsets, for a gap.
     */
    private static boolean hasImmediateGap(Mob mob, Vec3 direction, int groundY) {
        // Only the horizontal part of the direction is kept; side is that vector turned a quarter
        // turn in the horizontal plane.
        Vec3 forward = new Vec3(direction.f_82479_, 0.0, direction.f_82481_);
        Vec3 side = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_);
        double[] sideOffsets = {-0.35, 0.0, 0.35};

        // Distances run about 0.35, 0.50, ..., 1.70 with three side offsets each, so up to 30
        // probes. The first deep gap found returns true.
        for (double distance = IMMEDIATE_GAP_MIN_DISTANCE; distance <= IMMEDIATE_GAP_MAX_DISTANCE; distance += 0.15) {
            for (double sideOffset : sideOffsets) {
                double x = mob.m_20185_() + forward.f_82479_ * distance + side.f_82479_ * sideOffset;
                double z = mob.m_20189_() + forward.f_82481_ * distance + side.f_82481_ * sideOffset;
                BlockPos position = BlockPos.m_274561_(x, groundY, z);
                if (isDeepGap(mob, position)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isDeepGap(Mob mob, BlockPos position) {
        if (mob.m_9236_().m_8055_(position).m_280555_()) {
            return false;
        }
        // With MIN_GAP_DEPTH of 1, the probed block and the one below it must both fail m_280555_,
        // making a gap two blocks deep.
        for (int depth = 1; depth <= (int) MIN_GAP_DEPTH; depth++) {
            BlockPos below = position.m_6625_(depth);
            if (mob.m_9236_().m_8055_(below).m_280555_()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isJumping(Mob mob) {
        return mob.getPersistentData().m_128471_(JUMPING_KEY);
    }

    /**
     * Moves the position to the horizontal centre of its block, keeping the height.
     */
    private static Vec3 snapToBlockCenter(double x, double y, double z) {
        // Only x and z snap: an x of 3.7 in block 3 becomes 3.5, while y is passed through
        // unchanged.
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        return new Vec3(pos.m_123341_() + 0.5, y, pos.m_123343_() + 0.5);
    }

    private static Vec3 findDownwardLandingSpot(Mob mob, Vec3 direction, LivingEntity target) {
        // The horizontal reach is capped by both MAX_GAP_DISTANCE and the current distance to the
        // target, so the mob never aims past the target.
        double maxHorizontal = Math.min(MAX_GAP_DISTANCE,
                horizontalDistance(mob.m_20185_(), mob.m_20189_(), target.m_20185_(), target.m_20189_()));
        double currentDistance = horizontalDistance(mob.m_20185_(), mob.m_20189_(), target.m_20185_(), target.m_20189_());

        for (double distance = maxHorizontal; distance >= MIN_GAP_DISTANCE; distance -= GAP_SCAN_STEP) {
            double x = mob.m_20185_() + direction.f_82479_ * distance;
            double z = mob.m_20189_() + direction.f_82481_ * distance;
            // Unlike findLandingSpot, the gap is checked before any height is tried, since it does
            // not depend on the height.
            if (!isGenuineGapAlongPath(mob, direction, distance)) {
                continue;
            }

            // Example: mob at Y 70 and target at Y 64 give a maximumDrop of 6, so drops 1 through
            // 6 try landings at Y 69 down to 64.
            double maximumDrop = Math.min(MAX_FALL_DISTANCE, mob.m_20186_() - target.m_20186_());
            for (double drop = MAX_RISE_DISTANCE; drop <= maximumDrop; drop += 1.0) {
                double landingY = mob.m_20186_() - drop;
                Vec3 snapped = snapToBlockCenter(x, landingY, z);
                if (!isValidLandingSpot(mob, snapped.f_82479_, snapped.f_82480_, snapped.f_82481_)) {
                    continue;
                }

                double distanceToTarget = horizontalDistance(snapped.f_82479_, snapped.f_82481_, target.m_20185_(), target.m_20189_());
                // A landing counts only if it is horizontally closer to the target than the mob is
                // now.
                if (distanceToTarget >= currentDistance) {
                    continue;
                }
                return snapped;
            }
        }
        return null;
    }

    private static Vec3 findLandingSpot(Mob mob, Vec3 direction, LivingEntity target) {
        // This is compared below with m_82531_ of the landing, so both sides are squared values
        // and no square root is needed.
        double currentDistanceSq = mob.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        for (double distance = MAX_GAP_DISTANCE; distance >= MIN_GAP_DISTANCE; distance -= GAP_SCAN_STEP) {
            double x = mob.m_20185_() + direction.f_82479_ * distance;
            double z = mob.m_20189_() + direction.f_82481_ * distance;

            // Heights run from one block above down to ten below, 12 in all, highest first. The
            // first valid one at the farthest distance wins.
            for (double dy = MAX_RISE_DISTANCE; dy >= -MAX_FALL_DISTANCE; dy -= 1.0) {
                double landingY = mob.m_20186_() + dy;
                Vec3 snapped = snapToBlockCenter(x, landingY, z);
                if (!isValidLandingSpot(mob, snapped.f_82479_, snapped.f_82480_, snapped.f_82481_)) {
                    continue;
                }
                if (!isGenuineGapAlongPath(mob, direction, distance)) {
                    continue;
                }

                double landingDistanceSq = snapped.m_82531_(target.m_20185_(), target.m_20186_(), target.m_20189_());
                // A landing that is no closer to the target is skipped, so a jump never carries
                // the mob away from it.
                if (landingDistanceSq >= currentDistanceSq) {
                    continue;
                }
                return snapped;
            }
        }
        return null;
    }

    /**
     * True if the path up to the landing distance crosses a gap at least about one block wide.
     */
    private static boolean isGenuineGapAlongPath(Mob mob, Vec3 direction, double landingDistance) {
        // A gapStart of -1 means no gap run is open. Samples start at 0.30 and step by 0.25.
        double gapStart = -1.0;
        for (double distance = GAP_SCAN_STEP + 0.05; distance < landingDistance; distance += GAP_SCAN_STEP) {
            if (isGapDeepEnoughAt(mob, direction, distance)) {
                if (gapStart < 0.0) {
                    gapStart = distance;
                }
            } else if (gapStart >= 0.0) {
                // Example: gap samples at 0.80, 1.05 and 1.30 followed by solid ground at 1.55
                // span 0.75 and the run resets; solid ground only at 1.80 spans 1.00 and returns
                // true.
                if (distance - gapStart >= 0.95) {
                    return true;
                }
                gapStart = -1.0;
            }
        }
        // A gap still open at the landing distance is measured up to the landing distance itself.
        return gapStart >= 0.0 && landingDistance - gapStart >= 0.95;
    }

    private static boolean isGapDeepEnoughAt(Mob mob, Vec3 direction, double distance) {
        double x = mob.m_20185_() + direction.f_82479_ * distance;
        double z = mob.m_20189_() + direction.f_82481_ * distance;
        // This probes the same layer as isAtJumpEdge, 0.1 below the mob's feet.
        BlockPos position = BlockPos.m_274561_(x, mob.m_20186_() - 0.1, z);
        return isDeepGap(mob, position);
    }

    /**
     * The block under the feet must pass m_280555_ and the feet block must fail it. A box of the
     * mob's m_20205_ width and m_20206_ height, centred on x and z, must then pass m_45756_.
     */
    private static boolean isValidLandingSpot(Mob mob, double x, double y, double z) {
        BlockPos feet = BlockPos.m_274561_(x, y, z);
        BlockPos ground = feet.m_7495_();
        if (!mob.m_9236_().m_8055_(ground).m_280555_()) {
            return false;
        }
        if (mob.m_9236_().m_8055_(feet).m_280555_()) {
            return false;
        }

        double halfWidth = mob.m_20205_() * 0.5;
        double height = mob.m_20206_();
        AABB box = new AABB(x - halfWidth, y, z - halfWidth, x + halfWidth, y + height, z + halfWidth);
        return mob.m_9236_().m_45756_(mob, box);
    }

    private static void startJump(Mob mob, Vec3 landing, boolean downward) {
        if (ZombieLedgeGrab.isBusy(mob)) {
            // Never have two custom locomotion systems fighting over the same mob.
            return;
        }

        double horizontalDistance = horizontalDistance(mob.m_20185_(), mob.m_20189_(), landing.f_82479_, landing.f_82481_);
        // Example: 3.5 blocks gives 5 + 7 = 12 ticks; a downward jump dropping 4 blocks adds 2 for
        // 14; 7 blocks gives 19, which is clamped to 18.
        int jumpDuration = (int) Math.round(MIN_JUMP_TICKS + horizontalDistance * JUMP_TICKS_PER_BLOCK);
        if (downward) {
            // The drop used for extra time is never below one block.
            double verticalDrop = Math.max(MAX_RISE_DISTANCE, mob.m_20186_() - landing.f_82480_);
            jumpDuration = (int) Math.round(jumpDuration + verticalDrop * 0.5);
        }
        jumpDuration = Math.max(MIN_JUMP_TICKS, Math.min(MAX_JUMP_TICKS, jumpDuration));

        // Stop any block breaking before the jump starts.
        EnhancedAiCompat.stopBlockBreaking(mob);

        CompoundTag data = mob.getPersistentData();
        // JUMP_TICK starts at 0 so the first tickJump call uses progress 0 at the stored start
        // position.
        data.m_128379_(JUMPING_KEY, true);
        data.m_128379_(DOWNWARD_JUMP_KEY, downward);
        data.m_128405_(JUMP_TICK_KEY, 0);
        data.m_128405_(JUMP_DURATION_KEY, jumpDuration);
        data.m_128347_(START_X_KEY, mob.m_20185_());
        data.m_128347_(START_Y_KEY, mob.m_20186_());
        data.m_128347_(START_Z_KEY, mob.m_20189_());
        data.m_128347_(TARGET_X_KEY, landing.f_82479_);
        data.m_128347_(TARGET_Y_KEY, landing.f_82480_);
        data.m_128347_(TARGET_Z_KEY, landing.f_82481_);

        // These resets are repeated on every tickJump call so nothing else drives the mob while
        // the arc runs.
        mob.f_20911_ = false;
        mob.f_20913_ = 0;
        mob.m_21573_().m_26573_();
        mob.m_20334_(0.0, 0.0, 0.0);
    }

    /**
     * Each call places the mob on the arc for the stored tick: x and z move linearly from start to
     * target, and y follows the straight line plus a hump of progress times one minus progress,
     * which peaks at 0.25 halfway.
     */
    private static void tickJump(Mob mob) {
        if (ZombieLedgeGrab.isBusy(mob)) {
            // A ledge grab began mid-jump; abandon the arc and let the grab own the mob.
            stopJump(mob);
            return;
        }

        CompoundTag data = mob.getPersistentData();
        int tick = data.m_128451_(JUMP_TICK_KEY);
        int duration = data.m_128451_(JUMP_DURATION_KEY);
        double startX = data.m_128459_(START_X_KEY);
        double startY = data.m_128459_(START_Y_KEY);
        double startZ = data.m_128459_(START_Z_KEY);
        double targetX = data.m_128459_(TARGET_X_KEY);
        double targetY = data.m_128459_(TARGET_Y_KEY);
        double targetZ = data.m_128459_(TARGET_Z_KEY);
        boolean downward = data.m_128471_(DOWNWARD_JUMP_KEY);

        mob.f_20911_ = false;
        mob.f_20913_ = 0;
        mob.m_21573_().m_26573_();
        EnhancedAiCompat.stopBlockBreaking(mob);

        // Math.max(1, duration) avoids division by zero for a stored duration of 0.
        double progress = Math.max(0.0, Math.min(1.0, tick / (double) Math.max(1, duration)));
        double desiredX = startX + (targetX - startX) * progress;
        double desiredZ = startZ + (targetZ - startZ) * progress;

        double horizontalDistance = horizontalDistance(startX, startZ, targetX, targetZ);
        double heightDifference = targetY - startY;
        // Example: a horizontal distance of 4 gives a jumpArc of 1.8. An upward jump then peaks
        // 1.8 above the straight line halfway, while a downward jump uses min(1.5, 1.8) times 2
        // times 0.25, a peak of 0.75.
        double jumpArc = JUMP_ARC_BASE + horizontalDistance * JUMP_ARC_PER_DISTANCE;
        double arc = progress * (1.0 - progress);
        double desiredY;
        if (downward) {
            // Downward jumps use a flatter arc.
            double downwardArc = Math.min(1.5, jumpArc);
            desiredY = startY + heightDifference * progress + downwardArc * 2.0 * arc;
        } else {
            desiredY = startY + heightDifference * progress + jumpArc * 4.0 * arc;
        }

        // Move the zombie through the regular collision-aware movement.
        double fromX = mob.m_20185_();
        double fromY = mob.m_20186_();
        double fromZ = mob.m_20189_();
        // The step is measured from the actual position to the desired one, so a shortfall on one
        // tick is made up on the next instead of accumulating.
        Vec3 delta = new Vec3(desiredX - fromX, desiredY - fromY, desiredZ - fromZ);
        mob.m_6478_(MoverType.SELF, delta);
        mob.m_20334_(0.0, 0.0, 0.0);

        // End the jump once the slightly enlarged bounding box touches blocks.
        if (!mob.m_9236_().m_45756_(mob, mob.m_20191_().m_82406_(0.05))) {
            finishJump(mob);
            return;
        }

        // End the jump if most of the wanted movement was blocked.
        double movedSq = mob.m_20275_(fromX, fromY, fromZ);
        double wantedSq = delta.m_82556_();
        // This applies only when the wanted step exceeds 0.2 blocks. Moving less than 15 percent
        // of its squared length, about 39 percent of its length, ends the jump; for a 0.5 block
        // step, that is under roughly 0.19 blocks.
        if (wantedSq > 0.04 && movedSq < wantedSq * 0.15) {
            finishJump(mob);
            return;
        }

        // Yaw comes from the start-to-target direction rather than the current motion, so the
        // facing stays fixed for the whole jump.
        float yaw = (float) (Math.atan2(-(targetX - startX), targetZ - startZ) * 180.0 / Math.PI);
        mob.m_146922_(yaw);
        mob.m_5618_(yaw);
        mob.m_5616_(yaw);

        // The tick counts up to duration inclusive, so the last call runs at progress 1, exactly
        // over the landing, before the jump ends.
        if (tick >= duration) {
            finishJump(mob);
        } else {
            data.m_128405_(JUMP_TICK_KEY, tick + 1);
        }
    }

    /**
     * The two boolean keys are set to false rather than removed, so isJumping reads false
     * afterward. This path leaves velocity untouched, which the ledge-grab hand-off relies on.
     */
    private static void stopJump(Mob mob) {
        CompoundTag data = mob.getPersistentData();
        data.m_128379_(JUMPING_KEY, false);
        data.m_128379_(DOWNWARD_JUMP_KEY, false);
        data.m_128473_(JUMP_TICK_KEY);
        data.m_128473_(JUMP_DURATION_KEY);
        data.m_128473_(START_X_KEY);
        data.m_128473_(START_Y_KEY);
        data.m_128473_(START_Z_KEY);
        data.m_128473_(TARGET_X_KEY);
        data.m_128473_(TARGET_Y_KEY);
        data.m_128473_(TARGET_Z_KEY);
    }

    /**
     * Unlike stopJump alone, a normal end also zeroes velocity so no leftover motion carries past
     * the landing.
     */
    private static void finishJump(Mob mob) {
        stopJump(mob);
        mob.m_20334_(0.0, 0.0, 0.0);
    }

    private static double horizontalDistance(double x1, double z1, double x2, double z2) {
        double dx = x2 - x1;
        double dz = z2 - z1;
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * The result is a unit vector in the horizontal plane pointing at the target, or null when the
     * two are within 0.001 horizontally.
     */
    private static Vec3 getTargetDirection(Mob mob, LivingEntity target) {
        double x = target.m_20185_() - mob.m_20185_();
        double z = target.m_20189_() - mob.m_20189_();
        double length = Math.sqrt(x * x + z * z);
        if (length < 0.001) {
            return null;
        }
        return new Vec3(x / length, 0.0, z / length);
    }
}
