// Stand-in of the Minecraft host: the zombie model, aggressive when its mob is.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.monster.Zombie;

public class ZombieModel<T extends Zombie> extends AbstractZombieModel<T> {
    public ZombieModel(ModelPart root) {
        super(root);
    }

    @Override
    public boolean m_7134_(T entity) {
        return entity.isAggressive();
    }
}
