// Stand-in of the Forge host: the game's own HUD overlays, in drawing order.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    VIGNETTE, HELMET, FROSTBITE, PORTAL, CROSSHAIR, HOTBAR, PLAYER_HEALTH, FOOD_LEVEL, EXPERIENCE_BAR, CHAT_PANEL;

    private final ResourceLocation id = new ResourceLocation("minecraft", name().toLowerCase(java.util.Locale.ROOT));

    public ResourceLocation id() {
        return id;
    }

    /** Host: the game's own overlays draw nothing here; drawing them is recorded by the GUI. */
    public IGuiOverlay overlay() {
        return (gui, graphics, partialTick, width, height) -> {
        };
    }
}
