// Stand-in of the Forge launcher: boots Mixin, loads the mod through FML, then runs the game or a given class.
package standin.boot;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Start: no arguments runs {@code standin.host.Game.main}, the example world; a class name runs that
 * class's {@code main(String[])} inside the host. Tests call {@link #runInHost(Class, String)}.
 */
public final class Launcher {
    private static TransformingClassLoader host;
    private static boolean booted;
    private static Throwable bootFailure;

    private Launcher() {
    }

    public static void main(String[] args) throws Throwable {
        ClassLoader host = boot();
        if (args.length == 0) {
            invokeStatic(host.loadClass("standin.host.Game"), "main", new String[0]);
        } else {
            String[] rest = Arrays.copyOfRange(args, 1, args.length);
            invokeStatic(host.loadClass(args[0]), "main", rest);
        }
    }

    /**
     * Boots once per JVM, then runs the named no-arg method (static, or on a fresh instance) of {@code testClass} as re-loaded by
     * the host's loader. Whatever it throws is rethrown unwrapped.
     */
    public static void runInHost(Class<?> testClass, String staticMethod) throws Throwable {
        ClassLoader host = boot();
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(host);
        try {
            invokeStatic(host.loadClass(testClass.getName()), staticMethod, null);
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    /** The transforming loader once created, else null. */
    public static ClassLoader hostLoader() {
        return host;
    }

    /** Mixin bootstrap, the mod's mixin configs, the transforming loader, then FML's loading of the mod. */
    public static synchronized ClassLoader boot() throws Throwable {
        if (bootFailure != null) {
            throw new IllegalStateException("the host failed to boot earlier in this JVM", bootFailure);
        }
        if (booted) {
            Thread.currentThread().setContextClassLoader(host);
            return host;
        }
        try {
            return bootOnce();
        } catch (Throwable t) {
            bootFailure = t;
            throw t;
        }
    }

    private static ClassLoader bootOnce() throws Throwable {
        ClassLoader app = Launcher.class.getClassLoader();
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        MixinBootstrap.init();
        for (String config : mixinConfigs(app)) {
            Mixins.addConfiguration(config);
        }
        gotoPhase(MixinEnvironment.Phase.INIT);
        gotoPhase(MixinEnvironment.Phase.DEFAULT);
        if (StandInMixinService.transformerFactory == null) {
            throw new IllegalStateException("Mixin offered no transformer factory to the stand-in service");
        }
        IMixinTransformer transformer = StandInMixinService.transformerFactory.createTransformer();
        host = new TransformingClassLoader(app, transformer);
        Thread.currentThread().setContextClassLoader(host);
        invokeStatic(host.loadClass("standin.host.Fml"), "load", null);
        booted = true;
        return host;
    }

    /** The {@code MixinConfigs} entries of every META-INF/MANIFEST.MF on the class path, as FML reads them. */
    static List<String> mixinConfigs(ClassLoader from) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        Enumeration<URL> manifests = from.getResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            try (InputStream in = manifests.nextElement().openStream()) {
                String value = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (value == null) {
                    continue;
                }
                for (String name : value.split(",")) {
                    if (!name.isBlank()) {
                        names.add(name.trim());
                    }
                }
            }
        }
        return new ArrayList<>(names);
    }

    private static void gotoPhase(MixinEnvironment.Phase phase) throws ReflectiveOperationException {
        Method m = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        m.setAccessible(true);
        m.invoke(null, phase);
    }

    private static void invokeStatic(Class<?> owner, String name, String[] args) throws Throwable {
        Method m = args == null ? owner.getDeclaredMethod(name) : owner.getDeclaredMethod(name, String[].class);
        m.setAccessible(true);
        try {
            if (args == null) {
                // A test's instance method runs on a fresh instance of the host's copy of its class.
                Object target = null;
                if (!java.lang.reflect.Modifier.isStatic(m.getModifiers())) {
                    java.lang.reflect.Constructor<?> c = owner.getDeclaredConstructor();
                    c.setAccessible(true);
                    target = c.newInstance();
                }
                m.invoke(target);
            } else {
                m.invoke(null, (Object) args);
            }
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
