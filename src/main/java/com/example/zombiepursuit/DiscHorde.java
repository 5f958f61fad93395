/*
 * Spawns a horde of regular zombies around a jukebox and lures them toward it. spawnHorde places
 * up to ZOMBIE_COUNT zombies on standable spots in a ring and stamps each with the jukebox
 * position and an expiry. A lowest-priority tick handler then walks each lured zombie to the
 * jukebox at chase speed. Luring ends when it expires or the jukebox changes, and it pauses while
 * the zombie has a suitable live target. The lure is held in the persistent tag, so each zombie
 * carries it on its own.
 */
package com.example.zombiepursuit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DiscHorde {
    public static final int TRIGGER_SECONDS = 43;
    /**
     * 43 seconds at 20 ticks per second, which is 860 ticks.
     */
    public static final int TRIGGER_TICKS = TRIGGER_SECONDS * 20;

    public static final int ZOMBIE_COUNT = 20;
    /**
     * Spawn ring radius in blocks, measured horizontally from the jukebox: 16 to 28.
     */
    private static final int SPAWN_RADIUS_MIN = 16;
    private static final int SPAWN_RADIUS_MAX = 28;
    /**
     * Caps total tries at 20 × 12 = 240, so a crowded or unloaded area cannot loop forever.
     */
    private static final int SPAWN_ATTEMPTS_PER_ZOMBIE = 12;
    /**
     * Number of blocks searched above and below the jukebox's height.
     */
    private static final int VERTICAL_SEARCH = 6;

    private static final double STOP_DISTANCE = 2.5D;
    private static final double PATH_SPEED = 1.25D;
    private static final int REPATH_INTERVAL = 10;

    /**
     * Persistent tag keys for the lure flag, the jukebox coordinates and the expiry. lure and
     * unlure always write and remove all five together.
     */
    private static final String LURE_KEY = "zombie_pursuit.disc_lure";
    private static final String LURE_X = "zombie_pursuit.disc_x";
    private static final String LURE_Y = "zombie_pursuit.disc_y";
    private static final String LURE_Z = "zombie_pursuit.disc_z";
    private static final String LURE_UNTIL = "zombie_pursuit.disc_until";

    private DiscHorde() {
    }

    public static boolean isLured(Zombie zombie) {
        return zombie.getPersistentData().m_128471_(LURE_KEY);
    }

    /**
     * Plays the incoming sound at the jukebox, then spawns until 20 zombies succeed or 240
     * attempts are used. A missing spot, a failed creation or a failed m_45786_ check each costs
     * one attempt. Every zombie shares one expiry, now + 4792, which is later compared against the
     * level's m_46467_ value.
     */
    public static void spawnHorde(ServerLevel level, BlockPos jukebox, long now) {
        level.m_5594_(null, jukebox, ZombiePursuitSounds.MEGA_MOB_INCOMING.get(), SoundSource.HOSTILE, 1.0F, 1.0F);

        long lureUntil = now + 4792L;

        int spawned = 0;
        int attempts = 0;
        int maxAttempts = ZOMBIE_COUNT * SPAWN_ATTEMPTS_PER_ZOMBIE;

        while (spawned < ZOMBIE_COUNT && attempts < maxAttempts) {
            attempts++;
            BlockPos spot = findSpawnSpot(level, jukebox);
            if (spot == null) {
                continue;
            }

            Zombie zombie = EntityType.f_20501_.m_20615_(level);
            if (zombie == null) {
                continue;
            }

            zombie.m_7678_(spot.m_123341_() + 0.5D, spot.m_123342_(), spot.m_123343_() + 0.5D,
                level.f_46441_.m_188501_() * 360.0F, 0.0F);

            if (!level.m_45786_(zombie)) {
                continue;
            }

            // Runs Forge's finalize-spawn hook as an EVENT spawn, so finalize handlers such as
            // ClownZombie.onFinalizeSpawn also apply. The lure is written before the zombie is
            // added, so it is present from the zombie's first tick.
            ForgeEventFactory.onFinalizeSpawn(zombie, level, level.m_6436_(spot), MobSpawnType.EVENT, null, null);
            lure(zombie, jukebox, lureUntil);

            level.m_7967_(zombie);
            spawned++;
        }
    }

    /**
     * Picks a random angle and distance within the ring; for example, angle 0 and distance 20
     * gives x + 20 with z unchanged. Returns null when that column fails the m_46749_ check or no
     * standable height is found.
     */
    private static BlockPos findSpawnSpot(ServerLevel level, BlockPos jukebox) {
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
        double distance = SPAWN_RADIUS_MIN + level.f_46441_.m_188500_() * (SPAWN_RADIUS_MAX - SPAWN_RADIUS_MIN);
        int x = jukebox.m_123341_() + (int) Math.round(Math.cos(angle) * distance);
        int z = jukebox.m_123343_() + (int) Math.round(Math.sin(angle) * distance);
        if (!level.m_46749_(new BlockPos(x, jukebox.m_123342_(), z))) {
            return null;
        }

        // Search alternately above and below the jukebox height
        for (int i = 0; i <= VERTICAL_SEARCH * 2; i++) {
            // i = 0, 1, 2, 3 maps to dy = 0, -1, 1, -2, and so on, ending with i = 11 giving -6
            // and i = 12 giving 6. That tries 13 heights, nearest first.
            int dy = i % 2 == 0 ? i / 2 : -((i + 1) / 2);
            BlockPos pos = new BlockPos(x, jukebox.m_123342_() + dy, z);
            if (canStandAt(level, pos)) {
                return pos;
            }
        }
        return null;
    }

    /**
     * The block below must pass the upward-face support check. The feet and head blocks must each
     * pass both the collision-shape check and the fluid-state check.
     */
    private static boolean canStandAt(ServerLevel level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        BlockPos above = pos.m_7494_();
        return level.m_8055_(below).m_60783_(level, below, Direction.UP)
            && level.m_8055_(pos).m_60812_(level, pos).m_83281_()
            && level.m_8055_(above).m_60812_(level, above).m_83281_()
            && level.m_6425_(pos).m_76178_()
            && level.m_6425_(above).m_76178_();
    }

    private static void lure(Zombie zombie, BlockPos jukebox, long until) {
        CompoundTag data = zombie.getPersistentData();
        data.m_128379_(LURE_KEY, true);
        data.m_128405_(LURE_X, jukebox.m_123341_());
        data.m_128405_(LURE_Y, jukebox.m_123342_());
        data.m_128405_(LURE_Z, jukebox.m_123343_());
        data.m_128356_(LURE_UNTIL, until);
    }

    private static void unlure(Zombie zombie) {
        CompoundTag data = zombie.getPersistentData();
        data.m_128473_(LURE_KEY);
        data.m_128473_(LURE_X);
        data.m_128473_(LURE_Y);
        data.m_128473_(LURE_Z);
        data.m_128473_(LURE_UNTIL);
    }

    /**
     * Runs at lowest priority and acts only on lured zombies. The lure ends when the time passes
     * the stored expiry, when the jukebox position fails the m_46749_ check, or when the block
     * there is no longer the expected block with its f_54254_ property set.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onZombieTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) {
            return;
        }

        if (zombie.m_9236_().m_5776_() || !zombie.m_6084_()) {
            return;
        }

        CompoundTag data = zombie.getPersistentData();
        if (!data.m_128471_(LURE_KEY)) {
            return;
        }

        Level level = zombie.m_9236_();
        BlockPos jukebox = new BlockPos(data.m_128451_(LURE_X), data.m_128451_(LURE_Y), data.m_128451_(LURE_Z));

        if (level.m_46467_() > data.m_128454_(LURE_UNTIL) || !level.m_46749_(jukebox)) {
            unlure(zombie);
            return;
        }

        BlockState state = level.m_8055_(jukebox);
        if (!state.m_60713_(Blocks.f_50131_) || !state.m_61143_(JukeboxBlock.f_54254_)) {
            unlure(zombie);
            return;
        }

        // While m_6060_ holds, the zombie is left alone but keeps its lure.
        if (zombie.m_6060_()) {
            return;
        }

        // A live target pauses luring, unless the target is a player for whom m_7500_ or m_5833_
        // is true. The flag stays set, so luring resumes once the target is lost.
        LivingEntity target = zombie.m_5448_();
        if (target != null && target.m_6084_()) {
            if (!(target instanceof Player p) || (!p.m_7500_() && !p.m_5833_())) {
                return;
            }
        }

        AttributeInstance speed = zombie.m_21051_(Attributes.f_22279_);
        double chase = ZombiePursuitConfig.CHASE_SPEED.get();
        if (speed != null && speed.m_22115_() != chase) {
            speed.m_22100_(chase);
        }

        // Aims at the centre of the jukebox's top face. Within 2.5 blocks (6.25 squared),
        // navigation stops instead.
        double cx = jukebox.m_123341_() + 0.5D;
        double cy = jukebox.m_123342_() + 1.0D;
        double cz = jukebox.m_123343_() + 0.5D;
        if (zombie.m_20275_(cx, cy, cz) <= STOP_DISTANCE * STOP_DISTANCE) {
            zombie.m_21573_().m_26573_();
            return;
        }

        // Repaths every 10th tick by the zombie's f_19797_ counter, or sooner when m_26571_
        // returns true, rather than on every tick.
        if (zombie.f_19797_ % REPATH_INTERVAL == 0 || zombie.m_21573_().m_26571_()) {
            zombie.m_21573_().m_26519_(cx, cy, cz, PATH_SPEED);
        }
    }
}
