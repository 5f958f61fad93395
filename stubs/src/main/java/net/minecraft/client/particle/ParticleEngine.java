// Stand-in of the Minecraft host: makes particles through registered providers, ticks them and draws them.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;
import net.minecraft.client.Camera;
import net.minecraft.client.ClientAssets;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraftforge.registries.ForgeRegistries;

public class ParticleEngine {
    /** Host: a provider made from the sprite set of its type. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** Sprites are laid out on a 16 x 16 particle atlas in the order they are loaded. */
    private static final int ATLAS_SLOTS = 16;
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ParticleRenderType, List<Particle>> particles = new LinkedHashMap<>();
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();
    private ClientLevel level;

    /** Host: the level new particles are made in. */
    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // The sprite set is read and filled in at once when the provider is registered, while the
        // game hands out an empty set and fills it from the particle definitions on each resource
        // reload.
        providers.put(type, registration.create(loadSpriteSet(type)));
    }

    /** Reads assets/ns/particles/name.json and loads every texture it lists; anything missing fails. */
    private SpriteSet loadSpriteSet(ParticleType<?> type) {
        ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(type);
        if (id == null) throw new IllegalStateException("Particle type is not registered: " + type);
        JsonElement json = new JsonParser().parse(ClientAssets.read(ClientAssets.require(id, "particles/", ".json", "particle definition")));
        JsonObject obj = json.isJsonObject() ? json.getAsJsonObject() : null;
        if (obj == null || !obj.has("textures") || obj.getAsJsonArray("textures").size() == 0) {
            throw new IllegalStateException("Particle definition " + id + " lists no textures");
        }
        List<TextureAtlasSprite> list = new ArrayList<>();
        for (JsonElement e : obj.getAsJsonArray("textures")) {
            ResourceLocation name = new ResourceLocation(e.getAsString());
            list.add(sprites.computeIfAbsent(name, n -> {
                if (!ClientAssets.hostOwned(n)) ClientAssets.require(n, "textures/particle/", ".png", "particle texture");
                int slot = sprites.size();
                float u = (slot % ATLAS_SLOTS) / (float) ATLAS_SLOTS, v = (slot / ATLAS_SLOTS) / (float) ATLAS_SLOTS;
                return new TextureAtlasSprite(n, u, u + 1.0F / ATLAS_SLOTS, v, v + 1.0F / ATLAS_SLOTS);
            }));
        }
        return new SpriteSet() {
            @Override
            public TextureAtlasSprite get(int age, int lifetime) {
                return list.get(age * (list.size() - 1) / Math.max(1, lifetime));
            }

            @Override
            public TextureAtlasSprite pick(RandomSource random) {
                return list.get(random.m_188503_(list.size()));
            }
        };
    }

    /** Host: makes a particle through its type's provider and adds it; null when the type has none. */
    @SuppressWarnings("unchecked")
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.getType());
        if (provider == null || level == null) return null;
        Particle particle = provider.m_6966_(options, level, x, y, z, xd, yd, zd);
        if (particle != null) m_107344_(particle);
        return particle;
    }

    public void m_107344_(Particle particle) {
        // The particle joins its list at once with no cap, while the game queues new particles
        // until the next tick and keeps at most 16384 per render type, dropping the oldest.
        particles.computeIfAbsent(particle.m_7556_(), t -> new ArrayList<>()).add(particle);
    }

    /** Host: ticks every live particle and drops the dead. */
    public void tick() {
        for (List<Particle> list : particles.values()) {
            for (Particle p : new ArrayList<>(list)) if (p.m_107276_()) p.m_5989_();
            list.removeIf(p -> !p.m_107276_());
        }
    }

    /** Host: draws each render type's particles in one batch. */
    public void render(Camera camera, float partialTick, TextureManager textures) {
        // Render types are drawn in the order their first particle arrived, not in the fixed
        // render order the game uses.
        for (Map.Entry<ParticleRenderType, List<Particle>> e : particles.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            Tesselator tesselator = Tesselator.m_85913_();
            BufferBuilder builder = tesselator.m_85915_();
            e.getKey().m_6505_(builder, textures);
            for (Particle p : e.getValue()) p.m_5744_(builder, camera, partialTick);
            e.getKey().m_6294_(tesselator);
        }
    }

    /** Host: every live particle. */
    public List<Particle> particles() {
        List<Particle> all = new ArrayList<>();
        particles.values().forEach(all::addAll);
        return all;
    }

    public boolean hasProvider(ParticleType<?> type) {
        return providers.containsKey(type);
    }
}
