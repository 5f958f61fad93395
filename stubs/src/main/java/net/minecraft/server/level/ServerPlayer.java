// Stand-in of the Minecraft host: the server's player in a ServerLevel.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    /** Host-internal. */
    public ServerLevel serverLevel() {
        return (ServerLevel) m_9236_();
    }
}
