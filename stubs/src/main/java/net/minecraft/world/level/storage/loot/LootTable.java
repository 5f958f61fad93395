// Stand-in of the Minecraft host: a loot table, a list of pools (Forge lets pools be added by name).
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LootTable {
    private final List<LootPool> pools = new ArrayList<>();

    /** Forge: adds a pool; a second pool of the same name throws. */
    public void addPool(LootPool pool) {
        for (LootPool p : pools) {
            if (p.getName() != null && p.getName().equals(pool.getName())) {
                throw new RuntimeException("Attempted to add a duplicate pool to loot table: " + pool.getName());
            }
        }
        pools.add(pool);
    }

    /** Forge: the pool of that name, or null. */
    public LootPool getPool(String name) {
        for (LootPool p : pools) if (name.equals(p.getName())) return p;
        return null;
    }

    /** Host-internal: the pools, in order. */
    public List<LootPool> pools() {
        return Collections.unmodifiableList(pools);
    }
}
