/*
 * Client-side looping theme whose volume glides toward a target instead of switching on or off.
 * setPlaying records the wanted state in the shared wantPlay flag and starts a fresh instance when
 * none is live. On each m_7788_ call the instance steps its volume toward the configured level, or
 * toward zero when unwanted or while ClownMusicClient is active. It mirrors that volume into
 * currentVolume for isActive and calls m_119609_ once it is unwanted and silent.
 */
package com.example.zombiepursuit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public final class BeatenMusicClient {
    /**
     * Volume change per m_7788_ call: from 0 to a target of 0.5 takes 50 calls, while from 0.5
     * back to zero takes about 42.
     */
    private static final float FADE_IN = 0.01F;
    private static final float FADE_OUT = 0.012F;

    private static boolean wantPlay;
    private static float currentVolume;
    private static BeatenThemeInstance current;

    private BeatenMusicClient() {
    }

    public static void setPlaying(boolean playing) {
        // A disabled config forces false, and false never stops playback here; the live instance
        // fades itself out.
        wantPlay = playing && ZombiePursuitConfig.ENABLE_BEATEN_MUSIC.get();
        if (wantPlay) {
            ensurePlaying();
        }
    }

    // True while the theme is audible.
    public static boolean isActive() {
        // Fresh instances start at 0, so this stays false for the first few fade-in steps.
        return current != null && !current.m_7801_() && currentVolume > 0.02F;
    }

    private static void ensurePlaying() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // A new instance is made when there is none, m_7801_() reports true, or m_120403_ no
        // longer reports it; starting at volume 0 makes every restart fade in.
        if (current == null || current.m_7801_()
                || !mc.m_91106_().m_120403_(current)) {
            current = new BeatenThemeInstance(0.0F);
            mc.m_91106_().m_120367_(current);
        }
    }

    private static final class BeatenThemeInstance extends AbstractTickableSoundInstance {
        BeatenThemeInstance(float startVolume) {
            super(ZombiePursuitSounds.BEATEN_THEME.get(), SoundSource.AMBIENT,
                    RandomSource.m_216327_());
            this.f_119578_ = true;
            this.f_119579_ = 0;
            this.f_119573_ = startVolume;
            currentVolume = startVolume;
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

            // While the clown theme is active and wantPlay stays true, this theme sits at zero
            // volume but is not stopped.
            float target = wantPlay && !ClownMusicClient.isActive()
                    ? ZombiePursuitConfig.BEATEN_MUSIC_VOLUME.get().floatValue()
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
