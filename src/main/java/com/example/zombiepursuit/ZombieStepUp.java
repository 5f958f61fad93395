package com.example.zombiepursuit;

import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Optional easy step-up: a zombie's auto-step height raised to a full block,
 * so it clears 1-block lips without jumping.
 */
@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZombieStepUp {

    /**
     * One block, so 1-block lips are climbed by auto-step.
     */
    private static final float STEP_HEIGHT = 1.0F;

    private ZombieStepUp() {
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Zombie zombie) {
            apply(zombie);
        }
    }

    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        // Re-applies on ticks that are multiples of 32. This picks up the options being switched
        // on after the zombie joined.
        if (event.getEntity() instanceof Zombie zombie && (zombie.f_19797_ & 31) == 0) {
            apply(zombie);
        }
    }

    private static void apply(Zombie zombie) {
        // Only takes effect once the feature is on and for a zombie with runner skills; only ever
        // raises the step, never lowers one set higher elsewhere.
        if (!ZombiePursuitConfig.ENABLE_MOD.get() || !ZombiePursuitConfig.ENABLE_EASY_STEP_UP.get()
                || !ZombiePursuitEvents.hasRunnerSkills(zombie)) {
            return;
        }
        if (zombie.m_274421_() < STEP_HEIGHT) {
            zombie.m_274367_(STEP_HEIGHT);
        }
    }
}
