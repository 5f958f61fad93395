package com.example.zombiepursuit;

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
    private static final VariantFlag CEDA = new VariantFlag("zombie_pursuit.ceda");

    private CedaZombie() {
    }

    public static boolean isCeda(Zombie zombie) {
        return ClownZombie.isRegularZombie(zombie) && CEDA.is(zombie);
    }

    public static void setCeda(Zombie zombie, boolean ceda) {
        if (ClownZombie.isRegularZombie(zombie)) {
            CEDA.set(zombie, ceda);
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Zombie zombie && ClownZombie.isRegularZombie(zombie)) {
            CEDA.restore(zombie, CEDA.saved(zombie));
        }
    }

    /**
     * LOW priority: the clown's taiga roll (NORMAL) has already run, so a clown is never rolled
     * again here, and the variants stay exclusive.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (event.getEntity() instanceof Zombie zombie && ClownZombie.isRegularZombie(zombie)) {
            CEDA.roll(zombie, ZombiePursuitConfig.ENABLE_CEDA_ZOMBIE.get(), ZombiePursuitConfig.CEDA_ZOMBIE_SPAWN_CHANCE.get(),
                    ClownZombie.isClown(zombie) || RiotZombie.isRiot(zombie) || WorkerZombie.isWorker(zombie)
                            || FallenSurvivorZombie.isFallen(zombie));
        }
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
