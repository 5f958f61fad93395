/*
 * Runs on every living-entity tick and acts only on zombies that ZombiePursuitEvents reports as
 * chasing a live target, and only when the config flag allows it. It yields when ledge grabbing,
 * sickness, climbing or swimming owns the zombie. Otherwise it probes ahead toward the target for
 * fences, walls, iron bars or glass. When it finds one, it replaces the zombie's horizontal
 * velocity with a fixed-speed push toward the target and turns body and head to face it. A
 * climbable obstacle is skipped while climbing is temporarily disabled, so that case falls back to
 * normal movement.
 */
package com.example.zombiepursuit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.GlassBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Zombie-specific obstacle handling.
 *
 * Climbing and swimming are handled by their own movement systems. This class only
 * pushes chasing zombies straight at fences, walls, iron bars and glass in their way.
 */
@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZombieAggressivePathfinding {

    private static final double CHECK_DISTANCE = 1.50D;
    private static final double MOVE_SPEED = 0.36D;

    private ZombieAggressivePathfinding() {}

    @SubscribeEvent
    public static void onZombieTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) return;
        // The cheap entity and chase checks run first, so config and other-system lookups only
        // happen for chasing zombies.
        if (zombie.m_9236_().m_5776_() || !zombie.m_6084_() || !ZombiePursuitEvents.isChasing(zombie)) return;
        if (!ZombiePursuitConfig.ENABLE_AGGRESSIVE_PATHFINDING.get()) return;
        if (ZombieLedgeGrab.isBusy(zombie) || ZombieSickness.isFrozen(zombie)) return;
        if (ZombieClimbing.isClimbing(zombie)) return;
        if (ZombieSwim.shouldHumanSwim(zombie)) return;

        LivingEntity target = zombie.m_5448_();
        if (target == null || !target.m_6084_()) return;

        Vec3 direction = getTargetDirection(zombie, target);
        if (direction == null) return;

        BlockPos obstacle = findObstacle(zombie, direction);
        if (obstacle == null) return;

        BlockState obstacleState = zombie.m_9236_().m_8055_(obstacle);
        // Glass is still pushed into even while climbing is disabled. Only fence, wall and bar
        // obstacles are exempt.
        if (isClimbableBlock(obstacleState) && ZombieClimbing.isClimbingTemporarilyDisabled(zombie)) return;

        // The navigation call comes before the velocity is set, and vertical speed is kept, so
        // jumping and falling are unaffected by the push.
        zombie.m_21573_().m_26573_();
        zombie.m_20334_(
                direction.f_82479_ * MOVE_SPEED,
                zombie.m_20184_().f_82480_,
                direction.f_82481_ * MOVE_SPEED
        );

        // Yaw is atan2(-dx, dz) in degrees: a target straight along +Z gives 0, and one along +X
        // gives -90.
        zombie.m_146922_((float) (Math.atan2(-direction.f_82479_, direction.f_82481_) * 180.0D / Math.PI));
        zombie.m_5618_(zombie.m_146908_());
        zombie.m_5616_(zombie.m_146908_());
    }

    private static BlockPos findObstacle(Zombie zombie, Vec3 direction) {
        // Probes at 0.35, 0.50 and so on up to 1.40 blocks ahead, eight steps in all. Each step
        // checks every block row the bounding box spans, from feet to head.
        for (double d = 0.35D; d <= CHECK_DISTANCE; d += 0.15D) {
            double probeX = zombie.m_20185_() + direction.f_82479_ * d;
            double probeZ = zombie.m_20189_() + direction.f_82481_ * d;

            int minY = (int) Math.floor(zombie.m_20191_().f_82289_);
            int maxY = (int) Math.floor(zombie.m_20191_().f_82292_);

            for (int y = minY; y <= maxY; y++) {
                BlockPos pos = BlockPos.m_274561_(probeX, y, probeZ);
                BlockState state = zombie.m_9236_().m_8055_(pos);
                if (isSpecialObstacle(state)) return pos;
            }
        }
        return null;
    }

    private static boolean isSpecialObstacle(BlockState state) {
        Block block = state.m_60734_();

        if (isClimbableBlock(state)) return true;
        if (block instanceof GlassBlock) return true;

        // Also matches any block whose registry path contains "glass", which catches glass blocks
        // that are not GlassBlock instances.
        return BuiltInRegistries.f_256975_.m_7981_(block).m_135815_().contains("glass");
    }

    private static boolean isClimbableBlock(BlockState state) {
        Block block = state.m_60734_();
        return block instanceof FenceBlock
                || block instanceof WallBlock
                || block instanceof IronBarsBlock;
    }

    private static Vec3 getTargetDirection(Zombie zombie, LivingEntity target) {
        double dx = target.m_20185_() - zombie.m_20185_();
        double dz = target.m_20189_() - zombie.m_20189_();
        double h = Math.sqrt(dx * dx + dz * dz);
        // Returns null when the target is almost directly above or below, which avoids dividing by
        // a near-zero length. dx = 3, dz = 4 gives (0.6, 0, 0.8).
        if (h < 0.001D) return null;
        return new Vec3(dx / h, 0.0D, dz / h);
    }
}
