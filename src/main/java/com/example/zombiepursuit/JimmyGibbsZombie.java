/*
 * Marks some husk-like zombies as the Jimmy Gibbs variant. The flag is rolled once at spawn from
 * the config switch and chance, and it is put back from its saved value whenever the zombie joins
 * a level.
 */
package com.example.zombiepursuit;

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
    private static final VariantFlag JIMMY = new VariantFlag("zombie_pursuit.jimmy");

    private JimmyGibbsZombie() {
    }

    public static boolean isJimmy(Zombie husk) {
        // Only the flag is read here; unlike isCeda or isFallen, the zombie's type is not checked
        // first.
        return JIMMY.is(husk);
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Zombie husk && ZombiePursuitEvents.isHuskLike(husk)) {
            JIMMY.restore(husk, JIMMY.saved(husk));
        }
    }

    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (event.getEntity() instanceof Zombie husk && ZombiePursuitEvents.isHuskLike(husk)) {
            // The last argument is false, so no other variant excludes this roll, unlike the CEDA
            // and fallen survivor rolls.
            JIMMY.roll(husk, ZombiePursuitConfig.ENABLE_JIMMY_GIBBS.get(),
                    ZombiePursuitConfig.JIMMY_GIBBS_SPAWN_CHANCE.get(), false);
        }
    }
}
