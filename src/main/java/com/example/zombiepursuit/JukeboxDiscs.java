/*
 * Tracks jukeboxes just loaded with one of the mod's discs and, on each server level tick, runs
 * effects timed by how long the disc has been in. A right-click on an empty jukebox opens a
 * session keyed by level and position. The tick drops a session when its chunk is unloaded, when
 * no record shows up within the grace period or the record is taken out, or when the song has run
 * out. A live session either spawns a horde once or emits spark particles inside fixed time
 * windows.
 */
package com.example.zombiepursuit;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class JukeboxDiscs {
    /**
     * Duration marker in a spark window: the window stays open until the age reaches the song
     * length.
     */
    private static final int UNTIL_END = -1;
    /** How long a session may wait for the jukebox to report a record before it is dropped. */
    private static final long INSERT_GRACE_TICKS = 3L;
    /**
     * Particle count sent with each spark burst, one burst per tick while a window is open.
     */
    private static final int SPARKS_PER_TICK = 4;

    /** Converts minutes and seconds to ticks. */
    private static int ticks(int mins, int secs) {
        // Assumes 20 ticks per second: ticks(1, 4) = 64 * 20 = 1280.
        return (mins * 60 + secs) * 20;
    }

    /** [start_tick, duration_ticks] windows. -1 = until the song ends. */
    private static final int[][] MIDNIGHT_RIDE_SPARKS = {
            { ticks(1, 4), 60 },
            { ticks(1, 20), 100 },
            { ticks(2, 38), 60 }
    };

    /**
     * ticks(2, 19) = 139 * 20 = 2780, so the last window runs from age 2780 to the end of the
     * song.
     */
    private static final int[][] ONE_BAD_MAN_SPARKS = {
            { ticks(0, 7), 40 },
            { ticks(0, 46), 60 },
            { ticks(1, 32), 60 },
            { ticks(2, 19), UNTIL_END }
    };

    /**
     * Playback state for one jukebox: the level time at the click, the disc that went in, and
     * whether the one-off horde has fired.
     */
    private static final class Session {
        final long start;
        final Item disc;
        boolean hordeDone;

        Session(long start, Item disc) {
            this.start = start;
            this.disc = disc;
        }
    }

    /**
     * The outer map is keyed by level, so each level's tick scans only its own sessions.
     */
    private static final Map<ResourceKey<Level>, Map<BlockPos, Session>> ACTIVE = new ConcurrentHashMap<>();

    private JukeboxDiscs() {}

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        if (level.m_5776_() || event.isCanceled()) {
            return;
        }
        Item disc = event.getItemStack().m_41720_();
        if (ZombiePursuitItems.lengthOf(disc) < 0) {
            return;
        }
        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        // Only an empty jukebox opens a session. A full jukebox or any other block is ignored, so
        // a playing session is never restarted here.
        if (!state.m_60713_(Blocks.f_50131_) || state.m_61143_(JukeboxBlock.f_54254_)) {
            return;
        }
        // The record is not checked here, since the jukebox was just found empty; the tick allows
        // a grace period for it to appear.
        ACTIVE.computeIfAbsent(level.m_46472_(), ignored -> new ConcurrentHashMap<>())
                .put(pos.m_7949_(), new Session(level.m_46467_(), disc));
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Runs once per tick, after the level has ticked, and only on server levels.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }
        Map<BlockPos, Session> map = ACTIVE.get(level.m_46472_());
        if (map == null || map.isEmpty()) {
            return;
        }
        long now = level.m_46467_();
        Iterator<Map.Entry<BlockPos, Session>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, Session> entry = it.next();
            BlockPos pos = entry.getKey();
            Session s = entry.getValue();
            // Age counts ticks since the click. songLen is compared with it directly, so it is in
            // ticks too.
            long age = now - s.start;
            int songLen = ZombiePursuitItems.lengthOf(s.disc);

            if (!level.m_46749_(pos)) {
                it.remove();
                continue;
            }
            BlockState state = level.m_8055_(pos);
            boolean hasRecord = state.m_60713_(Blocks.f_50131_)
                    && state.m_61143_(JukeboxBlock.f_54254_);
            if (!hasRecord) {
                // With a grace of 3, a jukebox still empty at age 4 loses its session. The same
                // branch ends a session whose record was taken out mid-song.
                if (age > INSERT_GRACE_TICKS) {
                    it.remove();
                }
                continue;
            }
            // The session lives through age songLen and is dropped on the first tick after it.
            if (age > songLen) {
                it.remove();
                continue;
            }

            if (s.disc == ZombiePursuitItems.RE_YOUR_BRAINS_DISC.get()) {
                // hordeDone makes the spawn happen once, on the first tick at or past the trigger
                // age.
                if (!s.hordeDone && age >= DiscHorde.TRIGGER_TICKS) {
                    s.hordeDone = true;
                    DiscHorde.spawnHorde(level, pos, now);
                }
            } else if (s.disc == ZombiePursuitItems.MIDNIGHT_RIDE_DISC.get()) {
                tickSparks(level, pos, age, songLen, MIDNIGHT_RIDE_SPARKS);
            } else if (s.disc == ZombiePursuitItems.ONE_BAD_MAN_DISC.get()) {
                tickSparks(level, pos, age, songLen, ONE_BAD_MAN_SPARKS);
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // The map is static, so without this, sessions from one world would carry into the next
        // server started in the same process.
        ACTIVE.clear();
    }

    private static void tickSparks(ServerLevel level, BlockPos pos, long age, int songLen, int[][] windows) {
        for (int[] w : windows) {
            long start = w[0];
            // The end is exclusive: {ticks(1, 20), 100} covers ages 1600 to 1699.
            long end = w[1] == UNTIL_END ? songLen : start + w[1];
            // Only the first window holding the age emits, then the method returns. For example,
            // MIDNIGHT_RIDE at age 3200 falls in the third window, 3160 up to 3220.
            if (age >= start && age < end) {
                // Sparks are centred over the block, 0.5 in on x and z and 1.05 up, with a small
                // spread.
                level.m_8767_(ParticleTypes.f_175830_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 1.05, pos.m_123343_() + 0.5,
                        SPARKS_PER_TICK, 0.3, 0.1, 0.3, 0.15);
                return;
            }
        }
    }
}
