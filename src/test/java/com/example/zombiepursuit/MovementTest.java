/*
 * Drives zombie movement in small built scenes in the host: climbing a fence, grabbing a ledge,
 * jumping a gap, stepping up, pushing at glass, reaching through bars, and keeping an unseen
 * target. A scene is built with fill, a player from Game.spawnPlayer and zombies added by zombie
 * without a spawn roll, then advanced with ticksUntil, which returns whether the condition held
 * within the limit. with sets one option for the body and restores its default in finally. The gap
 * test instead uses QuietConfig.set and reset. Progress is read from ZombieClimbing,
 * ZombieLedgeGrab and ClimbAnim, and once from the client copy.
 */
package com.example.zombiepursuit;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ForgeConfigSpec;
import standin.host.Game;

@ExtendWith(InHost.class)
class MovementTest {
    /** A zombie of the type added at (x, y, z) without a spawn roll, so no variant changes its ways. */
    static Zombie zombie(EntityType<? extends Zombie> type, double x, double y, double z) {
        Zombie zombie = type.m_20615_(Game.level());
        zombie.m_7678_(x, y, z, 0.0F, 0.0F);
        Game.level().m_7967_(zombie);
        return zombie;
    }

    static void fill(int x0, int y0, int z0, int x1, int y1, int z1, Block block) {
        Game.level().fill(new BlockPos(x0, y0, z0), new BlockPos(x1, y1, z1), block.m_49966_());
    }

    static boolean ticksUntil(int max, BooleanSupplier done) {
        // The condition is checked before each tick and once more after the loop. So a condition
        // already true costs no tick, and one met on the last tick still counts.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) Game.tick();
        return done.getAsBoolean();
    }

    /**
     * The default is restored even when body throws, and it replaces whatever value the option
     * held before.
     */
    static <T> void with(ForgeConfigSpec.ConfigValue<T> option, T value, Runnable body) {
        option.set(value);
        try {
            body.run();
        } finally {
            option.set(option.getDefault());
        }
    }

    /** A fresh world with a fence row at x = 3, the player beyond it and a zombie after the player. */
    static Zombie fenceScene() {
        Game.newWorld();
        // A fence row one block high runs across z -6 to 6 at x 3, between the zombie at -2.5 and
        // the player at 8.5. The player is passed to the zombie through m_6710_, with no wait for
        // it to find him.
        fill(3, 0, -6, 3, 0, 6, Blocks.OAK_FENCE);
        ServerPlayer player = Game.spawnPlayer("P", 8.5, 0, 0.5);
        Zombie zombie = zombie(EntityType.f_20501_, -2.5, 0, 0.5);
        zombie.m_6710_(player);
        return zombie;
    }

    @Test
    void climbsFenceToReachPlayer() {
        Zombie zombie = fenceScene();
        // These waits must succeed in order: climbing starts within 120 ticks, m_20186_ reaches
        // 1.5, then the zombie is past 4.0 and on the ground at 0. After that, neither climbing
        // nor no-gravity may be left set.
        assertTrue(ticksUntil(120, () -> ZombieClimbing.isClimbing(zombie)));
        assertTrue(ticksUntil(60, () -> zombie.m_20186_() >= 1.5));
        assertTrue(ticksUntil(60, () -> zombie.m_20185_() > 4.0 && zombie.m_20096_() && zombie.m_20186_() < 1.0E-6));
        assertFalse(ZombieClimbing.isClimbing(zombie));
        assertFalse(zombie.isNoGravity());
    }

    /** No climb without a landing beyond the fence, nor with climbing switched off. */
    @Test
    void climbNeedsLandingAndOption() {
        Zombie walled = fenceScene();
        // Stone two wide and three high right behind the fence leaves no landing, so the zombie
        // stays pressed against the fence between 2.5 and 3.1.
        fill(4, 0, -6, 5, 2, 6, Blocks.STONE);
        assertFalse(ticksUntil(100, () -> ZombieClimbing.isClimbing(walled)));
        assertTrue(walled.m_20185_() > 2.5 && walled.m_20185_() < 3.1, walled::toString);

        with(ZombiePursuitConfig.ENABLE_CLIMBING, false, () -> {
            Zombie zombie = fenceScene();
            assertFalse(ticksUntil(120, () -> ZombieClimbing.isClimbing(zombie) || zombie.m_20185_() > 3.7));
        });
    }

    @Test
    void grabsLedgeToReachPlayerAbove() {
        Game.newWorld();
        // A stone block two high spans 4 to 7, and the player stands on top of it at 2, above the
        // ledge.
        fill(4, 0, -3, 7, 1, 3, Blocks.STONE);
        ServerPlayer player = Game.spawnPlayer("P", 6.5, 2, 0.5);
        Zombie zombie = zombie(EntityType.f_20501_, -2.5, 0, 0.5);
        zombie.m_6710_(player);
        // The grab goes from LEDGE_CROUCH to LEDGE_HANG and ends in RECOVER. RECOVER is at half
        // progress 20 ticks later, on the client copy too, and is NONE 20 ticks after that, so it
        // spans about 40 ticks.
        assertTrue(ticksUntil(120, () -> ZombieLedgeGrab.isBusy(zombie)));
        assertEquals(ClimbAnim.LEDGE_CROUCH, ClimbAnim.state(zombie));
        assertTrue(ticksUntil(40, () -> ClimbAnim.state(zombie) == ClimbAnim.LEDGE_HANG));
        assertTrue(ticksUntil(80, () -> !ZombieLedgeGrab.isBusy(zombie)));
        assertTrue(zombie.m_20185_() > 4.0 && zombie.m_20186_() >= 2.0, zombie::toString);
        assertEquals(ClimbAnim.RECOVER, ClimbAnim.state(zombie));
        Game.ticks(20);
        assertEquals(ClimbAnim.RECOVER, ClimbAnim.state(QuietConfig.clientCopy(zombie)));
        assertEquals(0.5f, ClimbAnim.progress(zombie), 0.03);
        Game.ticks(20);
        assertEquals(ClimbAnim.NONE, ClimbAnim.state(zombie));
        assertFalse(ClimbAnim.isRecovering(zombie));
    }

    @Test
    void chasingZombieJumpsATwoBlockGapAlongTheArc() {
        // The finally block resets QuietConfig even when an assert fails.
        QuietConfig.set();
        try {
            ServerLevel level = Game.newWorld();
            // Clearing the floor row at -1 for columns 0 and 1 across the whole z span leaves a
            // two-block gap between the zombie at -0.5 and the player at 6.5.
            level.fill(new BlockPos(0, -1, -48), new BlockPos(1, -1, 47), Blocks.AIR.m_49966_());
            Game.spawnPlayer("Survivor", 6.5, 0.0, 0.5);
            Zombie zombie = Game.spawn(EntityType.f_20501_, -0.5, 0.0, 0.5);
            double peak = Double.NEGATIVE_INFINITY;
            // The loop stops once the zombie is past 2.0 and on the ground. The peak is tracked
            // only beyond 0.0, over the gap, and must exceed 1.0, so a zombie that merely walks
            // across does not pass.
            for (int t = 0; t < 80 && !(zombie.m_20185_() >= 2.0 && zombie.m_20096_()); t++) {
                Game.tick();
                if (zombie.m_20185_() > 0.0) peak = Math.max(peak, zombie.m_20186_());
            }
            assertTrue(zombie.m_20185_() >= 2.0, "landed at x " + zombie.m_20185_());
            assertEquals(0.0, zombie.m_20186_(), 1e-6);
            assertTrue(peak > 1.0, "peak over the gap " + peak);
        } finally {
            QuietConfig.reset();
        }
    }

    /** A target below the ledge top gives no grab. */
    @Test
    void noLedgeGrabForTargetBelow() {
        Game.newWorld();
        fill(4, 0, -3, 7, 1, 3, Blocks.STONE);
        // The player stands at 10.5, on the ground beyond the block that spans 4 to 7, so the
        // target is below the ledge top.
        ServerPlayer player = Game.spawnPlayer("P", 10.5, 0, 0.5);
        Zombie zombie = zombie(EntityType.f_20501_, -2.5, 0, 0.5);
        zombie.m_6710_(player);
        assertFalse(ticksUntil(120, () -> ZombieLedgeGrab.isBusy(zombie)));
    }

    @Test
    void stepsUpOneBlockWithoutJumping() {
        // With either setting, the zombie must end up on the block at 1.0. Only the highest point
        // seen tells the two apart: with easy step-up it never rises above 1.0, and without it the
        // zombie goes higher.
        for (boolean easy : new boolean[] {true, false}) {
            with(ZombiePursuitConfig.ENABLE_EASY_STEP_UP, easy, () -> {
                Game.newWorld();
                fill(3, 0, -3, 12, 0, 3, Blocks.STONE);
                ServerPlayer player = Game.spawnPlayer("P", 10.5, 1, 0.5);
                Zombie zombie = zombie(EntityType.f_20501_, -2.5, 0, 0.5);
                zombie.m_6710_(player);
                double[] top = {0.0};
                assertTrue(ticksUntil(120, () -> {
                    top[0] = Math.max(top[0], zombie.m_20186_());
                    return zombie.m_20185_() > 5.0;
                }));
                assertEquals(1.0, zombie.m_20186_(), 1.0E-6);
                assertEquals(easy, top[0] < 1.0 + 1.0E-6, "highest y " + top[0]);
            });
        }
    }

    @Test
    void pushesAtGlassTowardTarget() {
        for (boolean aggressive : new boolean[] {true, false}) {
            with(ZombiePursuitConfig.ENABLE_AGGRESSIVE_PATHFINDING, aggressive, () -> {
                Game.newWorld();
                Game.level().m_46469_().set(GameRules.f_46132_, false);
                // A glass wall three high stands at x 3, with the player behind it and off to the
                // side at z 4.5. After 90 ticks the zombie must still be in front of the wall, and
                // only with the aggressive setting does it work along the wall past z 3.5.
                fill(3, 0, -6, 3, 2, 6, Blocks.GLASS);
                ServerPlayer player = Game.spawnPlayer("P", 6.5, 0, 4.5);
                Zombie zombie = zombie(EntityType.f_20501_, 0.5, 0, 0.5);
                zombie.m_6710_(player);
                Game.ticks(90);
                assertTrue(zombie.m_20185_() < 2.71, zombie::toString);
                assertEquals(aggressive, zombie.m_20189_() > 3.5, "z " + zombie.m_20189_());
            });
        }
    }

    @Test
    void reachesThroughBarsThenLetsGo() {
        Game.newWorld();
        fill(3, 0, -6, 3, 1, 6, Blocks.IRON_BARS);
        fill(3, 2, -6, 3, 2, 6, Blocks.STONE);
        ServerPlayer player = Game.spawnPlayer("P", 5.5, 0, 0.5);
        Zombie zombie = zombie(EntityType.f_20501_, -2.5, 0, 0.5);
        zombie.m_6710_(player);
        // Reach progress moves in eighths. It is 0.125 on the first tick and 1.0 seven ticks
        // later. Once the player leaves, it falls 0.125 a tick, 0.875 first, and reaches NONE
        // seven ticks after that.
        assertTrue(ticksUntil(80, () -> ClimbAnim.state(zombie) == ClimbAnim.REACH));
        assertEquals(0.125F, ClimbAnim.progress(zombie), 0.01F);
        Game.ticks(7);
        assertEquals(1.0F, ClimbAnim.progress(zombie), 1.0E-6F);
        assertFalse(ZombieClimbing.isClimbing(zombie));
        player.m_6034_(20.5, 0, 0.5);
        Game.tick();
        assertEquals(0.875F, ClimbAnim.progress(zombie), 0.01F);
        Game.ticks(7);
        assertEquals(ClimbAnim.NONE, ClimbAnim.state(zombie));
    }

    @Test
    void remembersUnseenTargetWithWiderFollowRange() {
        Game.newWorld();
        // No target is handed over here, so the zombie must find the player and start chasing
        // before the wall goes up.
        ServerPlayer player = Game.spawnPlayer("P", 6.5, 0, 0.5);
        Zombie zombie = zombie(EntityType.f_20501_, -6.5, 0, 0.5);
        assertTrue(ticksUntil(200, () -> ZombiePursuitEvents.isChasing(zombie)));
        // A stone wall four high hides the player. After 200 ticks the target is kept with a
        // follow range of 64, and 20 ticks after the wall is gone the range is back to 35 with the
        // target still kept.
        fill(0, 0, -30, 0, 3, 30, Blocks.STONE);
        Game.ticks(200);
        assertSame(player, zombie.m_5448_());
        assertEquals(64.0, zombie.getAttributeValue(Attributes.f_22277_), 1.0E-6);
        fill(0, 0, -30, 0, 3, 30, Blocks.AIR);
        Game.ticks(20);
        assertSame(player, zombie.m_5448_());
        assertEquals(35.0, zombie.getAttributeValue(Attributes.f_22277_), 1.0E-6);
    }
}
