// Stand-in of the Minecraft host: the vanilla sound events the mod and host name.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_12598_ = of("entity.zombie.ambient");
    public static final SoundEvent f_12043_ = of("entity.husk.ambient");
    public static final SoundEvent f_11815_ = of("entity.drowned.ambient");
    public static final SoundEvent f_11816_ = of("entity.drowned.ambient_water");
    public static final SoundEvent f_12608_ = of("entity.zombie.hurt");
    public static final SoundEvent f_12046_ = of("entity.husk.hurt");
    public static final SoundEvent f_11819_ = of("entity.drowned.hurt");
    public static final SoundEvent f_11820_ = of("entity.drowned.hurt_water");
    public static final SoundEvent f_11936_ = of("block.fire.ambient");
    public static final SoundEvent f_12276_ = of("entity.player.small_fall");
    public static final SoundEvent f_12319_ = of("entity.player.big_fall");
    public static final SoundEvent f_12470_ = of("entity.slime.squish_small");

    private SoundEvents() {
    }

    /**
     * Nothing is registered here; Minecraft's SoundEvents registers each event in the sound event
     * registry.
     */
    private static SoundEvent of(String path) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", path));
    }
}
