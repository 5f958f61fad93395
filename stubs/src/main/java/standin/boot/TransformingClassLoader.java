// Stand-in of the Forge launcher's class loader: defines the game's and the mod's classes through Mixin.
package standin.boot;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/** Defines every class outside the delegated prefixes from the parent's class path, passed through Mixin. */
public class TransformingClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    /** Packages the app loader keeps: the JDK, the boot itself and the real libraries. */
    static final List<String> DELEGATED = List.of(
            "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.w3c.", "org.xml.",
            "standin.boot.", "org.spongepowered.", "org.objectweb.", "org.joml.", "io.netty.",
            "com.electronwill.", "com.google.", "org.junit.", "org.opentest4j.", "org.apiguardian.");

    private final IMixinTransformer transformer;

    public TransformingClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("standin-host", parent);
        this.transformer = transformer;
    }

    static boolean isDelegated(String name) {
        for (String prefix : DELEGATED) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    static byte[] readClassBytes(ClassLoader from, String name) throws IOException {
        URL url = from.getResource(name.replace('.', '/') + ".class");
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (isDelegated(name)) {
            return getParent().loadClass(name);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                c = defineTransformed(name);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    private Class<?> defineTransformed(String name) throws ClassNotFoundException {
        byte[] bytes;
        try {
            bytes = readClassBytes(getParent(), name);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        if (bytes == null) {
            return getParent().loadClass(name);
        }
        // Only the Mixin transformer is applied here, while the Forge launcher also runs its other
        // class transformers, such as access transformers and coremods, before classes are
        // defined.
        byte[] out = transformer.transformClassBytes(name, name, bytes);
        return defineClass(name, out, 0, out.length);
    }
}
