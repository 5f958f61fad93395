package com.example.zombiepursuit;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.registries.RegistryObject;

/**
 * Client-side holder for the horde theme, fed by HordeMusicPacket. It fades like BeatenMusicClient
 * between silence and the quiet or loud volume, and fades out under an active clown theme.
 */
public final class HordeMusicClient {
    private static final float FADE_IN = 0.01F;
    private static final float FADE_OUT = 0.012F;

    /** Indexed by the theme ids of HordeMusicManager. */
    private static final List<RegistryObject<SoundEvent>> THEMES = List.of(
            ZombiePursuitSounds.HORDE_THEME,
            ZombiePursuitSounds.DESERT_HORDE_THEME,
            ZombiePursuitSounds.RAIN_HORDE_THEME,
            ZombiePursuitSounds.SWAMP_HORDE_THEME,
            ZombiePursuitSounds.JUNGLE_HORDE_THEME,
            ZombiePursuitSounds.FOREST_HORDE_THEME,
            ZombiePursuitSounds.COLD_HORDE_THEME);

    private static boolean wantPlay;
    private static boolean loud;
    private static HordeThemeInstance current;

    private HordeMusicClient() {
    }

    public static void onPacket(boolean chasing, boolean loudNow, int theme) {
        // With the config off, a play request counts as false and a running theme fades out.
        wantPlay = chasing && ZombiePursuitConfig.ENABLE_HORDE_MUSIC.get();
        loud = loudNow;
        if (wantPlay) {
            ensurePlaying(Math.floorMod(theme, THEMES.size()));
        }
    }

    private static void ensurePlaying(int theme) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        if (current != null && !current.m_7801_() && current.theme == theme
                && mc.m_91106_().m_120403_(current)) {
            return;
        }
        // A different theme replaces the old one: the old instance fades out on its own while the
        // new one starts silent and fades in.
        if (current != null) {
            current.retired = true;
        }
        current = new HordeThemeInstance(theme);
        mc.m_91106_().m_120367_(current);
    }

    private static final class HordeThemeInstance extends AbstractTickableSoundInstance {
        final int theme;
        boolean retired;

        HordeThemeInstance(int theme) {
            super(THEMES.get(theme).get(), SoundSource.AMBIENT, RandomSource.m_216327_());
            this.theme = theme;
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119573_ = 0.0F;
            this.f_119582_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
        }

        @Override
        public boolean m_7784_() {
            return true;
        }

        @Override
        public void m_7788_() {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null || mc.f_91074_ == null) {
                if (!retired) wantPlay = false;
                m_119609_();
                return;
            }
            boolean wanted = wantPlay && !retired;
            // The clown theme replaces horde music: the target is 0 while it is audible.
            float target = wanted && !ClownMusicClient.isActive()
                    ? (loud ? ZombiePursuitConfig.LOUD_MUSIC_VOLUME.get()
                            : ZombiePursuitConfig.QUIET_MUSIC_VOLUME.get()).floatValue()
                    : 0.0F;
            if (this.f_119573_ < target) {
                this.f_119573_ = Math.min(target, this.f_119573_ + FADE_IN);
            } else if (this.f_119573_ > target) {
                this.f_119573_ = Math.max(target, this.f_119573_ - FADE_OUT);
            }
            if (!wanted && this.f_119573_ <= 0.0F) {
                m_119609_();
            }
        }
    }
}
