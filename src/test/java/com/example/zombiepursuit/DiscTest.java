/*
 * Checks what the mod's discs do once played: a horde timed to one disc, particles sent during set
 * windows, and extra pools in chest loot tables. Each test runs its body through QuietConfig.run
 * and starts from Game.newWorld. insert() places f_50131_ and right-clicks it with a disc; the two
 * timing tests turn off per-tick rendering and count ticks from that click. The loot test builds a
 * new world after each config change before it reads the tables.
 */
package com.example.zombiepursuit;

import static com.example.zombiepursuit.PursuitTest.count;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import standin.host.Game;

@ExtendWith(InHost.class)
class DiscTest {
    static void insert(ServerPlayer player, Item disc, BlockPos pos) {
        // Flag 3 in m_46597_ both notifies neighbours and sends the change to clients.
        Game.level().m_46597_(pos, Blocks.f_50131_.m_49966_(), 3);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(disc));
        // Game.rightClickBlock must return false here, so the test fails at insert if it returns
        // true.
        assertFalse(Game.rightClickBlock(player, InteractionHand.MAIN_HAND, pos));
    }

    /** Re: Your Brains in a jukebox brings a horde of lured zombies at tick 860 that gather at the jukebox. */
    @Test
    void reYourBrainsHorde() {
        QuietConfig.run(() -> {
            ServerLevel level = Game.newWorld();
            Game.renderEachTick(false);
            ServerPlayer player = Game.spawnPlayer("P", 0.5, 0, 3.5);
            BlockPos jukebox = new BlockPos(0, 0, 0);
            insert(player, ZombiePursuitItems.RE_YOUR_BRAINS_DISC.get(), jukebox);
            player.setGameMode("creative");
            // After 859 ticks no zombie exists yet; the single next tick must spawn the whole
            // horde and play MEGA_MOB_INCOMING once.
            Game.ticks(859);
            assertEquals(0, level.allEntities().stream().filter(Zombie.class::isInstance).count());
            Game.tick();
            List<Zombie> horde = level.allEntities().stream().filter(Zombie.class::isInstance).map(Zombie.class::cast).toList();
            assertEquals(DiscHorde.ZOMBIE_COUNT, horde.size());
            assertEquals(1, count(level, ZombiePursuitSounds.MEGA_MOB_INCOMING.get()));
            for (Zombie z : horde) {
                // The square root of m_20275_ must lie between 15 and 29.5 blocks from (0.5, 0,
                // 0.5).
                double d = Math.sqrt(z.m_20275_(0.5, 0, 0.5));
                assertTrue(d >= 15 && d <= 29.5, () -> "at " + d);
                assertTrue(DiscHorde.isLured(z));
            }
            Game.ticks(200);
            // After 200 more ticks each zombie must be within 6 blocks, compared against the
            // square 36 without a root.
            for (Zombie z : horde) assertTrue(z.m_20275_(0.5, 1, 0.5) < 6 * 6, () -> Game.describe(z));
        });
    }

    /** Midnight Ride and One Bad Man send sparks above their jukebox on each tick of their windows only. */
    @Test
    void sparksInTheirWindows() {
        QuietConfig.run(() -> {
            ServerLevel level = Game.newWorld();
            Game.renderEachTick(false);
            ServerPlayer player = Game.spawnPlayer("P", 0.5, 0, 3.5);
            insert(player, ZombiePursuitItems.MIDNIGHT_RIDE_DISC.get(), new BlockPos(0, 0, 0));
            insert(player, ZombiePursuitItems.ONE_BAD_MAN_DISC.get(), new BlockPos(10, 0, 0));
            // 1340 ticks cover both discs' windows from the click.
            Game.ticks(1340);
            Map<Double, Long> perJukebox = level.sentParticles().stream()
                    .peek(p -> assertSame(ParticleTypes.f_175830_, p.options()))
                    .collect(Collectors.groupingBy(p -> p.x(), Collectors.counting()));
            assertEquals(Map.of(0.5, 60L, 10.5, 100L), perJukebox);
        });
    }

    /** Listed tables get one pool per disc; others none; chance 0 or the switch off adds none. */
    @Test
    void discsInListedLootTables() {
        QuietConfig.run(() -> {
            Game.newWorld();
            for (String id : Game.CHEST_LOOT_TABLES) {
                LootTable table = Game.lootTables().get(new ResourceLocation(id));
                boolean listed = ZombiePursuitConfig.DISC_LOOT_TABLES.get().contains(id);
                // Each listed table gets 3 pools and each unlisted one none.
                assertEquals(listed ? 3 : 0, table.pools().size(), id);
            }
            LootTable dungeon = Game.lootTables().get(new ResourceLocation("minecraft:chests/simple_dungeon"));
            LootPool brains = dungeon.getPool("zombies_are_runners_re_your_brains_disc");
            // The simple_dungeon pool for the first disc must carry a single random chance
            // condition of 0.03.
            assertEquals(List.of(new LootItemRandomChanceCondition(0.03F)), brains.getConditions());
            ZombiePursuitConfig.ONE_BAD_MAN_DISC_CHANCE.set(0.0);
            Game.newWorld();
            // With ONE_BAD_MAN_DISC_CHANCE at 0.0, that disc's pool is dropped and 2 of 3 remain.
            assertEquals(2, Game.lootTables().get(new ResourceLocation("minecraft:chests/simple_dungeon")).pools().size());
            ZombiePursuitConfig.ENABLE_DISC_LOOT.set(false);
            Game.newWorld();
            // With ENABLE_DISC_LOOT off, every table in Game.lootTables() must have no pools.
            assertTrue(Game.lootTables().values().stream().allMatch(t -> t.pools().isEmpty()));
        });
    }
}
