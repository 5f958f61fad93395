package com.example.zombiepursuit;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;

/**
 * Client-only helpers for viewing the world through a zombie's camera while spectating.
 */
public final class ZombieVisionClient {
    private ZombieVisionClient() {
    }

    /** The zombie we are "possessing" via spectator camera, if we are in that view now. */
    public static Zombie viewedZombie() {
        Minecraft mc = Minecraft.m_91087_();
        Entity cam = mc.m_91288_();
        // Returns null unless the local player passes this check.
        if (mc.f_91074_ == null || !mc.f_91074_.m_5833_()) {
            return null;
        }
        // The camera must be a live zombie other than the local player.
        if (cam instanceof Zombie zombie && cam != mc.f_91074_ && zombie.m_6084_()) {
            return zombie;
        }
        return null;
    }

    /**
     * True when the viewed zombie is chasing this entity.
     */
    public static boolean isFocusTarget(Entity entity) {
        Zombie zombie = viewedZombie();
        // The zombie's own id is excluded, even if its synced target id were to match it.
        return zombie != null && zombie != entity
                && ZombiePursuitEvents.isChasing(zombie)
                && ZombieVision.targetId(zombie) == entity.m_19879_();
    }
}
