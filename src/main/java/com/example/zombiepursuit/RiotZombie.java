package com.example.zombiepursuit;

import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Riot zombie: a variant of the regular zombie, rolled once at spawn anywhere. Like the clown it
 * keeps a persistent flag (what a save keeps) and a synced flag (what clients see).
 */
@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RiotZombie {
    private static final VariantFlag RIOT = new VariantFlag("zombie_pursuit.riot");

    private RiotZombie() {
    }

    public static boolean isRiot(Zombie zombie) {
        return ClownZombie.isRegularZombie(zombie) && RIOT.is(zombie);
    }

    public static void setRiot(Zombie zombie, boolean riot) {
        if (ClownZombie.isRegularZombie(zombie)) {
            RIOT.set(zombie, riot);
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Zombie zombie && ClownZombie.isRegularZombie(zombie)) {
            RIOT.restore(zombie, RIOT.saved(zombie));
        }
    }

    /**
     * LOW priority: the clown's taiga roll (NORMAL) has already run, so a clown is never rolled
     * again here, and the variants stay exclusive.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (event.getEntity() instanceof Zombie zombie && ClownZombie.isRegularZombie(zombie)) {
            RIOT.roll(zombie, ZombiePursuitConfig.ENABLE_RIOT_ZOMBIE.get(), ZombiePursuitConfig.RIOT_ZOMBIE_SPAWN_CHANCE.get(),
                    ClownZombie.isClown(zombie) || CedaZombie.isCeda(zombie) || WorkerZombie.isWorker(zombie)
                            || FallenSurvivorZombie.isFallen(zombie));
        }
    }
}
