/*
 * Runs whole worlds tick by tick to test two movement modes. In the first, a husk closing on a
 * player drops to a low 1.0-high shape with a raised speed attribute, then stands back to 1.95 to
 * hit. In the second, with human swimming on, a zombie crosses a pool in the SWIMMING pose and
 * stands up on the far bank. The third test shows that the same setting decides whether a zombie
 * left in water for 1000 ticks stays itself or is replaced by a Drowned. Each poll uses
 * MovementTest.ticksUntil with a tick limit.
 */
package com.example.zombiepursuit;

import static com.example.zombiepursuit.MovementTest.fill;
import static com.example.zombiepursuit.MovementTest.ticksUntil;
import static com.example.zombiepursuit.MovementTest.with;
import static com.example.zombiepursuit.MovementTest.zombie;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import standin.host.Game;

@ExtendWith(InHost.class)
class SqueezeSwimTest {
    /**
     * Difference of f_82292_ and f_82289_ of the same m_20191_ result; the tests expect 1.0 while
     * low, 0.6 while swimming and 1.95 standing.
     */
    static double height(Zombie zombie) {
        return zombie.m_20191_().f_82292_ - zombie.m_20191_().f_82289_;
    }

    @Test
    void huskCrawlsAtPlayerThenStandsToHit() {
        Game.newWorld();
        ServerPlayer player = Game.spawnPlayer("P", 20.5, 0, 0.5);
        Zombie husk = zombie(EntityType.f_20458_, 0.5, 0, 0.5);
        husk.m_6710_(player);
        // The player stands 20 blocks away along x, and the husk must turn low within 60 ticks of
        // m_6710_(player).
        assertTrue(ticksUntil(60, () -> HuskCrawl.isLow(husk)));
        assertEquals(1.0, height(husk), 1.0E-6);
        assertEquals(0.8, husk.m_20188_() - husk.m_20186_(), 1.0E-6);
        // Expected value while low: 0.38 × 1.4 = 0.532.
        assertEquals(0.38 * 1.4, husk.getAttributeValue(Attributes.f_22279_), 1.0E-6);
        assertTrue(ticksUntil(120, () -> player.m_21223_() < 20.0F));
        // Once the player has lost health, the husk must be up again within 20 ticks, at the full
        // 1.95 height and still near the player.
        assertTrue(ticksUntil(20, () -> !HuskCrawl.isLow(husk)));
        assertEquals(1.95, height(husk), 1.0E-6);
        assertTrue(husk.m_20280_(player) < 4.0);
    }

    @Test
    void swimsAcrossToPlayerOnBank() {
        with(ZombiePursuitConfig.ENABLE_HUMAN_SWIMMING, true, () -> {
            Game.newWorld();
            fill(-1, -5, -4, 9, -2, 4, Blocks.STONE);
            // Stone corners (-1,-5,-4) to (9,-2,4), water corners (0,-4,-3) to (8,-1,3): a pool
            // whose stone edge ends at x 9, with the zombie spawned inside it at y -3.
            fill(0, -4, -3, 8, -1, 3, Blocks.WATER);
            ServerPlayer player = Game.spawnPlayer("P", 14.5, 0, 0.5);
            Zombie zombie = zombie(EntityType.f_20501_, 1.5, -3, 0.5);
            zombie.m_6710_(player);
            // After 30 ticks the zombie must already be swimming, with m_6067_ true and only 0.6
            // high.
            Game.ticks(30);
            assertEquals(Pose.SWIMMING, zombie.m_20089_());
            assertTrue(zombie.m_6067_());
            assertEquals(0.6, height(zombie), 1.0E-6);
            // x > 9.5 lies past the stone edge at 9, so the zombie has left the pool; it must then
            // be at y 0, standing and 1.95 high.
            assertTrue(ticksUntil(80, () -> zombie.m_20185_() > 9.5 && zombie.m_20096_()));
            assertEquals(0.0, zombie.m_20186_(), 1.0E-6);
            assertEquals(Pose.STANDING, zombie.m_20089_());
            assertEquals(1.95, height(zombie), 1.0E-6);
        });
    }

    /** With human swimming the drowning conversion is cancelled; without it the zombie becomes a drowned. */
    @Test
    void humanSwimmingStopsDrownedConversion() {
        // The same setup runs twice, first with human swimming on and then off, each time in a
        // fresh world.
        for (boolean human : new boolean[] {true, false}) {
            with(ZombiePursuitConfig.ENABLE_HUMAN_SWIMMING, human, () -> {
                Game.newWorld();
                fill(-1, -5, -4, 9, -2, 4, Blocks.STONE);
                fill(0, -4, -3, 8, -1, 3, Blocks.WATER);
                Zombie zombie = zombie(EntityType.f_20501_, 4.5, -3, 0.5);
                Game.ticks(1000);
                // get(0) is read before the size check, so an empty entity list fails here with an
                // exception rather than at the assertEquals.
                Entity only = Game.level().allEntities().get(0);
                assertEquals(1, Game.level().allEntities().size());
                // With swimming on, the single entity must be the very zombie with m_213877_ still
                // false; with it off, this is false because the entity is a different one, a
                // Drowned.
                assertEquals(human, only == zombie && !zombie.m_213877_());
                assertEquals(!human, only instanceof Drowned);
            });
        }
    }
}
