package com.example.zombiepursuit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Swaps the full-screen post shader while viewing through a zombie. */
@Mod.EventBusSubscriber(modid = "zombies_are_runners", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZombieVisionFilter {
    /** Shader used while the viewed zombie is not chasing. */
    private static final ResourceLocation CALM = new ResourceLocation("zombie_pursuit", "shaders/post/zombie_vision.json");
    /** Shader used while the viewed zombie is chasing. */
    private static final ResourceLocation RAGE = new ResourceLocation("zombie_pursuit", "shaders/post/zombie_vision_rage.json");

    private ZombieVisionFilter() {
    }

    /** True for post chains loaded from this mod's namespace. */
    private static boolean isOurs(PostChain chain) {
        // The prefix matches both CALM and RAGE, so either one is treated as ours.
        return chain != null && chain.m_110022_() != null && chain.m_110022_().startsWith("zombie_pursuit:");
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per client tick, at START.
        if (event.phase != TickEvent.Phase.START) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }
        PostChain current = mc.f_91063_.m_109149_();
        Zombie zombie = ZombieVisionClient.viewedZombie();
        if (zombie == null) {
            // Only remove effects we own; leave other shaders alone.
            if (isOurs(current)) {
                mc.f_91063_.m_109086_();
            }
            return;
        }
        // Switching between chasing and not chasing swaps CALM and RAGE on the next tick.
        ResourceLocation want = ZombiePursuitEvents.isChasing(zombie) ? RAGE : CALM;
        // Apply the shader if missing OR if we are replacing a different one.
        if (current == null || !current.m_110022_().equals(want.toString())) {
            mc.f_91063_.m_109128_(want);
        }
    }
}
