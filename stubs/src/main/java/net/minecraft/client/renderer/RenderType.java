// Stand-in of the Minecraft host: a named render state with its texture, format and mode.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.ResourceLocation;

public final class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();
    private final String name;
    private final ResourceLocation texture;
    /**
     * Only a flag; Minecraft render types carry full blend, depth, cull, lightmap and overlay
     * state.
     */
    private final boolean translucent;
    private final ShaderInstance shader;

    private RenderType(String name, ResourceLocation texture, boolean translucent) {
        this.name = name;
        this.texture = texture;
        this.translucent = translucent;
        // One program object per type and texture here; in Minecraft every texture of a kind
        // shares one program loaded by the game renderer.
        this.shader = new ShaderInstance("rendertype_" + name);
    }

    private static RenderType of(String name, ResourceLocation texture, boolean translucent) {
        return TYPES.computeIfAbsent(name + "|" + texture, k -> new RenderType(name, texture, translucent));
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return of("entity_translucent", texture, true);
    }

    /** Host: the opaque entity type models draw with. */
    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return of("entity_cutout_no_cull", texture, false);
    }

    public String name() {
        return name;
    }

    public ResourceLocation texture() {
        return texture;
    }

    public boolean translucent() {
        return translucent;
    }

    /** Host: the shader program drawing this type. */
    public ShaderInstance shader() {
        return shader;
    }

    public VertexFormat format() {
        return DefaultVertexFormat.NEW_ENTITY;
    }

    public VertexFormat.Mode mode() {
        return VertexFormat.Mode.QUADS;
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}
