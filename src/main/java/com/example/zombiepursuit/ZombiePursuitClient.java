package com.example.zombiepursuit;

import net.minecraft.client.model.HeadedModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client half of the mod-bus set-up: renderers, the vomit particle, the zombie-vision HUD and the
 * focus layer. Registered only on a client, so none of these classes load on a dedicated server.
 */
@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ZombiePursuitClient {
    private ZombiePursuitClient() {
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each type gets its own renderer, so husks keep their scale and drowned their outer layer.
        event.registerEntityRenderer(EntityType.f_20501_, ZombiePursuitRenderer::new);
        event.registerEntityRenderer(EntityType.f_20458_, HuskPursuitRenderer::new);
        event.registerEntityRenderer(EntityType.f_20562_, DrownedPursuitRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterParticles(RegisterParticleProvidersEvent event) {
        // The sprite set comes from particles/vomit.json, so the provider is handed it here.
        event.registerSpriteSet(ZombiePursuitParticles.VOMIT.get(), VomitParticle.Provider::new);
    }

    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        // Above everything: the overlay draws nothing unless the camera is a zombie.
        event.registerAboveAll("zombie_vision", ZombieVisionOverlay::render);
    }

    /**
     * The focus ghosts go on what the mod's zombies chase and fight: every player skin and the
     * three zombie renderers. Only renderers whose model has a head get the layer.
     */
    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        for (String skin : event.getSkins()) {
            addFocusLayer(event.getSkin(skin));
        }
        addFocusLayer(event.getRenderer(EntityType.f_20501_));
        addFocusLayer(event.getRenderer(EntityType.f_20458_));
        addFocusLayer(event.getRenderer(EntityType.f_20562_));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void addFocusLayer(LivingEntityRenderer<?, ?> renderer) {
        // The head check stands in for TargetFocusLayer's HeadedModel bound, which the renderer's
        // wildcard types cannot show to the compiler.
        if (renderer != null && renderer.m_7200_() instanceof HeadedModel) {
            ((LivingEntityRenderer) renderer).m_115326_(new TargetFocusLayer(renderer));
        }
    }
}
