package com.example.zombiepursuit;

import net.minecraftforge.common.ForgeConfigSpec;

/** Runs a test body without random variants, sickness or fights, then restores every default. */
final class QuietConfig {
    private QuietConfig() {
    }

    static void run(Runnable body) {
        set();
        try {
            body.run();
        } finally {
            reset();
            standin.host.Game.renderEachTick(true);
        }
    }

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
        for (ForgeConfigSpec.ConfigValue value : ZombiePursuitConfig.SPEC.values()) {
            value.set(value.getDefault());
        }
    }
}
