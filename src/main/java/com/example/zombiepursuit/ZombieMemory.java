/*
 * Lets a zombie keep chasing a player after its m_148306_ check on that player starts failing, for
 * a configured time and distance, and raises the zombie's follow range to match. shouldKeepTarget
 * stores the game time of the first failed check in the mob's persistent data, clears it when the
 * check passes again, and allows the target while that time is within MEMORY_SECONDS. On every
 * tenth tick value, onLivingTick adds or refreshes one follow-range modifier under a fixed UUID so
 * the range reaches MEMORY_DISTANCE. It removes the modifier when the conditions stop holding.
 */
package com.example.zombiepursuit;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZombieMemory {
    /**
     * Shared by both methods: shouldKeepTarget writes and reads it, and onLivingTick removes it
     * once the zombie has no target.
     */
    private static final String LOST_SINCE_KEY = "zombie_pursuit.memory_lost_since";
    /**
     * A fixed UUID lets onLivingTick find, replace and remove its own modifier without touching
     * other modifiers on the attribute.
     */
    private static final UUID RANGE_MODIFIER_ID = UUID.fromString("5b6f6a0e-8c7d-4a41-9d53-2f0a7c1e4b99");

    private ZombieMemory() {
    }

    /**
     * Only zombies qualify, and only while all three config switches are on; fallen survivor
     * zombies are always excluded.
     */
    private static boolean applies(Mob mob) {
        return mob instanceof Zombie zombie && ZombiePursuitConfig.ENABLE_MOD.get()
                && ZombiePursuitConfig.ENABLE_LONG_MEMORY.get() && ZombiePursuitConfig.ENABLE_CHASING.get()
                && !FallenSurvivorZombie.isFallen(zombie);
    }

    public static boolean shouldKeepTarget(Mob mob, LivingEntity target) {
        // Every guard returns before the persistent data is touched, so a failed guard leaves any
        // stored time as it was.
        if (!applies(mob) || mob.m_9236_().m_5776_() || !(target instanceof Player player)
                || !player.m_6084_() || player.m_9236_() != mob.m_9236_() || !mob.m_6779_(player)) {
            return false;
        }

        double maxDistance = ZombiePursuitConfig.MEMORY_DISTANCE.get();
        // The value is compared against the square of the limit, so a MEMORY_DISTANCE of 64 is
        // checked against 4096.
        if (mob.m_20280_(player) > maxDistance * maxDistance) {
            return false;
        }

        CompoundTag data = mob.getPersistentData();
        long now = mob.m_9236_().m_46467_();
        // A passing check resets the timer, so the next lapse is counted from zero.
        if (mob.m_21574_().m_148306_(player)) {
            data.m_128473_(LOST_SINCE_KEY);
            return true;
        }

        // Only the first failing call stores the time, so the window runs from the start of the
        // lapse and later calls do not extend it.
        if (!data.m_128441_(LOST_SINCE_KEY)) {
            data.m_128356_(LOST_SINCE_KEY, now);
        }

        int memorySeconds = ZombiePursuitConfig.MEMORY_SECONDS.get();
        // A value of 0 removes the time limit; otherwise seconds become ticks at 20 per second,
        // computed as a long. With 30 seconds and a stored time of 1000, the target is kept up to
        // time 1600 and dropped at 1601.
        return memorySeconds == 0 || now - data.m_128454_(LOST_SINCE_KEY) <= memorySeconds * 20L;
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // The remainder test means the attribute work runs only when f_19797_ is a multiple of 10.
        if (!(event.getEntity() instanceof Zombie zombie) || zombie.m_9236_().m_5776_() || zombie.f_19797_ % 10 != 0) {
            return;
        }

        AttributeInstance follow = zombie.m_21051_(Attributes.f_22277_);
        if (follow == null) {
            return;
        }

        // This is the same case in which shouldKeepTarget reaches its timer: a live player target
        // whose m_148306_ check fails.
        boolean targetMightBeRemembered = applies(zombie) && zombie.m_5448_() instanceof Player player
                && player.m_6084_() && !zombie.m_21574_().m_148306_(player);
        AttributeModifier existing = follow.m_22111_(RANGE_MODIFIER_ID);
        if (!targetMightBeRemembered) {
            if (existing != null) {
                follow.m_22120_(RANGE_MODIFIER_ID);
            }

            // The stored time is cleared only when there is no target at all, so a player target
            // that is merely visible keeps no stale value here.
            if (zombie.m_5448_() == null) {
                zombie.getPersistentData().m_128473_(LOST_SINCE_KEY);
            }
            return;
        }

        // Measure the follow range without this class's own modifier.
        double current = follow.m_22135_() - (existing != null ? existing.m_22218_() : 0.0);
        // Example: base range 35 plus an existing modifier of 29 gives 64, so current is 35 and,
        // with MEMORY_DISTANCE 64, additional is 29 again. If the base already meets the limit,
        // additional is 0.
        double additional = Math.max(0.0, ZombiePursuitConfig.MEMORY_DISTANCE.get() - current);
        // The 0.01 tolerance skips rewriting a modifier whose amount is unchanged. Otherwise the
        // old modifier is removed before the new one is added, so only one modifier with this UUID
        // is ever present.
        if (existing == null || Math.abs(existing.m_22218_() - additional) > 0.01) {
            if (existing != null) {
                follow.m_22120_(RANGE_MODIFIER_ID);
            }
            follow.m_22118_(new AttributeModifier(
                    RANGE_MODIFIER_ID,
                    "zombies_are_runners long memory",
                    additional,
                    AttributeModifier.Operation.ADDITION));
        }
    }
}
