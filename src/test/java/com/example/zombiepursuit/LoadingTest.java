/*
 * Checks what the mod leaves behind once the host has loaded it: its sounds, its particle, the
 * three music discs and their creative-tab placement, the common config, the network channel's
 * message order, and the registered FORGE-bus subscribers. Each test runs through the InHost
 * extension, so the static registries, config values and Fml queries it reads belong to the same
 * loaded classes. The config test reads defaults, reloads from a temp TOML file, then deletes the
 * file and reloads again. It ends by asserting that the defaults are back, so a later test starts
 * from them.
 */
package com.example.zombiepursuit;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import standin.host.Fml;

/**
 * InHost skips JUnit's own call and reruns each method by name in the host, so the statics read
 * below are the ones the host filled.
 */
@ExtendWith(InHost.class)
class LoadingTest {
    @Test
    void registersSoundsDiscsParticleAndTab() {
        assertInstanceOf(ZombiePursuitMod.class, Fml.modInstance());
        // Sounds are counted by the namespace of their registry key. MusicTest counts them by each
        // sound's own location, and both expect 25.
        long sounds = ForgeRegistries.SOUND_EVENTS.getValues().stream()
                .filter(s -> ForgeRegistries.SOUND_EVENTS.getKey(s).getNamespace().equals("zombie_pursuit")).count();
        assertEquals(25, sounds);
        assertSame(ZombiePursuitParticles.VOMIT.get(),
                ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation("zombie_pursuit", "vomit")));

        List<RegistryObject<net.minecraft.world.item.Item>> discs = List.of(ZombiePursuitItems.RE_YOUR_BRAINS_DISC,
                ZombiePursuitItems.MIDNIGHT_RIDE_DISC, ZombiePursuitItems.ONE_BAD_MAN_DISC);
        // Expected lengths in ticks, in the same order as discs. At 20 ticks a second, 5652 ticks
        // is 282.6 seconds.
        int[] lengths = {5652, 3821, 3642};
        // Contents the host recorded for the creative tab f_256869_. Each disc must be found there
        // by its item.
        List<ItemLike> tools = Fml.tabContents().get(CreativeModeTabs.f_256869_);
        for (int i = 0; i < 3; i++) {
            RecordItem disc = (RecordItem) discs.get(i).get();
            assertEquals("zombie_pursuit", ForgeRegistries.ITEMS.getKey(disc).getNamespace());
            assertEquals(1, disc.getMaxStackSize());
            assertEquals(Rarity.RARE, disc.getRarity());
            // Comparator outputs are 13, 14 and 15 in list order, so reordering discs fails here.
            assertEquals(13 + i, disc.getAnalogOutput());
            assertEquals(lengths[i], disc.getLengthInTicks());
            // lengthOf must agree with each disc's own length, and the bow below shows it gives -1
            // for an item that is no disc.
            assertEquals(lengths[i], ZombiePursuitItems.lengthOf(disc));
            assertTrue(tools.stream().anyMatch(e -> e.asItem() == disc));
        }
        assertEquals(-1, ZombiePursuitItems.lengthOf(Items.BOW));
    }

    /** Defaults, a TOML file (wrong types fall back, out-of-range values are clamped), then defaults again. */
    @Test
    void commonConfigFromDefaultsAndFile() throws Exception {
        assertTrue(ZombiePursuitConfig.ENABLE_MOD.get());
        assertEquals(0.38, ZombiePursuitConfig.CHASE_SPEED.get());
        assertEquals(17, ZombiePursuitConfig.DISC_LOOT_TABLES.get().size());
        // A real file on disk, removed in finally, so the last reload sees no file at all.
        Path file = Files.createTempFile("zombies_are_runners-common", ".toml");
        try {
            // enableChasing holds a string where a boolean belongs, so it keeps its default true.
            // chaseSpeed 5.0 and beatenMusicZombies 1 come back as 1.0 and 2, the clamped values
            // the asserts expect. Options missing from the file keep their defaults.
            Files.writeString(file, """
                    [general]
                    enableMod = false
                    [abilities]
                    enableChasing = "no"
                    [movement]
                    chaseSpeed = 5.0
                    calmSpeed = 0.2
                    [beatenMusic]
                    beatenMusicZombies = 1
                    [discLoot]
                    lootTables = ["minecraft:chests/simple_dungeon"]
                    """);
            // The values are read back through the same static ConfigValue fields as before the
            // reload.
            Fml.reloadConfig(file);
            assertFalse(ZombiePursuitConfig.ENABLE_MOD.get());
            assertTrue(ZombiePursuitConfig.ENABLE_CHASING.get());
            assertEquals(1.0, ZombiePursuitConfig.CHASE_SPEED.get());
            assertEquals(0.2, ZombiePursuitConfig.CALM_SPEED.get());
            assertEquals(2, ZombiePursuitConfig.BEATEN_MUSIC_ZOMBIES.get());
            assertEquals(List.of("minecraft:chests/simple_dungeon"), ZombiePursuitConfig.DISC_LOOT_TABLES.get());
        } finally {
            Files.deleteIfExists(file);
            // Reloading after the file is deleted must restore every default, as the two asserts
            // after the block check. Without it, enableMod = false would stay set in these static
            // values.
            Fml.reloadConfig(file);
        }
        assertTrue(ZombiePursuitConfig.ENABLE_MOD.get());
        assertEquals(0.38, ZombiePursuitConfig.CHASE_SPEED.get());
    }

    @Test
    void channelHasFourMessagesInOrder() {
        var channel = ZombiePursuitNetwork.CHANNEL;
        assertEquals(new ResourceLocation("zombie_pursuit", "main"), channel.name());
        assertEquals("2", channel.protocolVersion());
        List<Class<?>> types = new ArrayList<>();
        for (var m : channel.messages()) {
            // Each message's index must equal its position in the order it was registered,
            // starting at 0 with no gaps. A message added anywhere but the end shifts every later
            // index and fails the list below.
            assertEquals(types.size(), m.index());
            types.add(m.type());
        }
        assertEquals(List.of(SandSplashPacket.class, HordeMusicPacket.class, ClownMusicPacket.class,
                BeatenMusicPacket.class), types);
    }

    /** Every class of the mod that carries @Mod.EventBusSubscriber for the FORGE bus was registered. */
    @Test
    void everyForgeSubscriberRegistered() throws Exception {
        // Paths.get needs a file URI here, so the scan expects the classes unpacked in a
        // directory, not in a jar.
        Path dir = Paths.get(ZombiePursuitMod.class.getResource("ZombiePursuitMod.class").toURI()).getParent();
        List<Class<?>> expected = new ArrayList<>();
        try (Stream<Path> files = Files.list(dir)) {
            // Only files directly in this one package directory are scanned. A nested class file
            // such as A$B.class becomes the binary name A$B, which Class.forName accepts.
            for (Path f : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                String name = f.getFileName().toString().replace(".class", "");
                // Passing false skips static initialisation, so only the annotation is read and no
                // subscriber's static code runs early.
                Class<?> c = Class.forName("com.example.zombiepursuit." + name, false, LoadingTest.class.getClassLoader());
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub != null && sub.bus() == Mod.EventBusSubscriber.Bus.FORGE) expected.add(c);
            }
        }
        // Requiring at least 26 keeps the test from passing when the scan finds nothing, since
        // containsAll on an empty list is always true.
        assertTrue(expected.size() >= 26, expected::toString);
        assertTrue(Fml.subscribers().containsAll(expected));
    }
}
