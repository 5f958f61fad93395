// Stand-in of the Forge host: the in-game HUD, drawing its registered overlays in order.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class ForgeGui {
    private final Minecraft minecraft;
    private final Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();
    private final List<ResourceLocation> drawn = new ArrayList<>();

    public ForgeGui(Minecraft minecraft) {
        this.minecraft = minecraft;
        for (VanillaGuiOverlay o : VanillaGuiOverlay.values()) overlays.put(o.id(), o.overlay());
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    /** Host: replaces the overlay order (after RegisterGuiOverlaysEvent). */
    public void setOverlays(Map<ResourceLocation, IGuiOverlay> ordered) {
        overlays.clear();
        overlays.putAll(ordered);
    }

    public Map<ResourceLocation, IGuiOverlay> overlays() {
        return overlays;
    }

    /** Host: draws every overlay in order, recording which were drawn. */
    public void render(GuiGraphics graphics, float partialTick) {
        drawn.clear();
        for (Map.Entry<ResourceLocation, IGuiOverlay> e : overlays.entrySet()) {
            e.getValue().render(this, graphics, partialTick, graphics.guiWidth(), graphics.guiHeight());
            drawn.add(e.getKey());
        }
    }

    /** Host: the overlays drawn in the last frame, in order. */
    public List<ResourceLocation> drawn() {
        return drawn;
    }
}
