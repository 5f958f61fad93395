package com.example.zombiepursuit;

import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Worker zombie: a regular zombie with its own skin, rolled once at spawn in any biome. A clown
 * never draws workers in (ClownZombie skips them).
 */
@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WorkerZombie {
    private static final VariantFlag WORKER = new VariantFlag("zombie_pursuit.worker");

    private WorkerZombie() {
    }

    public static boolean isWorker(Zombie zombie) {
        return ClownZombie.isRegularZombie(zombie) && WORKER.is(zombie);
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Zombie zombie && ClownZombie.isRegularZombie(zombie)) {
            WORKER.restore(zombie, WORKER.saved(zombie));
        }
    }

    /**
     * LOW priority: the clown's taiga roll (NORMAL) has already run, so a clown is never rolled
     * again here, and the variants stay exclusive.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (event.getEntity() instanceof Zombie zombie && ClownZombie.isRegularZombie(zombie)) {
            WORKER.roll(zombie, ZombiePursuitConfig.ENABLE_WORKER_ZOMBIE.get(), ZombiePursuitConfig.WORKER_ZOMBIE_SPAWN_CHANCE.get(),
                    ClownZombie.isClown(zombie) || RiotZombie.isRiot(zombie) || CedaZombie.isCeda(zombie)
                            || FallenSurvivorZombie.isFallen(zombie));
        }
    }
}
