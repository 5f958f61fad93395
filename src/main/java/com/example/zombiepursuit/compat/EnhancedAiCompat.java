package com.example.zombiepursuit.compat;

import java.util.List;
import java.util.Locale;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraftforge.fml.ModList;

/**
 * Room for the enhanced AI mod, whose mobs break blocks on their way to a target. A climb, grab or
 * jump must not be fought by a running block-breaking goal of that mod. No class of that mod is
 * named: its goals are known as running goals from outside the host and this mod whose names say
 * they break or mine. With the mod absent nothing happens.
 */
public final class EnhancedAiCompat {
    private static final String ENHANCEDAI_ID = "enhancedai";

    private static final boolean LOADED = ModList.get().isLoaded(ENHANCEDAI_ID);

    private EnhancedAiCompat() {
    }

    public static void stopBlockBreaking(Mob mob) {
        if (!LOADED) {
            return;
        }
        List<WrappedGoal> running = mob.f_21345_.m_25386_().toList();
        for (WrappedGoal wrapped : running) {
            if (isBlockBreaking(wrapped.m_26015_().getClass())) {
                wrapped.m_8041_();
            }
        }
    }

    private static boolean isBlockBreaking(Class<?> goalClass) {
        String name = goalClass.getName();
        if (name.startsWith("net.minecraft.") || name.startsWith("com.example.zombiepursuit.")) {
            return false;
        }
        String simple = goalClass.getSimpleName().toLowerCase(Locale.ROOT);
        return simple.contains("break") || simple.contains("mine") || simple.contains("mining");
    }
}
