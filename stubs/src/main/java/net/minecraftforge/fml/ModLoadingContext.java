// Stand-in of the Forge host: the context of the mod being loaded, collecting its config registrations.
package net.minecraftforge.fml;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new CopyOnWriteArrayList<>();
    private String activeModId;

    private ModLoadingContext() {
    }

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        if (activeModId == null) throw new IllegalStateException("registerConfig called while no mod is being loaded");
        for (ModConfig c : configs) {
            if (c.getFileName().equals(fileName)) throw new IllegalStateException("Config file registered twice: " + fileName);
        }
        configs.add(new ModConfig(type, spec, activeModId, fileName));
    }

    /** Host-internal: the mod whose code is running (set by FML around construction). */
    public String activeModId() {
        return activeModId;
    }

    public void setActiveModId(String modId) {
        activeModId = modId;
    }

    /** Host-internal: every registered config in registration order. */
    public List<ModConfig> configs() {
        return configs;
    }
}
