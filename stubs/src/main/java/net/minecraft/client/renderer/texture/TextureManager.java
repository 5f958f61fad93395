// Stand-in of the Minecraft host: loads textures by location; a missing mod texture fails loudly.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.ClientAssets;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Set<ResourceLocation> loaded = new LinkedHashSet<>();

    /**
     * Host: makes sure a texture is loaded. Textures of the "minecraft" namespace come with the game itself,
     * which this stand-in does not carry, so only other namespaces are looked up on the classpath.
     */
    public void require(ResourceLocation texture) {
        if (texture == null) throw new IllegalStateException("No texture given");
        if (loaded.contains(texture)) return;
        if (!ClientAssets.hostOwned(texture)) ClientAssets.require(texture, "", "", "texture");
        loaded.add(texture);
    }

    /** Host: every texture loaded so far. */
    public Set<ResourceLocation> loaded() {
        return loaded;
    }
}
