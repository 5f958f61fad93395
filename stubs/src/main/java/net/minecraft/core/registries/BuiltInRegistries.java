// Stand-in of the Minecraft host: the built-in registries of blocks and items (filled by Blocks and Items).
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Block> f_256975_ = new DefaultedRegistry<>("air");
    /** Host-internal: the item registry. */
    public static final DefaultedRegistry<Item> ITEM = new DefaultedRegistry<>("air");

    static {
        // Filling happens in Blocks and Items; make sure they ran whichever class is touched first.
        for (String name : new String[]{"net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items"}) {
            try {
                Class.forName(name, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private BuiltInRegistries() {
    }
}
