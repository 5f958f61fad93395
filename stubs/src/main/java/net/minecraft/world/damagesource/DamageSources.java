// Stand-in of the Minecraft host: the factory of damage sources a level hands out.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final DamageSource generic = new DamageSource("generic", null, null);
    private final DamageSource fall = new DamageSource("fall", null, null);
    private final DamageSource onFire = new DamageSource("on_fire", null, null);

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource("mob_attack", mob, mob);
    }

    public DamageSource m_269075_(Player player) {
        return new DamageSource("player_attack", player, player);
    }

    public DamageSource m_268989_() {
        return fall;
    }

    public DamageSource m_269387_() {
        return onFire;
    }

    public DamageSource m_269341_() {
        return generic;
    }
}
