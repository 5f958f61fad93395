// Stand-in of the Forge host: posted when the server begins to shut down.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppingEvent extends Event {
}
