// Stand-in of the Minecraft host: the model layer names the renderers bake.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public final class ModelLayers {
    public static final ModelLayerLocation f_171223_ = of("zombie", "main");
    public static final ModelLayerLocation f_171188_ = of("husk", "main");
    public static final ModelLayerLocation f_171136_ = of("drowned", "main");
    public static final ModelLayerLocation f_171139_ = of("drowned", "outer");
    /** Host: the two player skins. */
    public static final ModelLayerLocation PLAYER = of("player", "main");
    public static final ModelLayerLocation PLAYER_SLIM = of("player_slim", "main");

    private ModelLayers() {
    }

    private static ModelLayerLocation of(String model, String layer) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", model), layer);
    }
}
