/*
 * Checks behaviour that depends on how many zombies gather on one player, and a chasing clown
 * zombie pulling idle zombies after it. Each test runs inside QuietConfig.run, so its config
 * changes are undone afterwards, and builds a fresh world through Game. Results are read from sent
 * packet flags and played sounds, using helpers imported from PursuitTest. zombieOn places zombies
 * on a circle around the player's spawn point and passes the player to m_6710_ on each one.
 */
package com.example.zombiepursuit;

import static com.example.zombiepursuit.PursuitTest.count;
import static com.example.zombiepursuit.PursuitTest.flags;
import static com.example.zombiepursuit.PursuitTest.speed;
import static com.example.zombiepursuit.PursuitTest.tickUntil;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.biome.Biomes;
import standin.host.Game;

@ExtendWith(InHost.class)
class PackTest {
    /**
     * Places a zombie at the given angle, in radians, and radius around x 0.5, z 0.5, where these
     * tests spawn the player. For example, angle 0 and radius 22 gives x 22.5, z 0.5. The player
     * is then passed to m_6710_ on the new zombie.
     */
    static Zombie zombieOn(ServerPlayer player, double angle, double radius) {
        Zombie z = PursuitTest.zombie(0.5 + radius * Math.cos(angle), 0, 0.5 + radius * Math.sin(angle));
        z.m_6710_(player);
        return z;
    }

    /** Five zombies on a player start the beaten theme; it holds down to three and stops 100 ticks after fewer. */
    @Test
    void beatenMusicOnAndOff() {
        QuietConfig.run(() -> {
            Game.newWorld();
            ServerPlayer player = Game.spawnPlayer("P", 0.5, 0, 0.5);
            // Starts from an empty record of channel traffic before any zombie spawns.
            ZombiePursuitNetwork.CHANNEL.clearRecords();
            List<Zombie> pack = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                // Four zombies sit 2.5 blocks out, at angles 0, 1.2, 2.4 and 3.6 radians. The
                // fifth sits 6 blocks out, and with it there the first assert expects no beaten
                // flag at all.
                pack.add(zombieOn(player, i * 1.2, i == 4 ? 6.0 : 2.5));
                // Without AI the zombies keep the distances set here.
                pack.get(i).setNoAi(true);
            }
            Game.ticks(30);
            assertEquals(List.of(), flags(BeatenMusicPacket.class));
            // Passes 3.0, 0, 0.5 to m_6034_ on the fifth zombie, a point 2.5 blocks from the
            // spawn, after which exactly one true flag is expected.
            pack.get(4).m_6034_(3.0, 0, 0.5);
            Game.ticks(12);
            assertEquals(List.of(true), flags(BeatenMusicPacket.class));
            // Two zombies are taken out of the pack and passed to m_146870_, leaving three. Across
            // the 150 ticks no false flag may appear, and at least one more true flag must be
            // sent.
            pack.remove(0).m_146870_();
            pack.remove(0).m_146870_();
            Game.ticks(150);
            assertFalse(flags(BeatenMusicPacket.class).contains(false));
            assertTrue(flags(BeatenMusicPacket.class).size() >= 2);
            // With the rest gone, no false flag may arrive within 85 ticks, and the last flag must
            // be false by 105 ticks, bracketing the 100-tick stop delay.
            pack.forEach(Zombie::m_146870_);
            Game.ticks(85);
            assertFalse(flags(BeatenMusicPacket.class).contains(false));
            Game.ticks(20);
            List<Boolean> sent = flags(BeatenMusicPacket.class);
            assertEquals(false, sent.get(sent.size() - 1));
        });
    }

    /** A chasing clown draws idle zombies (not workers) at chase speed, and lets them go when it calms down. */
    @Test
    void clownGathersIdleUndead() {
        QuietConfig.run(() -> {
            ServerLevel level = Game.newWorld();
            // Spawned while every variant chance is zero, so the test treats this one as a plain
            // idle zombie 15 blocks east of the origin.
            Zombie idle = Game.spawn(EntityType.f_20501_, 15.5, 0, 0.5);
            // Only from here on is the worker chance 1.0; the assert confirms the second spawn
            // became a worker.
            ZombiePursuitConfig.WORKER_ZOMBIE_SPAWN_CHANCE.set(1.0);
            Zombie worker = Game.spawn(EntityType.f_20501_, 15.5, 0, 6.5);
            assertTrue(WorkerZombie.isWorker(worker));
            // Taiga and a clown chance of 1.0 are set before the third spawn, which the test then
            // treats as the clown.
            level.setBiome(Biomes.TAIGA);
            ZombiePursuitConfig.CLOWN_ZOMBIE_SPAWN_CHANCE.set(1.0);
            Zombie clown = Game.spawn(EntityType.f_20501_, -10.5, 0, 0.5);
            ServerPlayer player = Game.spawnPlayer("P", -40.5, 0, 0.5);
            clown.m_6710_(player);
            // Allows up to 30 ticks for the clown to start chasing, then 10 more ticks for the
            // idle zombie to be drawn.
            tickUntil(30, () -> ZombiePursuitEvents.isChasing(clown));
            Game.ticks(10);
            assertTrue(ClownZombie.isAttracted(idle));
            // The idle zombie must run at 0.38, the speed the other tests see in a chase, and must
            // have walked west from 15.5 past x 14. The worker must stay at the calm 0.11.
            assertEquals(0.38, speed(idle), 1e-9);
            assertTrue(idle.m_20185_() < 14.0, () -> Game.describe(idle));
            assertFalse(ClownZombie.isAttracted(worker));
            assertEquals(0.11, speed(worker), 1e-9);
            // A creative player ends the clown's chase, and within 3 ticks the idle zombie must be
            // let go and drop back to 0.11.
            player.setGameMode("creative");
            Game.ticks(3);
            assertFalse(ClownZombie.isAttracted(idle));
            assertEquals(0.11, speed(idle), 1e-9);
        });
    }

    /** A chasing clown's steps are heard; its theme starts at 11 zombies on the player and ends at its death. */
    @Test
    void clownStepsMusicHurtAndDeath() {
        QuietConfig.run(() -> {
            ServerLevel level = Game.newWorld();
            // Turned off for this busy test; QuietConfig.run switches it back on in its finally
            // block.
            Game.renderEachTick(false);
            ServerPlayer player = Game.spawnPlayer("P", 0.5, 0, 0.5);
            ZombiePursuitNetwork.CHANNEL.clearRecords();
            level.setBiome(Biomes.TAIGA);
            ZombiePursuitConfig.CLOWN_ZOMBIE_SPAWN_CHANCE.set(1.0);
            // The clown chance is 1.0 only for this first zombie, 22 blocks east. The nine zombies
            // then placed at angles 0.15 to 1.35 radians stay plain and keep still, giving ten on
            // the player, one short of eleven.
            Zombie clown = zombieOn(player, 0, 22);
            ZombiePursuitConfig.CLOWN_ZOMBIE_SPAWN_CHANCE.set(0.0);
            for (int i = 1; i < 10; i++) zombieOn(player, i * 0.15, 22).setNoAi(true);
            Game.ticks(50);
            assertTrue(ZombiePursuitEvents.isChasing(clown));
            assertTrue(count(level, ZombiePursuitSounds.CLOWN_STEP.get()) >= 2);
            assertEquals(List.of(), flags(ClownMusicPacket.class));
            // The eleventh zombie; two ticks later exactly one true clown flag is expected.
            zombieOn(player, 1.5, 22).setNoAi(true);
            Game.ticks(2);
            assertEquals(List.of(true), flags(ClownMusicPacket.class));
            // A 1-damage hit from the source built off level.m_269111_() must play exactly one
            // CLOWN_DAMAGED. The 100-damage hit then kills the clown, and the false flag must
            // follow at once, with no tick between.
            clown.m_6469_(level.m_269111_().m_269341_(), 1.0F);
            assertEquals(1, count(level, ZombiePursuitSounds.CLOWN_DAMAGED.get()));
            clown.m_6469_(level.m_269111_().m_269341_(), 100.0F);
            assertFalse(clown.m_6084_());
            assertEquals(List.of(true, false), flags(ClownMusicPacket.class));
        });
    }
}
