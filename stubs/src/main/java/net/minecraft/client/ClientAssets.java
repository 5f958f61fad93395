// Stand-in of the Minecraft host: finds client assets on the classpath and fails loudly on a missing one.
package net.minecraft.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;

public final class ClientAssets {
    private ClientAssets() {
    }

    /** Namespace and path of a location, from its "ns:path" form. */
    public static String[] split(ResourceLocation location) {
        String s = location.toString();
        int i = s.indexOf(':');
        return i < 0 ? new String[] {"minecraft", s} : new String[] {s.substring(0, i), s.substring(i + 1)};
    }

    /** The classpath resource assets/ns/prefix+path+suffix, or null. */
    public static URL find(ResourceLocation location, String prefix, String suffix) {
        String[] p = split(location);
        String name = "assets/" + p[0] + "/" + prefix + p[1] + suffix;
        ClassLoader loader = ClientAssets.class.getClassLoader();
        URL url = loader == null ? null : loader.getResource(name);
        return url != null ? url : ClassLoader.getSystemResource(name);
    }

    /** Like find, but a missing asset is an error naming what wanted it. */
    public static URL require(ResourceLocation location, String prefix, String suffix, String what) {
        URL url = find(location, prefix, suffix);
        if (url == null) {
            String[] p = split(location);
            throw new IllegalStateException("Missing " + what + ": assets/" + p[0] + "/" + prefix + p[1] + suffix);
        }
        return url;
    }

    /** True for the host's own namespace, whose assets live in the game jar this stand-in does not have. */
    public static boolean hostOwned(ResourceLocation location) {
        return split(location)[0].equals("minecraft");
    }

    public static String read(URL url) {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + url, e);
        }
    }
}
