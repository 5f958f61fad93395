// Stand-in of the Forge host: creates named network channels and keeps them by name.
package net.minecraftforge.network;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final Map<String, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    public static synchronized SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> protocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        if (CHANNELS.containsKey(name.toString())) throw new IllegalArgumentException("Network channel " + name + " created twice");
        // The version predicates go to this stub's channel, which tests them only against its own
        // version, whereas Forge checks the remote side's version when a connection is made.
        SimpleChannel channel = new SimpleChannel(name, protocolVersion.get(), clientAcceptedVersions, serverAcceptedVersions);
        CHANNELS.put(name.toString(), channel);
        return channel;
    }

    /** Host-internal: every channel by its name ("ns:path"). */
    public static synchronized Map<String, SimpleChannel> channels() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(CHANNELS));
    }
}
