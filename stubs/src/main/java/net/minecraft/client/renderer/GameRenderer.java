// Stand-in of the Minecraft host: owns the camera and the current post effect, loaded by name from its JSON.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.client.Camera;
import net.minecraft.client.ClientAssets;
import net.minecraft.resources.ResourceLocation;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance PARTICLE = new ShaderInstance("particle");
    private final Camera camera = new Camera();
    private PostChain postEffect;
    /** Host: every effect name loaded, in order. */
    private final List<String> loadedEffects = new ArrayList<>();

    public static ShaderInstance m_172811_() {
        return POSITION_COLOR;
    }

    public static ShaderInstance m_172829_() {
        return PARTICLE;
    }

    public PostChain m_109149_() {
        return postEffect;
    }

    /**
     * Only drops the chain; Minecraft also closes it to free its buffers.
     */
    public void m_109086_() {
        postEffect = null;
    }

    /**
     * A missing passes array or a nameless pass throws here, where Minecraft catches load errors,
     * logs them and turns the effect off; the old chain is dropped, not closed.
     */
    public void m_109128_(ResourceLocation location) {
        postEffect = null;
        String json = ClientAssets.read(ClientAssets.require(location, "", "", "post chain"));
        JsonElement root = new JsonParser().parse(json);
        if (!root.isJsonObject() || !root.getAsJsonObject().has("passes")
                || !root.getAsJsonObject().get("passes").isJsonArray()) {
            throw new IllegalStateException("Post chain " + location + " has no \"passes\" array");
        }
        List<String> passes = new ArrayList<>();
        JsonArray array = root.getAsJsonObject().getAsJsonArray("passes");
        for (JsonElement e : array) {
            JsonObject pass = e.getAsJsonObject();
            if (!pass.has("name")) throw new IllegalStateException("Post chain " + location + ": pass without a name");
            ResourceLocation program = new ResourceLocation(pass.get("name").getAsString());
            if (!ClientAssets.hostOwned(program)) ClientAssets.require(program, "shaders/program/", ".json", "shader program");
            passes.add(program.toString());
        }
        postEffect = new PostChain(location.toString(), passes);
        loadedEffects.add(location.toString());
    }

    /** Host: the camera the frame is drawn from. */
    public Camera getMainCamera() {
        return camera;
    }

    public List<String> loadedEffects() {
        return loadedEffects;
    }
}
