// Stand-in of the Minecraft host: the vanilla items the host and its worlds use, registered by id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    /** Host-internal items, named as plain constants. */
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item BOW = register("bow", new BowItem(new Item.Properties().m_41487_(1)));
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem(new Item.Properties().m_41487_(1)));
    public static final Item TRIDENT = register("trident", new TridentItem(new Item.Properties().m_41487_(1)));
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().m_41487_(1)));

    private Items() {
    }

    private static Item register(String id, Item item) {
        return BuiltInRegistries.ITEM.register(new ResourceLocation(id), item);
    }
}
