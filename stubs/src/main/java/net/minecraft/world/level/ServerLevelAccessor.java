// Stand-in of the Minecraft host: access to a level on the server side.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    /** Host-internal: the server level behind this accessor. */
    ServerLevel getLevel();
}
