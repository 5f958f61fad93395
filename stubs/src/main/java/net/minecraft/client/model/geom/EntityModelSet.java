// Stand-in of the Minecraft host: bakes a fresh part tree for each named model layer.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Only the six layers filled in below can be baked here, and any other layer throws, while the
 * game's set holds a definition for every model layer it ships.
 */
public class EntityModelSet {
    private final Map<ModelLayerLocation, Supplier<ModelPart>> layers = new LinkedHashMap<>();

    public EntityModelSet() {
        layers.put(ModelLayers.f_171223_, () -> humanoid(0.0F, false, false));
        layers.put(ModelLayers.f_171188_, () -> humanoid(0.0F, false, false));
        layers.put(ModelLayers.f_171136_, () -> humanoid(0.0F, false, false));
        layers.put(ModelLayers.f_171139_, () -> humanoid(0.25F, false, false));
        layers.put(ModelLayers.PLAYER, () -> humanoid(0.0F, true, false));
        layers.put(ModelLayers.PLAYER_SLIM, () -> humanoid(0.0F, true, true));
    }

    public ModelPart m_171103_(ModelLayerLocation location) {
        Supplier<ModelPart> layer = layers.get(location);
        if (layer == null) throw new IllegalArgumentException("No model for layer " + location);
        return layer.get();
    }

    /** Host: the humanoid rig: head and hat, body, two arms and two legs, on a 64x64 texture. */
    static ModelPart humanoid(float grow, boolean player, boolean slim) {
        // Player layers get no jacket, sleeve, pants, ear or cloak parts here, unlike the game's
        // player mesh, so asking for those children throws.
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        float armW = slim ? 3 : 4;
        parts.put("head", part(0, 0, 0, new ModelPart.Cube(0, 0, -4, -8, -4, 8, 8, 8, grow, false, 64, 64)));
        parts.put("hat", part(0, 0, 0, new ModelPart.Cube(32, 0, -4, -8, -4, 8, 8, 8, grow + 0.5F, false, 64, 64)));
        parts.put("body", part(0, 0, 0, new ModelPart.Cube(16, 16, -4, 0, -2, 8, 12, 4, grow, false, 64, 64)));
        parts.put("right_arm", part(-5, slim ? 2.5F : 2, 0,
                new ModelPart.Cube(40, 16, slim ? -2 : -3, -2, -2, armW, 12, 4, grow, false, 64, 64)));
        parts.put("left_arm", part(5, slim ? 2.5F : 2, 0, player
                ? new ModelPart.Cube(32, 48, -1, -2, -2, armW, 12, 4, grow, false, 64, 64)
                : new ModelPart.Cube(40, 16, -1, -2, -2, 4, 12, 4, grow, true, 64, 64)));
        parts.put("right_leg", part(-1.9F, 12, 0, new ModelPart.Cube(0, 16, -2, 0, -2, 4, 12, 4, grow, false, 64, 64)));
        parts.put("left_leg", part(1.9F, 12, 0, player
                ? new ModelPart.Cube(16, 48, -2, 0, -2, 4, 12, 4, grow, false, 64, 64)
                : new ModelPart.Cube(0, 16, -2, 0, -2, 4, 12, 4, grow, true, 64, 64)));
        return new ModelPart(List.of(), parts);
    }

    private static ModelPart part(float x, float y, float z, ModelPart.Cube cube) {
        ModelPart p = new ModelPart(List.of(cube), Map.of());
        p.m_104227_(x, y, z);
        return p;
    }
}
