package com.example.zombiepursuit;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * CEDA zombie: a regular zombie in a hazmat suit, rolled once at spawn anywhere. A hit punctures
 * the suit, which deflates with its own sound.
 */
@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CedaZombie {
    private static final String CEDA_KEY = "zombie_pursuit.ceda";

    public static final EntityDataAccessor<Boolean> CEDA_DATA =
        SynchedEntityData.m_135353_(Zombie.class, EntityDataSerializers.f_135035_);

    private CedaZombie() {
    }

    /**
     * The synced flag is checked first, the persistent tag is the fallback until the two agree.
     */
    public static boolean isCeda(Zombie zombie) {
        if (!ClownZombie.isRegularZombie(zombie)) {
            return false;
        }
        ensureData(zombie);
        if (zombie.m_20088_().m_135370_(CEDA_DATA)) {
            return true;
        }
        return zombie.getPersistentData().m_128471_(CEDA_KEY);
    }

    public static void setCeda(Zombie zombie, boolean ceda) {
        if (!ClownZombie.isRegularZombie(zombie)) {
            return;
        }
        ensureData(zombie);
        // Both copies are written together so that client view and saved state agree.
        zombie.m_20088_().m_135381_(CEDA_DATA, ceda);
        zombie.getPersistentData().m_128379_(CEDA_KEY, ceda);
    }

    private static void ensureData(Zombie zombie) {
        SynchedEntityData data = zombie.m_20088_();
        if (!data.m_285897_(CEDA_DATA)) {
            data.m_135372_(CEDA_DATA, false);
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie) || !ClownZombie.isRegularZombie(zombie)) {
            return;
        }
        ensureData(zombie);

        // On join the saved persistent flag decides and the synced flag is brought in line.
        boolean fromNbt = zombie.getPersistentData().m_128471_(CEDA_KEY);
        if (zombie.m_20088_().m_135370_(CEDA_DATA) != fromNbt) {
            zombie.m_20088_().m_135381_(CEDA_DATA, fromNbt);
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
        if (zombie.m_9236_().m_5776_() || !ZombiePursuitConfig.ENABLE_CEDA_ZOMBIE.get()) {
            return;
        }

        CompoundTag state = zombie.getPersistentData();
        // A zombie decided before keeps its decision, even a false one.
        if (state.m_128441_(CEDA_KEY)) {
            setCeda(zombie, state.m_128471_(CEDA_KEY));
            return;
        }
        if (ClownZombie.isClown(zombie) || RiotZombie.isRiot(zombie) || WorkerZombie.isWorker(zombie)
                || FallenSurvivorZombie.isFallen(zombie)) {
            return;
        }

        boolean ceda = zombie.m_217043_().m_188500_() < ZombiePursuitConfig.CEDA_ZOMBIE_SPAWN_CHANCE.get();
        setCeda(zombie, ceda);
    }

    /**
     * Every hit that gets through punctures the suit: the deflate sound plays where the zombie
     * stands.
     */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie) || zombie.m_9236_().m_5776_()) {
            return;
        }
        if (event.isCanceled() || !isCeda(zombie)) {
            return;
        }

        zombie.m_9236_().m_6263_(
            null,
            zombie.m_20185_(), zombie.m_20186_(), zombie.m_20189_(),
            ZombiePursuitSounds.CEDA_DEFLATE.get(), SoundSource.HOSTILE,
            1.0F, 0.9F + zombie.m_217043_().m_188501_() * 0.2F
        );
    }
}
