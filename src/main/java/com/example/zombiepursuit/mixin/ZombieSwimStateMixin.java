/*
 * Makes a zombie look and collide like a swimming player while ZombieSwim.shouldHumanSwim holds.
 * It does this by cancelling four LivingEntity getters at their start: the swim flag, the swim
 * amount, the size and the standing eye height. Size and standing eye height also apply when the
 * pose asked about is SWIMMING, but only for zombies that isHumanSwimmer accepts. This is the same
 * rule ZombieSwimEyeHeightMixin uses for eye height.
 */
package com.example.zombiepursuit.mixin;

import com.example.zombiepursuit.ZombieSwim;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.Zombie;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class ZombieSwimStateMixin {
    @Inject(method = "isVisuallySwimming", at = @At("HEAD"), cancellable = true)
    private void zombiesAreRunners$forceVisuallySwimming(CallbackInfoReturnable<Boolean> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (self instanceof Zombie zombie && ZombieSwim.shouldHumanSwim(zombie)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "getSwimAmount", at = @At("HEAD"), cancellable = true)
    private void zombiesAreRunners$forceSwimAmount(float partialTick, CallbackInfoReturnable<Float> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (self instanceof Zombie zombie && ZombieSwim.shouldHumanSwim(zombie)) {
            // Returns 1.0 whatever partialTick is, so nothing is blended between ticks while the
            // zombie swims.
            cir.setReturnValue(1.0F);
        }
    }

    @Inject(method = "getDimensions", at = @At("HEAD"), cancellable = true)
    private void zombiesAreRunners$swimDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (!(self instanceof Zombie zombie)) {
            return;
        }
        if (!ZombieSwim.isHumanSwimmer(zombie)) {
            return;
        }
        // Gives a 0.6 by 0.6 box. The 0.4 eye height from the hook below sits inside it, at two
        // thirds of its height.
        if (pose == Pose.SWIMMING || ZombieSwim.shouldHumanSwim(zombie)) {
            cir.setReturnValue(EntityDimensions.m_20395_(0.6F, 0.6F));
        }
    }

    @Inject(method = "getStandingEyeHeight", at = @At("HEAD"), cancellable = true)
    private void zombiesAreRunners$swimStandingEyeHeight(Pose pose, EntityDimensions dimensions, CallbackInfoReturnable<Float> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (!(self instanceof Zombie zombie)) {
            return;
        }
        if (!ZombieSwim.isHumanSwimmer(zombie)) {
            return;
        }
        // This 0.4 is the same value ZombieSwimEyeHeightMixin returns, so the standing and current
        // eye heights agree for a swimming zombie.
        if (pose == Pose.SWIMMING || ZombieSwim.shouldHumanSwim(zombie)) {
            cir.setReturnValue(0.4F);
        }
    }
}
