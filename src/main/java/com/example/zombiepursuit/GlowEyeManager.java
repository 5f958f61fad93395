/*
 * On each client tick end, while a zombie is being viewed and chasing, this looks up that zombie's
 * target by id and gives a living target other than the local player one set of four glow-eye
 * particles, registered with the particle engine. ACTIVE maps the target's entity id to its set,
 * so a target gets no new set while its old one lives. Entries whose particles have ended are
 * dropped each tick, and the whole map is cleared whenever there is no level or no viewed zombie.
 */
package com.example.zombiepursuit;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Spawns glowing eye particles once on each living target chased by the viewed zombie. */
@Mod.EventBusSubscriber(modid = "zombies_are_runners",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GlowEyeManager {
    private static final Map<Integer, GlowEyeParticle[]> ACTIVE = new HashMap<>();

    private GlowEyeManager() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft client = Minecraft.m_91087_();
        Zombie viewed = ZombieVisionClient.viewedZombie();
        if (client.f_91073_ == null || viewed == null) {
            ACTIVE.clear();
            return;
        }

        // Forget targets whose particles have died.
        ACTIVE.values().removeIf(eyes -> !eyes[0].m_107276_());
        if (!ZombiePursuitEvents.isChasing(viewed)) return;

        Entity targetEntity = client.f_91073_.m_6815_(ZombieVision.targetId(viewed));
        // Non-living entities, the local player and targets that already have a live set are
        // skipped.
        if (!(targetEntity instanceof LivingEntity target)
                || target == client.f_91074_
                || ACTIVE.containsKey(target.m_19879_())) return;

        // A halo and a core for each eye.
        GlowEyeParticle[] eyes = new GlowEyeParticle[4];
        int i = 0;
        // Runs for side -1 and then 1, adding a halo and then a core for each, so i ends at 4.
        for (float side = -1f; side <= 1f; side += 2f) {
            eyes[i++] = new GlowEyeParticle(client.f_91073_, target, side, true);
            eyes[i++] = new GlowEyeParticle(client.f_91073_, target, side, false);
        }
        for (GlowEyeParticle eye : eyes) client.f_91061_.m_107344_(eye);
        ACTIVE.put(target.m_19879_(), eyes);
    }
}
