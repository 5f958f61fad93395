// Stand-in of the Forge host: FML's loading steps (find, construct, subscribe, register, configure, client setup).
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class Fml {
    private static final String MODS_TOML = "META-INF/mods.toml";
    private static final byte[] MOD_MARK = "net/minecraftforge/fml/common/Mod".getBytes(StandardCharsets.US_ASCII);

    private static boolean loaded;
    private static RuntimeException failure;
    private static String modId;
    private static IEventBus modBus;
    private static Object modInstance;
    private static final List<Class<?>> subscribers = new ArrayList<>();
    private static final Map<ResourceKey<CreativeModeTab>, List<ItemLike>> tabContents = new LinkedHashMap<>();

    private Fml() {
    }

    /** Runs FML's steps once; later calls do nothing. */
    public static synchronized void load() {
        if (failure != null) throw new IllegalStateException("FML loading failed earlier", failure);
        if (loaded) return;
        loaded = true;
        try {
            runSteps();
        } catch (RuntimeException | Error e) {
            failure = e instanceof RuntimeException r ? r : new IllegalStateException(e);
            throw e;
        }
    }

    private static void runSteps() {
        ClassLoader loader = Fml.class.getClassLoader();
        URL toml = loader.getResource(MODS_TOML);
        if (toml == null) throw new IllegalStateException(MODS_TOML + " not found on the classpath: no mod to load");
        modId = readModId(toml);
        List<Class<?>> annotated = scan(toml, loader);

        Class<?> modClass = null;
        for (Class<?> c : annotated) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                if (modClass != null) throw new IllegalStateException("Two @Mod classes for " + modId + ": " + modClass + ", " + c);
                modClass = c;
            }
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class beside " + toml);

        ModList.get().markLoaded(modId);
        modBus = new EventBus();
        FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(modBus));
        ModLoadingContext.get().setActiveModId(modId);
        modInstance = construct(modClass);

        for (Class<?> c : annotated) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
            if (!List.of(sub.value()).contains(FMLEnvironment.dist)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            subscribers.add(c);
        }

        for (IForgeRegistry<?> registry : ForgeRegistries.all()) modBus.post(new RegisterEvent(registry));

        Path configDir = Paths.get("config");
        for (ModConfig config : ModLoadingContext.get().configs()) {
            // This stub skips SERVER configs and never loads them. Forge loads them later, for
            // each world, when a server starts.
            if (config.getType() != ModConfig.Type.SERVER) loadConfig(config, configDir.resolve(config.getFileName()));
        }

        ClientBoot.postModBusClientEvents(modBus);
        // Only the vanilla tabs held in static ResourceKey fields of CreativeModeTabs get a
        // BuildCreativeModeTabContentsEvent, and they all get it here at load time. Forge also
        // posts the event for tabs that mods register, and posts it when a tab's contents are
        // built.
        for (ResourceKey<CreativeModeTab> key : creativeTabKeys()) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(key);
            modBus.post(event);
            tabContents.put(key, event.entries());
        }
    }

    /** Loads {@code file} (defaults when it does not exist) into every COMMON config the mod registered. */
    public static synchronized void reloadConfig(Path file) {
        for (ModConfig config : ModLoadingContext.get().configs()) {
            if (config.getType() == ModConfig.Type.COMMON) loadConfig(config, file);
        }
    }

    private static void loadConfig(ModConfig config, Path file) {
        UnmodifiableConfig data = null;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                data = new TomlParser().parse(reader);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read config " + file, e);
            }
        }
        config.getSpec().loadFrom(data);
    }

    private static String readModId(URL toml) {
        try (InputStream in = toml.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Config parsed = new TomlParser().parse(reader);
            List<Config> mods = parsed.get("mods");
            if (mods == null || mods.isEmpty() || !(mods.get(0).get("modId") instanceof String id)) {
                throw new IllegalStateException(toml + " declares no [[mods]] modId");
            }
            return id;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + toml, e);
        }
    }

    /** The classes beside META-INF/mods.toml that carry @Mod or @Mod.EventBusSubscriber, sorted by name. */
    private static List<Class<?>> scan(URL toml, ClassLoader loader) {
        List<String> names = new ArrayList<>();
        try {
            if (toml.getProtocol().equals("jar")) {
                JarURLConnection connection = (JarURLConnection) toml.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        if (entry.getName().endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                if (mentionsMod(in.readAllBytes())) names.add(entry.getName());
                            }
                        }
                    }
                }
            } else {
                Path root = Paths.get(toml.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        if (mentionsMod(Files.readAllBytes(p))) names.add(root.relativize(p).toString().replace('\\', '/'));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the mod beside " + toml, e);
        }
        Collections.sort(names);
        List<Class<?>> found = new ArrayList<>();
        for (String file : names) {
            String name = file.substring(0, file.length() - ".class".length()).replace('/', '.');
            if (name.endsWith("module-info") || name.endsWith("package-info")) continue;
            try {
                Class<?> c = Class.forName(name, false, loader);
                if (c.isAnnotationPresent(Mod.class) || c.isAnnotationPresent(Mod.EventBusSubscriber.class)) found.add(c);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Cannot load scanned class " + name, e);
            }
        }
        return found;
    }

    private static boolean mentionsMod(byte[] bytes) {
        outer:
        for (int i = 0; i <= bytes.length - MOD_MARK.length; i++) {
            for (int j = 0; j < MOD_MARK.length; j++) {
                if (bytes[i + j] != MOD_MARK[j]) continue outer;
            }
            return true;
        }
        return false;
    }

    private static Object construct(Class<?> modClass) {
        try {
            var constructor = modClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new IllegalStateException("Constructing " + modClass.getName() + " failed", cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<ResourceKey<CreativeModeTab>> creativeTabKeys() {
        List<ResourceKey<CreativeModeTab>> keys = new ArrayList<>();
        for (Field f : CreativeModeTabs.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == ResourceKey.class) {
                try {
                    f.setAccessible(true);
                    keys.add((ResourceKey<CreativeModeTab>) f.get(null));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return keys;
    }

    /** Host-internal: the loaded mod's id (null before load). */
    public static String modId() {
        return modId;
    }

    /** Host-internal: the mod event bus. */
    public static IEventBus modBus() {
        return modBus;
    }

    /** Host-internal: the constructed @Mod instance. */
    public static Object modInstance() {
        return modInstance;
    }

    /** Host-internal: the @Mod.EventBusSubscriber classes registered, by name. */
    public static List<Class<?>> subscribers() {
        return Collections.unmodifiableList(subscribers);
    }

    /** Host-internal: each creative tab's entries as the mods filled them. */
    public static Map<ResourceKey<CreativeModeTab>, List<ItemLike>> tabContents() {
        return Collections.unmodifiableMap(tabContents);
    }
}
