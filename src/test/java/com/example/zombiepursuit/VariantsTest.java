/*
 * Tests the zombie variants. Each spawn gets at most one of riot, CEDA, worker and fallen survivor
 * from their chances; a clown roll takes effect in a taiga biome, and a Jimmy Gibbs roll applies
 * to husks. The flags must reach client copies and survive a save and load. only() sets the four
 * chances, zombie() spawns plain zombies, and kind() reads every flag back. Later tests cover the
 * CEDA deflate sound and the fallen survivor's fleeing, fire immunity and giving up. Every test
 * changes shared static config and calls QuietConfig.reset() in finally, so the reset runs even
 * when an assertion fails.
 */
package com.example.zombiepursuit;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import standin.host.Game;

@ExtendWith(InHost.class)
class VariantsTest {
    private static final String[] KINDS = {"riot", "ceda", "worker", "fallen"};

    /**
     * Joins each set flag in a fixed order, so no flag gives "" and two flags give, for example,
     * "clown riot"; equality with one KINDS entry therefore proves that exactly one flag is set.
     */
    private static String kind(Zombie z) {
        List<String> k = new ArrayList<>();
        if (ClownZombie.isClown(z)) k.add("clown");
        if (RiotZombie.isRiot(z)) k.add("riot");
        if (CedaZombie.isCeda(z)) k.add("ceda");
        if (WorkerZombie.isWorker(z)) k.add("worker");
        if (FallenSurvivorZombie.isFallen(z)) k.add("fallen");
        return String.join(" ", k);
    }

    /**
     * Index 0 to 3 follows the order of KINDS and sets that chance alone to 1.0, 9 sets all four
     * to 1.0, and any other value such as -1 sets them all to 0.0; clown and Jimmy chances are
     * left alone.
     */
    private static void only(int kind) {
        ZombiePursuitConfig.RIOT_ZOMBIE_SPAWN_CHANCE.set(kind == 0 || kind == 9 ? 1.0 : 0.0);
        ZombiePursuitConfig.CEDA_ZOMBIE_SPAWN_CHANCE.set(kind == 1 || kind == 9 ? 1.0 : 0.0);
        ZombiePursuitConfig.WORKER_ZOMBIE_SPAWN_CHANCE.set(kind == 2 || kind == 9 ? 1.0 : 0.0);
        ZombiePursuitConfig.FALLEN_SURVIVOR_SPAWN_CHANCE.set(kind == 3 || kind == 9 ? 1.0 : 0.0);
    }

    private static Zombie zombie(double x) {
        return Game.spawn(EntityType.f_20501_, x, 0.0, 0.5);
    }

    /** Each chance at 1.0 alone gives its variant, all at 1.0 exactly one, 0.0 or switched off none; clients see it. */
    @Test
    void variantsAreRolledAtSpawnOnePerZombie() {
        try {
            ServerLevel level = Game.newWorld();
            Game.spawnPlayer("Far", -46.5, 0.0, -46.5);
            List<Zombie> spawned = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                only(i);
                // x = 3i + 0.5 gives 0.5, 3.5, 6.5 and 9.5, one zombie per variant, kept in
                // spawned at indices 0 to 3.
                spawned.add(zombie(3 * i + 0.5));
                assertEquals(KINDS[i], kind(spawned.get(i)));
            }
            only(9);
            // With all four chances at 1.0, each of the three zombies at x -3.5, -6.5 and -9.5
            // must still have exactly one variant; the failure message shows the kind found.
            for (int i = 0; i < 3; i++) {
                Zombie z = zombie(-3 * i - 3.5);
                assertTrue(List.of(KINDS).contains(kind(z)), kind(z));
            }
            only(-1);
            assertEquals("", kind(zombie(20.5)));
            // Riot is switched off while its chance is 1.0, so no variant appears; the switch
            // stays off for the rest of this test.
            ZombiePursuitConfig.ENABLE_RIOT_ZOMBIE.set(false);
            only(0);
            assertEquals("", kind(zombie(23.5)));
            ZombiePursuitConfig.JIMMY_GIBBS_SPAWN_CHANCE.set(1.0);
            // A husk with the Jimmy chance at 1.0 is Jimmy, yet kind() is "", because Jimmy is
            // none of the five flags.
            Husk jimmy = Game.spawn(EntityType.f_20458_, 26.5, 0.0, 0.5);
            assertTrue(JimmyGibbsZombie.isJimmy(jimmy));
            assertEquals("", kind(jimmy));
            ZombiePursuitConfig.JIMMY_GIBBS_SPAWN_CHANCE.set(0.0);
            assertFalse(JimmyGibbsZombie.isJimmy(Game.spawn(EntityType.f_20458_, 29.5, 0.0, 0.5)));
            ZombiePursuitConfig.CLOWN_ZOMBIE_SPAWN_CHANCE.set(1.0);
            // Clown chance 1.0 gives no clown outside the taiga biome.
            assertFalse(ClownZombie.isClown(zombie(32.5)));
            level.setBiome(Biomes.TAIGA);
            only(9);
            spawned.add(zombie(35.5));
            // In taiga with all four chances at 1.0, this zombie (index 4 of spawned) is a clown
            // and nothing else, so a clown takes none of the other variants.
            assertEquals("clown", kind(spawned.get(4)));
            // In taiga a husk still gets no clown flag.
            assertFalse(ClownZombie.isClown(Game.spawn(EntityType.f_20458_, 38.5, 0.0, 0.5)));
            ZombiePursuitConfig.CLOWN_ZOMBIE_SPAWN_CHANCE.set(0.0);
            assertFalse(ClownZombie.isClown(zombie(41.5)));
            // One tick runs first; then each of the five kept zombies and the Jimmy husk must read
            // the same on its client copy.
            Game.tick();
            for (Zombie z : spawned) {
                assertEquals(kind(z), kind(QuietConfig.clientCopy(z)));
            }
            assertTrue(JimmyGibbsZombie.isJimmy((Husk) QuietConfig.clientCopy(jimmy)));
        } finally {
            QuietConfig.reset();
        }
    }

    /** Saved with saveWithoutId and loaded into a new joining zombie: the flag, synced again, and the raised health. */
    @Test
    void variantsSurviveSaveAndLoad() {
        try {
            ServerLevel level = Game.newWorld();
            Game.spawnPlayer("Far", -46.5, 0.0, -46.5);
            // Fallen survivor health scales to 20 × 2.5 = 50, which is checked on the loaded copy
            // at index 3.
            ZombiePursuitConfig.FALLEN_SURVIVOR_HEALTH_MULTIPLIER.set(2.5);
            ZombiePursuitConfig.JIMMY_GIBBS_SPAWN_CHANCE.set(1.0);
            List<Zombie> copies = new ArrayList<>();
            for (int i = 0; i <= 4; i++) {
                only(i);
                // i 0 to 3 spawn the four variants in KINDS order; i = 4 spawns a husk with the
                // Jimmy chance at 1.0.
                Zombie z = i < 4 ? zombie(3 * i + 0.5) : Game.spawn(EntityType.f_20458_, 15.5, 0.0, 0.5);
                CompoundTag tag = z.saveWithoutId(new CompoundTag());
                z.m_146870_();
                // All chances drop to 0.0 before the copy is made, so any flag the copy shows must
                // come from the tag and not from a new roll.
                only(-1);
                ZombiePursuitConfig.JIMMY_GIBBS_SPAWN_CHANCE.set(0.0);
                Zombie copy = (Zombie) z.m_6095_().m_20615_(level);
                copy.load(tag);
                level.m_7967_(copy);
                copies.add(copy);
                // The Jimmy chance returns to 1.0 so that the husk at i = 4 is spawned as Jimmy.
                ZombiePursuitConfig.JIMMY_GIBBS_SPAWN_CHANCE.set(1.0);
            }
            Game.tick();
            for (int i = 0; i < 4; i++) {
                assertEquals(KINDS[i], kind(copies.get(i)));
                assertEquals(KINDS[i], kind(QuietConfig.clientCopy(copies.get(i))));
            }
            // Both values must be 50 on the loaded fallen survivor, so the raised maximum is not
            // reset by loading.
            assertEquals(50.0F, copies.get(3).m_21233_(), 1e-4);
            assertEquals(50.0F, copies.get(3).m_21223_(), 1e-4);
            assertTrue(JimmyGibbsZombie.isJimmy((Husk) QuietConfig.clientCopy(copies.get(4))));
        } finally {
            QuietConfig.reset();
        }
    }

    @Test
    void cedaSuitDeflatesWhenHit() {
        try {
            ServerLevel level = Game.newWorld();
            ServerPlayer player = Game.spawnPlayer("Hitter", 0.5, 0.0, 0.5);
            only(1);
            Zombie ceda = zombie(2.5);
            only(-1);
            Zombie plain = zombie(-1.5);
            // Both zombies take the same 2.0 hit from the player.
            ceda.m_6469_(level.m_269111_().m_269075_(player), 2.0F);
            plain.m_6469_(level.m_269111_().m_269075_(player), 2.0F);
            // Exactly one CEDA_DEFLATE sound may play, at the x of the CEDA zombie (2.5); a sound
            // from the plain zombie or a missing sound fails.
            assertEquals(List.of(ceda.m_20185_()), level.playedSounds().stream()
                    .filter(s -> s.sound() == ZombiePursuitSounds.CEDA_DEFLATE.get()).map(s -> s.x()).toList());
        } finally {
            QuietConfig.reset();
        }
    }

    /**
     * Sets the aggressive chance, turns sick zombies off and builds a fresh world with a player at
     * the origin and a fallen survivor at x. Spawn health must be 60. It then ticks until the
     * zombie has a target or flees, at most 100 ticks, plus one extra tick.
     */
    private static Zombie fallen(double aggressive, double x) {
        ZombiePursuitConfig.FALLEN_SURVIVOR_AGGRESSIVE_CHANCE.set(aggressive);
        ZombiePursuitConfig.ENABLE_SICK_ZOMBIES.set(false);
        only(3);
        Game.newWorld();
        Game.spawnPlayer("Spotted", 0.5, 0.0, 0.5);
        Zombie z = zombie(x);
        assertEquals(60.0F, z.m_21223_(), 1e-4);
        for (int t = 0; t < 100 && z.m_5448_() == null && !FallenSurvivorZombie.isFleeing(z); t++) {
            Game.tick();
        }
        Game.tick();
        return z;
    }

    /** Aggressive chance 0: runs at once from a spotted player at chase speed, takes no target, never burns. */
    @Test
    void fallenSurvivorFleesAtOnceAndIsFireproof() {
        try {
            // It starts 6 blocks from the player at 0.5.
            Zombie z = fallen(0.0, 6.5);
            assertTrue(FallenSurvivorZombie.isFleeing(z));
            assertTrue(FallenSurvivorZombie.isFleeing(QuietConfig.clientCopy(z)));
            assertNull(z.m_5448_());
            double x = z.m_20185_();
            Game.ticks(20);
            // After 20 ticks it must have moved more than 4 blocks further along +x, away from the
            // player.
            assertTrue(z.m_20185_() - x > 4.0, "ran " + (z.m_20185_() - x));
            assertNull(z.m_5448_());
            z.setSecondsOnFire(5);
            Game.tick();
            assertFalse(z.m_6060_());
            // Damage from m_269387_ must be refused, with health left at 60.
            assertFalse(z.m_6469_(Game.level().m_269111_().m_269387_(), 4.0F));
            assertEquals(60.0F, z.m_21223_(), 1e-4);
        } finally {
            QuietConfig.reset();
        }
    }

    /** A survivor a clown gathered keeps the attract flag (held at chase speed) and still flees at chase speed × 1. */
    @Test
    void clownGatheredFallenSurvivorFleesAtTheFleeSpeed() {
        try {
            ZombiePursuitConfig.FALLEN_SURVIVOR_AGGRESSIVE_CHANCE.set(0.0);
            only(3);
            Game.newWorld();
            Zombie z = zombie(6.5);
            // The attract flag is set in persistent data and one tick runs before the player
            // appears, so the fleeing starts with the flag already held.
            z.getPersistentData().m_128379_("zombie_pursuit.clown_attract", true);
            Game.tick();
            Game.spawnPlayer("Spotted", 0.5, 0.0, 0.5);
            double peak = 0;
            for (int t = 0; t < 40; t++) {
                double x = z.m_20185_(), zz = z.m_20189_();
                Game.tick();
                // Records the largest horizontal step of one tick over 40 ticks; that peak must
                // lie between 0.3 and 0.4.
                peak = Math.max(peak, Math.hypot(z.m_20185_() - x, z.m_20189_() - zz));
            }
            assertTrue(FallenSurvivorZombie.isFleeing(z) && ClownZombie.isAttracted(z));
            assertTrue(peak > 0.3 && peak < 0.4, "peak step " + peak);
        } finally {
            QuietConfig.reset();
        }
    }

    /** Aggressive chance 1: keeps the player as target, and runs once the player hurts it. */
    @Test
    void fallenSurvivorAttacksThenFleesWhenHurt() {
        try {
            Zombie z = fallen(1.0, 6.5);
            ServerPlayer player = (ServerPlayer) Game.level().m_6907_().get(0);
            assertSame(player, z.m_5448_());
            assertFalse(FallenSurvivorZombie.isFleeing(z));
            // A 1.0 hit from the player sets fleeing at once, but the target is only cleared after
            // the next tick.
            z.m_6469_(Game.level().m_269111_().m_269075_(player), 1.0F);
            assertTrue(FallenSurvivorZombie.isFleeing(z));
            Game.tick();
            assertNull(z.m_5448_());
        } finally {
            QuietConfig.reset();
        }
    }

    /** It gives up beyond the give-up distance, or after the lose-sight ticks unseen at 12+ blocks (not while seen). */
    @Test
    void fallenSurvivorGivesUpFarOrUnseen() {
        try {
            ZombiePursuitConfig.FALLEN_SURVIVOR_FLEE_GIVE_UP_DISTANCE.set(16.0);
            Zombie z = fallen(0.0, 6.5);
            int t = 0;
            // t++ counts only ticks taken while still fleeing, so t ends at the tick count when
            // fleeing stops, or 201 if it never does.
            while (FallenSurvivorZombie.isFleeing(z) && t++ < 200) {
                Game.tick();
            }
            // Give-up distance 16 from a player at 0.5 puts the stop near x 16.5.
            assertEquals(16.5, z.m_20185_(), 1.5);
            ZombiePursuitConfig.FALLEN_SURVIVOR_FLEE_GIVE_UP_DISTANCE.set(128.0);
            // At 128 the distance cannot end the flight, so only the 20 lose-sight ticks can end
            // it.
            ZombiePursuitConfig.FALLEN_SURVIVOR_LOSE_SIGHT_TICKS.set(20);
            z = fallen(0.0, 6.5);
            Game.ticks(25);
            // After 25 ticks it is past 12 blocks from the player, though still seen, and still
            // flees.
            assertTrue(FallenSurvivorZombie.isFleeing(z) && z.m_20185_() > 12.5);
            // A stone wall at x 3, from y 0 to 3 and z -47 to 47, stands between the player and
            // the zombie and hides them from each other.
            Game.level().fill(new BlockPos(3, 0, -47), new BlockPos(3, 3, 47), Blocks.STONE.m_49966_());
            t = 0;
            while (FallenSurvivorZombie.isFleeing(z) && t++ < 60) {
                Game.tick();
            }
            // Fleeing must end about 20 ticks after the wall goes up, matching the lose-sight
            // setting.
            assertEquals(20, t, 1);
        } finally {
            QuietConfig.reset();
        }
    }
}
