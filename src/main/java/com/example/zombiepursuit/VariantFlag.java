package com.example.zombiepursuit;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.monster.Zombie;

/**
 * One variant's mark on a zombie, kept the way ClownZombie keeps its own: a persistent flag (what
 * a save keeps) and a synced flag defined against Zombie (what clients see), written together.
 */
final class VariantFlag {
    private final String key;
    private final EntityDataAccessor<Boolean> syncedFlag =
            SynchedEntityData.m_135353_(Zombie.class, EntityDataSerializers.f_135035_);

    VariantFlag(String key) {
        this.key = key;
    }

    /**
     * The synced flag is checked first, the persistent tag is the fallback until the two agree.
     */
    boolean is(Zombie zombie) {
        ensure(zombie);
        return zombie.m_20088_().m_135370_(syncedFlag) || zombie.getPersistentData().m_128471_(key);
    }

    void set(Zombie zombie, boolean on) {
        ensure(zombie);
        zombie.m_20088_().m_135381_(syncedFlag, on);
        zombie.getPersistentData().m_128379_(key, on);
    }

    /**
     * On join the saved persistent flag decides and the synced flag is brought in line.
     */
    void restore(Zombie zombie, boolean saved) {
        ensure(zombie);
        zombie.m_20088_().m_135381_(syncedFlag, saved);
    }

    boolean saved(Zombie zombie) {
        return zombie.getPersistentData().m_128471_(key);
    }

    /**
     * Rolls once at spawn, on the server and while enabled. A zombie decided before keeps its
     * decision, even a false one; one that is already another variant is not rolled.
     */
    boolean roll(Zombie zombie, boolean enabled, double chance, boolean otherVariant) {
        if (zombie.m_9236_().m_5776_() || !enabled) {
            return false;
        }
        CompoundTag state = zombie.getPersistentData();
        if (state.m_128441_(key)) {
            set(zombie, state.m_128471_(key));
            return false;
        }
        boolean won = !otherVariant && zombie.m_217043_().m_188500_() < chance;
        if (!otherVariant) {
            set(zombie, won);
        }
        return won;
    }

    private void ensure(Zombie zombie) {
        SynchedEntityData synced = zombie.m_20088_();
        if (!synced.m_285897_(syncedFlag)) {
            synced.m_135372_(syncedFlag, false);
        }
    }
}
