/*
 * Exercises client-side effects through the running game: vomit particles landing and spreading,
 * the zombie-vision shaders, overlay and glow while the camera is a zombie, and the fade of the
 * beaten theme. Tests read back what the last rendered frame drew, which particles are alive and
 * which sounds were started. quadSize turns the particle draws of a frame into one mean size, so
 * that the splats of two frames can be compared.
 */
package com.example.zombiepursuit;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.network.PacketDistributor;
import standin.host.Game;

@ExtendWith(InHost.class)
class ClientEffectsTest {
    static Minecraft mc() {
        return Minecraft.m_91087_();
    }

    /** Mean half-width of the particle quads of the last frame. */
    static float quadSize() {
        List<BufferUploader.Draw> draws = mc().lastFrame().draws().stream()
                .filter(d -> d.textures().get(0).toString().contains("particle")).toList();
        float sum = 0;
        int quads = 0;
        for (BufferUploader.Draw d : draws) {
            List<BufferBuilder.Vertex> vs = d.buffer().vertices();
            // Vertices are taken four at a time as one quad. For corners at x 1, 1, 3 and 3 the
            // centre cx is 2 and the half-width w is 1.
            for (int i = 0; i + 4 <= vs.size(); i += 4) {
                float cx = 0, w = 0;
                for (int k = 0; k < 4; k++) cx += vs.get(i + k).x() / 4;
                for (int k = 0; k < 4; k++) w = Math.max(w, Math.abs(vs.get(i + k).x() - cx));
                assertEquals(vs.get(i).y(), vs.get(i + 2).y(), 1e-4F, "landed splats lie flat");
                sum += w;
                quads++;
            }
        }
        // Asserts there was at least one quad, so the mean below never divides by zero.
        assertTrue(quads > 0);
        return sum / quads;
    }

    @Test
    void vomitSpraysParticlesThatFallLandAndSpread() {
        // Natural sickness is switched off so that the zombie vomits only when the test writes
        // ZombieSickness.DATA itself; the finally block switches it back on.
        ZombiePursuitConfig.ENABLE_SICK_ZOMBIES.set(false);
        try {
            Game.newWorld();
            Game.spawnPlayer("P", 0.5, 0, 0.5).setGameMode("creative");
            Zombie z = Game.spawn(EntityType.f_20501_, 6.5, 0, 0.5);
            Game.ticks(3);
            assertTrue(mc().f_91061_.particles().isEmpty());
            // The VOMIT bit is combined with 0.6 scaled to a byte, which rounds to 153, shifted
            // into the second byte. Shifting binds tighter than the bitwise or, so this is VOMIT |
            // (153 << 8).
            z.m_20088_().m_135381_(ZombieSickness.DATA, ZombieSickness.VOMIT | Math.round(0.6F * 255) << 8);
            Game.ticks(3);
            List<Particle> spray = mc().f_91061_.particles();
            assertTrue(spray.size() >= 4 && spray.stream().allMatch(p -> p instanceof VomitParticle));
            assertTrue(spray.stream().allMatch(p -> p.y() > 0.3 && !p.onGround()));
            // Clearing the data stops the spray. The loop then ticks, for up to 40 ticks, until
            // every particle has landed.
            z.m_20088_().m_135381_(ZombieSickness.DATA, 0);
            for (int i = 0; i < 40 && !spray.stream().allMatch(Particle::onGround); i++) Game.tick();
            assertTrue(spray.stream().allMatch(p -> p.m_107276_() && p.onGround() && Math.abs(p.y()) < 1e-6));
            // The particle count is the same as before, so no splat was removed on landing.
            assertEquals(spray.size(), mc().f_91061_.particles().size());
            float landed = quadSize();
            Game.ticks(30);
            // The splats must grow to more than 1.5 times their landed half-width within 30 ticks.
            assertTrue(quadSize() > 1.5F * landed, "splats spread out");
        } finally {
            ZombiePursuitConfig.ENABLE_SICK_ZOMBIES.set(true);
        }
    }

    @Test
    void spectatingAZombieShowsItsVision() throws InterruptedException {
        // A spectator watches a zombie, with a survival player eight blocks beyond it. The camera
        // is set to the client's copy of the zombie, found by its entity id.
        Game.newWorld();
        ServerPlayer player = Game.spawnPlayer("P", 0.5, 0, 0.5);
        player.setGameMode("spectator");
        Zombie z = Game.spawn(EntityType.f_20501_, 6.5, 0, 0.5);
        ServerPlayer target = new ServerPlayer(Game.level(), "T");
        target.setGameMode("survival");
        target.m_7678_(14.5, 0, 0.5, 90, 0);
        Game.level().m_7967_(target);
        Game.tick();
        mc().setCameraEntity(mc().f_91073_.m_6815_(z.m_19879_()));
        Game.tick();
        assertEquals("zombie_pursuit:shaders/post/zombie_vision.json", mc().f_91063_.m_109149_().m_110022_());
        // Waits up to 200 ticks for the zombie to start chasing, then two more ticks before
        // checking that the rage shader has replaced the normal one.
        for (int i = 0; i < 200 && !ZombiePursuitEvents.isChasing(z); i++) Game.tick();
        Game.ticks(2);
        assertEquals("zombie_pursuit:shaders/post/zombie_vision_rage.json", mc().f_91063_.m_109149_().m_110022_());
        // Twelve frames are rendered 40 ms apart in real time before the overlay is inspected.
        for (int i = 0; i < 12; i++) {
            Thread.sleep(40);
            Game.renderFrame(1.0F);
        }
        Minecraft.Frame frame = mc().lastFrame();
        BufferUploader.Draw wash = frame.draws().stream()
                .filter(d -> d.buffer().mode() == VertexFormat.Mode.TRIANGLE_FAN).findFirst().orElseThrow();
        assertEquals(0.78F, wash.buffer().vertices().get(0).r(), 1e-6F);
        assertTrue(wash.buffer().vertices().get(0).a() > 0.05F, "red wash while raging");
        GuiGraphics.Blit vessels = frame.gui().blits().get(0);
        assertEquals("zombie_pursuit:textures/misc/zombie_vessels.png", vessels.texture().toString());
        assertEquals(mc().guiWidth, vessels.width());
        assertTrue(vessels.shaderColor()[3] >= 0.45F && vessels.shaderColor()[1] < 0.8F);
        assertEquals(4, mc().f_91061_.particles().stream().filter(p -> p instanceof GlowEyeParticle).count());
        assertTrue(frame.draws().stream().anyMatch(d -> d.textures().get(0).toString().contains("target_eye_glow")
                && d.buffer().vertices().size() == 16));
        List<BufferBuilder.Vertex> ghosts = frame.entityBuffers().buffers().entrySet().stream()
                .filter(e -> e.getKey() == RenderType.m_110473_(e.getKey().texture())).findFirst().orElseThrow()
                .getValue().vertices();
        assertEquals(4 * 24, ghosts.size());
        assertEquals(0.26F, ghosts.get(0).a(), 1e-6F);
        float[] glow = new float[2];
        for (int i = 0; i < 2; i++) {
            Game.tick();
            glow[i] = mc().lastFrame().draws().stream().filter(d -> d.textures().get(0).toString().contains("target_eye_glow"))
                    .findFirst().orElseThrow().buffer().vertices().get(0).a();
        }
        // Two ticks in a row must give different glow alpha values.
        assertNotEquals(glow[0], glow[1], "the glow eyes flicker from tick to tick");
        // Clearing the camera must remove the shader, the overlay blits and the glow particles.
        mc().setCameraEntity(null);
        Game.ticks(2);
        assertNull(mc().f_91063_.m_109149_());
        assertTrue(mc().lastFrame().gui().blits().isEmpty());
        assertTrue(mc().f_91061_.particles().isEmpty());
    }

    @Test
    void beatenMusicFadesInAndOut() {
        Game.newWorld();
        ServerPlayer player = Game.spawnPlayer("P", 0.5, 0, 0.5);
        SoundManager sounds = mc().m_91106_();
        int before = sounds.started().size();
        ZombiePursuitNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new BeatenMusicPacket(true));
        assertEquals(before + 1, sounds.started().size());
        SoundManager.Played played = sounds.started().get(before);
        SoundInstance theme = played.instance();
        assertEquals(ZombiePursuitSounds.BEATEN_THEME.get().getLocation(), played.event());
        assertEquals(0.0F, played.volume());
        Game.ticks(10);
        assertEquals(0.1F, theme.getVolume(), 1e-4F);
        Game.ticks(30);
        float full = ZombiePursuitConfig.BEATEN_MUSIC_VOLUME.get().floatValue();
        assertEquals(full, theme.getVolume(), 1e-6F);
        // Sending false fades the theme out by 0.06 over 5 ticks, 0.012 per tick, while it is
        // still playing. Within 20 more ticks it has stopped, at volume 0.
        ZombiePursuitNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new BeatenMusicPacket(false));
        Game.ticks(5);
        assertEquals(full - 0.06F, theme.getVolume(), 1e-4F);
        assertTrue(sounds.playing().contains(theme));
        Game.ticks(20);
        assertFalse(sounds.playing().contains(theme));
        assertEquals(0.0F, theme.getVolume());
    }
}
