/*
 * Replaces a zombie's collision size and eye height while ZombieSqueeze or HuskCrawl report a
 * lowered state, by cancelling Entity's size and eye getters at their start. The size hook picks a
 * fixed height from the first state that matches, while all three eye hooks return the single
 * value ZombieSqueeze.eyeHeight gives. Because of this, the box and the eye follow the same zombie
 * flags. Non-zombies, and zombies in none of these states, fall through to the normal getters.
 */
package com.example.zombiepursuit.mixin;

import com.example.zombiepursuit.HuskCrawl;
import com.example.zombiepursuit.ZombieSqueeze;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.Zombie;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class HuskCrawlMixin {
    /**
     * Checks run in the order prone, low, duck, and the first true one wins, so a zombie that is
     * both prone and low gets height 0.5, not 1.0. Width stays 0.6 in every case, and the
     * requested pose is ignored.
     */
    @Inject(method = "getDimensions", at = @At("HEAD"), cancellable = true)
    private void zombiesAreRunners$huskCrawlDimensions(Pose pose, CallbackInfoReturnable<EntityDimensions> cir) {
        Entity self = (Entity) (Object) this;
        if (self instanceof Zombie zombie && ZombieSqueeze.isProne(zombie)) {
            cir.setReturnValue(EntityDimensions.m_20395_(0.6F, 0.5F));
        } else if (self instanceof Zombie zombie && HuskCrawl.isLow(zombie)) {
            cir.setReturnValue(EntityDimensions.m_20395_(0.6F, 1.0F));
        } else if (self instanceof Zombie zombie && ZombieSqueeze.isDuck(zombie)) {
            cir.setReturnValue(EntityDimensions.m_20395_(0.6F, 1.5F));
        }
    }

    @Inject(method = "getEyeY", at = @At("HEAD"), cancellable = true)
    private void zombiesAreRunners$huskCrawlEyeY(CallbackInfoReturnable<Double> cir) {
        Entity self = (Entity) (Object) this;
        // The eye Y is rebuilt as m_20186_() plus the squeezed eye height, so it matches what the
        // two getEyeHeight hooks below return.
        if (self instanceof Zombie zombie && ZombieSqueeze.isSqueezed(zombie)) {
            cir.setReturnValue(zombie.m_20186_() + ZombieSqueeze.eyeHeight(zombie));
        }
    }

    @Inject(method = "getEyeHeight()F", at = @At("HEAD"), cancellable = true)
    private void zombiesAreRunners$huskCrawlEyeHeight(CallbackInfoReturnable<Float> cir) {
        Entity self = (Entity) (Object) this;
        if (self instanceof Zombie zombie && ZombieSqueeze.isSqueezed(zombie)) {
            cir.setReturnValue(ZombieSqueeze.eyeHeight(zombie));
        }
    }

    @Inject(method = "getEyeHeight(Lnet/minecraft/world/entity/Pose;Lnet/minecraft/world/entity/EntityDimensions;)F", at = @At("HEAD"), cancellable = true)
    private void zombiesAreRunners$huskCrawlEyeHeightPose(Pose pose, EntityDimensions dimensions, CallbackInfoReturnable<Float> cir) {
        Entity self = (Entity) (Object) this;
        if (self instanceof Zombie zombie && ZombieSqueeze.isSqueezed(zombie)) {
            cir.setReturnValue(ZombieSqueeze.eyeHeight(zombie));
        }
    }
}
