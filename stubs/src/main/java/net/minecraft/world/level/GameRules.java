// Stand-in of the Minecraft host: the level's game rules (boolean rules as used).
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<BooleanValue> f_46132_ = new Key<>("mobGriefing", true);
    /** Host-internal rules, named as plain constants. */
    public static final Key<BooleanValue> RULE_DAYLIGHT = new Key<>("doDaylightCycle", true);

    private final Map<Key<BooleanValue>, BooleanValue> values = new HashMap<>();

    public boolean m_46207_(Key<BooleanValue> key) {
        return value(key).get();
    }

    /** Host-internal: sets a boolean rule. */
    public void set(Key<BooleanValue> key, boolean value) {
        value(key).value = value;
    }

    private BooleanValue value(Key<BooleanValue> key) {
        // Rules are created on first read or write from the key's default, and keys match by
        // identity here, while Minecraft registers every rule up front and matches keys by id.
        return values.computeIfAbsent(key, k -> new BooleanValue(k.defaultValue));
    }

    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public static final class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean get() {
            return value;
        }
    }
}
