// Stand-in of the Minecraft host: a condition a loot pool must pass.
package net.minecraft.world.level.storage.loot.predicates;

public interface LootItemCondition {
    interface Builder {
        /** Host-internal: the built condition. */
        LootItemCondition build();
    }
}
