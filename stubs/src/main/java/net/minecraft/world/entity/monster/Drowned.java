// Stand-in of the Minecraft host: the drowned, a water zombie (other sounds in water, no conversion).
package net.minecraft.world.entity.monster;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Inherits the zombie's walking goals, while the game's drowned has swimming navigation,
 * water-seeking and trident goals.
 */
public class Drowned extends Zombie {
    public Drowned(EntityType<? extends Drowned> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean convertsInWater() {
        return false;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return m_20069_() ? SoundEvents.f_11816_ : SoundEvents.f_11815_;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return m_20069_() ? SoundEvents.f_11820_ : SoundEvents.f_11819_;
    }
}
