// Stand-in of the Forge host: lets mods place their HUD overlays among the game's.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final Map<ResourceLocation, IGuiOverlay> overlays;
    private final List<ResourceLocation> order;
    private final String namespace;

    /** Host: starts from the current overlays; ids registered here take the given mod namespace. */
    public RegisterGuiOverlaysEvent(Map<ResourceLocation, IGuiOverlay> current, String namespace) {
        this.overlays = new LinkedHashMap<>(current);
        this.order = new ArrayList<>(current.keySet());
        this.namespace = namespace;
    }

    public void registerBelowAll(String id, IGuiOverlay overlay) {
        add(0, id, overlay);
    }

    public void registerBelow(ResourceLocation other, String id, IGuiOverlay overlay) {
        add(indexOf(other), id, overlay);
    }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        add(indexOf(other) + 1, id, overlay);
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        add(order.size(), id, overlay);
    }

    private int indexOf(ResourceLocation other) {
        int i = order.indexOf(other);
        if (i < 0) throw new IllegalArgumentException("No overlay " + other);
        return i;
    }

    private void add(int index, String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(namespace, id);
        // A repeated id throws IllegalStateException in this stub, while Forge rejects it through
        // an argument check and so throws IllegalArgumentException.
        if (overlays.containsKey(key)) throw new IllegalStateException("Overlay registered twice: " + key);
        overlays.put(key, overlay);
        order.add(index, key);
    }

    /** Host: the overlays in drawing order. */
    public Map<ResourceLocation, IGuiOverlay> ordered() {
        Map<ResourceLocation, IGuiOverlay> out = new LinkedHashMap<>();
        for (ResourceLocation id : order) out.put(id, overlays.get(id));
        return out;
    }
}
