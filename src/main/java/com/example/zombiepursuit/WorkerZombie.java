package com.example.zombiepursuit;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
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
    private static final String WORKER_KEY = "zombie_pursuit.worker";

    public static final EntityDataAccessor<Boolean> WORKER_DATA =
        SynchedEntityData.m_135353_(Zombie.class, EntityDataSerializers.f_135035_);

    private WorkerZombie() {
    }

    /**
     * The synced flag is checked first, the persistent tag is the fallback until the two agree.
     */
    public static boolean isWorker(Zombie zombie) {
        if (!ClownZombie.isRegularZombie(zombie)) {
            return false;
        }
        ensureData(zombie);
        if (zombie.m_20088_().m_135370_(WORKER_DATA)) {
            return true;
        }
        return zombie.getPersistentData().m_128471_(WORKER_KEY);
    }

    private static void setWorker(Zombie zombie, boolean worker) {
        ensureData(zombie);
        // Both copies are written together so that client view and saved state agree.
        zombie.m_20088_().m_135381_(WORKER_DATA, worker);
        zombie.getPersistentData().m_128379_(WORKER_KEY, worker);
    }

    private static void ensureData(Zombie zombie) {
        SynchedEntityData data = zombie.m_20088_();
        if (!data.m_285897_(WORKER_DATA)) {
            data.m_135372_(WORKER_DATA, false);
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie) || !ClownZombie.isRegularZombie(zombie)) {
            return;
        }
        ensureData(zombie);

        // On join the saved persistent flag decides and the synced flag is brought in line.
        boolean fromNbt = zombie.getPersistentData().m_128471_(WORKER_KEY);
        if (zombie.m_20088_().m_135370_(WORKER_DATA) != fromNbt) {
            zombie.m_20088_().m_135381_(WORKER_DATA, fromNbt);
        }
    }

    /**
     * LOW priority: the clown's taiga roll (NORMAL) has already run, so a clown is never rolled
     * again here, and the variants stay exclusive.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (!(event.getEntity() instanceof Zombie zombie) || !ClownZombie.isRegularZombie(zombie)) {
            return;
        }
        if (zombie.m_9236_().m_5776_() || !ZombiePursuitConfig.ENABLE_WORKER_ZOMBIE.get()) {
            return;
        }

        CompoundTag state = zombie.getPersistentData();
        // A zombie decided before keeps its decision, even a false one.
        if (state.m_128441_(WORKER_KEY)) {
            setWorker(zombie, state.m_128471_(WORKER_KEY));
            return;
        }
        if (ClownZombie.isClown(zombie) || RiotZombie.isRiot(zombie) || CedaZombie.isCeda(zombie)
                || FallenSurvivorZombie.isFallen(zombie)) {
            return;
        }

        boolean worker = zombie.m_217043_().m_188500_() < ZombiePursuitConfig.WORKER_ZOMBIE_SPAWN_CHANCE.get();
        setWorker(zombie, worker);
    }
}
