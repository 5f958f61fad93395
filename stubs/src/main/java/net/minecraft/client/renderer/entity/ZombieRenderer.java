// Stand-in of the Minecraft host: the zombie renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.world.entity.monster.Zombie;

public class ZombieRenderer extends AbstractZombieRenderer<Zombie, ZombieModel<Zombie>> {
    public ZombieRenderer(EntityRendererProvider.Context context) {
        this(context, ModelLayers.f_171223_);
    }

    /** Host: a zombie renderer over another layer (the husk's). */
    protected ZombieRenderer(EntityRendererProvider.Context context, ModelLayerLocation layer) {
        super(context, new ZombieModel<>(context.m_174023_(layer)));
    }
}
