package com.example.zombiepursuit;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.ForgeConfigSpec;

/** Config values set by a test, put back to their defaults afterwards; and the client's copy of a zombie. */
final class TcConfig {
    private static final Deque<ForgeConfigSpec.ConfigValue<?>> SET = new ArrayDeque<>();

    private TcConfig() {
    }

    static <T> void set(ForgeConfigSpec.ConfigValue<T> value, T v) {
        SET.push(value);
        value.set(v);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void restore() {
        while (!SET.isEmpty()) {
            ForgeConfigSpec.ConfigValue value = SET.pop();
            value.set(value.getDefault());
        }
    }

    static Zombie client(Zombie zombie) {
        return (Zombie) Minecraft.m_91087_().f_91073_.m_6815_(zombie.m_19879_());
    }
}
