/*
 * Runs on every loot table load, but does nothing unless disc loot is enabled in the config and
 * the table's id string appears in the configured table list. When both hold, it calls addDisc
 * once per disc, in a fixed order, each with that disc's configured chance. addDisc adds nothing
 * for a chance at or below zero, so a disc can be switched off on its own while the others still
 * drop.
 */
package com.example.zombiepursuit;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/**
 * Adds the three music discs to the configured loot tables, one pool per disc,
 * each rolled once behind its configured random chance.
 */
@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DiscLoot {

    private DiscLoot() {
    }

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        if (!ZombiePursuitConfig.ENABLE_DISC_LOOT.get()) {
            return;
        }

        ResourceLocation tableId = event.getName();
        // The configured list is copied into a set on every load, and ids are compared by their
        // full string form. An entry therefore needs both namespace and path, e.g.
        // "namespace:path", to match.
        Set<String> wanted = new HashSet<>(ZombiePursuitConfig.DISC_LOOT_TABLES.get());
        if (!wanted.contains(tableId.toString())) {
            return;
        }

        addDisc(event, ZombiePursuitItems.RE_YOUR_BRAINS_DISC,
                ZombiePursuitConfig.RE_YOUR_BRAINS_DISC_CHANCE.get().floatValue(), "re_your_brains_disc");
        addDisc(event, ZombiePursuitItems.ONE_BAD_MAN_DISC,
                ZombiePursuitConfig.ONE_BAD_MAN_DISC_CHANCE.get().floatValue(), "one_bad_man_disc");
        addDisc(event, ZombiePursuitItems.MIDNIGHT_RIDE_DISC,
                ZombiePursuitConfig.MIDNIGHT_RIDE_DISC_CHANCE.get().floatValue(), "midnight_ride_disc");
    }

    private static void addDisc(LootTableLoadEvent event, RegistryObject<Item> disc, float chance, String poolName) {
        // A zero or negative chance adds no pool at all. For example, 0.0 skips the disc and 0.05
        // adds a pool.
        if (chance <= 0.0F) {
            return;
        }
        // Each pool name gets the mod-id prefix plus the disc's own suffix, so the three added
        // pools have distinct names. Each pool rolls a constant 1 time behind a random-chance
        // condition with the disc as its only entry.
        LootPool pool = LootPool.m_79043_()
                .name("zombies_are_runners_" + poolName)
                .m_165133_(ConstantValue.m_165692_(1.0F))
                .m_79080_(LootItemRandomChanceCondition.m_81927_(chance))
                .m_79076_(LootItem.m_79579_(disc.get()))
                .m_79082_();
        // Appends to the table being loaded, leaving its existing pools in place.
        event.getTable().addPool(pool);
    }
}
