/*
 * Lets ZombieSickness shrink a zombie's collision box and move its eye while the zombie lies low,
 * by cancelling Entity's size and eye getters at their start. The values come from ZombieSickness
 * and are worked out for each zombie. Size and eye use separate checks, isLow and hasEyeOverride,
 * so the eye can move without the box being resized, or the reverse. Every other entity, and any
 * zombie that fails a check, reaches the normal getter.
 */
package com.example.zombiepursuit.mixin;

import com.example.zombiepursuit.ZombieSickness;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.Zombie;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class SickLieMixin {
    @Inject(method = "getDimensions", at = @At("HEAD"), cancellable = true)
    private void zombiesAreRunners$lieDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
        Entity self = (Entity) (Object) this;
        // Width and height both come from ZombieSickness, so the box can differ between zombies
        // and change over time. The pose argument plays no part.
        if (self instanceof Zombie zombie && ZombieSickness.isLow(zombie)) {
            cir.setReturnValue(EntityDimensions.m_20395_(ZombieSickness.bodyWidth(zombie), ZombieSickness.bodyHeight(zombie)));
        }
    }

    @Inject(method = "getEyeY", at = @At("HEAD"), cancellable = true)
    private void zombiesAreRunners$lieEyeY(CallbackInfoReturnable<Double> cir) {
        Entity self = (Entity) (Object) this;
        // This uses the same base as the eye-height hooks below: m_20186_() plus bodyEye, so
        // getEyeY agrees with the getEyeHeight results.
        if (self instanceof Zombie zombie && ZombieSickness.hasEyeOverride(zombie)) {
            cir.setReturnValue(zombie.m_20186_() + ZombieSickness.bodyEye(zombie));
        }
    }

    @Inject(method = "getEyeHeight()F", at = @At("HEAD"), cancellable = true)
    private void zombiesAreRunners$lieEyeHeight(CallbackInfoReturnable<Float> cir) {
        Entity self = (Entity) (Object) this;
        if (self instanceof Zombie zombie && ZombieSickness.hasEyeOverride(zombie)) {
            cir.setReturnValue(ZombieSickness.bodyEye(zombie));
        }
    }

    @Inject(method = "getEyeHeight(Lnet/minecraft/world/entity/Pose;Lnet/minecraft/world/entity/EntityDimensions;)F", at = @At("HEAD"), cancellable = true)
    private void zombiesAreRunners$lieEyeHeightPose(Pose pose, EntityDimensions dimensions, CallbackInfoReturnable<Float> cir) {
        Entity self = (Entity) (Object) this;
        if (self instanceof Zombie zombie && ZombieSickness.hasEyeOverride(zombie)) {
            cir.setReturnValue(ZombieSickness.bodyEye(zombie));
        }
    }
}
