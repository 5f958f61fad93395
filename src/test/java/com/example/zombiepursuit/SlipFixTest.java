package com.example.zombiepursuit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import standin.host.Game;

@ExtendWith(InHost.class)
class SlipFixTest {
    @Test
    void chasingZombieJumpsATwoBlockGapAlongTheArc() {
        QuietConfig.set();
        try {
            ServerLevel level = Game.newWorld();
            level.fill(new BlockPos(0, -1, -48), new BlockPos(1, -1, 47), Blocks.AIR.m_49966_());
            Game.spawnPlayer("Survivor", 6.5, 0.0, 0.5);
            Zombie zombie = Game.spawn(EntityType.f_20501_, -0.5, 0.0, 0.5);
            double peak = Double.NEGATIVE_INFINITY;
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

    /** Groans (asked 0.7 to 1.05), retches and spews (0.4 to 0.6), splashes (0.5 to 0.8), times 0.97 to 1.03. */
    @Test
    void sickEpisodeSoundsPlayAtTheirAskedPitch() {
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
        assertTrue(groans > 0 && retches > 0 && splashes > 0, groans + " groans, " + retches + " retches, " + splashes + " splashes");
    }

    private static void assertPitch(Level.PlayedSound sound, float low, float high) {
        assertTrue(sound.pitch() >= low * 0.97f - 1e-4f && sound.pitch() <= high * 1.03f + 1e-4f,
                sound.sound() + " at pitch " + sound.pitch());
    }
}
