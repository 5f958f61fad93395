// Stand-in of the Minecraft host: a loot pool: rolls, conditions and entries (Forge gives it a name).
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    private final String name;
    private final NumberProvider rolls;
    private final List<LootItemCondition> conditions;
    private final List<LootPoolEntryContainer> entries;

    /**
     * Bonus rolls and item functions are not kept here, unlike vanilla pools, and the pool has no
     * way to generate items.
     */
    private LootPool(String name, NumberProvider rolls, List<LootItemCondition> conditions, List<LootPoolEntryContainer> entries) {
        this.name = name;
        this.rolls = rolls;
        this.conditions = List.copyOf(conditions);
        this.entries = List.copyOf(entries);
    }

    public static Builder m_79043_() {
        return new Builder();
    }

    /** Forge: the pool's name, or null. */
    public String getName() {
        return name;
    }

    /** Host-internal: the rolls, conditions and entries. */
    public NumberProvider getRolls() {
        return rolls;
    }

    public List<LootItemCondition> getConditions() {
        return conditions;
    }

    public List<LootPoolEntryContainer> getEntries() {
        return entries;
    }

    public static class Builder {
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private String name;
        private NumberProvider rolls = ConstantValue.m_165692_(1.0F);

        /** Forge: names the pool. */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder m_165133_(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder m_79080_(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public Builder m_79076_(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry.build());
            return this;
        }

        public LootPool m_79082_() {
            return new LootPool(name, rolls, conditions, entries);
        }
    }
}
