// Stand-in of the Minecraft host: the husk, a desert zombie that turns into a zombie under water.
package net.minecraft.world.entity.monster;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Husk extends Zombie {
    public Husk(EntityType<? extends Husk> type, Level level) {
        super(type, level);
    }

    @Override
    protected EntityType<? extends Zombie> conversionType() {
        return EntityType.f_20501_;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.f_12043_;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.f_12046_;
    }
}
