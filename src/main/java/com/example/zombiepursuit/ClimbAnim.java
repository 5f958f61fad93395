package com.example.zombiepursuit;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Animation state for an in-progress climb move. Written server-side and
 * synchronized to clients via {@link SynchedEntityData} on every zombie.
 */
@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClimbAnim {

    /**
     * State codes share one synced int with progress and are read back through a 0xF mask, so
     * every state value must stay within 0..15. set() does not mask the state, so a larger value
     * would spill into the progress bits.
     */
    public static final int NONE = 0;
    public static final int FENCE_SCALE = 1;
    public static final int LEDGE_LEAP = 2;
    public static final int LEDGE_HANG = 3;
    public static final int LEDGE_PULL = 4;
    public static final int FENCE_MANTLE = 5;
    public static final int LEDGE_CROUCH = 6;
    /** Landed after a fall: a short crouch-and-rise so the drop lands with weight. */
    public static final int RECOVER = 7;
    public static final int REACH = 8;

    /** How long the land-recovery crouch lasts, in ticks (~2 s). */
    public static final int RECOVER_TICKS = 40;
    /**
     * The recover countdown is kept in persistent data rather than in the synced field, so only
     * the server ticks it down.
     */
    private static final String RECOVER_KEY = "zombie_pursuit.recover_ticks";

    /** Action state packed into the low 4 bits, progress 0..100 in bits 4..10. */
    public static final EntityDataAccessor<Integer> DATA =
            SynchedEntityData.m_135353_(Zombie.class, EntityDataSerializers.f_135028_);

    private ClimbAnim() {}

    /**
     * Reads go through this check so a zombie without the entry reports NONE and zero progress
     * instead of failing.
     */
    private static boolean has(Zombie zombie) {
        SynchedEntityData data = zombie.m_20088_();
        return data != null && data.m_285897_(DATA);
    }

    /**
     * Called on join and again before every write, so a set() that arrives before the join event
     * still finds the entry defined, starting at NONE.
     */
    private static void ensure(Zombie zombie) {
        SynchedEntityData data = zombie.m_20088_();
        if (!data.m_285897_(DATA)) {
            data.m_135372_(DATA, NONE);
        }
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Zombie zombie) {
            ensure(zombie);
        }
    }

    /** Server-side: starts the landing recovery crouch for a zombie. */
    public static void startRecover(Mob mob) {
        if (!(mob instanceof Zombie zombie) || zombie.m_9236_().m_5776_()) {
            return;
        }
        // A second landing overwrites whatever count remains, restarting the full 40-tick crouch.
        zombie.getPersistentData().m_128405_(RECOVER_KEY, RECOVER_TICKS);
        set(zombie, RECOVER, 0.0f);
    }

    public static boolean isRecovering(Zombie zombie) {
        return zombie.getPersistentData().m_128451_(RECOVER_KEY) > 0;
    }

    /**
     * Ticks down any pending recover, cancelling it if the mob dies, climbs or
     * grabs a ledge; while it persists the mob stays nearly still so it doesn't
     * sprint off the instant it touches down.
     */
    @SubscribeEvent
    public static void onRecoverTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie) || zombie.m_9236_().m_5776_()) {
            return;
        }
        // A zombie that never landed has no key and reads 0 here, so it returns early with nothing
        // to do.
        int ticks = zombie.getPersistentData().m_128451_(RECOVER_KEY);
        if (ticks <= 0) {
            return;
        }
        // Only the countdown is cleared on this path; the synced state is left as it is.
        if (!zombie.m_6084_() || ZombieClimbing.isClimbing(zombie) || ZombieLedgeGrab.isBusy(zombie)) {
            zombie.getPersistentData().m_128473_(RECOVER_KEY);
            return;
        }
        // Starting from 40, the first tick stores 39 and progress 1 - 39/40 = 0.025. At 1 it
        // reaches 0.975, and the tick that hits 0 resets the state to NONE.
        ticks--;
        if (ticks <= 0) {
            zombie.getPersistentData().m_128473_(RECOVER_KEY);
            set(zombie, NONE, 0.0f);
            return;
        }
        zombie.getPersistentData().m_128405_(RECOVER_KEY, ticks);
        set(zombie, RECOVER, 1.0f - (ticks / (float) RECOVER_TICKS));
        // Bleed off most of their horizontal motion so the mob reads as recoiling,
        // not instantly sprinting off the ledge they just dropped from.
        Vec3 motion = zombie.m_20184_();
        // Horizontal speed is scaled by 0.55 every tick and vertical motion is left alone, so
        // falling still works. After five ticks about 5% (0.55^5 ≈ 0.05) of the horizontal speed
        // remains.
        zombie.m_20334_(motion.f_82479_ * 0.55, motion.f_82480_, motion.f_82481_ * 0.55);
    }

    /** Server-side: update this mob's action state + progress for client mirrors. */
    public static void set(Mob mob, int state, float progress) {
        if (!(mob instanceof Zombie zombie)) {
            return;
        }
        ensure(zombie);
        // Progress is clamped and rounded to whole percent, so it tops out at 100 << 4 = 1600 and
        // fits bits 4..10. For example, RECOVER at 0.5 packs to 7 | (50 << 4) = 807.
        int packed = state | (Math.round(Mth.m_14036_(progress, 0f, 1f) * 100f) << 4);
        // Writes only on change, so a held pose doesn't mark the entry dirty every tick.
        if (zombie.m_20088_().m_135370_(DATA) != packed) {
            zombie.m_20088_().m_135381_(DATA, packed);
        }
    }

    public static int state(Zombie zombie) {
        return has(zombie) ? (zombie.m_20088_().m_135370_(DATA) & 0xF) : NONE;
    }

    public static float progress(Zombie zombie) {
        // Unpacking reverses set(): 807 >> 4 = 50, giving 0.5. Progress therefore has 1%
        // resolution.
        return has(zombie) ? (zombie.m_20088_().m_135370_(DATA) >> 4) / 100f : 0f;
    }
}
