// Stand-in of the Forge host: a config specification the loader fills from a TOML file.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Host-internal: take every value from {@code data} (null: all defaults), correcting invalid ones. */
    void loadFrom(UnmodifiableConfig data);
}
