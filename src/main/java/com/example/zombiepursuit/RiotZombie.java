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
 * Riot zombie: a variant of the regular zombie, rolled once at spawn anywhere. Like the clown it
 * keeps a persistent flag (what a save keeps) and a synced flag (what clients see).
 */
@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RiotZombie {
    private static final String RIOT_KEY = "zombie_pursuit.riot";

    public static final EntityDataAccessor<Boolean> RIOT_DATA =
        SynchedEntityData.m_135353_(Zombie.class, EntityDataSerializers.f_135035_);

    private RiotZombie() {
    }

    /**
     * The synced flag is checked first, the persistent tag is the fallback until the two agree.
     */
    public static boolean isRiot(Zombie zombie) {
        if (!ClownZombie.isRegularZombie(zombie)) {
            return false;
        }
        ensureData(zombie);
        if (zombie.m_20088_().m_135370_(RIOT_DATA)) {
            return true;
        }
        return zombie.getPersistentData().m_128471_(RIOT_KEY);
    }

    public static void setRiot(Zombie zombie, boolean riot) {
        if (!ClownZombie.isRegularZombie(zombie)) {
            return;
        }
        ensureData(zombie);
        // Both copies are written together so that client view and saved state agree.
        zombie.m_20088_().m_135381_(RIOT_DATA, riot);
        zombie.getPersistentData().m_128379_(RIOT_KEY, riot);
    }

    private static void ensureData(Zombie zombie) {
        SynchedEntityData data = zombie.m_20088_();
        if (!data.m_285897_(RIOT_DATA)) {
            data.m_135372_(RIOT_DATA, false);
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie) || !ClownZombie.isRegularZombie(zombie)) {
            return;
        }
        ensureData(zombie);

        // On join the saved persistent flag decides and the synced flag is brought in line.
        boolean fromNbt = zombie.getPersistentData().m_128471_(RIOT_KEY);
        if (zombie.m_20088_().m_135370_(RIOT_DATA) != fromNbt) {
            zombie.m_20088_().m_135381_(RIOT_DATA, fromNbt);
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
        if (zombie.m_9236_().m_5776_() || !ZombiePursuitConfig.ENABLE_RIOT_ZOMBIE.get()) {
            return;
        }

        CompoundTag state = zombie.getPersistentData();
        // A zombie decided before keeps its decision, even a false one.
        if (state.m_128441_(RIOT_KEY)) {
            setRiot(zombie, state.m_128471_(RIOT_KEY));
            return;
        }
        if (ClownZombie.isClown(zombie) || CedaZombie.isCeda(zombie) || WorkerZombie.isWorker(zombie)
                || FallenSurvivorZombie.isFallen(zombie)) {
            return;
        }

        boolean riot = zombie.m_217043_().m_188500_() < ZombiePursuitConfig.RIOT_ZOMBIE_SPAWN_CHANCE.get();
        setRiot(zombie, riot);
    }
}
