// Stand-in for Forge's ForgeConfigSpec: values with defaults and ranges, read from the mod's TOML file.
package net.minecraftforge.common;

import java.nio.file.Path;
import java.util.List;

import standin.TomlConfig;

public class ForgeConfigSpec {
    private final List<TomlConfig.Value<?>> values;

    private ForgeConfigSpec(List<TomlConfig.Value<?>> values) {
        this.values = values;
    }

    /**
     * Callers load the file through this method themselves, whereas in Forge a spec is registered
     * with the mod loading context and its config system loads the file.
     */
    public void load(Path file) {
        TomlConfig.load(file, values);
    }

    public static class Builder extends TomlConfig.Builder<Builder> {
        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(key(name), defaultValue, takeComment()));
        }

        public LongValue defineInRange(String name, long defaultValue, long min, long max) {
            return add(new LongValue(key(name), defaultValue, takeComment(), min, max));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(key(name), defaultValue, takeComment(), min, max));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values));
        }
    }

    public static class BooleanValue extends TomlConfig.Value<Boolean> {
        BooleanValue(String path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, 0, 0);
        }
    }

    public static class LongValue extends TomlConfig.Value<Long> {
        LongValue(String path, long defaultValue, String comment, long min, long max) {
            super(path, defaultValue, comment, min, max);
        }
    }

    public static class IntValue extends TomlConfig.Value<Integer> {
        IntValue(String path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment, min, max);
        }
    }
}
