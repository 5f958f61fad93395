/*
 * Plays rage and ignite sounds for zombies and hides vanilla sounds near chasing or burning
 * zombies. chase, burning and calm update two weak-keyed sets of zombies, plus countdown timers
 * kept in each zombie's persistent data; burning also ends the chase and clears the target. The
 * position-sound handler reads those sets to cancel idle sounds within two blocks of a chasing
 * zombie, and hurt sounds and one other sound near a burning one. Ambient sounds are held back by
 * writing a counter field found through reflection.
 */
package com.example.zombiepursuit;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.PlayLevelSoundEvent;

public final class SoundController {
    private static final String WAS_BURNING = "zombie_pursuit.was_burning";
    private static final String RAGE_ACTIVE = "zombie_pursuit.rage_active";
    private static final String RAGE_TIMER = "zombie_pursuit.rage_timer";
    private static final String IGNITE_TIMER = "zombie_pursuit.ignite_timer";
    private static final String PHASE = "zombie_pursuit.phase";

    /**
     * A new rage timer is MIN plus a random draw bounded by MAX - MIN + 1 = 31, which gives 30 to
     * 60 for a standard bounded draw.
     */
    private static final int RAGE_TIMER_MIN = 30;
    private static final int RAGE_TIMER_MAX = 60;
    /**
     * Ignite timer bounds, drawn the same way: 43 plus a draw bounded by 21, giving 43 to 63.
     */
    private static final int IGNITE_TIMER_MIN = 43;
    private static final int IGNITE_TIMER_MAX = 63;

    // Weak keys let entries vanish once a zombie is garbage collected.
    private static final Map<Zombie, Boolean> CHASING =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Holds zombies passed to burning until calm removes them. Only the keys are read, and the
     * values are always TRUE.
     */
    private static final Map<Zombie, Boolean> BURNING =
            Collections.synchronizedMap(new WeakHashMap<>());

    private SoundController() {
    }

    /**
     * Marks the zombie as chasing, sets its chase speed and plays the rage sound whenever
     * the rage timer has run out.
     */
    public static void chase(Zombie zombie) {
        try {
            CHASING.put(zombie, Boolean.TRUE);
            ZombiePursuitEvents.setChasing(zombie, true);
            ZombiePursuitEvents.setMovementSpeed(zombie,
                    ZombiePursuitConfig.CHASE_SPEED.get());
            CompoundTag data = zombie.getPersistentData();
            boolean rageActive = data.m_128471_(RAGE_ACTIVE);
            int rageTimer = data.m_128451_(RAGE_TIMER);

            // While rage is active, each call counts the timer down by one. When it reaches 0, or
            // rage was never started, the sound plays and a new timer is drawn. A timer of 30
            // gives 30 silent calls and a sound on the 31st.
            if (rageActive && rageTimer > 0) {
                data.m_128405_(RAGE_TIMER, rageTimer - 1);
            } else {
                play(zombie, ZombiePursuitSounds.ZOMBIE_RAGE.get());
                data.m_128379_(RAGE_ACTIVE, true);
                data.m_128405_(RAGE_TIMER, RAGE_TIMER_MIN
                        + zombie.m_217043_().m_188503_(RAGE_TIMER_MAX - RAGE_TIMER_MIN + 1));
            }

            // Runs on every call, silent ones included, so repeated calls keep the ambient counter
            // held down.
            suppressAmbient(zombie);
        } catch (Throwable ignored) {
            // Sound injection failure should never crash the server.
        }
    }

    public static void calm(Zombie zombie) {
        try {
            CHASING.remove(zombie);
            BURNING.remove(zombie);
            CompoundTag data = zombie.getPersistentData();
            data.m_128379_(RAGE_ACTIVE, false);
            data.m_128405_(RAGE_TIMER, 0);
            // Setting 0 rather than -40 stops holding back ambient sounds. WAS_BURNING and the
            // ignite timer are left as they are.
            setAmbientTimer(zombie, 0);
        } catch (Throwable ignored) {
            // Sound injection failure should never crash the server.
        }
    }

    public static void suppress(Zombie zombie) {
        try {
            suppressAmbient(zombie);
        } catch (Throwable ignored) {
            // Sound injection failure should never crash the server.
        }
    }

    /**
     * Plays the ignite sound on a timer, stops the chase, drops the target and sets the
     * burning speed.
     */
    public static void burning(Zombie zombie, CompoundTag data) {
        // Works on the tag passed in, not on one read from the zombie.
        try {
            BURNING.put(zombie, Boolean.TRUE);
            boolean wasBurning = data.m_128471_(WAS_BURNING);

            // The first call while WAS_BURNING is false plays the sound at once. Later calls count
            // down and replay when the timer reaches 0.
            if (!wasBurning) {
                play(zombie, ZombiePursuitSounds.ZOMBIE_IGNITE.get());
                data.m_128405_(IGNITE_TIMER, IGNITE_TIMER_MIN
                        + zombie.m_217043_().m_188503_(IGNITE_TIMER_MAX - IGNITE_TIMER_MIN + 1));
            } else {
                int igniteTimer = data.m_128451_(IGNITE_TIMER);
                if (igniteTimer <= 0) {
                    play(zombie, ZombiePursuitSounds.ZOMBIE_IGNITE.get());
                    data.m_128405_(IGNITE_TIMER, IGNITE_TIMER_MIN
                            + zombie.m_217043_().m_188503_(IGNITE_TIMER_MAX - IGNITE_TIMER_MIN + 1));
                } else {
                    data.m_128405_(IGNITE_TIMER, igniteTimer - 1);
                }
            }

            data.m_128379_(WAS_BURNING, true);
            // Phase and pause keys are rewritten on every call, not only on the first.
            data.m_128405_(PHASE, 3);
            data.m_128473_("zombie_pursuit.pause_ticks");

            // Every call ends the chase, sets the burning speed and clears the target.
            ZombiePursuitEvents.setChasing(zombie, false);
            ZombiePursuitEvents.setMovementSpeed(zombie,
                    ZombiePursuitConfig.BURNING_SPEED.get());
            zombie.m_6710_(null);
        } catch (Throwable ignored) {
            // Sound injection failure should never crash the server.
        }
    }

    /**
     * Entity-bound sounds are left untouched; filtering happens in the position-sound handler.
     */
    public static void handle(PlayLevelSoundEvent.AtEntity event) {
    }

    public static void handlePosition(PlayLevelSoundEvent.AtPosition event) {
        try {
            if (event.getSound() == null) {
                return;
            }

            SoundEvent sound = event.getSound().m_203334_();
            // Idle sounds are checked only against chasing zombies, and the method returns. Hurt
            // sounds and the one other listed sound are checked only against burning zombies; any
            // other sound passes through.
            if (isIdleSound(sound)) {
                if (isNearAnyMatching(CHASING, event.getLevel(), event.getPosition())) {
                    event.setCanceled(true);
                }
                return;
            }

            if (isHurtSound(sound)) {
                if (isNearAnyMatching(BURNING, event.getLevel(), event.getPosition())) {
                    event.setCanceled(true);
                }
            } else if (sound == SoundEvents.f_11936_ && isNearAnyMatching(BURNING, event.getLevel(), event.getPosition())) {
                event.setCanceled(true);
            }
        } catch (Throwable ignored) {
            // Sound injection failure should never crash the server.
        }
    }

    private static boolean isIdleSound(SoundEvent sound) {
        // Matches by identity against four fixed sound events; the hurt check below works the same
        // way.
        return sound == SoundEvents.f_12598_
                || sound == SoundEvents.f_12043_
                || sound == SoundEvents.f_11815_
                || sound == SoundEvents.f_11816_;
    }

    private static boolean isHurtSound(SoundEvent sound) {
        return sound == SoundEvents.f_12608_
                || sound == SoundEvents.f_12046_
                || sound == SoundEvents.f_11819_
                || sound == SoundEvents.f_11820_;
    }

    private static boolean isNearAnyMatching(Map<Zombie, Boolean> map, Level level, Vec3 pos) {
        // Walking a synchronized map's key set needs the map's lock, so puts and removes from
        // other threads wait until the scan ends.
        synchronized (map) {
            for (Zombie z : map.keySet()) {
                // Dead zombies can stay in the map until collected. Skipping them stops sounds
                // being cancelled around corpses. Zombies in another level are skipped too.
                if (z != null && z.m_6084_() && z.m_9236_() == level) {
                    double dx = z.m_20185_() - pos.f_82479_;
                    double dy = z.m_20186_() - pos.f_82480_;
                    double dz = z.m_20189_() - pos.f_82481_;
                    // Compares squared distance with 4.0, a 2-block radius in 3D. An offset of (1,
                    // 1, 1) gives 3 and matches; (2, 0, 1) gives 5 and does not.
                    if (dx * dx + dy * dy + dz * dz <= 4.0) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private static void play(Zombie zombie, SoundEvent sound) {
        if (sound == null) {
            return;
        }
        // Played at the zombie's block position in the hostile category at volume 1 and pitch 1.
        zombie.m_9236_().m_5594_(null, zombie.m_20183_(), sound, SoundSource.HOSTILE, 1.0F, 1.0F);
    }

    private static void suppressAmbient(Zombie zombie) {
        // The host's ambient chance grows with this counter, so a negative value delays the sound.
        setAmbientTimer(zombie, -40);
    }

    private static void setAmbientTimer(Zombie zombie, int value) {
        try {
            // The field is looked up by name on every call. If no class in the chain declares it,
            // nothing is written.
            Field field = findField(zombie.getClass(), "ambientSoundTime");
            if (field != null) {
                field.setAccessible(true);
                field.setInt(zombie, value);
            }
        } catch (Throwable ignored) {
            // Sound injection failure should never crash the server.
        }
    }

    private static Field findField(Class<?> clazz, String... names) {
        // Walks from the runtime class up through its superclasses and returns the first declared
        // field matching any name, trying the names in order within each class. Returns null when
        // nothing matches.
        for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
            for (String name : names) {
                try {
                    return current.getDeclaredField(name);
                } catch (NoSuchFieldException ignored) {
                }
            }
        }
        return null;
    }
}
