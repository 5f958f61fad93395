package com.example.zombiepursuit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.joml.Vector3f;

/**
 * Client side of SandSplashPacket: a burst of sand dust thrown into the hit player's face. Jimmy
 * Gibbs Jr.'s splash is his own: twice the sand, bigger grains, in red desert sand.
 */
public final class SandSplashClient {
    private static final DustParticleOptions SAND =
            new DustParticleOptions(new Vector3f(0.86F, 0.78F, 0.55F), 1.2F);
    private static final DustParticleOptions JIMMY_SAND =
            new DustParticleOptions(new Vector3f(0.78F, 0.42F, 0.22F), 1.8F);
    private static final int COUNT = 12;

    private SandSplashClient() {
    }

    public static void show(boolean jimmy) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (mc.f_91073_ == null || player == null) return;

        // Half a block in front of the eyes, so the player sees the grains fly at the view.
        float yaw = player.m_146908_() * ((float) Math.PI / 180.0F);
        double lookX = -Mth.m_14031_(yaw);
        double lookZ = Mth.m_14089_(yaw);
        double x = player.m_20185_() + lookX * 0.5D;
        double y = player.m_20188_();
        double z = player.m_20189_() + lookZ * 0.5D;

        RandomSource random = player.m_217043_();
        int count = jimmy ? COUNT * 2 : COUNT;
        DustParticleOptions sand = jimmy ? JIMMY_SAND : SAND;
        for (int i = 0; i < count; i++) {
            // Thrown back toward the player and up a little, spread at random.
            double vx = -lookX * 0.15D + (random.m_188500_() - 0.5D) * 0.2D;
            double vy = 0.05D + random.m_188500_() * 0.1D;
            double vz = -lookZ * 0.15D + (random.m_188500_() - 0.5D) * 0.2D;
            mc.f_91073_.m_7106_(sand,
                    x + (random.m_188500_() - 0.5D) * 0.4D,
                    y + (random.m_188500_() - 0.5D) * 0.3D,
                    z + (random.m_188500_() - 0.5D) * 0.4D,
                    vx, vy, vz);
        }
    }
}
