package com.example.zombiepursuit.mixin;

import com.example.zombiepursuit.CedaZombie;
import com.example.zombiepursuit.ClimbAnim;
import com.example.zombiepursuit.ClownZombie;
import com.example.zombiepursuit.FallenSurvivorZombie;
import com.example.zombiepursuit.HuskCrawl;
import com.example.zombiepursuit.JimmyGibbsZombie;
import com.example.zombiepursuit.RiotZombie;
import com.example.zombiepursuit.WorkerZombie;
import com.example.zombiepursuit.ZombiePursuitEvents;
import com.example.zombiepursuit.ZombieSickness;
import com.example.zombiepursuit.ZombieSqueeze;
import com.example.zombiepursuit.ZombieVision;

import net.minecraft.world.entity.monster.Zombie;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The mod's synced fields are defined against Zombie in the static initialisers of these classes.
 * Running them at the end of Zombie's own puts their ids right after Zombie's, before any
 * subclass (a zombie villager, another mod's zombie) can take the same ids, and in the same order
 * on server and client.
 */
@Mixin(Zombie.class)
public abstract class ZombieDataIdsMixin {
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void zombiesAreRunners$defineDataIds(CallbackInfo ci) throws ClassNotFoundException {
        for (Class<?> holder : new Class<?>[] {ZombiePursuitEvents.class, ClimbAnim.class, HuskCrawl.class,
                ZombieSqueeze.class, ZombieSickness.class, ZombieVision.class, ClownZombie.class, RiotZombie.class,
                CedaZombie.class, WorkerZombie.class, JimmyGibbsZombie.class, FallenSurvivorZombie.class}) {
            Class.forName(holder.getName(), true, holder.getClassLoader());
        }
    }
}
