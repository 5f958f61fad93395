// Stand-in of the Minecraft host: an entry of a loot pool.
package net.minecraft.world.level.storage.loot.entries;

public abstract class LootPoolEntryContainer {
    public abstract static class Builder<T extends Builder<T>> {
        /** Host-internal: the built entry. */
        public abstract LootPoolEntryContainer build();
    }
}
