// Stand-in of the Forge host: the client's loading steps: renderers, layers, particle providers and HUD overlays.
package standin.host;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.DrownedRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HuskRenderer;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

public final class ClientBoot {
    private ClientBoot() {
    }

    /**
     * The game's own renderers are registered first; the mod's RegisterRenderers entries replace them. Then every
     * renderer and both player skins are built, and the mod adds layers, particle providers and overlays.
     */
    public static void postModBusClientEvents(IEventBus modBus) {
        Minecraft mc = Minecraft.m_91087_();
        EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
        Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
        EntityRendererProvider<Zombie> zombie = ZombieRenderer::new;
        EntityRendererProvider<Zombie> husk = HuskRenderer::new;
        EntityRendererProvider<Drowned> drowned = DrownedRenderer::new;
        // Only these three game renderers are set up in this stub; the game registers a renderer
        // for every entity type.
        providers.put(EntityType.f_20501_, zombie);
        providers.put(EntityType.f_20458_, husk);
        providers.put(EntityType.f_20562_, drowned);
        modBus.post(new EntityRenderersEvent.RegisterRenderers(providers));

        EntityRendererProvider.Context context = new EntityRendererProvider.Context(dispatcher, mc.getEntityModels());
        dispatcher.renderers().clear();
        for (Map.Entry<EntityType<?>, EntityRendererProvider<?>> e : providers.entrySet()) {
            EntityRenderer<?> renderer = e.getValue().create(context);
            dispatcher.renderers().put(e.getKey(), renderer);
        }
        dispatcher.playerRenderers().clear();
        dispatcher.playerRenderers().put("default", new PlayerRenderer(context, false));
        dispatcher.playerRenderers().put("slim", new PlayerRenderer(context, true));
        modBus.post(new EntityRenderersEvent.AddLayers(dispatcher.renderers(), dispatcher.playerRenderers(), context));

        modBus.post(new RegisterParticleProvidersEvent(mc.f_91061_));

        RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent(mc.gui.overlays(), ModLoadingContext.get().activeModId());
        modBus.post(overlays);
        mc.gui.setOverlays(overlays.ordered());
    }
}
