/*
 * Declares the mod's sound events in a deferred register under the ASSETS_ID namespace. Each
 * entry's registry name is the string passed in, which need not match the field name: CLOWN_THEME
 * is registered as not_a_laughing_matter. Most entries use the default factory, and three carry a
 * fixed range.
 */
package com.example.zombiepursuit;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ZombiePursuitSounds {
    /**
     * This must stay declared above every entry. The static initializers below call register,
     * which reads this field, and a later declaration would leave it null at that point.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(
            ForgeRegistries.SOUND_EVENTS, ZombiePursuitMod.ASSETS_ID);

    public static final RegistryObject<SoundEvent> ZOMBIE_AMBIENT = register("zombie_ambient");
    public static final RegistryObject<SoundEvent> ZOMBIE_RAGE = register("zombie_rage");
    public static final RegistryObject<SoundEvent> ZOMBIE_ALERT = register("zombie_alert");
    public static final RegistryObject<SoundEvent> ZOMBIE_HURT = register("zombie_hurt");
    public static final RegistryObject<SoundEvent> ZOMBIE_DEATH = register("zombie_death");
    public static final RegistryObject<SoundEvent> ZOMBIE_ATTACK = register("zombie_attack");
    public static final RegistryObject<SoundEvent> ZOMBIE_STEP_WALK = register("zombie_step_walk");
    public static final RegistryObject<SoundEvent> ZOMBIE_STEP_RUN = register("zombie_step_run");
    public static final RegistryObject<SoundEvent> ZOMBIE_IGNITE = register("zombie_ignite");
    /**
     * Fixed range 30, larger than the 12 and 14 given to the clown step and damage sounds.
     */
    public static final RegistryObject<SoundEvent> MEGA_MOB_INCOMING =
            registerFixedRange("mega_mob_incoming", 30.0F);
    public static final RegistryObject<SoundEvent> HORDE_THEME = register("horde_theme");
    public static final RegistryObject<SoundEvent> DESERT_HORDE_THEME = register("desert_horde_theme");
    public static final RegistryObject<SoundEvent> RAIN_HORDE_THEME = register("rain_horde_theme");
    public static final RegistryObject<SoundEvent> SWAMP_HORDE_THEME = register("swamp_horde_theme");
    public static final RegistryObject<SoundEvent> JUNGLE_HORDE_THEME = register("jungle_horde_theme");
    public static final RegistryObject<SoundEvent> FOREST_HORDE_THEME = register("forest_horde_theme");
    public static final RegistryObject<SoundEvent> COLD_HORDE_THEME = register("cold_horde_theme");
    /**
     * Field and registry names differ here, as they do for CLOWN_THEME and BEATEN_THEME, so
     * lookups by id must use the string.
     */
    public static final RegistryObject<SoundEvent> CEDA_DEFLATE = register("ceda_suit_deflate");
    public static final RegistryObject<SoundEvent> CLOWN_STEP = registerFixedRange("clown_step", 12.0F);
    public static final RegistryObject<SoundEvent> CLOWN_DAMAGED = registerFixedRange("clown_damaged", 14.0F);
    public static final RegistryObject<SoundEvent> CLOWN_THEME = register("not_a_laughing_matter");
    public static final RegistryObject<SoundEvent> BEATEN_THEME = register("zombies_rules");
    public static final RegistryObject<SoundEvent> RE_YOUR_BRAINS = register("re_your_brains");
    public static final RegistryObject<SoundEvent> MIDNIGHT_RIDE = register("midnight_ride");
    public static final RegistryObject<SoundEvent> ONE_BAD_MAN = register("one_bad_man");

    private ZombiePursuitSounds() {
    }

    /**
     * Must be called once with the mod event bus; ZombiePursuitMod does this from its constructor.
     */
    public static void register(IEventBus modEventBus) {
        SOUND_EVENTS.register(modEventBus);
    }

    /**
     * The supplier runs only when the register fires, and builds the id from ASSETS_ID and the
     * name.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation(ZombiePursuitMod.ASSETS_ID, name)));
    }

    /**
     * Same as register, but passes range to SoundEvent.m_262856_ instead of using m_262824_.
     */
    private static RegistryObject<SoundEvent> registerFixedRange(String name, float range) {
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262856_(new ResourceLocation(ZombiePursuitMod.ASSETS_ID, name), range));
    }
}
