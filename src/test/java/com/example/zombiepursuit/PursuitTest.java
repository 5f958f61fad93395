/*
 * Tests one zombie's pursuit: the calm, detection-pause and chase phases, melee timing, glass and
 * door breaking, fire and sound handling, fall damage, the mega-mob alert and spawn equipment. Its
 * static helpers, which the other test classes import, spawn a zombie, read its speed attribute,
 * count played sounds, tick until a condition holds and decode packet flags. Most tests wrap their
 * body in QuietConfig.run. The subclass test instead starts a separate JVM through Launcher, so
 * that RivalZombie loads before any zombie has ticked.
 */
package com.example.zombiepursuit;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.ForgeEventFactory;
import standin.boot.Launcher;
import standin.host.Game;

@ExtendWith(InHost.class)
class PursuitTest {
    static Zombie zombie(double x, double y, double z) {
        return Game.spawn(EntityType.f_20501_, x, y, z);
    }

    /**
     * The tests compare this value to 0.11 when a zombie is calm and 0.38 when it chases, within
     * 1e-9.
     */
    static double speed(Zombie z) {
        return z.m_21051_(Attributes.f_22279_).m_22115_();
    }

    /**
     * Matches by identity against the level's played-sound log and counts plays from every entity,
     * not just one zombie.
     */
    static long count(ServerLevel level, SoundEvent sound) {
        return level.playedSounds().stream().filter(s -> s.sound() == sound).count();
    }

    /**
     * The condition is checked before each tick, so one that already holds costs no ticks. For
     * example, tickUntil(30, ...) gives up after 30 ticks and then fails with the limit in its
     * message.
     */
    static void tickUntil(int max, BooleanSupplier done) {
        for (int i = 0; i < max && !done.getAsBoolean(); i++) Game.tick();
        assertTrue(done.getAsBoolean(), "not reached in " + max + " ticks");
    }

    /** The flags of the delivered packets of a type, read back through their own encoder. */
    static List<Boolean> flags(Class<?> type) {
        // Each matching packet is written by its class's static encode(type, FriendlyByteBuf) into
        // a fresh buffer, and the first boolean is read back. Every class passed in therefore
        // needs such a method that writes the flag first. The results keep delivery order.
        return ZombiePursuitNetwork.CHANNEL.deliveredMessages().stream().filter(type::isInstance).map(p -> {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            try {
                type.getMethod("encode", type, FriendlyByteBuf.class).invoke(null, p, buf);
            } catch (ReflectiveOperationException e) {
                // Reflection failures are rethrown unchecked, because the stream lambda cannot
                // throw checked exceptions.
                throw new IllegalStateException(e);
            }
            return buf.readBoolean();
        }).toList();
    }

    /** Calm, then a 20-tick pause with one alert sound, then the chase at chase speed; a creative target is dropped. */
    @Test
    void calmPauseChaseAndCreativeDrop() {
        QuietConfig.run(() -> {
            ServerLevel level = Game.newWorld();
            ServerPlayer player = Game.spawnPlayer("P", 0.5, 0, 0.5);
            // 12 blocks east of the player, so the zombie begins calm and must notice the player
            // before anything else happens.
            Zombie z = zombie(12.5, 0, 0.5);
            Game.tick();
            assertEquals("calm", Game.phaseOf(z));
            assertEquals(0.11, speed(z), 1e-9);
            // Up to 150 ticks to notice the player. By the time it does, exactly one alert sound
            // must have played.
            tickUntil(150, () -> Game.phaseOf(z).equals("detection pause"));
            assertEquals(1, count(level, ZombiePursuitSounds.ZOMBIE_ALERT.get()));
            // Position at the start of the pause. Over the next 19 ticks it may drift at most 0.3
            // blocks and must not be chasing.
            double x = z.m_20185_();
            Game.ticks(19);
            assertEquals("detection pause", Game.phaseOf(z));
            assertFalse(ZombiePursuitEvents.isChasing(z));
            assertEquals(x, z.m_20185_(), 0.3);
            // The twentieth tick of the pause turns it into a chase at 0.38.
            Game.tick();
            assertEquals("chase", Game.phaseOf(z));
            assertEquals(0.38, speed(z), 1e-9);
            // One more tick lets the chase reach the client's copy of the zombie, looked up the
            // same way QuietConfig.clientCopy does.
            Game.tick();
            assertTrue(ZombiePursuitEvents.isChasing((Zombie) Minecraft.m_91087_().f_91073_.m_6815_(z.m_19879_())));
            // After 20 chase ticks it must be more than 2 blocks west of where the pause began,
            // toward the player at x 0.5.
            Game.ticks(20);
            assertTrue(z.m_20185_() < x - 2.0);

            // Within one tick of the player turning creative, m_5448_ must return null and the
            // zombie must be calm again at 0.11.
            player.setGameMode("creative");
            Game.tick();
            assertNull(z.m_5448_());
            assertEquals("calm", Game.phaseOf(z));
            assertEquals(0.11, speed(z), 1e-9);
        });
    }

    /**
     * Runs once for each switch, each in a new world. With ENABLE_CHASING or ENABLE_MOD false for
     * 60 ticks, a zombie 8 blocks from the player must stay calm at 0.11 with no alert sound.
     */
    @Test
    void enableChasingOffAndEnableModOffKeepItCalm() {
        QuietConfig.run(() -> {
            for (var option : List.of(ZombiePursuitConfig.ENABLE_CHASING, ZombiePursuitConfig.ENABLE_MOD)) {
                ServerLevel level = Game.newWorld();
                Game.spawnPlayer("P", 0.5, 0, 0.5);
                Zombie z = zombie(8.5, 0, 0.5);
                option.set(false);
                Game.ticks(60);
                // The option is switched back on before the asserts so the next round starts from
                // its default. The failure message names the option's path.
                option.set(true);
                assertEquals("calm", Game.phaseOf(z), option.getPath()::toString);
                assertEquals(0.11, speed(z), 1e-9);
                assertEquals(0, count(level, ZombiePursuitSounds.ZOMBIE_ALERT.get()));
            }
        });
    }

    /** Chasing swings come every 11 to 19 ticks within 3.5 blocks; none beyond or with the option off. */
    @Test
    void meleeSwingTiming() {
        QuietConfig.run(() -> {
            Game.newWorld();
            ServerPlayer player = Game.spawnPlayer("P", 0.5, 0, 0.5);
            // z stands 3 blocks east, inside the 3.5-block reach; far stands 4.5 blocks south,
            // beyond it.
            Zombie z = zombie(3.5, 0, 0.5);
            Zombie far = zombie(0.5, 0, 5.0);
            for (Zombie each : List.of(z, far)) {
                // Without AI neither can close the distance, so each keeps its range while holding
                // the player as its m_6710_ argument.
                each.setNoAi(true);
                each.m_6710_(player);
            }
            // 25 ticks let the chase begin before swings are recorded.
            Game.ticks(25);
            List<Integer> swings = new ArrayList<>();
            for (int t = 0; t < 120; t++) {
                Game.tick();
                if (z.f_20911_ && z.f_20913_ == 0) swings.add(t);
                assertFalse(far.f_20911_);
            }
            // Over 120 ticks at least 6 recorded swings are required, and each gap between
            // neighbours must be 11 to 19. For example, swings at 3, 17 and 29 pass, but 3 and 30
            // fail.
            assertTrue(swings.size() >= 6, swings::toString);
            for (int i = 1; i < swings.size(); i++) {
                int gap = swings.get(i) - swings.get(i - 1);
                assertTrue(gap >= 11 && gap <= 19, swings::toString);
            }
            // 10 ticks pass before checking, so a swing begun with melee still on is not counted
            // against the switch.
            ZombiePursuitConfig.ENABLE_MELEE_ATTACKS.set(false);
            Game.ticks(10);
            for (int t = 0; t < 30; t++) {
                Game.tick();
                assertFalse(z.f_20911_);
            }
        });
    }

    /**
     * Runs with game rule f_46132_ on, then off. Once the zombie 12 blocks east chases, a glass
     * wall at x 6 (z -3 to 3, y 0 to 2) is placed between it and the player. With the rule on, the
     * zombie must break the glass at z 0 for y 0 and 1 and get past x 5; with it off, neither.
     */
    @Test
    void glassBreakingFollowsMobGriefing() {
        QuietConfig.run(() -> {
            for (boolean griefing : new boolean[] {true, false}) {
                ServerLevel level = Game.newWorld();
                level.m_46469_().set(GameRules.f_46132_, griefing);
                Game.spawnPlayer("P", 0.5, 0, 0.5);
                Zombie z = zombie(12.5, 0, 0.5);
                tickUntil(150, () -> Game.phaseOf(z).equals("chase"));
                level.fill(new BlockPos(6, 0, -3), new BlockPos(6, 2, 3), Blocks.GLASS.m_49966_());
                Game.ticks(60);
                // Only glass blocks whose recorded breaker is this zombie count.
                List<BlockPos> broken = level.destroyedBlocks().stream()
                        .filter(d -> d.breaker() == z && d.state().m_60713_(Blocks.GLASS)).map(d -> d.pos()).toList();
                assertEquals(griefing, broken.containsAll(List.of(new BlockPos(6, 0, 0), new BlockPos(6, 1, 0))));
                assertEquals(griefing, z.m_20185_() < 5.0);
            }
        });
    }

    /** Set on fire, put out and set on fire again: each burn plays the ignite sound on its first tick. */
    @Test
    void eachNewBurnIgnitesAtOnce() {
        QuietConfig.run(() -> {
            ServerLevel level = Game.newWorld();
            Zombie z = zombie(0.5, 0, 0.5);
            Game.tick();
            // Three rounds: each new setSecondsOnFire must add exactly one ignite sound on the
            // following tick. After 20 burning ticks, m_20095_ is called and 2 ticks pass before
            // the next round.
            for (int burn = 1; burn <= 3; burn++) {
                long before = count(level, ZombiePursuitSounds.ZOMBIE_IGNITE.get());
                z.setSecondsOnFire(5);
                Game.tick();
                assertEquals(before + 1, count(level, ZombiePursuitSounds.ZOMBIE_IGNITE.get()), "burn " + burn);
                Game.ticks(20);
                z.m_20095_();
                Game.ticks(2);
            }
        });
    }

    /** A chasing zombie's groan is cancelled; a burning one panics at a crawl, its hurt sounds cancelled. */
    @Test
    void soundControllerAndBurningPanic() {
        QuietConfig.run(() -> {
            ServerLevel level = Game.newWorld();
            Game.spawnPlayer("P", 0.5, 0, 0.5);
            Zombie z = zombie(12.5, 0, 0.5);
            tickUntil(150, () -> Game.phaseOf(z).equals("chase"));
            // Groan count before f_21363_ is set to 1000 on the chaser and on a second zombie
            // about 57 blocks away. After one tick the count must rise by exactly one, so only one
            // of the two groans.
            long groans = count(level, SoundEvents.f_12598_);
            z.f_21363_ = 1000;
            zombie(-40.5, 0, 40.5).f_21363_ = 1000;
            Game.tick();
            assertEquals(groans + 1, count(level, SoundEvents.f_12598_));

            // For all 50 ticks on fire, the zombie must stay in the burning phase, never chase,
            // and move under 0.25 blocks in any single tick.
            z.setSecondsOnFire(3);
            double maxStep = 0;
            for (int t = 0; t < 50; t++) {
                double x = z.m_20185_(), zz = z.m_20189_();
                Game.tick();
                maxStep = Math.max(maxStep, Math.hypot(z.m_20185_() - x, z.m_20189_() - zz));
                assertEquals("burning", Game.phaseOf(z));
                assertFalse(ZombiePursuitEvents.isChasing(z));
            }
            assertTrue(maxStep < 0.25, "step " + maxStep);
            assertTrue(count(level, ZombiePursuitSounds.ZOMBIE_IGNITE.get()) >= 1);
            // No f_12608_ may play while it burns. Once the fire is out, clearing invulnerableTime
            // lets the next 1-damage hit land at once, and exactly one f_12608_ must then play.
            assertEquals(0, count(level, SoundEvents.f_12608_));
            z.m_20095_();
            Game.ticks(2);
            assertNotEquals("burning", Game.phaseOf(z));
            z.invulnerableTime = 0;
            z.m_6469_(level.m_269111_().m_269341_(), 1.0F);
            assertEquals(1, count(level, SoundEvents.f_12608_));
        });
    }

    /** Falls up to 10 blocks are cancelled, longer ones shifted by 7 and halved; vanilla with the mod off. */
    @Test
    void zombieFallDamage() {
        QuietConfig.run(() -> {
            Game.newWorld();
            // Starting at 20 health, the 10-block fall costs nothing. For 20 blocks, vanilla
            // damage of 20 - 3 = 17 is shifted by 7 to 10 and halved to 5, leaving 15. With the
            // mod off, a 10-block fall takes the vanilla 7, leaving 13.
            Zombie ten = zombie(-20.5, 10, 0.5);
            Zombie twenty = zombie(0.5, 20, 0.5);
            Game.ticks(60);
            assertEquals(20.0F, ten.m_21223_());
            assertEquals(15.0F, twenty.m_21223_());
            // The first two have landed by now, so switching the mod off only changes the third
            // zombie's fall.
            ZombiePursuitConfig.ENABLE_MOD.set(false);
            Zombie vanilla = zombie(20.5, 10, 0.5);
            Game.ticks(60);
            assertEquals(13.0F, vanilla.m_21223_());
        });
    }

    /**
     * Eleven zombies go on a 24-block circle around the player, each handed the player through
     * m_6710_. Sixteen ticks after the tenth (i 9), no mega-mob sound may have played. Sixteen
     * ticks after the eleventh exactly one must have played, and 30 more ticks must not repeat it.
     */
    @Test
    void megaMobAlertOnceAtElevenNotTen() {
        QuietConfig.run(() -> {
            ServerLevel level = Game.newWorld();
            Game.renderEachTick(false);
            ServerPlayer player = Game.spawnPlayer("P", 0.5, 0, 0.5);
            for (int i = 0; i < 11; i++) {
                // A step of 2π/11, about 0.571 radians, spreads the eleven evenly around the
                // circle.
                double a = i * Math.PI * 2 / 11;
                zombie(0.5 + 24 * Math.cos(a), 0, 0.5 + 24 * Math.sin(a)).m_6710_(player);
                if (i == 9) {
                    Game.ticks(16);
                    assertEquals(0, count(level, ZombiePursuitSounds.MEGA_MOB_INCOMING.get()));
                }
            }
            Game.ticks(16);
            assertEquals(1, count(level, ZombiePursuitSounds.MEGA_MOB_INCOMING.get()));
            Game.ticks(30);
            assertEquals(1, count(level, ZombiePursuitSounds.MEGA_MOB_INCOMING.get()));
        });
    }

    /**
     * Covers three ways in with weapon clearing on. After the natural finalize-spawn event the
     * sword set in MAINHAND must be gone. A zombie added with m_7967_ loses its OFFHAND bow, gets
     * a 0 drop chance there and can break doors.
     */
    @Test
    void weaponsStrippedAndDoorBreaking() {
        QuietConfig.run(() -> {
            ServerLevel level = Game.newWorld();
            Zombie spawned = EntityType.f_20501_.m_20615_(level);
            spawned.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
            ForgeEventFactory.onFinalizeSpawn(spawned, level, level.m_6436_(new BlockPos(0, 0, 0)), MobSpawnType.NATURAL, null, null);
            assertTrue(spawned.m_21205_().m_41619_());
            Zombie joined = EntityType.f_20501_.m_20615_(level);
            joined.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.BOW));
            level.m_7967_(joined);
            assertTrue(joined.m_21206_().m_41619_());
            assertEquals(0.0F, joined.getDropChance(EquipmentSlot.OFFHAND));
            assertTrue(joined.canBreakDoors());
            Zombie reloaded = EntityType.f_20501_.m_20615_(level);
            reloaded.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
            // A zombie brought in through loadEntity must instead keep its sword.
            level.loadEntity(reloaded);
            assertFalse(reloaded.m_21205_().m_41619_());

            ZombiePursuitConfig.CLEAR_SPAWN_WEAPONS.set(false);
            ZombiePursuitConfig.ENABLE_DOOR_BREAKING.set(false);
            Zombie armed = EntityType.f_20501_.m_20615_(level);
            armed.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
            level.m_7967_(armed);
            Game.tick();
            assertFalse(armed.m_21205_().m_41619_());
            // joined was set up earlier, yet one tick after ENABLE_DOOR_BREAKING goes off it must
            // no longer break doors.
            assertFalse(joined.canBreakDoors());
        });
    }

    /** Another mod's zombie with synced data of its own, as a zombie villager has. */
    static final class RivalZombie extends Zombie {
        /**
         * Both accessors are made while RivalZombie's class initialises, before the mod's own
         * zombie data in the separate JVM run.
         */
        static final EntityDataAccessor<Boolean> CONVERTING =
                SynchedEntityData.m_135353_(RivalZombie.class, EntityDataSerializers.f_135035_);
        static final EntityDataAccessor<Integer> KIND =
                SynchedEntityData.m_135353_(RivalZombie.class, EntityDataSerializers.f_135028_);

        RivalZombie(Level level) {
            super(level);
        }

        @Override
        protected void defineSynchedData() {
            super.defineSynchedData();
            m_20088_().m_135372_(CONVERTING, false);
            m_20088_().m_135372_(KIND, 7);
        }

        /** In a fresh game the rival's class loads before any zombie ticks; it chases and keeps its own data. */
        public static void main(String[] args) {
            ServerLevel level = Game.newWorld();
            RivalZombie rival = new RivalZombie(level);
            rival.m_7678_(8.5, 0, 0.5, 0.0F, 0.0F);
            level.m_7967_(rival);
            // The player is built and added by hand, set to survival, 8 blocks west of the rival.
            ServerPlayer player = new ServerPlayer(level, "P");
            player.setGameMode("survival");
            player.m_7678_(0.5, 0, 0.5, 0.0F, 0.0F);
            level.m_7967_(player);
            tickUntil(150, () -> ZombiePursuitEvents.isChasing(rival));
            Game.ticks(20);
            assertFalse(rival.m_20088_().m_135370_(CONVERTING));
            assertEquals(7, rival.m_20088_().m_135370_(KIND));
        }
    }

    /** The mod's synced data on zombies never takes the ids of a zombie subclass loaded before it. */
    @Test
    void zombieSubclassLoadedFirstKeepsItsData() throws Exception {
        // Starts java from the running JVM's home with the same class path, running Launcher with
        // RivalZombie's name, so the game inside is fresh. Error output is merged into standard
        // output.
        Process run = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), Launcher.class.getName(), RivalZombie.class.getName())
                .redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe cannot stall the child, and it becomes
        // the failure message if the exit code is not 0.
        String out = new String(run.getInputStream().readAllBytes());
        assertEquals(0, run.waitFor(), out);
    }
}
