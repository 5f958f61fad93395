/*
 * Runs a per-zombie climbing state machine from the server tick event. While a zombie chases a
 * target, tryStart looks for a column of ClimbShared.isClimbable blocks in front of it with a
 * landing spot past the top; if one is found, begin writes the plan into the zombie's persistent
 * data. On each later tick, tickClimb reads that data back, checks the abort conditions, then
 * passes control to the grab, scale, mantle or descend handler, which sets velocity and animation.
 * All state lives in those persistent-data keys, so nothing is shared between zombies. release
 * clears the climb, and setCooldown blocks new attempts for a number of game ticks.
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
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZombieClimbing {

    private ZombieClimbing() {}

    // Fases
    private static final int PHASE_NONE = 0;
    /**
     * Stored under PHASE. isClimbing treats any value above PHASE_NONE as climbing, and tickClimb
     * aborts on a value it does not handle.
     */
    private static final int PHASE_GRAB = 1;
    private static final int PHASE_SCALE = 2;
    private static final int PHASE_MANTLE = 3;
    private static final int PHASE_DESCEND = 4;

    // ================= Persistencia (prefijo fc_) =================
    private static final String PHASE = "zombie_pursuit.fc_phase";
    /**
     * begin writes each of these keys and release removes them, except PHASE, which release sets
     * back to PHASE_NONE.
     */
    private static final String TICKS = "zombie_pursuit.fc_ticks";
    private static final String PHASE_TICKS = "zombie_pursuit.fc_phase_ticks";
    private static final String DIR_X = "zombie_pursuit.fc_dir_x";
    private static final String DIR_Z = "zombie_pursuit.fc_dir_z";
    private static final String COL_X = "zombie_pursuit.fc_col_x";
    private static final String COL_Z = "zombie_pursuit.fc_col_z";
    private static final String TOP_Y = "zombie_pursuit.fc_top_y";
    private static final String START_Y = "zombie_pursuit.fc_start_y";
    private static final String BEST_Y = "zombie_pursuit.fc_best_y";
    private static final String STUCK = "zombie_pursuit.fc_stuck";
    /**
     * Makes sure taking damage gets only one chance to knock the zombie off per climb.
     */
    private static final String HURT_ROLLED = "zombie_pursuit.fc_hurt_rolled";
    /**
     * Absolute level game time, written only by setCooldown and never removed here, so cooldowns
     * outlast release.
     */
    private static final String DISABLED_UNTIL = "zombie_pursuit.climb_disabled_until";

    // ================= Limites =================
    private static final int MAX_STACK_HEIGHT = 32;
    private static final double MAX_RISE = 40.0D;
    /**
     * Blocks below the top that hasLanding will search for ground past the column.
     */
    private static final int MAX_FALL_AFTER = 6;
    /**
     * GRAB aborts with the fail cooldown once it has run this many ticks without reaching the
     * wall.
     */
    private static final int GRAB_MAX_TICKS = 10;
    private static final int STUCK_LIMIT = 10;
    /**
     * Counted from begin in TICKS, which enter never resets, but checked only during SCALE and
     * MANTLE.
     */
    private static final int TOTAL_TIMEOUT = 20 * 60;
    /**
     * Height above START_Y that must be exceeded for a slow descent; anything lower makes the
     * zombie jump off instead.
     */
    private static final int DESCEND_MIN_HEIGHT = 2;
    private static final int DESCEND_TIMEOUT = 20 * 30;
    private static final int MANTLE_TIMEOUT = 2 * 20;
    /**
     * Tick counts added to the current game time by setCooldown.
     */
    private static final long FAIL_COOLDOWN = 100L;
    private static final long SUCCESS_COOLDOWN = 20L;

    /** Plan de escalada para una cara de la columna. */
    private record Plan(int cx, int cz, int colX, int colZ, double topY) {}

    // ================= Eventos =================

    @SubscribeEvent
    public static void onZombieTick(LivingEvent.LivingTickEvent event) {
        // The same Zombie and m_5776_ guard appears in every handler, so none of the logic runs
        // unless that check is false.
        if (!(event.getEntity() instanceof Zombie zombie) || zombie.m_9236_().m_5776_()) return;

        // Passing false to abort clears the climb without a cooldown, so a new attempt can start
        // as soon as the checks pass again.
        if (!zombie.m_6084_() || !ZombiePursuitConfig.ENABLE_CLIMBING.get()) {
            if (isClimbing(zombie)) abort(zombie, false);
            return;
        }

        // An active climb always takes priority, and tryStart is skipped while ZombieSickness
        // reports the zombie as frozen.
        if (isClimbing(zombie)) {
            tickClimb(zombie);
        } else if (!ZombieSickness.isFrozen(zombie)) {
            tryStart(zombie);
        }
    }

    /** Un zombi que esta escalando no puede atacar. */
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        // Reads the same PHASE key as isClimbing, so attacks stay cancelled from begin until
        // release, descent included.
        if (event.getSource().m_7639_() instanceof Zombie zombie
                && !zombie.m_9236_().m_5776_() && isClimbing(zombie)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Only the phase is reset and m_20242_ set back to false (begin and enter set it true).
        // The other fc_ keys stay, but begin overwrites every one of them before the next climb.
        if (event.getEntity() instanceof Zombie zombie
                && !zombie.m_9236_().m_5776_() && isClimbing(zombie)) {
            zombie.getPersistentData().m_128405_(PHASE, PHASE_NONE);
            zombie.m_20242_(false);
        }
    }

    // ================= Consultores =================

    public static boolean isClimbing(Zombie zombie) {
        return zombie.getPersistentData().m_128451_(PHASE) > PHASE_NONE;
    }

    public static boolean isClimbingTemporarilyDisabled(Zombie zombie) {
        // A missing key means no cooldown. Example: setCooldown at game time 500 with
        // FAIL_COOLDOWN stores 600, so ticks 500 to 599 are blocked.
        CompoundTag tag = zombie.getPersistentData();
        return tag.m_128441_(DISABLED_UNTIL)
                && zombie.m_9236_().m_46467_() < tag.m_128454_(DISABLED_UNTIL);
    }

    // ================= Maquina de escalada =================

    private static void tryStart(Zombie zombie) {
        //  Optimización: cada 2 ticks (~10 checks/seg/zombi).
        if ((zombie.f_19797_ & 1) != 0) return;
        // Every guard returns without touching state, so a rejected tick just retries two ticks
        // later.
        if (!ZombiePursuitEvents.isChasing(zombie)) return;
        if (!zombie.m_20096_() || zombie.m_20072_() || zombie.m_20159_()) return;
        if (zombie.m_6060_()) return;
        // Won't start while the parkour or ledge-grab logic already controls the zombie's
        // movement.
        if (ZombieParkour.isJumping(zombie) || ZombieLedgeGrab.isBusy(zombie)) return;
        if (isClimbingTemporarilyDisabled(zombie)) return;
        if (ModCompat.CRAWLMOD_LOADED && CrawlModCompat.isCrawling(zombie)) return;

        LivingEntity target = zombie.m_5448_();
        if (target == null || !target.m_6084_()) return;

        double dx = target.m_20185_() - zombie.m_20185_();
        double dz = target.m_20189_() - zombie.m_20189_();
        // Squared distance, so a target within 0.2 blocks horizontally gives no usable direction.
        if (dx * dx + dz * dz < 0.04D) return;

        // A zero offset counts as positive. Only the axis with the larger offset picks the first
        // face, because a plan uses one axis only.
        int cx = dx >= 0 ? 1 : -1;
        int cz = dz >= 0 ? 1 : -1;
        boolean xMajor = Math.abs(dx) >= Math.abs(dz);

        // Mejor cara principal al objetivo; fallback a cara secundaria
        // si hay bastante desfase lateral.
        Plan plan = xMajor ? planFor(zombie, cx, 0) : planFor(zombie, 0, cz);
        // Example: dx = 3 and dz = -2 give cx = 1 and cz = -1, so x is the major axis and (1, 0)
        // is tried first. Because |dz| = 2 exceeds 1.5, (0, -1) is tried if that fails.
        double minor = xMajor ? Math.abs(dz) : Math.abs(dx);
        if (plan == null && minor > 1.5D) {
            plan = xMajor ? planFor(zombie, 0, cz) : planFor(zombie, cx, 0);
        }
        // With no plan nothing is written, and the zombie keeps chasing.
        if (plan != null) begin(zombie, plan);
    }

    /** Construye un plan para una cara; null si no se puede subir por ahi. */
    private static Plan planFor(Zombie zombie, int cx, int cz) {
        Level level = zombie.m_9236_();
        // The probe cell lies half the width plus 0.35 beyond the zombie's centre along the face
        // axis. Example: x = 10.5 with width 0.6 gives floor(10.5 + 0.65) = 11. The other axis
        // stays in the zombie's own block.
        double half = zombie.m_20205_() * 0.5D;
        int fx = Mth.m_14107_(zombie.m_20185_() + cx * (half + 0.35D));
        int fz = Mth.m_14107_(zombie.m_20189_() + cz * (half + 0.35D));

        // The extra 0.05 keeps a y such as 63.999 on block 64 rather than 63.
        int y0 = Mth.m_14107_(zombie.m_20186_() + 0.05D);
        int baseY = y0;
        BlockState base = level.m_8055_(new BlockPos(fx, y0, fz));
        if (!ClimbShared.isClimbable(base)) {
            // Un mob con altura >= 1.2 tambien puede enganchar el tope de un
            // bloque solido desde fuera, si la columna sigue encima.
            if (ClimbShared.isSolidStep(level, new BlockPos(fx, y0, fz))
                    && ClimbShared.isClimbable(level.m_8055_(new BlockPos(fx, y0 + 1, fz)))
                    && zombie.m_20206_() >= 1.2F) {
                // The climb then counts from the block above the solid step.
                baseY = y0 + 1;
            } else return null;
        }

        // Scans upward from the base, at most MAX_STACK_HEIGHT blocks.
        int topBlockY = baseY;
        while (topBlockY - baseY < MAX_STACK_HEIGHT
                && ClimbShared.isClimbable(level.m_8055_(new BlockPos(fx, topBlockY + 1, fz)))) {
            topBlockY++;
        }
        // If the block past the cap is still climbable, the column counts as too tall and is
        // rejected.
        if (ClimbShared.isClimbable(level.m_8055_(new BlockPos(fx, topBlockY + 1, fz)))) {
            return null;
        }
        BlockState top = level.m_8055_(new BlockPos(fx, topBlockY, fz));
        // Example: a top block at 70 whose collisionTop is 1.5 gives topY = 71.5.
        double topY = topBlockY + ClimbShared.collisionTop(top);

        double rise = topY - zombie.m_20186_();
        // Measured from the zombie's feet, so rises under 0.9 are rejected, and so are rises over
        // MAX_RISE.
        if (rise < 0.9D || rise > MAX_RISE) return null;

        // Checks standing room just above the top surface, 0.2 past the column centre in the face
        // direction.
        if (!ClimbShared.canOccupyAt(zombie, fx + 0.5D + cx * 0.2D, topY + 0.02D, fz + 0.5D + cz * 0.2D)) {
            return null;
        }
        if (!hasLanding(zombie, fx, fz, cx, cz, topY)) return null;
        return new Plan(cx, cz, fx, fz, topY);
    }

    private static boolean hasLanding(Zombie zombie, int fx, int fz, int cx, int cz, double topY) {
        Level level = zombie.m_9236_();
        // Checks the first and second cells beyond the column. A cell still climbable at
        // floor(topY) counts as more wall and is skipped.
        for (int k = 1; k <= 2; k++) {
            int lx = fx + cx * k;
            int lz = fz + cz * k;
            if (ClimbShared.isClimbable(level.m_8055_(new BlockPos(lx, Mth.m_14107_(topY), lz)))) {
                continue;
            }
            // Searches downward from one block above the top to MAX_FALL_AFTER below it, e.g. y
            // from 72 to 65 for topY = 71.0. The first cell with a non-empty collision shape
            // decides that column, and it only succeeds if its surface is at most 0.6 above topY
            // and the zombie fits there.
            for (int y = Mth.m_14107_(topY) + 1; y >= Mth.m_14107_(topY) - MAX_FALL_AFTER; y--) {
                BlockPos ground = new BlockPos(lx, y, lz);
                BlockState state = level.m_8055_(ground);
                if (!state.m_60812_(level, ground).m_83281_()) {
                    double surface = y + state.m_60812_(level, ground).m_83297_(Direction.Axis.Y);
                    if (surface <= topY + 0.6D
                            && ClimbShared.canOccupyAt(zombie, lx + 0.5D, surface, lz + 0.5D)) {
                        return true;
                    }
                    break;
                }
                // A cell that fails this check also ends the search for this column.
                if (!state.m_60819_().m_76178_()) break;
            }
        }
        return false;
    }

    // ================= Ejecucion =================

    private static void begin(Zombie zombie, Plan plan) {
        // Both counters start at 0 and are incremented before use, so the first tickClimb sees 1.
        // START_Y and BEST_Y both begin at the current height.
        EnhancedAiCompat.stopBlockBreaking(zombie);

        CompoundTag tag = zombie.getPersistentData();
        tag.m_128405_(PHASE, PHASE_GRAB);
        tag.m_128405_(TICKS, 0);
        tag.m_128405_(PHASE_TICKS, 0);
        tag.m_128405_(DIR_X, plan.cx);
        tag.m_128405_(DIR_Z, plan.cz);
        tag.m_128405_(COL_X, plan.colX);
        tag.m_128405_(COL_Z, plan.colZ);
        tag.m_128347_(TOP_Y, plan.topY);
        tag.m_128347_(START_Y, zombie.m_20186_());
        tag.m_128347_(BEST_Y, zombie.m_20186_());
        tag.m_128405_(STUCK, 0);
        tag.m_128379_(HURT_ROLLED, false);

        ClimbShared.freeze(zombie);
        ClimbAnim.set(zombie, ClimbAnim.FENCE_SCALE, 0.0F);
    }

    private static void tickClimb(Zombie zombie) {
        CompoundTag tag = zombie.getPersistentData();
        int phase = tag.m_128451_(PHASE);
        // Counters are stored before any early return, so every timeout counts the tick on which
        // it fires.
        int ticks = tag.m_128451_(TICKS) + 1;
        int phaseTicks = tag.m_128451_(PHASE_TICKS) + 1;
        tag.m_128405_(TICKS, ticks);
        tag.m_128405_(PHASE_TICKS, phaseTicks);

        int cx = tag.m_128451_(DIR_X);
        int cz = tag.m_128451_(DIR_Z);
        // Centre of the column block; every position test and lateral push is measured from here.
        double centerX = tag.m_128451_(COL_X) + 0.5D;
        double centerZ = tag.m_128451_(COL_Z) + 0.5D;
        double topY = tag.m_128459_(TOP_Y);

        // GRAB and DESCEND have their own limits. startDescend picks between a slow descent and a
        // jump off depending on height gained.
        if (ticks > TOTAL_TIMEOUT && phase != PHASE_GRAB && phase != PHASE_DESCEND) {
            startDescend(zombie, tag, cx, cz);
            return;
        }

        if (zombie.m_6060_() || zombie.m_20072_() || zombie.m_20159_()) {
            abort(zombie, true);
            return;
        }
        if (ModCompat.CRAWLMOD_LOADED && CrawlModCompat.isCrawling(zombie)) {
            abort(zombie, true);
            return;
        }

        // One of cx or cz is always zero. Example with cx = 1, cz = 0: along = x - centerX and
        // side = |z - centerZ|. Aborts if the zombie falls more than 1.6 behind the centre or
        // drifts more than 1.2 sideways.
        double along = (zombie.m_20185_() - centerX) * cx + (zombie.m_20189_() - centerZ) * cz;
        double side = Math.abs((zombie.m_20185_() - centerX) * cz) + Math.abs((zombie.m_20189_() - centerZ) * cx);
        if (along < -1.6D || side > 1.2D) {
            abort(zombie, true);
            return;
        }

        // Al recibir daño, una sola tirada por escalada decide si se suelta.
        if (zombie.f_20916_ > 0 && !tag.m_128471_(HURT_ROLLED)) {
            tag.m_128379_(HURT_ROLLED, true);
            if (zombie.m_217043_().m_188501_() < 0.35F) {
                abort(zombie, true);
                return;
            }
        }

        // Applied again every tick, so other logic cannot take back control in the middle of a
        // climb.
        ClimbShared.freeze(zombie);
        EnhancedAiCompat.stopBlockBreaking(zombie);
        zombie.f_20911_ = false;
        zombie.f_20913_ = 0;
        ClimbShared.faceYaw(zombie, ClimbShared.yawOf(cx, cz), 30.0F);

        switch (phase) {
            case PHASE_GRAB -> tickGrab(zombie, tag, cx, cz, centerX, centerZ, phaseTicks);
            case PHASE_SCALE -> tickScale(zombie, tag, cx, cz, centerX, centerZ, topY, ticks);
            case PHASE_MANTLE -> tickMantle(zombie, tag, cx, cz, centerX, centerZ, topY, phaseTicks);
            case PHASE_DESCEND -> tickDescend(zombie, tag, cx, cz, centerX, centerZ, phaseTicks);
            // An unknown phase is cleared without a cooldown.
            default -> abort(zombie, false);
        }
    }

    /** Agarre: se pega a la pared y, al chocar con ella, pasa a escalar sin gravedad. */
    private static void tickGrab(Zombie zombie, CompoundTag tag, int cx, int cz,
                                 double centerX, double centerZ, int phaseTicks) {
        // Pushes 0.10 per tick into the wall along the face axis, centres on the other axis and
        // keeps the current vertical velocity.
        double lateral = lateralCorrection(zombie, cx, cz, centerX, centerZ);
        zombie.m_20334_(
                cx * 0.10D + (cx == 0 ? lateral : 0.0D),
                zombie.m_20184_().f_82480_,
                cz * 0.10D + (cz == 0 ? lateral : 0.0D));
        ClimbAnim.set(zombie, ClimbAnim.FENCE_SCALE, 0.0F);

        // Needs at least 3 ticks and f_19862_ set before switching to SCALE. m_20242_(true) is
        // undone by release and onJoin.
        if (phaseTicks >= 3 && zombie.f_19862_) {
            enter(zombie, tag, PHASE_SCALE);
            zombie.m_20242_(true);
        } else if (phaseTicks >= GRAB_MAX_TICKS) {
            abort(zombie, true);
        }
    }

    /** Escalada: sube frenando cerca del tope; detector de atasco. */
    private static void tickScale(Zombie zombie, CompoundTag tag, int cx, int cz,
                                  double centerX, double centerZ, double topY, int ticks) {
        double y = zombie.m_20186_();
        double best = tag.m_128459_(BEST_Y);
        // Progress counts only when the zombie rises more than 0.01 above its best height. Ten
        // ticks in a row without progress start the descent.
        if (y > best + 0.01D) {
            tag.m_128347_(BEST_Y, y);
            tag.m_128405_(STUCK, 0);
        } else {
            int stuck = tag.m_128451_(STUCK) + 1;
            tag.m_128405_(STUCK, stuck);
            if (stuck >= STUCK_LIMIT) {
                startDescend(zombie, tag, cx, cz);
                return;
            }
        }

        // Ya pisa suelo por encima del punto de partida: escalada terminada.
        if (zombie.m_20096_() && y - tag.m_128459_(START_Y) > 0.6D) {
            finish(zombie, 0.0D, 0.0D);
            return;
        }

        // Hands over to MANTLE 0.35 below the top, before the brake would slow the zombie much.
        if (y >= topY - 0.35D) {
            enter(zombie, tag, PHASE_MANTLE);
            return;
        }

        double p = ClimbShared.personality(zombie);
        // Example with p = 0: speed = 0.135. The ramp rises from 0.3 to 1.0 over the first five
        // phase ticks, rhythm swings between 0.62 and 1.0, and the brake falls once y is within
        // 0.8 of topY, down to 0.55 at y = topY - 0.5.
        double speed = 0.15D * (0.9D + p * 0.25D);
        double ramp = Mth.m_14008_(tag.m_128451_(PHASE_TICKS) / 5.0D, 0.3D, 1.0D);
        double rhythm = 0.62D + 0.38D * Math.abs(Math.sin(ticks * 0.39D + p * 6.0D));
        double brake = Mth.m_14008_((topY - 0.2D - y) / 0.6D, 0.55D, 1.0D);
        double vy = speed * ramp * rhythm * brake;

        double lateral = lateralCorrection(zombie, cx, cz, centerX, centerZ);
        // A small 0.05 push keeps the zombie against the wall while it rises.
        zombie.m_20334_(
                cx * 0.05D + (cx == 0 ? lateral : 0.0D), vy,
                cz * 0.05D + (cz == 0 ? lateral : 0.0D));

        // Progress is height gained over total rise. The divisor is at least 1, so very short
        // climbs cannot blow it up.
        double rise = Math.max(1.0D, topY - tag.m_128459_(START_Y));
        ClimbAnim.set(zombie, ClimbAnim.FENCE_SCALE,
                (float) ((y - tag.m_128459_(START_Y)) / rise));
    }

    /** Mantle: levanta hasta el tope y avanza a pisar la superficie. */
    private static void tickMantle(Zombie zombie, CompoundTag tag, int cx, int cz,
                                   double centerX, double centerZ, double topY, int phaseTicks) {
        // 40 ticks without getting over the edge count as a failed mantle.
        if (phaseTicks > MANTLE_TIMEOUT) {
            startDescend(zombie, tag, cx, cz);
            return;
        }

        double y = zombie.m_20186_();
        double remaining = topY + 0.06D - y;
        // Lift is proportional to the remaining gap to topY + 0.06, clamped to 0.05 to 0.22, and
        // zero within 0.01. Example: a 0.3 gap gives 0.09; a 1.0 gap is capped at 0.22.
        double vy = remaining > 0.01D ? Mth.m_14008_(remaining * 0.30D, 0.05D, 0.22D) : 0.0D;

        // Avanza con fuerza recien cuando esta sobre el borde; antes solo
        // se arrima a la pared.
        boolean over = y >= topY + 0.005D;
        double forward = over ? 0.14D : 0.04D;

        double lateral = lateralCorrection(zombie, cx, cz, centerX, centerZ);
        zombie.m_20334_(
                cx * forward + (cx == 0 ? lateral : 0.0D), vy,
                cz * forward + (cz == 0 ? lateral : 0.0D));

        // The animation reaches 0 at along = -0.5 and 1 at along = 0.3, the same point where
        // finish fires.
        double along = (zombie.m_20185_() - centerX) * cx + (zombie.m_20189_() - centerZ) * cz;
        ClimbAnim.set(zombie, ClimbAnim.FENCE_MANTLE,
                (float) Mth.m_14008_((along + 0.5D) / 0.8D, 0.0D, 1.0D));

        // Keeps a 0.12 forward push so the zombie steps onto the top.
        if (over && along > 0.3D) {
            finish(zombie, cx * 0.12D, cz * 0.12D);
        }
    }

    /** Empuje lateral que centra al zombi sobre la columna. */
    private static double lateralCorrection(Zombie zombie, int cx, int cz,
                                            double centerX, double centerZ) {
        // Error on the axis across the face, gain 0.3, clamped to ±0.06. Example: 0.5 off-centre
        // gives 0.15, clamped to 0.06.
        double error = cx != 0 ? centerZ - zombie.m_20189_() : centerX - zombie.m_20185_();
        return Mth.m_14008_(error * 0.30D, -0.06D, 0.06D);
    }

    private static void enter(Zombie zombie, CompoundTag tag, int phase) {
        // Resets only the per-phase counter; TICKS keeps running for TOTAL_TIMEOUT.
        tag.m_128405_(PHASE, phase);
        tag.m_128405_(PHASE_TICKS, 0);
    }

    /**
     * release goes first because it clears the state. The short SUCCESS_COOLDOWN allows the next
     * climb soon after.
     */
    private static void finish(Zombie zombie, double vx, double vz) {
        release(zombie);
        zombie.m_20334_(vx, 0.0D, vz);
        zombie.f_19789_ = 0.0F;
        setCooldown(zombie, SUCCESS_COOLDOWN);
        ClimbAnim.startRecover(zombie);
    }

    // ================= Descenso =================

    private static void startDescend(Zombie zombie, CompoundTag tag, int cx, int cz) {
        // Example: 3 blocks above the start gives a slow descent, while exactly 2 jumps off
        // because the test is strict.
        double height = zombie.m_20186_() - tag.m_128459_(START_Y);
        if (height > DESCEND_MIN_HEIGHT) {
            enter(zombie, tag, PHASE_DESCEND);
            zombie.m_20242_(true);
        } else {
            jumpOff(zombie, cx, cz);
        }
    }

    /** Desciende por la cara; el progreso de la animacion baja con la altura. */
    private static void tickDescend(Zombie zombie, CompoundTag tag, int cx, int cz,
                                    double centerX, double centerZ, int phaseTicks) {
        double startY = tag.m_128459_(START_Y);
        double y = zombie.m_20186_();

        // && binds before ||, so the descent ends when the zombie is grounded after 2 phase ticks,
        // back within 0.08 of the start height, or past DESCEND_TIMEOUT. It always ends with the
        // fail cooldown.
        if (zombie.m_20096_() && phaseTicks > 2 || y <= startY + 0.08D || phaseTicks > DESCEND_TIMEOUT) {
            release(zombie);
            zombie.m_20334_(0.0D, 0.0D, 0.0D);
            zombie.f_19789_ = 0.0F;
            setCooldown(zombie, FAIL_COOLDOWN);
            return;
        }

        double p = ClimbShared.personality(zombie);
        double rhythm = 0.65D + 0.35D * Math.abs(Math.sin(phaseTicks * 0.39D + p * 6.0D));
        // With p = 0 this ranges from about -0.053 to -0.081 per tick as the rhythm swings.
        double vy = -0.09D * (0.9D + p * 0.2D) * rhythm;

        double lateral = lateralCorrection(zombie, cx, cz, centerX, centerZ);
        zombie.m_20334_(
                cx * 0.05D + (cx == 0 ? lateral : 0.0D), vy,
                cz * 0.05D + (cz == 0 ? lateral : 0.0D));
        // f_19789_ is cleared on every tick of the descent, just as finish and jumpOff do when
        // they end a climb.
        zombie.f_19789_ = 0.0F;

        // Runs the FENCE_SCALE animation back down by height ratio, clamped to 0 to 1.
        double total = Math.max(1.0D, tag.m_128459_(TOP_Y) - startY);
        ClimbAnim.set(zombie, ClimbAnim.FENCE_SCALE,
                (float) Mth.m_14008_((y - startY) / total, 0.0D, 1.0D));
    }

    /** Bajada corta: salta hacia atras, alejandose de la pared. */
    private static void jumpOff(Zombie zombie, int cx, int cz) {
        release(zombie);
        // 0.30 horizontally away from the face and 0.32 upward.
        zombie.m_20334_(-cx * 0.30D, 0.32D, -cz * 0.30D);
        zombie.f_19812_ = true;
        zombie.f_19789_ = 0.0F;
        setCooldown(zombie, FAIL_COOLDOWN);
    }

    /**
     * Only failed aborts add FAIL_COOLDOWN; config-off and unknown-phase aborts only release.
     */
    private static void abort(Zombie zombie, boolean failed) {
        release(zombie);
        if (failed) setCooldown(zombie, FAIL_COOLDOWN);
    }

    private static void release(Zombie zombie) {
        CompoundTag tag = zombie.getPersistentData();
        // PHASE is set to NONE rather than removed, and DISABLED_UNTIL is kept, so any cooldown
        // still applies.
        tag.m_128405_(PHASE, PHASE_NONE);
        tag.m_128473_(TICKS);
        tag.m_128473_(PHASE_TICKS);
        tag.m_128473_(DIR_X);
        tag.m_128473_(DIR_Z);
        tag.m_128473_(COL_X);
        tag.m_128473_(COL_Z);
        tag.m_128473_(TOP_Y);
        tag.m_128473_(START_Y);
        tag.m_128473_(BEST_Y);
        tag.m_128473_(STUCK);
        tag.m_128473_(HURT_ROLLED);
        zombie.m_20242_(false);
        ClimbAnim.set(zombie, ClimbAnim.NONE, 0.0F);
    }

    private static void setCooldown(Zombie zombie, long ticks) {
        // Overwrites any earlier value, so a later shorter cooldown replaces a longer one.
        zombie.getPersistentData().m_128356_(DISABLED_UNTIL, zombie.m_9236_().m_46467_() + ticks);
    }
}
