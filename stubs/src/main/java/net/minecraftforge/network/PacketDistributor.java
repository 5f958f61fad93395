// Stand-in of the Forge host: picks the players a packet goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /**
     * Only the PLAYER target exists in this stub; Forge's PacketDistributor also offers others,
     * such as ALL and SERVER.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, player -> List.of(player.get()));

    private final NetworkDirection direction;
    private final Function<Supplier<T>, List<ServerPlayer>> receivers;

    private PacketDistributor(NetworkDirection direction, Function<Supplier<T>, List<ServerPlayer>> receivers) {
        this.direction = direction;
        this.receivers = receivers;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(direction, () -> receivers.apply(input));
    }

    public static final class PacketTarget {
        private final NetworkDirection direction;
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(NetworkDirection direction, Supplier<List<ServerPlayer>> players) {
            this.direction = direction;
            this.players = players;
        }

        /** Host-internal. */
        public NetworkDirection direction() {
            return direction;
        }

        /** Host-internal: the receiving players, resolved now. */
        public List<ServerPlayer> players() {
            return players.get();
        }
    }
}
