/*
 * Checks in the host how the mod's mixins change zombies in play: squeezing under low gaps, a husk
 * crawling, sick zombies lying or sitting, swimming, and long target memory. A last test reads the
 * mixin class files with ASM and checks that their handlers were merged into the targets. Each
 * scene makes a new world through Game, places blocks with fill, spawns a player and zombies, and
 * ticks until a condition holds or a limit runs out. withConfig sets the six special-zombie spawn
 * chances to 0 plus any given options, runs the body, and resets every value it touched in
 * finally. Sizes are checked by assertBox on both the server entity and QuietConfig.clientCopy.
 */
package com.example.zombiepursuit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeConfigSpec;
import standin.host.Game;

@ExtendWith(InHost.class)
class MixinJobsTest {
    /**
     * Float tolerance for the size and eye comparisons.
     */
    private static final float EPS = 1.0e-4F;

    /**
     * Sets every block of the inclusive box one at a time, passing 3 as the flag. A reversed range
     * such as x1 < x0 sets nothing.
     */
    private static void fill(int x0, int y0, int z0, int x1, int y1, int z1, BlockState state) {
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    Game.level().m_46597_(new BlockPos(x, y, z), state, 3);
                }
            }
        }
    }

    /**
     * Checks five values against what the messages name: width, height, the box's top minus its
     * bottom, eye height, and eye y as position plus eye. A box and an eye value that disagree
     * each fail on their own line.
     */
    private static void assertBox(Entity e, float width, float height, float eye) {
        assertEquals(width, e.m_20205_(), EPS, "width");
        assertEquals(height, e.m_20206_(), EPS, "height");
        assertEquals(height, e.m_20191_().f_82292_ - e.m_20191_().f_82289_, EPS, "box height");
        assertEquals(eye, e.m_20192_(), EPS, "eye height");
        assertEquals(e.m_20186_() + eye, e.m_20188_(), EPS, "eye y");
    }

    /** Runs the body with no special zombies and the given config values (pairs), restoring every value after. */
    @SuppressWarnings("unchecked")
    private static void withConfig(Runnable body, Object... pairs) {
        // Every value that gets set is collected here, the six chances and each option from pairs,
        // so finally can reset all of them.
        List<ForgeConfigSpec.ConfigValue<Object>> values = new ArrayList<>();
        for (ForgeConfigSpec.DoubleValue chance : List.of(ZombiePursuitConfig.RIOT_ZOMBIE_SPAWN_CHANCE,
                ZombiePursuitConfig.JIMMY_GIBBS_SPAWN_CHANCE, ZombiePursuitConfig.CEDA_ZOMBIE_SPAWN_CHANCE,
                ZombiePursuitConfig.CLOWN_ZOMBIE_SPAWN_CHANCE, ZombiePursuitConfig.WORKER_ZOMBIE_SPAWN_CHANCE,
                ZombiePursuitConfig.FALLEN_SURVIVOR_SPAWN_CHANCE)) {
            // The cast through Object lets a DoubleValue sit in a list of ConfigValue<Object>.
            // Because generics are erased, set and getDefault still act on the same object at
            // runtime.
            values.add((ForgeConfigSpec.ConfigValue<Object>) (Object) chance);
            // With every chance at 0, Game.spawn gives no special variant.
            chance.set(0.0);
        }
        try {
            // pairs alternate option and value. With an odd count the last index runs past the end
            // and throws before body runs, and finally still resets what was set.
            for (int i = 0; i < pairs.length; i += 2) {
                ForgeConfigSpec.ConfigValue<Object> value = (ForgeConfigSpec.ConfigValue<Object>) pairs[i];
                values.add(value);
                value.set(pairs[i + 1]);
            }
            body.run();
        } finally {
            // Each value goes back to its default, not to whatever it held before the call.
            values.forEach(v -> v.set(v.getDefault()));
        }
    }

    /** Gaps built once it chases: ceiling 2 over trapdoors (duck), ceiling 1 (crawl), ceiling 1 over trapdoors (prone), each slower. */
    @Test
    void squeezingZombieShrinksItsBoxAndEyeUnderLowGapsAndStandsUpAfter() {
        withConfig(() -> {
            // Each row holds: floor of trapdoors (1) or bare (0), the y of the stone ceiling row,
            // then the expected height, eye height and speed factor while squeezed. For example,
            // row two has a bare floor with stone at y 1, so height is 1.0, eye is 0.8 and speed
            // is 0.38 × 0.62 = 0.2356.
            float[][] gaps = {{1, 2, 1.5F, 1.27F, 0.78F}, {0, 1, 1.0F, 0.8F, 0.62F}, {1, 1, 0.5F, 0.3F, 0.45F}};
            for (float[] gap : gaps) {
                Game.newWorld();
                // A trapdoor floor is 0.1875 high, so both player and zombie are spawned on top of
                // it and the room under the ceiling is that much lower.
                double floor = gap[0] == 1 ? 0.1875 : 0.0;
                if (gap[0] == 1) {
                    fill(-20, 0, -10, 20, 0, 10, Blocks.OAK_TRAPDOOR.m_49966_());
                }
                Game.spawnPlayer("Survivor", 14.5, floor, 0.5);
                Zombie zombie = Game.spawn(EntityType.f_20501_, -6.5, floor, 0.5);
                // The ceiling is built only after isChasing turns true, because the speed check
                // below takes the chase speed default of 0.38 as its base.
                for (int t = 0; t < 200 && !ZombiePursuitEvents.isChasing(zombie); t++) {
                    Game.tick();
                }
                // The ceiling covers only columns 0 and 1, which is why the squeeze check below
                // only looks while m_20185_ is between 0.3 and 1.7.
                fill(0, (int) gap[1], -10, 1, (int) gap[1], 10, Blocks.STONE.m_49966_());
                boolean squeezed = false;
                for (int t = 0; t < 300 && zombie.m_20185_() < 6.0; t++) {
                    Game.tick();
                    // Only ticks inside the gap where height already equals the row's value are
                    // checked, so the ticks spent shrinking are skipped. One matching tick is
                    // enough for the row to pass.
                    if (zombie.m_20185_() > 0.3 && zombie.m_20185_() < 1.7 && Math.abs(zombie.m_20206_() - gap[2]) < EPS) {
                        assertBox(zombie, 0.6F, gap[2], gap[3]);
                        assertBox(QuietConfig.clientCopy(zombie), 0.6F, gap[2], gap[3]);
                        assertEquals(0.38 * gap[4], zombie.getAttributeValue(Attributes.f_22279_), 1.0E-6);
                        // Only the 0.5 row is prone. The 1.0 and 0.5 rows want to crouch, and the
                        // 1.5 duck row does not.
                        assertEquals(gap[2] == 0.5F, ZombieSqueeze.isProne(zombie));
                        assertEquals(gap[2] < 1.5F, ZombieSqueeze.wantsCrouch(zombie));
                        squeezed = true;
                    }
                }
                assertTrue(squeezed, "squeezed to " + gap[2] + " under the gap; at " + zombie.m_20185_());
                // Forty ticks later the zombie must be past 3.0 and back to a height of 1.95, an
                // eye of 1.74 and a speed of 0.38.
                Game.ticks(40);
                assertTrue(zombie.m_20185_() > 3.0, "past the gap");
                assertBox(zombie, 0.6F, 1.95F, 1.74F);
                assertFalse(ZombieSqueeze.isSqueezed(zombie));
                assertEquals(0.38, zombie.getAttributeValue(Attributes.f_22279_), 1.0E-6);
            }
        });
    }

    @Test
    void huskCrawlingAtThePlayerHasTheLowBox() {
        withConfig(() -> {
            Game.newWorld();
            Game.spawnPlayer("Survivor", 0.5, 0.0, 0.5);
            Zombie husk = Game.spawn(EntityType.f_20458_, 24.5, 0.0, 0.5);
            // Waits up to 200 ticks for HuskCrawl to report the husk low, then checks the box one
            // tick after that.
            for (int t = 0; t < 200 && !HuskCrawl.isLow(husk); t++) {
                Game.tick();
            }
            assertTrue(HuskCrawl.isLow(husk), "the husk went on all fours");
            Game.tick();
            assertBox(husk, 0.6F, 1.0F, 0.8F);
            assertBox(QuietConfig.clientCopy(husk), 0.6F, 1.0F, 0.8F);
        });
    }

    /** Idle zombies lying down and sitting take ZombieSickness's body box and eye, also on the client. */
    @Test
    void sickZombieLyingOrSittingHasTheBodyBoxAndEye() {
        withConfig(() -> {
            Game.newWorld();
            Game.spawnPlayer("Watcher", 40.5, 0.0, 40.5).setGameMode("creative");
            List<Zombie> zombies = new ArrayList<>();
            // Twelve zombies stand five apart in a row, far from a watcher in creative mode, whom
            // zombies do not target. That leaves them idle and gives many chances for episodes
            // within 1200 ticks.
            for (int i = 0; i < 12; i++) {
                zombies.add(Game.spawn(EntityType.f_20501_, -30.5 + 5 * i, 0.0, -30.5));
            }
            Set<Integer> seen = new HashSet<>();
            // The loop stops once both LIE and SIT have been seen. Each low zombie is held to
            // ZombieSickness's own width, height and eye for it, on the server and on the client
            // copy.
            for (int t = 0; t < 1200 && seen.size() < 2; t++) {
                Game.tick();
                for (Zombie z : zombies) {
                    if (ZombieSickness.isLow(z)) {
                        assertBox(z, ZombieSickness.bodyWidth(z), ZombieSickness.bodyHeight(z), ZombieSickness.bodyEye(z));
                        Zombie c = QuietConfig.clientCopy(z);
                        assertBox(c, ZombieSickness.bodyWidth(c), ZombieSickness.bodyHeight(c), ZombieSickness.bodyEye(c));
                        seen.add(ZombieSickness.type(z));
                    }
                }
            }
            // The trailing pairs switch off vomiting and wall leaning and set the episode interval
            // to 3 seconds, leaving lying and sitting to observe, and often.
            assertEquals(Set.of(ZombieSickness.LIE, ZombieSickness.SIT), seen);
        }, ZombiePursuitConfig.ENABLE_SICK_VOMIT, false, ZombiePursuitConfig.ENABLE_SICK_WALL_LEAN, false,
                ZombiePursuitConfig.SICK_EPISODE_INTERVAL_SECONDS, 3);
    }

    @Test
    void humanSwimmingZombieSwimsVisuallyWithTheSmallBox() {
        withConfig(() -> {
            Game.newWorld();
            // Water fills a 13 by 13 area two deep with the zombie in the middle. After five
            // ticks, the server entity and the client copy must both report swimming, with a 0.6
            // by 0.6 box and an eye of 0.4.
            fill(-6, 0, -6, 6, 1, 6, Blocks.WATER.m_49966_());
            Game.spawnPlayer("Survivor", 20.5, 0.0, 0.5);
            Zombie zombie = Game.spawn(EntityType.f_20501_, 0.5, 0.0, 0.5);
            Game.ticks(5);
            for (Zombie z : new Zombie[] {zombie, QuietConfig.clientCopy(zombie)}) {
                assertTrue(z.m_6067_(), "visually swimming");
                assertEquals(1.0F, z.m_20998_(0.5F), EPS);
                assertBox(z, 0.6F, 0.6F, 0.4F);
            }
        }, ZombiePursuitConfig.ENABLE_HUMAN_SWIMMING, true);
    }

    /** Ticks a zombie chasing a player shut in a stone cell took to drop it (its follow range back to 35 after); -1 if it still has it. */
    private static int ticksUntilForgotten(int limit) {
        Game.newWorld();
        // Stone fills x 9 to 11, y 0 to 2 and z -1 to 1. After the two m_7471_ calls, the player
        // is moved to (10.5, 0.0, 0.5) inside that block, out of the chasing zombie's sight.
        fill(9, 0, -1, 11, 2, 1, Blocks.STONE.m_49966_());
        Game.level().m_7471_(new BlockPos(10, 0, 0), false);
        Game.level().m_7471_(new BlockPos(10, 1, 0), false);
        ServerPlayer player = Game.spawnPlayer("Survivor", 0.5, 0.0, 6.5);
        Zombie zombie = Game.spawn(EntityType.f_20501_, 0.5, 0.0, -6.5);
        // Waits up to 200 ticks for the zombie to take the player as its target. The assertSame
        // after the loop fails the test if it never does.
        for (int t = 0; t < 200 && zombie.m_5448_() != player; t++) {
            Game.tick();
        }
        assertSame(player, zombie.m_5448_());
        player.m_6034_(10.5, 0.0, 0.5);
        // Counting starts at 1, so the result is the number of ticks since the player was shut in.
        // The follow range is checked 10 ticks after the target is dropped.
        for (int t = 1; t <= limit; t++) {
            Game.tick();
            if (zombie.m_5448_() == null) {
                Game.ticks(10);
                assertEquals(35.0, zombie.getAttributeValue(Attributes.f_22277_), 1.0E-6);
                return t;
            }
        }
        return -1;
    }

    /** Out of sight, the target is kept for memorySeconds, then vanilla's 3 s; without long memory only vanilla's. */
    @Test
    void longMemoryKeepsAnUnseenPlayerForMemorySeconds() {
        withConfig(() -> {
            // With memorySeconds at 8, the target is kept for 160 ticks plus vanilla's 60, about
            // 220 in all. The windows 161 to 235 here and 56 to 70 below leave room for when sight
            // is actually lost.
            int kept = ticksUntilForgotten(400);
            assertTrue(kept > 160 && kept <= 235, "forgot after " + kept);
        }, ZombiePursuitConfig.MEMORY_SECONDS, 8);
        withConfig(() -> {
            int vanilla = ticksUntilForgotten(400);
            assertTrue(vanilla > 55 && vanilla <= 70, "forgot after " + vanilla);
        }, ZombiePursuitConfig.ENABLE_LONG_MEMORY, false);
    }

    /** Every handler of the five mixins is merged into its target class as the host loaded it. */
    @Test
    @SuppressWarnings("unchecked")
    void everyMixinHandlerIsMergedIntoItsTarget() throws Exception {
        // Each name is read as a class file through the loader of this test class, which runs
        // inside the host.
        String[] mixins = {"HuskCrawlMixin", "SickLieMixin", "TargetGoalMemoryMixin", "ZombieSwimEyeHeightMixin",
                "ZombieSwimStateMixin"};
        ClassLoader host = MixinJobsTest.class.getClassLoader();
        for (String name : mixins) {
            ClassNode node = new ClassNode();
            try (InputStream in = host.getResourceAsStream("com/example/zombiepursuit/mixin/" + name + ".class")) {
                assertNotNull(in, name);
                // SKIP_CODE still keeps method names and annotations, which is all this test
                // reads.
                new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            }
            // @Mixin is kept only in the class file, so it is among the invisible annotations.
            // ASM's values list alternates names and values, so index 1 is the first attribute's
            // value, taken here as the list of target classes.
            AnnotationNode mixin = node.invisibleAnnotations.stream()
                    .filter(a -> a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")).findFirst().orElseThrow();
            Type target = ((List<Type>) mixin.values.get(1)).get(0);
            Class<?> targetClass = Class.forName(target.getClassName(), false, host);
            Set<String> merged = new HashSet<>();
            // Declared method names of the target as the host loaded it. A merged handler may
            // carry a prefix, so any name ending in the handler's name counts as a match.
            for (java.lang.reflect.Method m : targetClass.getDeclaredMethods()) {
                merged.add(m.getName());
            }
            int handlers = 0;
            for (MethodNode m : node.methods) {
                // Only methods named with the zombiesAreRunners$ prefix count as handlers. Each
                // must be found in the target, and each mixin needs at least one, so a mixin whose
                // handlers all lose that prefix fails.
                if (m.name.startsWith("zombiesAreRunners$")) {
                    handlers++;
                    assertTrue(merged.stream().anyMatch(n -> n.endsWith(m.name)), name + "." + m.name + " in " + targetClass);
                }
            }
            assertTrue(handlers > 0, name);
        }
    }
}
