// Stand-in of the Minecraft host: a loot entry giving one item.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class LootItem extends LootPoolEntryContainer {
    private final Item item;

    LootItem(Item item) {
        this.item = item;
    }

    /**
     * The builder here takes no weight, quality, functions or conditions, unlike vanilla's.
     */
    public static Builder m_79579_(ItemLike item) {
        Item it = item.asItem();
        return new Builder() {
            @Override
            public LootItem build() {
                return new LootItem(it);
            }
        };
    }

    /** Host-internal: the item. */
    public Item getItem() {
        return item;
    }

    public abstract static class Builder extends LootPoolEntryContainer.Builder<Builder> {
    }
}
