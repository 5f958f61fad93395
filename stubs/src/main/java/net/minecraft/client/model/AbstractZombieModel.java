// Stand-in of the Minecraft host: the biped with the zombie's arms held out in front.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.monster.Monster;

public abstract class AbstractZombieModel<T extends Monster> extends HumanoidModel<T> {
    protected AbstractZombieModel(ModelPart root) {
        super(root);
    }

    public abstract boolean m_7134_(T entity);

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw,
                        float headPitch) {
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // Arms reach forward, higher while aggressive, and claw with the attack swing.
        float reach = m_7134_(entity) ? -1.9F : -1.45F;
        float claw = Mth.m_14031_(f_102608_ * (float) Math.PI) * 0.6F;
        float sway = Mth.m_14031_(ageInTicks * 0.067F) * 0.05F;
        f_102811_.m_171327_(reach - claw + sway, -0.1F, 0.05F + Mth.m_14089_(ageInTicks * 0.09F) * 0.05F);
        f_102812_.m_171327_(reach - claw - sway, 0.1F, -0.05F - Mth.m_14089_(ageInTicks * 0.09F) * 0.05F);
    }
}
