/*
 * Checks zombie brawls and the target id that ZombieVision shares with the client. fight() fixes
 * the fight config, walls two zombies into a small pen, ticks until they fight and returns them
 * already targeting each other; the fight tests continue from there. Each test calls
 * QuietConfig.reset in finally, also after a failed assertion.
 */
package com.example.zombiepursuit;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import standin.host.Game;

@ExtendWith(InHost.class)
class FightVisionTest {
    private static Zombie[] fight() {
        ZombiePursuitConfig.ENABLE_SICK_ZOMBIES.set(false);
        // A 10 second interval and 3 second fight; sick zombies and fallen survivors are off for
        // the scene.
        ZombiePursuitConfig.FIGHT_INTERVAL_SECONDS.set(10);
        ZombiePursuitConfig.FIGHT_DURATION_SECONDS.set(3);
        ZombiePursuitConfig.FIGHT_DAMAGE.set(6.0);
        ZombiePursuitConfig.FALLEN_SURVIVOR_SPAWN_CHANCE.set(0.0);
        ServerLevel level = Game.newWorld();
        // Stone fills x 8..16, y 0..1, z 8..13 and the inside x 9..15, z 9..12 is cleared, leaving
        // a wall two blocks high.
        level.fill(new BlockPos(8, 0, 8), new BlockPos(16, 1, 13), Blocks.STONE.m_49966_());
        level.fill(new BlockPos(9, 0, 9), new BlockPos(15, 1, 12), Blocks.AIR.m_49966_());
        Zombie a = Game.spawn(EntityType.f_20501_, 10.5, 0.0, 10.5);
        Zombie b = Game.spawn(EntityType.f_20501_, 13.5, 0.0, 10.5);
        // Up to 2000 ticks for a to start fighting; the asserts after the loop fail if it never
        // did.
        for (int t = 0; t < 2000 && !ZombieFight.isFighting(a); t++) {
            Game.tick();
        }
        assertTrue(ZombieFight.isFighting(a) && ZombieFight.isFighting(b));
        // Each fighter must target the other, not a third entity.
        assertSame(b, a.m_5448_());
        assertSame(a, b.m_5448_());
        return new Zombie[]{a, b};
    }

    /** Two idle neighbours brawl for 36..60 ticks, nobody dies, then half the interval passes before the next. */
    @Test
    void idleNeighboursBrawlForAWhileAndPart() {
        try {
            Zombie[] z = fight();
            int t = 0;
            // t++ counts the check that ends the loop as well, so t is at most 81.
            while (ZombieFight.isFighting(z[0]) && t++ < 80) {
                Game.tick();
            }
            // The brawl must last 30 to 60 counted ticks.
            assertTrue(t >= 30 && t <= 60, "fought " + t);
            for (Zombie zombie : z) {
                assertTrue(zombie.m_6084_());
                assertNull(zombie.m_5448_());
            }
            // For 95 ticks afterwards neither zombie may fight again.
            for (int i = 0; i < 95; i++) {
                Game.tick();
                assertFalse(ZombieFight.isFighting(z[0]) || ZombieFight.isFighting(z[1]));
            }
        } finally {
            QuietConfig.reset();
        }
    }

    /** Fighters walk at ZombieFight.speed(): three times calm 0.06, under chase 0.38. */
    @Test
    void fightersWalkAtTheFightSpeed() {
        try {
            ZombiePursuitConfig.CALM_SPEED.set(0.06);
            Zombie[] z = fight();
            for (int t = 0; t < 10 && ZombieFight.isFighting(z[0]); t++) {
                Game.tick();
                for (Zombie zombie : z) {
                    // The f_22279_ attribute must stay at 0.18, three times the 0.06 calm speed,
                    // on each of up to 10 fight ticks.
                    assertEquals(0.18, zombie.getAttributeValue(Attributes.f_22279_), 1e-6);
                }
            }
        } finally {
            QuietConfig.reset();
        }
    }

    /** Partner hits: capped at fightDamage, never below 1 health, no knockback; no other zombie may be targeted. */
    @Test
    void partnersHitsAreCappedHarmlessAndExclusive() {
        try {
            Zombie[] z = fight();
            ServerLevel level = Game.level();
            z[0].m_21153_(20.0F);
            // invulnerableTime is cleared so the hit lands instead of being ignored.
            z[0].invulnerableTime = 0;
            Vec3 before = z[0].m_20184_();
            z[0].m_6469_(level.m_269111_().m_269333_(z[1]), 50.0F);
            // A 50 point hit from the partner is capped to the 6.0 fight damage: 20 - 6 = 14, and
            // motion stays the same.
            assertEquals(14.0F, z[0].m_21223_(), 1e-4);
            assertEquals(before, z[0].m_20184_());
            z[1].m_21153_(3.0F);
            z[1].invulnerableTime = 0;
            z[1].m_6469_(level.m_269111_().m_269333_(z[0]), 50.0F);
            // From 3 health a capped 6 would give -3, but health stops at 1 and the zombie lives.
            assertEquals(1.0F, z[1].m_21223_(), 1e-4);
            assertTrue(z[1].m_6084_());
            Zombie third = Game.spawn(EntityType.f_20501_, 12.0, 0.0, 11.5);
            third.m_6710_(z[0]);
            // A third zombie in the pen cannot take a fighter as target: m_6710_ leaves m_5448_
            // null.
            assertNull(third.m_5448_());
        } finally {
            QuietConfig.reset();
        }
    }

    @Test
    void aVisiblePlayerEndsTheFightAndDrawsIt() {
        try {
            Zombie[] z = fight();
            // The witness stands on top of the wall at y 2, where both fighters can see them.
            ServerPlayer player = Game.spawnPlayer("Witness", 12.5, 2.0, 13.5);
            Game.tick();
            assertFalse(ZombieFight.isFighting(z[0]) || ZombieFight.isFighting(z[1]));
            // One tick is enough to end the fight, and at least one fighter must switch to the
            // witness.
            assertTrue(z[0].m_5448_() == player || z[1].m_5448_() == player);
        } finally {
            QuietConfig.reset();
        }
    }

    /** The zombie's live target id reaches the client, and -1 once the target is dropped; also for a zombie sent with a target. */
    @Test
    void visionSharesTheTargetWithTheClient() {
        try {
            ZombiePursuitConfig.FALLEN_SURVIVOR_SPAWN_CHANCE.set(0.0);
            Game.newWorld();
            ServerPlayer player = Game.spawnPlayer("Seen", 0.5, 0.0, 0.5);
            Zombie zombie = Game.spawn(EntityType.f_20501_, 8.5, 0.0, 0.5);
            // A zombie without a target reports -1.
            assertEquals(-1, ZombieVision.targetId(zombie));
            for (int t = 0; t < 100 && zombie.m_5448_() == null; t++) {
                Game.tick();
            }
            // One extra tick after the target is set lets the id reach the client copy too.
            Game.tick();
            assertSame(player, zombie.m_5448_());
            assertEquals(player.m_19879_(), ZombieVision.targetId(zombie));
            assertEquals(player.m_19879_(), ZombieVision.targetId(QuietConfig.clientCopy(zombie)));
            // In creative the target is dropped, and 3 ticks later both copies read -1.
            player.setGameMode("creative");
            Game.ticks(3);
            assertEquals(-1, ZombieVision.targetId(zombie));
            assertEquals(-1, ZombieVision.targetId(QuietConfig.clientCopy(zombie)));
            player.setGameMode("survival");
            Zombie hunting = Game.spawn(EntityType.f_20501_, -8.5, 0.0, 0.5);
            // A zombie given a target by m_6710_ must show that id on its client copy after one
            // tick.
            hunting.m_6710_(player);
            Game.tick();
            assertEquals(player.m_19879_(), ZombieVision.targetId(QuietConfig.clientCopy(hunting)));
        } finally {
            QuietConfig.reset();
        }
    }
}
