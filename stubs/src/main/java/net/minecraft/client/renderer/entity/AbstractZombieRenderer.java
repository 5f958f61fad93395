// Stand-in of the Minecraft host: the renderer of zombie kinds; converting zombies shake.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ZombieModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;

public abstract class AbstractZombieRenderer<T extends Zombie, M extends ZombieModel<T>> extends HumanoidMobRenderer<T, M> {
    private static final ResourceLocation ZOMBIE = new ResourceLocation("textures/entity/zombie/zombie.png");

    /**
     * Takes no armor models and adds no armor layer, unlike Minecraft's zombie renderers.
     */
    protected AbstractZombieRenderer(EntityRendererProvider.Context context, M model) {
        super(context, model, 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(Zombie zombie) {
        return ZOMBIE;
    }

    @Override
    protected boolean m_5936_(T entity) {
        return super.m_5936_(entity) || entity.m_34329_();
    }
}
