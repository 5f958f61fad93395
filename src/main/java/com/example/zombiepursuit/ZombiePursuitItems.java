/*
 * Registers three music disc items under the zombie_pursuit namespace through one DeferredRegister
 * and adds them to one creative tab. Each disc pairs a ZombiePursuitSounds entry with a comparator
 * value and a length in ticks, and lengthOf maps a disc back to that length. register must run
 * with the mod event bus before any get() call, because lengthOf compares against the registered
 * items.
 */
package com.example.zombiepursuit;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.RecordItem;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ZombiePursuitItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "zombie_pursuit");

    /**
     * At 20 ticks a second these are 282.6, 191.05 and 182.1 seconds.
     */
    public static final int RE_YOUR_BRAINS_LENGTH_TICKS = 5652;
    public static final int MIDNIGHT_RIDE_LENGTH_TICKS = 3821;
    public static final int ONE_BAD_MAN_LENGTH_TICKS = 3642;

    public static final RegistryObject<Item> RE_YOUR_BRAINS_DISC = disc(
            "re_your_brains_disc", 13, ZombiePursuitSounds.RE_YOUR_BRAINS, RE_YOUR_BRAINS_LENGTH_TICKS);
    public static final RegistryObject<Item> MIDNIGHT_RIDE_DISC = disc(
            "midnight_ride_disc", 14, ZombiePursuitSounds.MIDNIGHT_RIDE, MIDNIGHT_RIDE_LENGTH_TICKS);
    public static final RegistryObject<Item> ONE_BAD_MAN_DISC = disc(
            "one_bad_man_disc", 15, ZombiePursuitSounds.ONE_BAD_MAN, ONE_BAD_MAN_LENGTH_TICKS);

    private ZombiePursuitItems() {}

    /**
     * The supplier builds the RecordItem when the registry fires, not at class load; the three
     * discs pass 13, 14 and 15 as its first argument.
     */
    private static RegistryObject<Item> disc(String name, int comparatorValue,
            RegistryObject<SoundEvent> sound, int lengthTicks) {
        return ITEMS.register(name, () -> new RecordItem(comparatorValue, sound,
                new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), lengthTicks));
    }

    /** Song length in server ticks for a disc in this mod, or -1 when it isn't ours. */
    public static int lengthOf(Item item) {
        // Compares identity with the registered instances; any other item, vanilla discs included,
        // gives -1.
        if (item == RE_YOUR_BRAINS_DISC.get()) return RE_YOUR_BRAINS_LENGTH_TICKS;
        if (item == MIDNIGHT_RIDE_DISC.get()) return MIDNIGHT_RIDE_LENGTH_TICKS;
        if (item == ONE_BAD_MAN_DISC.get()) return ONE_BAD_MAN_LENGTH_TICKS;
        return -1;
    }

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
        modBus.addListener(ZombiePursuitItems::onBuildTabContents);
    }

    private static void onBuildTabContents(BuildCreativeModeTabContentsEvent event) {
        // The discs are added only to the tab whose key is f_256869_.
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(RE_YOUR_BRAINS_DISC);
            event.accept(MIDNIGHT_RIDE_DISC);
            event.accept(ONE_BAD_MAN_DISC);
        }
    }
}
