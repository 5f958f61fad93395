package com.example.zombiepursuit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Client-side holder for the clown theme (not_a_laughing_matter), fed by ClownMusicPacket. It fades
 * in and out like BeatenMusicClient; while it is audible the horde and beaten themes fade under it.
 */
public final class ClownMusicClient {
    private static final float FADE_IN = 0.01F;
    private static final float FADE_OUT = 0.012F;

    private static boolean wantPlay;
    private static float currentVolume;
    private static ClownThemeInstance current;

    private ClownMusicClient() {
    }

    public static void onPacket(boolean active) {
        wantPlay = active;
        if (wantPlay) {
            ensurePlaying();
        }
    }

    // True while the theme is audible; the same 0.02 floor as BeatenMusicClient. An instance the
    // sound manager dropped (the player left the world) no longer counts.
    public static boolean isActive() {
        return current != null && !current.m_7801_() && currentVolume > 0.02F
                && Minecraft.m_91087_().m_91106_().m_120403_(current);
    }

    private static void ensurePlaying() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        if (current == null || current.m_7801_() || !mc.m_91106_().m_120403_(current)) {
            current = new ClownThemeInstance();
            mc.m_91106_().m_120367_(current);
        }
    }

    private static final class ClownThemeInstance extends AbstractTickableSoundInstance {
        ClownThemeInstance() {
            super(ZombiePursuitSounds.CLOWN_THEME.get(), SoundSource.AMBIENT, RandomSource.m_216327_());
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119573_ = 0.0F;
            currentVolume = 0.0F;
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
                wantPlay = false;
                currentVolume = 0.0F;
                m_119609_();
                return;
            }
            // It replaces horde music, so it plays at the loud horde volume.
            float target = wantPlay
                    ? ZombiePursuitConfig.LOUD_MUSIC_VOLUME.get().floatValue()
                    : 0.0F;
            if (this.f_119573_ < target) {
                this.f_119573_ = Math.min(target, this.f_119573_ + FADE_IN);
            } else if (this.f_119573_ > target) {
                this.f_119573_ = Math.max(target, this.f_119573_ - FADE_OUT);
            }
            currentVolume = this.f_119573_;
            if (!wantPlay && this.f_119573_ <= 0.0F) {
                m_119609_();
            }
        }
    }
}
