/*
 * Undoes config edits made by set or by a test body through reset, which puts every value in
 * ZombiePursuitConfig.SPEC back to its default.
 */
package com.example.zombiepursuit;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Runs a test body without random variants, sickness or fights, then restores every default; and
 * finds the client's copy of a zombie.
 */
final class QuietConfig {
    private QuietConfig() {
    }

    /**
     * The finally block restores defaults and per-tick rendering even when an assertion throws, so
     * a failing test does not leave changed settings for the next one.
     */
    static void run(Runnable body) {
        set();
        try {
            body.run();
        } finally {
            reset();
            standin.host.Game.renderEachTick(true);
        }
    }

    /**
     * Zeroes six variant spawn chances and turns sickness and fights off. Tests that want a
     * variant raise its chance after this.
     */
    static void set() {
        for (ForgeConfigSpec.DoubleValue chance : new ForgeConfigSpec.DoubleValue[] {
                ZombiePursuitConfig.RIOT_ZOMBIE_SPAWN_CHANCE, ZombiePursuitConfig.CEDA_ZOMBIE_SPAWN_CHANCE,
                ZombiePursuitConfig.CLOWN_ZOMBIE_SPAWN_CHANCE, ZombiePursuitConfig.WORKER_ZOMBIE_SPAWN_CHANCE,
                ZombiePursuitConfig.FALLEN_SURVIVOR_SPAWN_CHANCE, ZombiePursuitConfig.JIMMY_GIBBS_SPAWN_CHANCE}) {
            chance.set(0.0);
        }
        ZombiePursuitConfig.ENABLE_SICK_ZOMBIES.set(false);
        ZombiePursuitConfig.ENABLE_ZOMBIE_FIGHTS.set(false);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void reset() {
        // Raw ConfigValue lets each value take back its own default whatever its type, hence the
        // suppressed warnings.
        for (ForgeConfigSpec.ConfigValue value : ZombiePursuitConfig.SPEC.values()) {
            value.set(value.getDefault());
        }
    }

    /**
     * The result is cast to Zombie, so a match of another kind throws ClassCastException.
     */
    static Zombie clientCopy(Zombie zombie) {
        return (Zombie) Minecraft.m_91087_().f_91073_.m_6815_(zombie.m_19879_());
    }
}
