// Stand-in for NeoForge's ModConfigSpec: values with defaults and ranges, read from the mod's TOML file.
package net.neoforged.neoforge.common;

import java.nio.file.Path;
import java.util.List;

import net.neoforged.fml.config.IConfigSpec;

import standin.TomlConfig;

public class ModConfigSpec implements IConfigSpec {
    private final List<TomlConfig.Value<?>> values;

    private ModConfigSpec(List<TomlConfig.Value<?>> values) {
        this.values = values;
    }

    @Override
    public void load(Path file) {
        TomlConfig.load(file, values);
    }

    /**
     * A comment set just before push is dropped in this stub, whereas NeoForge's builder keeps it
     * as the section's comment.
     */
    public static class Builder extends TomlConfig.Builder<Builder> {
        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(key(name), defaultValue, takeComment()));
        }

        /**
         * Out-of-range entries load as the default and stay in the file, whereas NeoForge writes
         * the corrected value back.
         */
        public LongValue defineInRange(String name, long defaultValue, long min, long max) {
            return add(new LongValue(key(name), defaultValue, takeComment(), min, max));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(key(name), defaultValue, takeComment(), min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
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
