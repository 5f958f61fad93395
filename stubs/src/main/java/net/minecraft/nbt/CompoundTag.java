// Stand-in of the Minecraft host: a map of named values with typed puts and gets (0/false when absent).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Reading a stored float or double as an integer truncates toward zero, so -1.5 gives -1,
     * where the game's tags floor it to -2.
     */
    private Number number(String key) {
        return values.get(key) instanceof Number n ? n : 0;
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public void m_128347_(String key, double value) {
        values.put(key, value);
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    /** Stored as a byte 1 or 0, as the format does. */
    public void m_128379_(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public void m_128362_(String key, UUID value) {
        values.put(key, value);
    }

    public boolean m_128403_(String key) {
        return values.get(key) instanceof UUID;
    }

    public UUID m_128342_(String key) {
        if (values.get(key) instanceof UUID id) return id;
        throw new IllegalArgumentException("No UUID under " + key);
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public void m_128473_(String key) {
        values.remove(key);
    }

    /** Host-internal: float value. */
    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public float getFloat(String key) {
        return number(key).floatValue();
    }

    /** Host-internal: a nested tag. */
    public void put(String key, Tag tag) {
        values.put(key, tag);
    }

    /** Host-internal: the nested compound (a new empty one when absent). */
    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof Tag t ? t.copy() : v));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    /**
     * Prints Java's {key=value} form, where the game's tag prints SNBT such as {key:1b}.
     */
    @Override
    public String toString() {
        return values.toString();
    }
}
