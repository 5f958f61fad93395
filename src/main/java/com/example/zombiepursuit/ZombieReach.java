package com.example.zombiepursuit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.GlassBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Makes a chasing zombie reach toward a nearby target when a see-through block (bars, glass, or a
 * closed door, trapdoor or gate) stands just in front of it on the way to the target. The reach is
 * shown through {@link ClimbAnim#REACH} state, ramped in and out over {@link #RAMP} ticks.
 */
@Mod.EventBusSubscriber(modid = ZombiePursuitMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZombieReach {
    /**
     * Per-zombie counter from 0 to RAMP in persistent data. It is removed at 0, so idle zombies
     * carry no key.
     */
    private static final String REACH_TICKS = ZombiePursuitMod.ASSETS_ID + ".reach_ticks";
    private static final int RAMP = 8;
    /** Maximum horizontal distance to the target, squared. */
    private static final double TARGET_RANGE_SQR = 6.0D * 6.0D;
    /** Registry-path fragments checked by {@link #nameLooksTransparent}. */
    private static final String[] KEYWORDS = {"glass", "window", "pane", "bars", "grate", "grill",
            "mesh", "cage", "lattice"};

    private ZombieReach() {
    }

    @SubscribeEvent
    public static void onTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Zombie z) || z.m_9236_().m_5776_()) return;

        // A missing key reads as 0.
        int ticks = z.getPersistentData().m_128451_(REACH_TICKS);
        boolean wants = z.m_6084_()
                && ZombiePursuitConfig.ENABLE_MOD.get()
                && wantsToReach(z);

        if (wants) {
            // Rises one step per tick and is capped at RAMP; after 3 ticks the progress is 3/8 =
            // 0.375, and it reaches 1.0 at tick 8.
            ticks = Math.min(RAMP, ticks + 1);
            z.getPersistentData().m_128405_(REACH_TICKS, ticks);
            ClimbAnim.set(z, ClimbAnim.REACH, ticks / (float) RAMP);
            return;
        }
        // Falls one step per tick. REACH is only rewritten while it is still the current
        // ClimbAnim state, so another animation that took over is left alone.
        if (ticks > 0) {
            ticks--;
            if (ticks > 0) {
                z.getPersistentData().m_128405_(REACH_TICKS, ticks);
                if (ClimbAnim.state(z) == ClimbAnim.REACH) {
                    ClimbAnim.set(z, ClimbAnim.REACH, ticks / (float) RAMP);
                }
            } else {
                z.getPersistentData().m_128473_(REACH_TICKS);
                if (ClimbAnim.state(z) == ClimbAnim.REACH) {
                    ClimbAnim.set(z, ClimbAnim.NONE, 0.0F);
                }
            }
        }
    }

    private static boolean wantsToReach(Zombie z) {
        // Only while chasing and not busy with another movement.
        if (!ZombiePursuitEvents.isChasing(z)) return false;
        if (ZombieClimbing.isClimbing(z)
                || ZombieLedgeGrab.isBusy(z)
                || ZombieParkour.isJumping(z)
                || ClimbAnim.isRecovering(z)
                || z.m_6060_()
                || z.m_20072_()) return false;

        LivingEntity target = z.m_5448_();
        if (target == null || !target.m_6084_()) return false;

        double dx = target.m_20185_() - z.m_20185_();
        double dz = target.m_20189_() - z.m_20189_();
        double horizSqr = dx * dx + dz * dz;
        // The target must be within 6 blocks horizontally and at least 0.2 blocks away (0.2
        // squared = 0.04). The lower bound also keeps len above zero for the division below.
        if (horizSqr > TARGET_RANGE_SQR || horizSqr < 0.04D) return false;

        // Only when blocked horizontally or nearly standing still.
        double speedSqr = z.m_20184_().f_82479_ * z.m_20184_().f_82479_
                + z.m_20184_().f_82481_ * z.m_20184_().f_82481_;
        // 0.0009 is 0.03 squared, so a horizontal speed under 0.03 blocks per tick counts as
        // standing still.
        if (!z.f_19862_ && speedSqr > 0.0009D) return false;

        double len = Math.sqrt(horizSqr);
        double nx = dx / len;
        double nz = dz / len;
        // Samples points about 0.35 to 1.25 blocks ahead along the line to the target, in 0.15
        // steps.
        for (double d = 0.35D; d <= 1.25D; d += 0.15D) {
            double px = z.m_20185_() + nx * d;
            double pz = z.m_20189_() + nz * d;
            // Sample at two heights above the feet.
            for (double h : new double[]{0.5D, 1.4D}) {
                BlockPos at = BlockPos.m_274561_(px, z.m_20186_() + h, pz);
                if (isSeeThrough(z.m_9236_().m_8055_(at))) {
                    // Turn toward the target.
                    ClimbShared.faceYaw(z, ClimbShared.yawOf(dx, dz), 25.0F);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True for iron bars, glass, doors, trapdoors or fence gates that are not open, and other blocks
     * whose registry path names a see-through block (stained glass, panes, grates).
     */
    static boolean isSeeThrough(BlockState state) {
        if (state.m_60795_()) return false;            // air
        Block b = state.m_60734_();
        if (b instanceof IronBarsBlock
                || b instanceof GlassBlock) return true;
        // An open door, trapdoor or gate does not count.
        if (b instanceof DoorBlock
                || b instanceof TrapDoorBlock
                || b instanceof FenceGateBlock) {
            if (state.m_61138_(DoorBlock.f_52727_)
                    && state.m_61143_(DoorBlock.f_52727_)) return false;
            return true;
        }
        return nameLooksTransparent(b);
    }

    private static boolean nameLooksTransparent(Block block) {
        String path = BuiltInRegistries.f_256975_.m_7981_(block).m_135815_();
        for (String key : KEYWORDS) {
            if (path.contains(key)) return true;
        }
        return false;
    }
}
