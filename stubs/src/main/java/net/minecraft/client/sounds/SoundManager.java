// Stand-in of the Minecraft host: plays sound instances (recorded, not heard), ticks the tickable ones.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.client.ClientAssets;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;

public class SoundManager {
    /** Host: one sound started, with the files its event resolved to. */
    public record Played(SoundInstance instance, ResourceLocation event, List<String> files, float volume) {
    }

    private final List<SoundInstance> playing = new ArrayList<>();
    private final Map<SoundInstance, Integer> delayed = new LinkedHashMap<>();
    private final List<Played> started = new ArrayList<>();
    private final Map<SoundInstance, List<Float>> volumes = new HashMap<>();
    private final Map<String, JsonObject> soundsJson = new HashMap<>();

    public void m_120367_(SoundInstance sound) {
        List<String> files = resolve(sound.getLocation());
        if (sound.getVolume() <= 0.0F && !sound.m_7784_()) return;
        if (sound.getDelay() > 0) {
            delayed.put(sound, sound.getDelay());
        } else {
            start(sound, files);
        }
    }

    public boolean m_120403_(SoundInstance sound) {
        return playing.contains(sound);
    }

    /** Host: stops one sound. */
    public void stop(SoundInstance sound) {
        playing.remove(sound);
        delayed.remove(sound);
    }

    private void start(SoundInstance sound, List<String> files) {
        playing.add(sound);
        started.add(new Played(sound, sound.getLocation(), files, sound.getVolume()));
        volumes.computeIfAbsent(sound, s -> new ArrayList<>()).add(sound.getVolume());
    }

    /**
     * Host: one client tick. Tickable sounds tick and end when they stop; others (whose length this stand-in
     * cannot know) end after their first tick unless they loop. Delayed sounds count down and start.
     */
    public void tick() {
        for (SoundInstance sound : new ArrayList<>(playing)) {
            if (sound instanceof TickableSoundInstance t) {
                if (!t.m_7801_()) t.m_7788_();
                if (t.m_7801_()) {
                    playing.remove(sound);
                    continue;
                }
            } else if (!sound.isLooping()) {
                playing.remove(sound);
                continue;
            }
            volumes.get(sound).add(sound.getVolume());
        }
        for (SoundInstance sound : new ArrayList<>(delayed.keySet())) {
            int left = delayed.get(sound) - 1;
            if (left > 0) {
                delayed.put(sound, left);
            } else {
                delayed.remove(sound);
                start(sound, resolve(sound.getLocation()));
            }
        }
    }

    /**
     * Host: the sound files an event names in assets/ns/sounds.json; a missing json, event or file fails.
     * Events of the "minecraft" namespace belong to the game itself, which this stand-in does not carry.
     */
    public List<String> resolve(ResourceLocation event) {
        if (ClientAssets.hostOwned(event)) return List.of(event.toString());
        String ns = ClientAssets.split(event)[0];
        JsonObject json = soundsJson.computeIfAbsent(ns, n -> {
            JsonElement e = new JsonParser().parse(ClientAssets.read(
                    ClientAssets.require(new ResourceLocation(n, "sounds.json"), "", "", "sound list")));
            return e.getAsJsonObject();
        });
        String path = ClientAssets.split(event)[1];
        if (!json.has(path)) throw new IllegalStateException("Sound event " + event + " is not in assets/" + ns + "/sounds.json");
        JsonObject entry = json.getAsJsonObject(path);
        if (!entry.has("sounds")) throw new IllegalStateException("Sound event " + event + " has no \"sounds\" list");
        List<String> files = new ArrayList<>();
        for (JsonElement e : entry.getAsJsonArray("sounds")) {
            boolean isEvent = e.isJsonObject() && e.getAsJsonObject().has("type")
                    && e.getAsJsonObject().get("type").getAsString().equals("event");
            String name = e.isJsonObject() ? e.getAsJsonObject().get("name").getAsString() : e.getAsString();
            ResourceLocation file = name.contains(":") ? new ResourceLocation(name) : new ResourceLocation(ns, name);
            if (isEvent) {
                files.addAll(resolve(file));
            } else {
                if (!ClientAssets.hostOwned(file)) ClientAssets.require(file, "sounds/", ".ogg", "sound file");
                files.add(file.toString());
            }
        }
        if (files.isEmpty()) throw new IllegalStateException("Sound event " + event + " names no sounds");
        return files;
    }

    /** Host: sounds playing now. */
    public List<SoundInstance> playing() {
        return playing;
    }

    /** Host: every sound started, in order. */
    public List<Played> started() {
        return started;
    }

    /** Host: the volume of a sound when it started and after each tick it played. */
    public List<Float> volumes(SoundInstance sound) {
        return volumes.getOrDefault(sound, List.of());
    }
}
