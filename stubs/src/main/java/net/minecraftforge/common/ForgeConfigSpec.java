// Stand-in of the Forge host: a config spec built from typed values, filled from a night-config TOML tree.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> v : values) v.spec = this;
    }

    /** Host-internal: every value in definition order. */
    public List<ConfigValue<?>> values() {
        return values;
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void loadFrom(UnmodifiableConfig data) {
        for (ConfigValue<?> v : values) v.load(data == null ? null : data.get(v.path));
        loaded = true;
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Set<List<String>> paths = new HashSet<>();
        /** The host writes no config file, so comments have nowhere to go. */
        public Builder comment(String... lines) {
            return this;
        }

        public Builder push(String section) {
            current.addAll(Arrays.asList(section.split("\\.")));
            return this;
        }

        public Builder pop() {
            if (current.isEmpty()) throw new IllegalArgumentException("pop() without a matching push()");
            current.remove(current.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue));
        }

        /** Keeps a loaded value only when it is of the default's own class. */
        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<T>(fullPath(path), defaultValue,
                    raw -> type.isInstance(raw) ? castValue(raw) : defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), defaultValue, min, max));
        }

        /** A loaded list is kept only when every element passes {@code elementValidator}. */
        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            List<? extends T> def = List.copyOf(defaultValue);
            // One failing element makes the whole loaded list fall back to the default here, and
            // an empty list is kept as it is; Forge instead drops the failing elements and uses
            // the default only when the list is empty or ends up empty.
            return add(new ConfigValue<List<? extends T>>(fullPath(path), def, raw -> {
                if (!(raw instanceof List<?> list)) return def;
                for (Object element : list) {
                    if (!elementValidator.test(element)) return def;
                }
                return castValue(List.copyOf(list));
            }));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(current);
            full.addAll(Arrays.asList(path.split("\\.")));
            if (!paths.add(full)) throw new IllegalArgumentException("Config path defined twice: " + String.join(".", full));
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        @SuppressWarnings("unchecked")
        private static <T> T castValue(Object raw) {
            return (T) raw;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Function<Object, T> correct;
        private ForgeConfigSpec spec;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Function<Object, T> correct) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.correct = correct;
        }

        void load(Object raw) {
            value = raw == null ? defaultValue : correct.apply(raw);
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        public T get() {
            if (spec == null || !spec.loaded) {
                throw new IllegalStateException("Config value " + String.join(".", path) + " read before its config was loaded");
            }
            return value;
        }

        /**
         * This stub stores the value with no checks, even before the spec is built or loaded, and
         * the next loadFrom overwrites it; Forge's set throws when the spec is not built or has no
         * config, and writes the value into that config.
         */
        public void set(T newValue) {
            value = newValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, raw -> raw instanceof Boolean b ? b : defaultValue);
        }
    }

    /** Whole numbers from the file are clamped into min..max; anything else falls back to the default. */
    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, raw -> raw instanceof Integer || raw instanceof Long
                    ? (int) Math.max(min, Math.min(max, ((Number) raw).longValue())) : defaultValue);
        }
    }

    /** Numbers from the file are clamped into min..max; anything else falls back to the default. */
    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, raw -> raw instanceof Number n && !Double.isNaN(n.doubleValue())
                    ? Math.max(min, Math.min(max, n.doubleValue())) : defaultValue);
        }
    }
}
