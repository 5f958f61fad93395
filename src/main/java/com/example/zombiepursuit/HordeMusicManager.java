package com.example.zombiepursuit;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-side horde music tracker for each player, shaped like BeatenMusicManager: chased or not,
 * horde (loud) or not, and the theme for where the player stands; sent on change and resent.
 */
@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HordeMusicManager {
    /** Theme ids sent in HordeMusicPacket, in ZombiePursuitSounds order; HordeMusicClient maps them. */
    public static final int THEME_HORDE = 0, THEME_DESERT = 1, THEME_RAIN = 2, THEME_SWAMP = 3,
            THEME_JUNGLE = 4, THEME_FOREST = 5, THEME_COLD = 6;

    private static final int CHECK_INTERVAL = 10;
    /** Ten checks in a row without a chaser (100 ticks) end the music. */
    private static final int LINGER_TICKS = 100;
    private static final int RESYNC_TICKS = 100;
    /** Chasers counted within this many blocks. */
    private static final double CHASE_RADIUS = 48.0D;
    // Five chasers make a horde, played at the loud volume (about twice the quiet one); it stays
    // loud down to HORDE_ZOMBIES - HYSTERESIS, so the volume does not flicker at the edge.
    private static final int HORDE_ZOMBIES = 5;
    private static final int HYSTERESIS = 2;

    private static final Map<UUID, State> STATES = new HashMap<>();

    private static final class State {
        boolean active, loud;
        int theme, lowTicks, sinceSend;
    }

    private HordeMusicManager() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player) || player.f_19797_ % CHECK_INTERVAL != 0) {
            return;
        }

        State state = STATES.get(player.m_20148_());
        boolean eligible = ZombiePursuitConfig.ENABLE_MOD.get()
                && ZombiePursuitConfig.ENABLE_HORDE_MUSIC.get()
                && player.m_6084_()
                && !player.m_5833_()
                && !player.m_7500_();
        if (!eligible) {
            if (state != null && state.active) {
                stop(player, state);
            }
            return;
        }
        if (state == null) {
            state = new State();
            STATES.put(player.m_20148_(), state);
        }

        int count = countChasing(player);
        if (!state.active) {
            if (count > 0) {
                // The theme is chosen once, where the chase starts, so it does not switch mid-chase.
                state.active = true;
                state.lowTicks = 0;
                state.loud = count >= HORDE_ZOMBIES;
                state.theme = themeFor(player);
                send(player, state);
            }
            return;
        }

        if (count > 0) {
            state.lowTicks = 0;
        } else {
            state.lowTicks += CHECK_INTERVAL;
            if (state.lowTicks >= LINGER_TICKS) {
                stop(player, state);
                return;
            }
        }
        boolean loud = state.loud ? count >= HORDE_ZOMBIES - HYSTERESIS : count >= HORDE_ZOMBIES;
        state.sinceSend += CHECK_INTERVAL;
        if (loud != state.loud || state.sinceSend >= RESYNC_TICKS) {
            state.loud = loud;
            send(player, state);
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        State state = STATES.get(player.m_20148_());
        if (state != null && state.active) {
            stop(player, state);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // A rejoining player starts without music, with fresh counters.
        STATES.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        STATES.clear();
    }

    private static int countChasing(ServerPlayer player) {
        return player.m_9236_().m_6443_(
                Zombie.class,
                player.m_20191_().m_82400_(CHASE_RADIUS),
                z -> z.m_6084_() && z.m_5448_() == player && ZombiePursuitEvents.isChasing(z)
        ).size();
    }

    /**
     * Desert and cold biomes first (no rain falls there), then rain anywhere else, then the biome's
     * own theme, read from its id so modded biomes named alike get the same one.
     */
    static int themeFor(ServerPlayer player) {
        String biome = player.m_9236_().m_204166_(player.m_20183_()).m_203543_()
                .map(key -> key.m_135782_().m_135815_()).orElse("");
        if (biome.contains("desert")) return THEME_DESERT;
        if (biome.contains("snow") || biome.contains("frozen") || biome.contains("ice")
                || biome.contains("cold") || biome.equals("grove")) return THEME_COLD;
        if (player.m_9236_().m_46471_()) return THEME_RAIN;
        if (biome.contains("swamp")) return THEME_SWAMP;
        if (biome.contains("jungle")) return THEME_JUNGLE;
        if (biome.contains("forest") || biome.contains("taiga")) return THEME_FOREST;
        return THEME_HORDE;
    }

    private static void stop(ServerPlayer player, State state) {
        state.active = false;
        state.loud = false;
        state.lowTicks = 0;
        send(player, state);
    }

    private static void send(ServerPlayer player, State state) {
        state.sinceSend = 0;
        ZombiePursuitNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new HordeMusicPacket(state.active, state.loud, state.theme)
        );
    }
}
