/*
 * Lets ZombieMemory keep a mob's target goal running past the point where
 * TargetGoal.canContinueToUse would give up.
 */
package com.example.zombiepursuit.mixin;

import com.example.zombiepursuit.ZombieMemory;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TargetGoal.class)
public abstract class TargetGoalMemoryMixin {
    @Shadow @Final protected Mob f_26135_;
    @Shadow protected LivingEntity f_26137_;

    @Inject(method = "canContinueToUse", at = @At("HEAD"), cancellable = true)
    private void zombiesAreRunners$longMemory(CallbackInfoReturnable<Boolean> cir) {
        // Prefers the mob's value from m_5448_ and falls back to the goal's own f_26137_ field
        // when that is null. Both may be null, and what happens then is up to shouldKeepTarget.
        LivingEntity target = f_26135_.m_5448_();
        if (target == null) {
            target = f_26137_;
        }

        // On a yes, the target is handed back to the mob through m_6710_ and the vanilla checks
        // are skipped. On a no, the vanilla method decides.
        if (ZombieMemory.shouldKeepTarget(f_26135_, target)) {
            f_26135_.m_6710_(target);
            cir.setReturnValue(true);
        }
    }
}
