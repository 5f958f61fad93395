// Stand-in of the Minecraft host: a player as the client sees it, with its skin model.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    private final String modelName;

    protected AbstractClientPlayer(ClientLevel level, String name, String modelName) {
        super(level, name);
        this.modelName = modelName;
    }

    /** Host: "default" (wide arms) or "slim". */
    public String getModelName() {
        return modelName;
    }
}
