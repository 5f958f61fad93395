/*
 * Sets a zombie's eye height to a fixed 0.4 while ZombieSwim says it should swim like a player, by
 * cancelling Entity's three eye getters at their start. The two getters without a pose check only
 * shouldHumanSwim. The getter that takes a pose also answers for a requested SWIMMING pose, so a
 * human-swimming zombie gets the low eye height for that pose before it is actually in it.
 */
package com.example.zombiepursuit.mixin;

import com.example.zombiepursuit.ZombieSwim;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.Zombie;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class ZombieSwimEyeHeightMixin {
    @Shadow private float f_19816_;

    @Inject(method = "getEyeY", at = @At("HEAD"), cancellable = true)
    private void zombiesAreRunners$swimEyeY(CallbackInfoReturnable<Double> cir) {
        Entity self = (Entity) (Object) this;
        if (self instanceof Zombie zombie && ZombieSwim.shouldHumanSwim(zombie)) {
            // Adding 0.4 to m_20186_() keeps getEyeY equal to what the two getEyeHeight hooks
            // return.
            cir.setReturnValue(zombie.m_20186_() + 0.4D);
        }
    }

    @Inject(method = "getEyeHeight()F", at = @At("HEAD"), cancellable = true)
    private void zombiesAreRunners$swimEyeHeightNoArgs(CallbackInfoReturnable<Float> cir) {
        Entity self = (Entity) (Object) this;
        if (self instanceof Zombie zombie && ZombieSwim.shouldHumanSwim(zombie)) {
            cir.setReturnValue(0.4F);
        }
    }

    @Inject(method = "getEyeHeight(Lnet/minecraft/world/entity/Pose;Lnet/minecraft/world/entity/EntityDimensions;)F", at = @At("HEAD"), cancellable = true)
    private void zombiesAreRunners$swimEyeHeightPose(Pose pose, EntityDimensions dimensions, CallbackInfoReturnable<Float> cir) {
        Entity self = (Entity) (Object) this;
        // Only zombies that ZombieSwim counts as human swimmers are affected. Any other zombie
        // asked about Pose.SWIMMING keeps its normal eye height.
        if (!(self instanceof Zombie zombie) || !ZombieSwim.isHumanSwimmer(zombie)) {
            return;
        }
        if (pose == Pose.SWIMMING || ZombieSwim.shouldHumanSwim(zombie)) {
            cir.setReturnValue(0.4F);
        }
    }
}
