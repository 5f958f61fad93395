/*
 * Exercises sick-zombie episodes: standing freezes, lying, sitting, wall leaning and vomiting,
 * plus hits and switching off ending them, and the pitch of episode sounds. world sets the episode
 * options and lays zombies on a grid away from a single player. await ticks until some zombie
 * meets an episode condition, and runOut ticks until one's episode type returns to NONE. Episode
 * state is read through ZombieSickness's static type, progress, aux and isFrozen. Each test calls
 * QuietConfig.reset in a finally block.
 */
package com.example.zombiepursuit;

import static com.example.zombiepursuit.ZombieSickness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import standin.host.Game;

@ExtendWith(InHost.class)
class SicknessTest {
    /**
     * Sets a 3-second interval, fights off and the four kinds as given, then spawns zombies on a
     * grid 6 wide with 7-block spacing. For example, i 8 goes to column 2, row 1, at x 14, z 7.
     * With wall set, each cell gets a 5-wide, 2-high stone ring around a 3 by 3 hollow, and the
     * zombie starts in the hollow's west column, middle row.
     */
    private static List<Zombie> world(int count, boolean lie, boolean sit, boolean wall, boolean vomit) {
        ZombiePursuitConfig.SICK_EPISODE_INTERVAL_SECONDS.set(3);
        ZombiePursuitConfig.ENABLE_ZOMBIE_FIGHTS.set(false);
        ZombiePursuitConfig.ENABLE_SICK_LIE_DOWN.set(lie);
        ZombiePursuitConfig.ENABLE_SICK_SIT.set(sit);
        ZombiePursuitConfig.ENABLE_SICK_WALL_LEAN.set(wall);
        ZombiePursuitConfig.ENABLE_SICK_VOMIT.set(vomit);
        ServerLevel level = Game.newWorld();
        Game.spawnPlayer("Far", -46.5, 0.0, -46.5);
        List<Zombie> zombies = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int px = (i % 6) * 7, pz = (i / 6) * 7;
            if (wall) {
                level.fill(new BlockPos(px - 1, 0, pz - 1), new BlockPos(px + 3, 1, pz + 3), Blocks.STONE.m_49966_());
                level.fill(new BlockPos(px, 0, pz), new BlockPos(px + 2, 1, pz + 2), Blocks.AIR.m_49966_());
            }
            zombies.add(Game.spawn(EntityType.f_20501_, px + 0.5, 0.0, pz + 1.5));
        }
        return zombies;
    }

    /**
     * Each tick checks the zombies in list order and returns the first match. fail throws, so its
     * return never completes.
     */
    private static Zombie await(List<Zombie> zombies, Predicate<Zombie> episode, int maxTicks) {
        for (int t = 0; t < maxTicks; t++) {
            Game.tick();
            for (Zombie z : zombies) {
                if (episode.test(z)) {
                    return z;
                }
            }
        }
        return fail("no zombie had the episode");
    }

    /**
     * Only plays within 0.3 blocks of the zombie's current x and z count, ignoring height, so a
     * zombie that has moved may lose earlier plays from the count.
     */
    private static long played(Zombie z, SoundEvent sound) {
        return Game.level().playedSounds().stream().filter(s -> s.sound() == sound
                && Math.abs(s.x() - z.m_20185_()) < 0.3 && Math.abs(s.z() - z.m_20189_()) < 0.3).count();
    }

    /**
     * Returns the ticks used. A result equal to maxTicks means the episode had not ended.
     */
    private static int runOut(Zombie z, int maxTicks) {
        int t = 0;
        while (type(z) != NONE && t < maxTicks) {
            Game.tick();
            t++;
        }
        return t;
    }

    @Test
    void standingEpisodeFreezesGroansSyncsAndEnds() {
        try {
            // With the other four kinds off, only STOMACH or HEAD may start, with exactly one
            // ZOMBIE_AMBIENT at the zombie.
            Zombie z = await(world(1, false, false, false, false), s -> type(s) != NONE, 200);
            int type = type(z);
            assertTrue(type == STOMACH || type == HEAD, "type " + type);
            assertEquals(1, played(z, ZombiePursuitSounds.ZOMBIE_AMBIENT.get()));
            Game.ticks(5);
            // Position 5 ticks in. Over the next 15 ticks it must move under 0.02, and the client
            // copy must show the same type.
            double x = z.m_20185_(), zz = z.m_20189_();
            Game.ticks(15);
            assertTrue(isFrozen(z));
            assertEquals(type, type(QuietConfig.clientCopy(z)));
            assertEquals(0.0, Math.hypot(z.m_20185_() - x, z.m_20189_() - zz), 0.02);
            assertTrue(runOut(z, 160) < 160);
            assertFalse(isFrozen(z));
            assertEquals(NONE, type(QuietConfig.clientCopy(z)));
            // With a 3-second interval of 60 ticks, half is 30, so 25 ticks after the end no new
            // episode may have begun.
            Game.ticks(25);
            assertEquals(NONE, type(z), "the next episode comes at least half the interval later");
        } finally {
            QuietConfig.reset();
        }
    }

    /** Lie: box 0.8 x 0.5 and eyes at 0.32 on both sides, thuds; a hit rises it in 125 ticks. Sit: 0.7 x 1.0, eyes 1.115; a hit on the next sit's first tick stops it. */
    @Test
    void lyingAndSittingZombiesGoLowOnBothSidesAndGetUp() {
        try {
            List<Zombie> zombies = world(24, true, true, false, false);
            // Waits for a lie at progress exactly 1f, then requires one play each of f_12276_ and
            // f_12319_ at that zombie.
            Zombie lie = await(zombies, s -> type(s) == LIE && progress(s) == 1f, 400);
            assertEquals(1, played(lie, SoundEvents.f_12276_));
            assertEquals(1, played(lie, SoundEvents.f_12319_));
            for (Zombie side : new Zombie[]{lie, QuietConfig.clientCopy(lie)}) {
                assertEquals(0.5f, side.m_20206_(), 1e-4);
                assertEquals(0.8f, side.m_20205_(), 1e-4);
                assertEquals(0.32, side.m_20188_() - side.m_20186_(), 0.01);
            }
            // After a hit it stays LIE while aux turns positive. Getting up must take between 110
            // and 135 ticks and end at 1.95 tall.
            lie.m_6469_(Game.level().m_269111_().m_269341_(), 1.0F);
            Game.tick();
            assertEquals(LIE, type(lie));
            assertTrue(aux(lie) > 0f, "a hit makes it get up");
            int rise = runOut(lie, 300);
            assertTrue(rise > 110 && rise < 135, "rise took " + rise);
            assertEquals(1.95f, lie.m_20206_(), 1e-4);
            // The sit can come from any of the 24 zombies, including the one that lay down.
            Zombie sit = await(zombies, s -> type(s) == SIT && progress(s) == 1f, 700);
            for (Zombie side : new Zombie[]{sit, QuietConfig.clientCopy(sit)}) {
                assertEquals(1.0f, side.m_20206_(), 1e-4);
                assertEquals(0.7f, side.m_20205_(), 1e-4);
                assertEquals(1.115, side.m_20188_() - side.m_20186_(), 0.01);
            }
            assertTrue(runOut(sit, 700) < 700);
            assertEquals(1.95f, sit.m_20206_(), 1e-4);
            assertEquals(1.95f, QuietConfig.clientCopy(sit).m_20206_(), 1e-4);
            // Waits up to 3000 ticks for this zombie's next sit and hits it on the first tick it
            // reads SIT.
            await(List.of(sit), s -> type(s) == SIT, 3000);
            sit.m_6469_(Game.level().m_269111_().m_269341_(), 1.0F);
            Game.tick();
            assertEquals(NONE, type(sit), "a new sit hit on its first tick stops, not rising from the last sit's depth");
        } finally {
            QuietConfig.reset();
        }
    }

    /** A zombie beside a wall turns to it and is nudged to stand 0.88 from its face. */
    @Test
    void wallLeanFacesTheWallAtStandingDistance() {
        try {
            // 35 extra ticks give it time to turn and be nudged while still in WALL.
            Zombie z = await(world(18, false, false, true, false), s -> type(s) == WALL, 900);
            Game.ticks(35);
            assertEquals(WALL, type(z));
            double yaw = Math.toRadians(z.m_146908_());
            // Facing vector from yaw, as Minecraft orients it: at yaw 0 it points to +z.
            double fx = -Math.sin(yaw), fz = Math.cos(yaw);
            ServerLevel level = Game.level();
            // Stone 0.93 ahead at mid height and air 0.83 ahead put the wall face between them,
            // around 0.88.
            assertTrue(level.m_8055_(BlockPos.m_274561_(z.m_20185_() + fx * 0.93, 0.5, z.m_20189_() + fz * 0.93))
                    .m_60713_(Blocks.STONE), "faces the wall");
            assertTrue(level.m_8055_(BlockPos.m_274561_(z.m_20185_() + fx * 0.83, 0.5, z.m_20189_() + fz * 0.83))
                    .m_60795_(), "stands back from it");
        } finally {
            QuietConfig.reset();
        }
    }

    @Test
    void vomitRetchesSpewsAndShowsParticlesOnTheClient() {
        try {
            Zombie z = await(world(16, false, false, false, true), s -> type(s) == VOMIT, 600);
            // Particle count before the episode ends, so only particles added after this point are
            // examined.
            int before = Minecraft.m_91087_().f_91073_.addedParticles().size();
            assertTrue(runOut(z, 140) < 140);
            // Alongside four ZOMBIE_HURT plays, at least five f_12470_ plays and more than 20
            // VOMIT particles are required.
            assertEquals(4, played(z, ZombiePursuitSounds.ZOMBIE_HURT.get()), "three retches and the spew");
            assertTrue(played(z, SoundEvents.f_12470_) >= 5, "splashes");
            assertTrue(Minecraft.m_91087_().f_91073_.addedParticles().subList(before,
                    Minecraft.m_91087_().f_91073_.addedParticles().size()).stream()
                    .filter(p -> p.options() == ZombiePursuitParticles.VOMIT.get()).count() > 20);
        } finally {
            QuietConfig.reset();
        }
    }

    /** A hit stops a standing episode at once and holds the next off 100 ticks; switching off stops one. */
    @Test
    void hitOrSwitchingOffStopsAnEpisode() {
        try {
            List<Zombie> zombies = world(2, false, false, false, false);
            Zombie z = await(zombies, s -> type(s) != NONE, 200);
            // A 1-damage hit must end the episode by the next tick, and 95 more ticks must pass
            // with none starting.
            z.m_6469_(Game.level().m_269111_().m_269341_(), 1.0F);
            Game.tick();
            assertEquals(NONE, type(z));
            // The other of the two zombies. If it is not already in an episode, it is awaited for
            // up to 200 ticks; one tick after sickness is switched off, it must have no episode
            // and not be frozen.
            Zombie other = zombies.get(zombies.get(0) == z ? 1 : 0);
            Game.ticks(95);
            assertEquals(NONE, type(z));
            if (type(other) == NONE) {
                await(List.of(other), s -> type(s) != NONE, 200);
            }
            ZombiePursuitConfig.ENABLE_SICK_ZOMBIES.set(false);
            Game.tick();
            assertEquals(NONE, type(other));
            assertFalse(isFrozen(other));
        } finally {
            QuietConfig.reset();
        }
    }

    /** Groans (asked 0.7 to 1.05), retches and spews (0.4 to 0.6), splashes (0.5 to 0.8), times 0.97 to 1.03. */
    @Test
    void sickEpisodeSoundsPlayAtTheirAskedPitch() {
        // Builds the world before applying set, then turns sickness back on with lying and sitting
        // off. Eight zombies 12 blocks apart, from x -42.5, run for 900 ticks.
        ServerLevel level = Game.newWorld();
        QuietConfig.set();
        ZombiePursuitConfig.ENABLE_SICK_ZOMBIES.set(true);
        ZombiePursuitConfig.SICK_EPISODE_INTERVAL_SECONDS.set(3);
        ZombiePursuitConfig.ENABLE_SICK_LIE_DOWN.set(false);
        ZombiePursuitConfig.ENABLE_SICK_SIT.set(false);
        try {
            for (int i = 0; i < 8; i++) {
                Game.spawn(EntityType.f_20501_, -42.5 + i * 12, 0.0, 0.5);
            }
            Game.ticks(900);
        } finally {
            QuietConfig.reset();
        }
        // The checks run after reset; level still holds its played-sound log.
        int groans = 0, retches = 0, splashes = 0;
        for (Level.PlayedSound sound : level.playedSounds()) {
            if (sound.sound() == ZombiePursuitSounds.ZOMBIE_AMBIENT.get()) {
                assertPitch(sound, 0.7f, 1.05f);
                groans++;
            } else if (sound.sound() == ZombiePursuitSounds.ZOMBIE_HURT.get()) {
                assertPitch(sound, 0.4f, 0.6f);
                retches++;
            } else if (sound.sound() == SoundEvents.f_12470_) {
                assertPitch(sound, 0.5f, 0.8f);
                splashes++;
            }
        }
        // Each kind must occur at least once, so a run with no episodes cannot pass.
        assertTrue(groans > 0 && retches > 0 && splashes > 0, groans + " groans, " + retches + " retches, " + splashes + " splashes");
    }

    private static void assertPitch(Level.PlayedSound sound, float low, float high) {
        // Widens the asked range by 3 percent each way plus 1e-4 for float error. For example, 0.4
        // to 0.6 accepts 0.388 to 0.618.
        assertTrue(sound.pitch() >= low * 0.97f - 1e-4f && sound.pitch() <= high * 1.03f + 1e-4f,
                sound.sound() + " at pitch " + sound.pitch());
    }
}
