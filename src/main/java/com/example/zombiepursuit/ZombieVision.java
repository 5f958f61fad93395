package com.example.zombiepursuit;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Shares a zombie's current target with the client through a synced data field.
 */
@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZombieVision {
    /**
     * -1 in this field means no live target.
     */
    public static final EntityDataAccessor<Integer> TARGET_ID =
            SynchedEntityData.m_135353_(Zombie.class, EntityDataSerializers.f_135028_);

    private ZombieVision() {
    }

    /**
     * Defines the field with -1 if absent. It runs on join, on both sides, so the client's copy has
     * the entry before the server's value reaches it, and again before the client-side return.
     */
    private static void ensure(Zombie zombie) {
        SynchedEntityData data = zombie.m_20088_();
        if (!data.m_285897_(TARGET_ID)) {
            data.m_135372_(TARGET_ID, -1);
        }
    }

    public static int targetId(Zombie zombie) {
        SynchedEntityData data = zombie.m_20088_();
        // Returns -1 when the field has not been defined yet.
        return data.m_285897_(TARGET_ID) ? data.m_135370_(TARGET_ID) : -1;
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Zombie zombie) {
            ensure(zombie);
        }
    }

    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) {
            return;
        }
        ensure(zombie);
        // Only the server writes the id; the client reads the synced value.
        if (zombie.m_9236_().m_5776_()) {
            return;
        }
        LivingEntity target = zombie.m_5448_();
        int id = (target != null && target.m_6084_()) ? target.m_19879_() : -1;
        // The field is written only when the id changes.
        if (zombie.m_20088_().m_135370_(TARGET_ID) != id) {
            zombie.m_20088_().m_135381_(TARGET_ID, id);
        }
    }
}
