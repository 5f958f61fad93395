/*
 * Checks the mod's client-side music, sounds and particles in the host. It covers the horde theme
 * chosen by biome and rain and its volume over a chase, the clown theme holding the other themes
 * at 0, the sand splash from a husk's hit, and that every sound, disc model, texture and name
 * resolves in the client assets. world makes a new world with the given biome and rain, spawns the
 * player, and clears the channel's message record, so delivered counts only the current scene.
 * Most scenes run inside QuietConfig.run and advance through run, which sets the player's health
 * back each tick.
 */
package com.example.zombiepursuit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.client.ClientAssets;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraftforge.registries.ForgeRegistries;
import standin.host.Game;

@ExtendWith(InHost.class)
class MusicTest {
    private static final String NS = "zombie_pursuit";

    private static SoundManager sounds() {
        return Minecraft.m_91087_().m_91106_();
    }

    private static SoundInstance playing(String name) {
        // Returns the first playing sound whose location is NS:name, or null when none plays. The
        // tests rely on that null to show a theme has stopped.
        return sounds().playing().stream().filter(s -> s.getLocation().toString().equals(NS + ":" + name))
                .findFirst().orElse(null);
    }

    private static long delivered(Class<?> type) {
        return ZombiePursuitNetwork.CHANNEL.deliveredMessages().stream().filter(type::isInstance).count();
    }

    private static ServerPlayer world(ResourceKey<Biome> biome, boolean rain) {
        ServerLevel level = Game.newWorld();
        level.setBiome(biome);
        level.setRaining(rain);
        ServerPlayer player = Game.spawnPlayer("Survivor", 0.5, 0.0, 0.5);
        // Records are cleared last, so anything sent while the world was built is dropped and
        // delivered counts start at zero.
        ZombiePursuitNetwork.CHANNEL.clearRecords();
        return player;
    }

    private static void zombies(int n, double x) {
        // Zombies are laid out in rows of five, starting at x and z -2.5, with each row 5 further
        // along z. For example, i = 7 lands at x + 2, z 2.5.
        for (int i = 0; i < n; i++) Game.spawn(EntityType.f_20501_, x + i % 5, 0.0, -2.5 + i / 5 * 5);
    }

    /** Ticks the game with the player kept at full health, so a long chase never kills him. */
    private static void run(ServerPlayer player, int ticks) {
        for (int i = 0; i < ticks; i++) {
            Game.tick();
            player.m_21153_(20.0F);
        }
    }

    /** An aggressive clown and ten more zombies, all on the player (inside QuietConfig.run). */
    private static Zombie clownPack(ServerPlayer player) {
        // The chance is 1.0 for this one spawn only, then back to 0.0, so the ten zombies that
        // follow are plain. Their 130 ticks let the pack start on the player.
        ZombiePursuitConfig.CLOWN_ZOMBIE_SPAWN_CHANCE.set(1.0);
        Zombie clown = Game.spawn(EntityType.f_20501_, 8.5, 0.0, 0.5);
        ZombiePursuitConfig.CLOWN_ZOMBIE_SPAWN_CHANCE.set(0.0);
        zombies(10, 6.5);
        run(player, 130);
        return clown;
    }

    @Test
    void hordeMusicPlaysTheBiomeThemeQuietThenLoudAndFadesAfterTheChase() {
        QuietConfig.run(() -> {
            ServerPlayer player = world(Biomes.JUNGLE, false);
            // One zombie brings the jungle theme in at 0.4, and five more raise it to 0.75.
            zombies(1, 12.5);
            run(player, 100);
            SoundInstance theme = playing("jungle_horde_theme");
            assertNotNull(theme, "playing " + sounds().playing());
            assertEquals(0.4F, theme.getVolume(), 1e-4F);
            zombies(5, 14.5);
            run(player, 100);
            assertEquals(0.75F, theme.getVolume(), 1e-4F);
            // Every zombie within 64 of the player is passed to m_146870_ to end the chase. The
            // theme must still be heard 90 ticks later, be gone 120 ticks after that, and have a
            // last recorded volume under 0.02.
            player.m_9236_().m_45976_(Zombie.class, player.m_20191_().m_82400_(64.0)).forEach(Zombie::m_146870_);
            run(player, 90);
            assertTrue(theme.getVolume() > 0.0F, "lingers after the chase");
            run(player, 120);
            assertNull(playing("jungle_horde_theme"));
            List<Float> volumes = sounds().volumes(theme);
            assertTrue(volumes.get(volumes.size() - 1) < 0.02F, "faded out, not cut: " + volumes);
            assertTrue(delivered(HordeMusicPacket.class) >= 3);
        });
    }

    @Test
    void rainPicksTheRainThemeAndDisablingHordeMusicStopsIt() {
        QuietConfig.run(() -> {
            ServerPlayer player = world(Biomes.PLAINS, true);
            zombies(1, 12.5);
            run(player, 100);
            assertNotNull(playing("rain_horde_theme"), "playing " + sounds().playing());
            // Turning the option off must stop the theme within 60 ticks, and no further
            // HordeMusicPacket may arrive in the 120 ticks after.
            ZombiePursuitConfig.ENABLE_HORDE_MUSIC.set(false);
            run(player, 60);
            assertNull(playing("rain_horde_theme"));
            long sent = delivered(HordeMusicPacket.class);
            run(player, 120);
            assertEquals(sent, delivered(HordeMusicPacket.class));
        });
    }

    /** Only the cold grove takes the cold theme: a mangrove swamp gets the swamp theme (rain in rain), a cherry grove the plain one. */
    @Test
    void groveAloneIsColdNotTheMangroveSwampOrCherryGrove() {
        QuietConfig.run(() -> {
            ServerPlayer player = world(Biomes.MANGROVE_SWAMP, false);
            zombies(1, 12.5);
            run(player, 100);
            assertNotNull(playing("swamp_horde_theme"), "playing " + sounds().playing());
            // Each call builds a new world and passes its player to themeFor. The choice follows
            // biome and rain: a mangrove swamp in rain gives the rain theme, a cherry grove the
            // plain one, and a grove in rain or snowy plains the cold one.
            assertEquals(HordeMusicManager.THEME_RAIN, HordeMusicManager.themeFor(world(Biomes.MANGROVE_SWAMP, true)));
            assertEquals(HordeMusicManager.THEME_HORDE, HordeMusicManager.themeFor(world(Biomes.CHERRY_GROVE, false)));
            assertEquals(HordeMusicManager.THEME_COLD, HordeMusicManager.themeFor(world(Biomes.GROVE, true)));
            assertEquals(HordeMusicManager.THEME_COLD, HordeMusicManager.themeFor(world(Biomes.SNOWY_PLAINS, false)));
        });
    }

    @Test
    void clownThemeOnElevenZombiesSilencesTheOtherThemesAndStopsWhenTheClownDies() {
        QuietConfig.run(() -> {
            ServerPlayer player = world(Biomes.TAIGA, false);
            // With the clown and ten zombies, the clown theme plays above 0.5 while zombies_rules
            // and the taiga's forest theme are held at 0.0 but keep playing. After the clown dies,
            // zombies_rules is heard again.
            Zombie clown = clownPack(player);
            SoundInstance theme = playing("not_a_laughing_matter");
            assertNotNull(theme, "playing " + sounds().playing());
            assertTrue(ClownMusicClient.isActive());
            assertTrue(theme.getVolume() > 0.5F, "clown theme at " + theme.getVolume());
            assertEquals(0.0F, playing("zombies_rules").getVolume(), 1e-4F);
            assertEquals(0.0F, playing("forest_horde_theme").getVolume(), 1e-4F);
            // The clown takes 1000 damage and must be gone within 80 ticks, along with its theme.
            clown.m_6469_(player.m_9236_().m_269111_().m_269341_(), 1000.0F);
            run(player, 80);
            assertNull(playing("not_a_laughing_matter"));
            assertFalse(ClownMusicClient.isActive());
            assertTrue(playing("zombies_rules").getVolume() > 0.0F);
            assertEquals(2, delivered(ClownMusicPacket.class));
        });
    }

    /** Leaving the world while the clown theme plays must not keep horde music silent in the next one. */
    @Test
    void hordeMusicIsAudibleInTheNextWorldAfterLeavingDuringTheClownTheme() {
        QuietConfig.run(() -> {
            // The world is replaced while the clown theme is still active. The next scene must
            // clear it, so the plain horde theme plays at 0.4 instead of being held at 0.
            clownPack(world(Biomes.TAIGA, false));
            assertTrue(ClownMusicClient.isActive());
            ServerPlayer player = world(Biomes.PLAINS, false);
            zombies(1, 12.5);
            run(player, 100);
            assertFalse(ClownMusicClient.isActive());
            assertEquals(0.4F, playing("horde_theme").getVolume(), 1e-4F);
        });
    }

    @Test
    void huskHitSplashesSandOnThePlayersClientAndJimmysSplashIsHis() {
        QuietConfig.run(() -> {
            ServerPlayer player = world(Biomes.DESERT, false);
            Zombie zombie = Game.spawn(EntityType.f_20501_, 1.5, 0.0, 0.5);
            // A plain zombie's hit must send no SandSplashPacket. splash then compares a husk's
            // splash with the Jimmy chance at 0 and at 1.
            assertTrue(player.m_6469_(player.m_9236_().m_269111_().m_269333_(zombie), 1.0F));
            assertEquals(0, delivered(SandSplashPacket.class), "a plain zombie's hit sends nothing");
            List<DustParticleOptions> plain = splash(0.0), jimmy = splash(1.0);
            assertFalse(plain.isEmpty());
            assertTrue(jimmy.size() > plain.size(), plain.size() + " vs " + jimmy.size());
            assertTrue(jimmy.get(0).getScale() > plain.get(0).getScale());
            assertFalse(jimmy.get(0).getColor().equals(plain.get(0).getColor()));
        });
    }

    private static List<DustParticleOptions> splash(double jimmyChance) {
        ServerPlayer player = world(Biomes.DESERT, false);
        ZombiePursuitConfig.JIMMY_GIBBS_SPAWN_CHANCE.set(jimmyChance);
        Game.spawn(EntityType.f_20458_, 3.5, 0.0, 0.5);
        // Waits up to 200 ticks for the first splash packet and requires exactly one. Every
        // particle added on the client must lie within 1 of the player's m_20188_ and within 1 of
        // m_20185_ and m_20189_.
        for (int t = 0; t < 200 && delivered(SandSplashPacket.class) == 0; t++) Game.tick();
        assertEquals(1, delivered(SandSplashPacket.class));
        List<Level.AddedParticle> added = Minecraft.m_91087_().f_91073_.addedParticles();
        added.forEach(p -> assertTrue(Math.abs(p.y() - player.m_20188_()) < 1.0 && Math.abs(p.x() - player.m_20185_()) < 1.0
                && Math.abs(p.z() - player.m_20189_()) < 1.0, "splash at the face: " + p));
        // Only dust particles are kept. Jimmy's splash must have more dust than a plain husk's,
        // larger and in another colour.
        return added.stream().filter(p -> p.options() instanceof DustParticleOptions)
                .map(p -> (DustParticleOptions) p.options()).toList();
    }

    @Test
    void everySoundResolvesToAFileAndEveryDiscHasModelTextureAndName() {
        List<SoundEvent> ours = ForgeRegistries.SOUND_EVENTS.getValues().stream()
                .filter(s -> s.getLocation().getNamespace().equals(NS)).toList();
        assertEquals(25, ours.size());
        for (SoundEvent sound : ours) assertFalse(sounds().resolve(sound.getLocation()).isEmpty(), sound.toString());
        // The language file is read with an empty prefix and suffix, so the id's path is the whole
        // asset path.
        JsonObject lang = json(new ResourceLocation(NS, "lang/en_us.json"), "", "");
        int discs = 0;
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
            if (!(item instanceof RecordItem) || !id.getNamespace().equals(NS)) continue;
            discs++;
            JsonObject model = json(id, "models/item/", ".json");
            // Each disc's item model names its texture under layer0, which must exist under
            // textures/ as a .png. The lang file must hold the disc's name key and a matching
            // .desc key.
            ResourceLocation texture = new ResourceLocation(model.getAsJsonObject("textures").get("layer0").getAsString());
            ClientAssets.require(texture, "textures/", ".png", "item texture");
            String key = "item." + NS + "." + id.m_135815_();
            assertTrue(lang.has(key) && lang.has(key + ".desc"), key);
        }
        assertEquals(3, discs);
    }

    private static JsonObject json(ResourceLocation id, String prefix, String suffix) {
        return new JsonParser().parse(ClientAssets.read(ClientAssets.require(id, prefix, suffix, "asset"))).getAsJsonObject();
    }
}
