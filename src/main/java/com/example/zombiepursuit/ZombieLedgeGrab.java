/*
 * Runs a multi-phase ledge grab for mobs whose MobType is f_21641_. On each server-side living
 * tick, an idle mob that is chasing a target scans up to three cells ahead for a block top it can
 * leap to. If it finds one, the mob moves through windup, leap, hang and pull phases. All grab
 * state lives in the mob's persistent data under the keys below, so every tick re-reads it and
 * nothing is held in static fields. isBusy is the shared flag that decides between starting and
 * advancing a grab, and it also cancels the mob's attacks. release clears the state, abort and
 * finish add a cooldown that tryStart checks, and onJoin resets the phase when the mob re-enters a
 * level.
 */
package com.example.zombiepursuit;

import com.example.zombiepursuit.compat.CrawlModCompat;
import com.example.zombiepursuit.compat.EnhancedAiCompat;
import com.example.zombiepursuit.compat.ModCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZombieLedgeGrab {
    private ZombieLedgeGrab() {}

    /**
     * Phase zero is idle and any positive phase counts as busy; tickPhase aborts on a value
     * outside these five.
     */
    private static final int PHASE_NONE = 0;
    private static final int PHASE_WINDUP = 1;
    private static final int PHASE_LEAP = 2;
    private static final int PHASE_HANG = 3;
    private static final int PHASE_PULL = 4;

    /** The ledge top must be at least this far above the feet. */
    private static final double MIN_RISE = 1.90;
    /**
     * Horizontal distance in blocks from the mob to a hang point; candidates farther away are
     * rejected.
     */
    private static final double MAX_HANG_DISTANCE = 3.40;
    private static final int MAX_FORWARD_CELLS = 3;
    /**
     * The centre column comes first, so on an exact score tie the strict comparison in
     * findInDirection keeps the straight-ahead cell.
     */
    private static final int[] LATERAL_OFFSETS = {0, 1, -1};
    /**
     * Counted in tickPull calls; the counter is bumped before the comparison, so the 121st pull
     * tick aborts.
     */
    private static final int PULL_TIMEOUT = 120;
    /**
     * Both cooldowns are added to the m_46467_ value and stored under COOLDOWN_UNTIL.
     */
    private static final long FAIL_COOLDOWN = 80L;
    private static final long SUCCESS_COOLDOWN = 20L;

    /**
     * release removes every key here except PHASE, which it sets to idle, and COOLDOWN_UNTIL, so a
     * cooldown outlives the grab that set it.
     */
    private static final String PHASE = "zombie_pursuit.lg_phase";
    private static final String TICKS = "zombie_pursuit.lg_ticks";
    private static final String DURATION = "zombie_pursuit.lg_duration";
    private static final String DIR_X = "zombie_pursuit.lg_dir_x";
    private static final String DIR_Z = "zombie_pursuit.lg_dir_z";
    private static final String LEDGE_POS = "zombie_pursuit.lg_ledge_pos";
    private static final String TOP_Y = "zombie_pursuit.lg_top_y";
    private static final String START_X = "zombie_pursuit.lg_start_x";
    private static final String START_Y = "zombie_pursuit.lg_start_y";
    private static final String START_Z = "zombie_pursuit.lg_start_z";
    private static final String HANG_X = "zombie_pursuit.lg_hang_x";
    private static final String HANG_Y = "zombie_pursuit.lg_hang_y";
    private static final String HANG_Z = "zombie_pursuit.lg_hang_z";
    private static final String LAND_X = "zombie_pursuit.lg_land_x";
    private static final String LAND_Z = "zombie_pursuit.lg_land_z";
    private static final String HURT_ROLLED = "zombie_pursuit.lg_hurt_rolled";
    private static final String COOLDOWN_UNTIL = "zombie_pursuit.lg_cooldown_until";

    /**
     * cx/cz is the unit scan direction, pos the grabbed block, topY its top surface, hang the
     * point in front of its face, and land the centre of its top.
     */
    private record Ledge(int cx, int cz, BlockPos pos, double topY,
                         double hangX, double hangY, double hangZ,
                         double landX, double landZ) {
    }

    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent event) {
        // Skips anything that is not a Mob, and any mob for which m_5776_ is true, m_6084_ is
        // false, or whose type is not f_21641_.
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().m_5776_() || !mob.m_6084_()
                || mob.m_6336_() != MobType.f_21641_) {
            return;
        }

        // A frozen mob may not start a grab, but one already under way keeps ticking so it is not
        // left stuck mid-air.
        if (!isBusy(mob) && ZombieSickness.isFrozen(mob)) {
            return;
        }

        // Turning the option off mid-grab drops the mob at once without adding a cooldown.
        if (!ZombiePursuitConfig.ENABLE_LEDGE_GRAB.get()) {
            if (isBusy(mob)) {
                abort(mob, 0L);
            }
            return;
        }

        if (ModCompat.CRAWLMOD_LOADED && CrawlModCompat.isCrawling(mob)) {
            if (isBusy(mob)) {
                abort(mob, 0L);
            }
            return;
        }

        // Busy is checked before the parkour and climbing guards, so those guards only block
        // starting a grab, never finishing one.
        if (isBusy(mob)) {
            tickPhase(mob);
            return;
        }

        if (ZombieParkour.isJumping(mob)) {
            return;
        }

        if (mob instanceof Zombie zombie && ZombieClimbing.isClimbing(zombie)) {
            return;
        }

        tryStart(mob);
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        // Cancels any attack whose m_7639_ source is a mob in the middle of a grab.
        if (event.getSource().m_7639_() instanceof Mob mob && !mob.m_9236_().m_5776_() && isBusy(mob)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Mob mob && !mob.m_9236_().m_5776_() && isBusy(mob)) {
            // Only the phase is reset; the other keys are left behind until the next begin
            // overwrites them. Clearing m_20242_ undoes the flag the leap sets.
            mob.getPersistentData().m_128405_(PHASE, PHASE_NONE);
            mob.m_20242_(false);
        }
    }

    public static boolean isBusy(Mob mob) {
        return mob.getPersistentData().m_128451_(PHASE) > PHASE_NONE;
    }

    private static void tryStart(Mob mob) {
        // Returns whenever f_19797_ is odd, so the costly scan runs on at most every other value.
        if ((mob.f_19797_ & 1) != 0) return;
        if (!mob.m_20096_() || mob.m_20072_() || mob.m_20159_() || mob.m_6060_()) return;

        CompoundTag data = mob.getPersistentData();
        // Blocks new attempts until the stored COOLDOWN_UNTIL value is reached.
        if (mob.m_9236_().m_46467_() < data.m_128454_(COOLDOWN_UNTIL)) return;

        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_()) return;
        if (mob instanceof Zombie zombie && !ZombiePursuitEvents.isChasing(zombie)) return;

        double dx = target.m_20185_() - mob.m_20185_();
        double dz = target.m_20189_() - mob.m_20189_();
        // Within 0.5 blocks horizontally (0.25 squared) there is no usable direction to scan.
        if (dx * dx + dz * dz < 0.25) return;

        if (ClimbShared.climbableAhead(mob, dx, dz)) return;

        // Skip when the navigation already has a path that reaches the target.
        Path path = mob.m_21573_().m_26570_();
        // A path counts as reaching the target here only when m_77392_ is false and m_77403_ is
        // true.
        if (path != null && !path.m_77392_() && path.m_77403_()) return;

        Ledge ledge = findLedge(mob, dx, dz);
        if (ledge == null) return;

        // Only grab when the target is up at (or near) the ledge height.
        if (target.m_20186_() < ledge.topY() - 0.35) return;

        begin(mob, ledge);
    }

    /**
     * Scans the dominant axis toward the target first. Example: dx 4 and dz -2 make x the major
     * axis, so it scans (1,0) first. Because minor is 2, it then also scans (0,-1). With dz -1
     * only the x direction is scanned.
     */
    private static Ledge findLedge(Mob mob, double dx, double dz) {
        int sx = dx >= 0 ? 1 : -1;
        int sz = dz >= 0 ? 1 : -1;
        boolean xMajor = Math.abs(dx) >= Math.abs(dz);
        double minor = xMajor ? Math.abs(dz) : Math.abs(dx);

        Ledge best = null;
        double bestScore = Double.MAX_VALUE;
        int[][] directions = xMajor
                ? new int[][]{{sx, 0}, {0, sz}}
                : new int[][]{{0, sz}, {sx, 0}};
        for (int i = 0; i < directions.length; i++) {
            // The side axis is only worth a scan when the target is at least 1.5 blocks off the
            // main axis.
            if (i == 1 && minor < 1.5) break;
            Ledge ledge = findInDirection(mob, directions[i][0], directions[i][1]);
            if (ledge == null) continue;
            // The side direction carries a fixed 1.5 penalty, so it wins only when clearly better.
            double score = scoreOf(mob, ledge) + i * 1.5;
            if (score < bestScore) {
                bestScore = score;
                best = ledge;
            }
        }
        return best;
    }

    private static double scoreOf(Mob mob, Ledge ledge) {
        double hx = ledge.hangX() - mob.m_20185_();
        double hz = ledge.hangZ() - mob.m_20189_();
        // Score is the horizontal distance to the hang point plus 0.2 per block of height
        // difference.
        return Math.sqrt(hx * hx + hz * hz) + Math.abs(ledge.topY() - mob.m_20186_()) * 0.2;
    }

    /**
     * Scans up to three cells ahead (and one to each side) for a solid block with a full top,
     * free space above it, and a reachable hang point in front of its face. Returns the best
     * scoring candidate or null.
     */
    private static Ledge findInDirection(Mob mob, int cx, int cz) {
        Level level = mob.m_9236_();
        // Example: with m_20206_ at 1.95, reach is 2.145 and maxRise is 3.095. For feet at y 64.0,
        // block rows 65 and 66 (rise 2 and 3) qualify, but row 67 (rise 4) is skipped.
        double reach = mob.m_20206_() * 1.1;
        double half = mob.m_20205_() * 0.5;
        double maxRise = reach + 0.95;

        int originX = Mth.m_14107_(mob.m_20185_());
        int originZ = Mth.m_14107_(mob.m_20189_());
        // The 0.01 keeps feet resting a hair below a whole number from flooring one row too low.
        int baseY = Mth.m_14107_(mob.m_20186_() + 0.01);

        // Rotates the direction a quarter turn, so (1,0) gives a sideways step of (0,1).
        int perpX = -cz;
        int perpZ = cx;

        Ledge best = null;
        double bestScore = Double.MAX_VALUE;
        for (int k = 1; k <= MAX_FORWARD_CELLS; k++) {
            for (int lat : LATERAL_OFFSETS) {
                int lx = originX + cx * k + perpX * lat;
                int lz = originZ + cz * k + perpZ * lat;
                for (int by = baseY + 1; by <= baseY + 3; by++) {
                    double topY = by + 1.0;
                    double rise = topY - mob.m_20186_();
                    if (rise < MIN_RISE || rise > maxRise) continue;

                    BlockPos ledgePos = new BlockPos(lx, by, lz);

                    // Needs a solid, full-height top to hold on to; climbables and fluids excluded.
                    BlockState ledgeState = level.m_8055_(ledgePos);
                    if (ClimbShared.isClimbable(ledgeState)) continue;
                    if (ledgeState.m_60812_(level, ledgePos).m_83281_()) continue;
                    // Tops lower than 0.99 of a block, such as slabs, give no edge to hold.
                    if (ledgeState.m_60812_(level, ledgePos).m_83297_(Direction.Axis.Y) < 0.99) continue;
                    if (!ledgeState.m_60819_().m_76178_()) continue;

                    // Standable 2-cell opening above the ledge block.
                    if (!ClimbShared.isFree(level, ledgePos.m_7494_())) continue;
                    if (!ClimbShared.isFree(level, ledgePos.m_6630_(2))) continue;

                    double landX = lx + 0.5;
                    double landZ = lz + 0.5;
                    // Backs the hang point off the block centre by half a block, plus half of
                    // m_20205_, plus 0.015. Example: cx 1 with half 0.3 gives hangX = lx - 0.315,
                    // leaving the box's front edge 0.015 short of the face.
                    double hangX = landX - cx * (0.5 + half + 0.015);
                    double hangZ = landZ - cz * (0.5 + half + 0.015);
                    double hangY = Math.max(topY - reach, mob.m_20186_()); // never below the start

                    double ddx = hangX - mob.m_20185_();
                    double ddz = hangZ - mob.m_20189_();
                    double dist = Math.sqrt(ddx * ddx + ddz * ddz);
                    // Distance is measured to the hang point, not to the block.
                    if (dist > MAX_HANG_DISTANCE) continue;

                    // Both endpoints must fit the mob's box.
                    if (!ClimbShared.canOccupyAt(mob, hangX, hangY, hangZ)) continue;
                    if (!ClimbShared.canOccupyAt(mob, landX, topY, landZ)) continue;

                    // The whole arc must be free of walls.
                    int duration = leapDuration(dist, hangY - mob.m_20186_());
                    if (!leapPathClear(mob, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), hangX, hangY, hangZ, duration)) {
                        continue;
                    }

                    // Side cells cost 0.6 each and rise costs 0.2 per block, so a nearer
                    // straight-ahead ledge is preferred.
                    double score = dist + Math.abs(lat) * 0.6 + rise * 0.2;
                    if (score < bestScore) {
                        bestScore = score;
                        best = new Ledge(cx, cz, ledgePos, topY, hangX, hangY, hangZ, landX, landZ);
                    }
                }
            }
        }
        return best;
    }

    private static int leapDuration(double dist, double dy) {
        // Example: dist 2 and dy 1 give 2 + 1.4 + 1 = 4.4, which rounds to 4 before m_14045_ with
        // bounds 3 and 7. A negative dy adds nothing.
        return Mth.m_14045_((int) Math.round(2.0 + dist * 0.7 + Math.max(0.0, dy) * 1.0), 3, 7);
    }

    /** Ease-out arc from start to hang point with an extra bump that peaks mid-leap. */
    private static Vec3 leapPoint(double sx, double sy, double sz, double hx, double hy, double hz, double t) {
        // Horizontal motion uses 1-(1-t)^2 and vertical uses the steeper cubic ease. The bump
        // 4t(1-t) is zero at both ends and peaks at t=0.5 at 0.25 + 0.15·dy. Example: dy 1 puts
        // the midpoint at sy + 0.875 + 0.4.
        t = Mth.m_14008_(t, 0.0, 1.0);
        double dy = hy - sy;
        double rise = 1.0 - (1.0 - t) * (1.0 - t) * (1.0 - t);
        double bump = (0.25 + 0.15 * Math.max(0.0, dy)) * 4.0 * t * (1.0 - t);
        return new Vec3(
                sx + (hx - sx) * (1.0 - (1.0 - t) * (1.0 - t)),
                sy + dy * rise + bump,
                sz + (hz - sz) * (1.0 - (1.0 - t) * (1.0 - t)));
    }

    private static boolean leapPathClear(Mob mob, double sx, double sy, double sz,
                                         double hx, double hy, double hz, int duration) {
        // Checks five points at t = 0.2, 0.4 … 1.0. The start is skipped, and space between the
        // samples is not tested.
        for (int i = 1; i <= 5; i++) {
            Vec3 p = leapPoint(sx, sy, sz, hx, hy, hz, i / 5.0);
            if (!ClimbShared.canOccupyAt(mob, p.f_82479_, p.f_82480_, p.f_82481_)) {
                return false;
            }
        }
        return true;
    }

    private static void begin(Mob mob, Ledge ledge) {
        EnhancedAiCompat.stopBlockBreaking(mob);
        if (ModCompat.CRAWLMOD_LOADED) {
            CrawlModCompat.stopCrawling(mob);
        }

        CompoundTag data = mob.getPersistentData();
        data.m_128405_(PHASE, PHASE_WINDUP);
        data.m_128405_(TICKS, 0);
        // Windup length grows with personality. Example: 0.8 gives 1 + (int) 1.2 = 2 ticks.
        data.m_128405_(DURATION, 1 + (int) (ClimbShared.personality(mob) * 1.5));
        data.m_128405_(DIR_X, ledge.cx());
        data.m_128405_(DIR_Z, ledge.cz());
        // The block position is packed into a long, then unpacked in tickPhase with m_122022_.
        data.m_128356_(LEDGE_POS, ledge.pos().m_121878_());
        data.m_128347_(TOP_Y, ledge.topY());
        data.m_128347_(HANG_X, ledge.hangX());
        data.m_128347_(HANG_Y, ledge.hangY());
        data.m_128347_(HANG_Z, ledge.hangZ());
        data.m_128347_(LAND_X, ledge.landX());
        data.m_128347_(LAND_Z, ledge.landZ());
        data.m_128379_(HURT_ROLLED, false);

        ClimbShared.freeze(mob);
        // Horizontal motion is zeroed and the vertical part kept, so the crouch starts in place.
        mob.m_20334_(0.0, mob.m_20184_().f_82480_, 0.0);
        ClimbAnim.set(mob, ClimbAnim.LEDGE_CROUCH, 0.0F);
    }

    private static void tickPhase(Mob mob) {
        CompoundTag data = mob.getPersistentData();
        int cx = data.m_128451_(DIR_X);
        int cz = data.m_128451_(DIR_Z);

        // These checks run before every phase, so losing the ledge or any of these states aborts
        // with the failure cooldown.
        if (mob.m_6060_() || mob.m_20072_() || mob.m_20159_()
                || !isLedgeStillValid(mob, BlockPos.m_122022_(data.m_128454_(LEDGE_POS)))) {
            abort(mob, FAIL_COOLDOWN);
            return;
        }

        ClimbShared.freeze(mob);
        EnhancedAiCompat.stopBlockBreaking(mob);
        mob.f_20911_ = false;
        mob.f_20913_ = 0;
        // Turns toward the stored scan direction by at most 35 per call.
        ClimbShared.faceYaw(mob, ClimbShared.yawOf(cx, cz), 35.0F);

        switch (data.m_128451_(PHASE)) {
            case PHASE_WINDUP -> tickWindup(mob, data);
            case PHASE_LEAP -> tickLeap(mob, data);
            case PHASE_HANG -> tickHang(mob, data);
            case PHASE_PULL -> tickPull(mob, data, cx, cz);
            default -> abort(mob, 0L);
        }
    }

    private static void tickWindup(Mob mob, CompoundTag data) {
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_()) {
            abort(mob, FAIL_COOLDOWN);
            return;
        }

        int ticks = data.m_128451_(TICKS) + 1;
        int duration = data.m_128451_(DURATION);
        mob.m_20334_(0.0, mob.m_20184_().f_82480_, 0.0);
        // Crouch progress runs from 1/duration up to 1 on the tick the leap begins.
        ClimbAnim.set(mob, ClimbAnim.LEDGE_CROUCH, ticks / (float) duration);
        if (ticks < duration) {
            data.m_128405_(TICKS, ticks);
            return;
        }

        double hx = data.m_128459_(HANG_X);
        double hy = data.m_128459_(HANG_Y);
        double hz = data.m_128459_(HANG_Z);
        // Distance is recomputed from the current spot, and the leap duration re-derived from it,
        // in case the mob shifted during windup.
        double dist = Math.sqrt(Math.pow(hx - mob.m_20185_(), 2) + Math.pow(hz - mob.m_20189_(), 2));
        data.m_128405_(PHASE, PHASE_LEAP);
        data.m_128405_(TICKS, 0);
        data.m_128405_(DURATION, leapDuration(dist, hy - mob.m_20186_()));
        // The start is fixed here so every leap tick evaluates the same arc.
        data.m_128347_(START_X, mob.m_20185_());
        data.m_128347_(START_Y, mob.m_20186_());
        data.m_128347_(START_Z, mob.m_20189_());

        // The leap is driven manually; gravity stays off until released.
        mob.m_20242_(true);
        ClimbAnim.set(mob, ClimbAnim.LEDGE_LEAP, 0.0F);
    }

    private static void tickLeap(Mob mob, CompoundTag data) {
        int ticks = data.m_128451_(TICKS);
        int duration = data.m_128451_(DURATION);
        double sx = data.m_128459_(START_X);
        double sy = data.m_128459_(START_Y);
        double sz = data.m_128459_(START_Z);
        double hx = data.m_128459_(HANG_X);
        double hy = data.m_128459_(HANG_Y);
        double hz = data.m_128459_(HANG_Z);

        // Abort when pushed off the arc or when a hit knocks the mob off.
        Vec3 expected = leapPoint(sx, sy, sz, hx, hy, hz, ticks / (double) duration);
        // Drifting more than 1.6 blocks from the expected arc point means something pushed the mob
        // off course.
        if (mob.m_20182_().m_82554_(expected) > 1.6 || rollHurt(mob, data)) {
            abort(mob, FAIL_COOLDOWN);
            return;
        }

        if (ticks >= duration) {
            // At the end of the arc the mob must be within 0.7 of the hang point, or the grab
            // fails.
            if (mob.m_20182_().m_82554_(new Vec3(hx, hy, hz)) > 0.7) {
                abort(mob, FAIL_COOLDOWN);
                return;
            }
            data.m_128405_(PHASE, PHASE_HANG);
            data.m_128405_(TICKS, 0);
            // Hang length is 9 ticks plus up to the truncated personality × 10.
            data.m_128405_(DURATION, 9 + (int) (ClimbShared.personality(mob) * 10));
            // Grab: hold on to the ledge for a moment.
            mob.m_20334_(0.0, 0.0, 0.0);
            ClimbAnim.set(mob, ClimbAnim.LEDGE_HANG, 0.0F);
            return;
        }

        // Motion is set to the gap between here and the next arc point, so an unobstructed mob
        // lands exactly on the arc the next tick.
        Vec3 next = leapPoint(sx, sy, sz, hx, hy, hz, (ticks + 1) / (double) duration);
        Vec3 delta = next.m_82546_(mob.m_20182_());
        mob.m_20256_(delta);
        data.m_128405_(TICKS, ticks + 1);
        ClimbAnim.set(mob, ClimbAnim.LEDGE_LEAP, (ticks + 1) / (float) duration);
    }

    private static void tickHang(Mob mob, CompoundTag data) {
        int ticks = data.m_128451_(TICKS) + 1;
        int duration = data.m_128451_(DURATION);
        if (rollHurt(mob, data)) {
            abort(mob, FAIL_COOLDOWN);
            return;
        }

        // Slight sway plus a pull back toward the hang point.
        double hx = data.m_128459_(HANG_X);
        // Sways the target height by ±0.06 on a sine of the tick count.
        double hy = data.m_128459_(HANG_Y) + 0.06 * Math.sin(ticks * 0.9);
        double hz = data.m_128459_(HANG_Z);
        // Moves 70% of the offset but no more than 0.6. Example: an offset of 1.0 becomes 0.7 and
        // is then cut to 0.6.
        Vec3 pull = new Vec3(hx - mob.m_20185_(), hy - mob.m_20186_(), hz - mob.m_20189_()).m_82490_(0.7);
        double len = pull.m_82553_();
        if (len > 0.6) {
            pull = pull.m_82490_(0.6 / len);
        }
        mob.m_20256_(pull);
        ClimbAnim.set(mob, ClimbAnim.LEDGE_HANG, ticks / (float) duration);

        if (ticks >= duration) {
            data.m_128405_(PHASE, PHASE_PULL);
            data.m_128405_(TICKS, 0);
            ClimbAnim.set(mob, ClimbAnim.LEDGE_PULL, 0.0F);
        } else {
            data.m_128405_(TICKS, ticks);
        }
    }

    private static void tickPull(Mob mob, CompoundTag data, int cx, int cz) {
        int ticks = data.m_128451_(TICKS) + 1;
        data.m_128405_(TICKS, ticks);
        if (ticks > PULL_TIMEOUT) {
            abort(mob, FAIL_COOLDOWN);
            return;
        }

        double topY = data.m_128459_(TOP_Y);
        double hangY = data.m_128459_(HANG_Y);
        double landX = data.m_128459_(LAND_X);
        double landZ = data.m_128459_(LAND_Z);

        // Rise: proportional so it decelerates at the top edge.
        double y = mob.m_20186_();
        // Aims 0.08 above the top so the feet clear the edge. Example: 2.0 left gives 0.36, cut to
        // 0.13; 0.3 left gives 0.054; below 0.01 the climb stops.
        double remainingY = topY + 0.08 - y;
        double vy = remainingY > 0.01 ? Mth.m_14008_(remainingY * 0.18, 0.03, 0.13) : 0.0;

        // Horizontal: only once level with the block, toward the topside landing tile.
        double rx = landX - mob.m_20185_();
        double rz = landZ - mob.m_20189_();
        double rem = Math.sqrt(rx * rx + rz * rz);
        double vx;
        double vz;
        // Until the feet are level with the top, a 0.02 push toward the face keeps the mob against
        // the block.
        if (y >= topY + 0.005 && rem > 0.001) {
            double speed = Mth.m_14008_(rem * 0.2, 0.03, 0.12);
            vx = rx / rem * speed;
            vz = rz / rem * speed;
        } else {
            vx = cx * 0.02;
            vz = cz * 0.02;
        }

        mob.m_20334_(vx, vy, vz);

        // The 0.5 floor keeps the ratio from dividing by a tiny rise. Upward progress weighs 0.6
        // and forward progress over the last 0.8 blocks weighs 0.4.
        double rise = Math.max(0.5, topY - hangY);
        float up = (float) Mth.m_14008_((y - hangY) / rise, 0.0, 1.0);
        float forward = y >= topY
                ? (float) Mth.m_14008_(1.0 - rem / 0.8, 0.0, 1.0)
                : 0.0F;
        ClimbAnim.set(mob, ClimbAnim.LEDGE_PULL, up * 0.6F + forward * 0.4F);

        // Done once on top and within 0.15 of the landing centre.
        if (y >= topY && rem < 0.15) {
            finish(mob, cx, cz);
        }
    }

    /** Rolls once per grab on the first hurt; 55% chance that the hit knocks the mob off. */
    private static boolean rollHurt(Mob mob, CompoundTag data) {
        // The flag is reset in begin and removed in release, so each grab gets one roll; later
        // hurts while f_20916_ is positive do nothing.
        if (mob.f_20916_ > 0 && !data.m_128471_(HURT_ROLLED)) {
            data.m_128379_(HURT_ROLLED, true);
            return mob.m_217043_().m_188501_() < 0.55F;
        }
        return false;
    }

    private static boolean isLedgeStillValid(Mob mob, BlockPos pos) {
        Level level = mob.m_9236_();
        BlockState state = level.m_8055_(pos);
        // Checks only that the block shape is non-empty and the two cells above are free; the
        // full-top and fluid checks from the scan are not repeated.
        return !state.m_60812_(level, pos).m_83281_()
                && ClimbShared.isFree(level, pos.m_7494_())
                && ClimbShared.isFree(level, pos.m_6630_(2));
    }

    private static void finish(Mob mob, int cx, int cz) {
        release(mob);
        // Tiny forward carry so the feet settle on top cleanly.
        mob.m_20334_(cx * 0.04, 0.0, cz * 0.04);
        mob.f_19789_ = 0.0F;
        setCooldown(mob, SUCCESS_COOLDOWN);
        // The short success cooldown lets a chain of ledges be climbed soon after.
        ClimbAnim.startRecover(mob);
    }

    private static void abort(Mob mob, long cooldown) {
        release(mob);
        // A zero cooldown leaves any earlier COOLDOWN_UNTIL value untouched.
        if (cooldown > 0L) {
            setCooldown(mob, cooldown);
        }
    }

    private static void release(Mob mob) {
        CompoundTag data = mob.getPersistentData();
        data.m_128405_(PHASE, PHASE_NONE);
        data.m_128473_(TICKS);
        data.m_128473_(DURATION);
        data.m_128473_(DIR_X);
        data.m_128473_(DIR_Z);
        data.m_128473_(LEDGE_POS);
        data.m_128473_(TOP_Y);
        data.m_128473_(START_X);
        data.m_128473_(START_Y);
        data.m_128473_(START_Z);
        data.m_128473_(HANG_X);
        data.m_128473_(HANG_Y);
        data.m_128473_(HANG_Z);
        data.m_128473_(LAND_X);
        data.m_128473_(LAND_Z);
        data.m_128473_(HURT_ROLLED);
        // Clearing m_20242_ here means every exit path undoes the flag set when the leap starts.
        mob.m_20242_(false);
        ClimbAnim.set(mob, ClimbAnim.NONE, 0.0F);
    }

    private static void setCooldown(Mob mob, long ticks) {
        // Overwrites any earlier cooldown, even a later one.
        mob.getPersistentData().m_128356_(COOLDOWN_UNTIL, mob.m_9236_().m_46467_() + ticks);
    }
}
