// Stand-in of the Forge host: the registries mods fill through DeferredRegister (entries of mods only).
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(new ResourceLocation("minecraft", "sound_event"));
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = new ForgeRegistry<>(new ResourceLocation("minecraft", "particle_type"));
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(new ResourceLocation("minecraft", "item"));

    private ForgeRegistries() {
    }

    /** Host-internal: the registries in the order the registry step fills them. */
    public static List<IForgeRegistry<?>> all() {
        return List.of(SOUND_EVENTS, PARTICLE_TYPES, ITEMS);
    }
}
