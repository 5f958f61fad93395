package com.example.zombiepursuit;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Jimmy Gibbs Jr.: a rare husk-like zombie (ZombiePursuitEvents.isHuskLike), rolled once at
 * spawn. His hits send a sand splash flagged as his (ZombiePursuitEvents.onLivingHurt).
 */
@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class JimmyGibbsZombie {
    private static final String JIMMY_KEY = "zombie_pursuit.jimmy";

    /**
     * Defined against Zombie like the other variant flags, and added lazily to husk-like ones only.
     */
    public static final EntityDataAccessor<Boolean> JIMMY_DATA =
        SynchedEntityData.m_135353_(Zombie.class, EntityDataSerializers.f_135035_);

    private JimmyGibbsZombie() {
    }

    /**
     * The synced flag is checked first, the persistent tag is the fallback until the two agree.
     */
    public static boolean isJimmy(Zombie husk) {
        ensureData(husk);
        if (husk.m_20088_().m_135370_(JIMMY_DATA)) {
            return true;
        }
        return husk.getPersistentData().m_128471_(JIMMY_KEY);
    }

    private static void setJimmy(Zombie husk, boolean jimmy) {
        ensureData(husk);
        // Both copies are written together so that client view and saved state agree.
        husk.m_20088_().m_135381_(JIMMY_DATA, jimmy);
        husk.getPersistentData().m_128379_(JIMMY_KEY, jimmy);
    }

    private static void ensureData(Zombie husk) {
        SynchedEntityData data = husk.m_20088_();
        if (!data.m_285897_(JIMMY_DATA)) {
            data.m_135372_(JIMMY_DATA, false);
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Zombie husk) || !ZombiePursuitEvents.isHuskLike(husk)) {
            return;
        }
        ensureData(husk);

        // On join the saved persistent flag decides and the synced flag is brought in line.
        boolean fromNbt = husk.getPersistentData().m_128471_(JIMMY_KEY);
        if (husk.m_20088_().m_135370_(JIMMY_DATA) != fromNbt) {
            husk.m_20088_().m_135381_(JIMMY_DATA, fromNbt);
        }
    }

    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (!(event.getEntity() instanceof Zombie husk) || !ZombiePursuitEvents.isHuskLike(husk)) {
            return;
        }
        if (husk.m_9236_().m_5776_() || !ZombiePursuitConfig.ENABLE_JIMMY_GIBBS.get()) {
            return;
        }

        CompoundTag state = husk.getPersistentData();
        // A husk decided before keeps its decision, even a false one.
        if (state.m_128441_(JIMMY_KEY)) {
            setJimmy(husk, state.m_128471_(JIMMY_KEY));
            return;
        }

        boolean jimmy = husk.m_217043_().m_188500_() < ZombiePursuitConfig.JIMMY_GIBBS_SPAWN_CHANCE.get();
        setJimmy(husk, jimmy);
    }
}
