/*
 * Decides on the server when each player should hear the theme and sends that choice to the player
 * alone as a BeatenMusicPacket. Every tenth player tick it counts living zombies targeting the
 * player within the configured radius. The theme turns on once the count reaches the configured
 * number and turns off only after the count stays low for a while; an active state is resent
 * periodically. Per-player State lives in STATES keyed by UUID until logout or server stop, while
 * death and ineligibility switch it off.
 */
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

@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BeatenMusicManager {
    private static final int CHECK_INTERVAL = 10;
    private static final int LINGER_TICKS = 100;
    private static final int RESYNC_TICKS = 100;
    private static final int HYSTERESIS = 2;

    private static final Map<UUID, State> STATES = new HashMap<>();

    /**
     * lowTicks counts ticks spent below the keep-alive threshold while active; sinceSend counts
     * ticks since the last packet and is reset by send.
     */
    private static final class State {
        boolean active;
        int lowTicks;
        int sinceSend;
    }

    private BeatenMusicManager() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player) || player.f_19797_ % CHECK_INTERVAL != 0) {
            return;
        }

        State state = STATES.get(player.m_20148_());
        boolean eligible = ZombiePursuitConfig.ENABLE_MOD.get()
                && ZombiePursuitConfig.ENABLE_BEATEN_MUSIC.get()
                && player.m_6084_()
                && !player.m_5833_()
                && !player.m_7500_();

        // Ineligible players get an off packet only on the transition, and no State is created for
        // them.
        if (!eligible) {
            if (state != null && state.active) {
                state.lowTicks = 0;
                setActive(player, state, false);
            }
            return;
        }

        if (state == null) {
            state = new State();
            STATES.put(player.m_20148_(), state);
        }

        int required = ZombiePursuitConfig.BEATEN_MUSIC_ZOMBIES.get();
        int count = countBeating(player);

        if (!state.active) {
            if (count >= required) {
                state.lowTicks = 0;
                setActive(player, state, true);
            }
            return;
        }

        // Hysteresis: with 5 required, the theme starts at 5 zombies but stays on while 3 or more
        // remain. Ten consecutive low checks (100 ticks) end it, and any good check resets the
        // count. With 2 or fewer required the threshold is at most zero, so only ineligibility or
        // death end it.
        if (count >= required - HYSTERESIS) {
            state.lowTicks = 0;
        } else {
            state.lowTicks += CHECK_INTERVAL;
            if (state.lowTicks >= LINGER_TICKS) {
                state.lowTicks = 0;
                setActive(player, state, false);
                return;
            }
        }

        // Only active players get periodic resends, so a client that missed a packet is corrected
        // within 100 ticks.
        state.sinceSend += CHECK_INTERVAL;
        if (state.sinceSend >= RESYNC_TICKS) {
            send(player, state);
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        State state = STATES.get(player.m_20148_());
        if (state != null && state.active) {
            state.lowTicks = 0;
            setActive(player, state, false);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        STATES.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        STATES.clear();
    }

    private static int countBeating(ServerPlayer player) {
        double radius = ZombiePursuitConfig.BEATEN_MUSIC_RADIUS.get();
        double radiusSq = radius * radius;
        // The box grown by radius is a coarse filter; the squared-distance test trims it to a
        // sphere, e.g. radius 16 keeps zombies within squared distance 256.
        return player.m_9236_().m_6443_(
                Zombie.class,
                player.m_20191_().m_82400_(radius),
                z -> z.m_6084_()
                        && z.m_5448_() == player
                        && z.m_20280_(player) <= radiusSq
        ).size();
    }

    private static void setActive(ServerPlayer player, State state, boolean active) {
        state.active = active;
        send(player, state);
    }

    private static void send(ServerPlayer player, State state) {
        state.sinceSend = 0;
        ZombiePursuitNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new BeatenMusicPacket(state.active)
        );
    }
}
