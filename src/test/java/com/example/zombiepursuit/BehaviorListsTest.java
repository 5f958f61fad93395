/*
 * Checks that the config lists choose which entity types get the pursuit and husk behaviour, and
 * that the ranged-weapon option decides whether a zombie with a bow shoots. Each test writes or
 * sets config values, builds a new world with Game.newWorld, spawns a player and zombies, ticks,
 * and then asserts on chasing, damage, sent packets or arrows. The two list tests reload the
 * config from NO_FILE in a finally block, and the bow test calls QuietConfig.reset, so one test's
 * values are not left in place if an assertion fails.
 */
package com.example.zombiepursuit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import standin.host.Fml;
import standin.host.Game;

@ExtendWith(InHost.class)
class BehaviorListsTest {
    /**
     * A path that does not exist; both list tests reload the config from it as their cleanup step.
     */
    private static final Path NO_FILE = Path.of("no-such-config.toml");

    /**
     * The TOML is written to a temporary file and reloaded from it. The file is deleted only after
     * the reload, so the values have already been read when it goes away.
     */
    private static void loadConfig(String toml) throws IOException {
        Path file = Files.createTempFile("zombies_are_runners-common", ".toml");
        Files.writeString(file, toml);
        Fml.reloadConfig(file);
        Files.delete(file);
        QuietConfig.set();
    }

    @Test
    void onlyListedZombiesGetRunnerSkills() throws IOException {
        try {
            loadConfig("[general]\nzombieBehaviorEntities = [\"minecraft:husk\"]\n");
            Game.newWorld();
            Player player = Game.spawnPlayer("Survivor", 0.5, 0.0, 0.5);
            Zombie zombie = Game.spawn(EntityType.f_20501_, 3.5, 0.0, 0.5);
            Zombie husk = Game.spawn(EntityType.f_20458_, -2.5, 0.0, 0.5);
            Game.ticks(40);
            assertEquals("calm", Game.phaseOf(zombie));
            assertFalse(ZombiePursuitEvents.isChasing(zombie));
            assertTrue(ZombiePursuitEvents.isChasing(husk));

            loadConfig("[general]\nzombieBehaviorEntities = []\n");
            // Removing the husk and healing the player to full makes the zombie the only pursuer
            // of an unhurt player for the second 40 ticks.
            husk.m_146870_();
            player.m_21153_(player.m_21233_());
            Game.ticks(40);
            assertTrue(ZombiePursuitEvents.isChasing(zombie));
        } finally {
            Fml.reloadConfig(NO_FILE);
        }
    }

    @Test
    void huskLikeListGivesSandSplashAndJimmy() throws IOException {
        try {
            loadConfig("[general]\nhuskBehaviorEntities = [\"minecraft:zombie\"]\n");
            ZombiePursuitConfig.JIMMY_GIBBS_SPAWN_CHANCE.set(1.0);
            Game.newWorld();
            Player player = Game.spawnPlayer("Survivor", 0.5, 0.0, 0.5);
            Zombie husk = Game.spawn(EntityType.f_20458_, -2.5, 0.0, 0.5);
            Zombie zombie = Game.spawn(EntityType.f_20501_, 2.5, 0.0, 0.5);
            assertTrue(JimmyGibbsZombie.isJimmy(zombie));
            assertFalse(JimmyGibbsZombie.isJimmy(husk));
            husk.m_146870_();
            ZombiePursuitNetwork.CHANNEL.clearRecords();
            // Ticks until the player first loses health, up to 120 ticks; sent messages were
            // cleared just before, so only a SandSplashPacket from this hit can pass the check.
            for (int t = 0; t < 120 && player.m_21223_() == player.m_21233_(); t++) {
                Game.tick();
            }
            assertTrue(player.m_21223_() < player.m_21233_());
            assertTrue(ZombiePursuitNetwork.CHANNEL.sentMessages().stream().anyMatch(m -> m instanceof SandSplashPacket));
        } finally {
            Fml.reloadConfig(NO_FILE);
        }
    }

    @Test
    void zombieWithBowShootsOnlyWhenRangedWeaponsAreOn() {
        QuietConfig.set();
        try {
            for (boolean enabled : new boolean[]{true, false}) {
                ZombiePursuitConfig.ENABLE_VANILLA_RANGED_WEAPONS.set(enabled);
                ServerLevel level = Game.newWorld();
                Player player = Game.spawnPlayer("Survivor", 10.5, 0.0, 0.5);
                Zombie zombie = Game.spawn(EntityType.f_20501_, 0.5, 0.0, 0.5);
                zombie.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
                Set<Entity> arrows = new HashSet<>();
                for (int t = 0; t < 80; t++) {
                    Game.tick();
                    // Arrows are gathered into a set on every tick, so an arrow that has already
                    // hit and gone from the level is still counted.
                    level.allEntities().stream().filter(e -> e instanceof Arrow).forEach(arrows::add);
                }
                if (enabled) {
                    assertFalse(arrows.isEmpty());
                    assertTrue(arrows.stream().allMatch(a -> ((Arrow) a).getOwner() == zombie));
                    assertTrue(player.m_21223_() < player.m_21233_(), "no arrow hit");
                } else {
                    assertTrue(arrows.isEmpty());
                }
            }
        } finally {
            QuietConfig.reset();
        }
    }
}
