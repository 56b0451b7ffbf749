// The stand-in loaders' config file handling: reads a spec's values from its TOML file, and writes the
// file with the defaults (and comments) when it is absent, as NeoForge and Forge do.
package standin;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class TomlConfig {
    /** One value of a spec: its dotted path, default, comment, and the range a number must lie in. */
    public static class Value<T> {
        final String path;
        final T defaultValue;
        final String comment;
        final long min;
        final long max;
        T value;

        public Value(String path, T defaultValue, String comment, long min, long max) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.min = min;
            this.max = max;
        }

        public T get() {
            if (value == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        void accept(Object read) {
            if (defaultValue instanceof Boolean) {
                value = read instanceof Boolean ? (T) read : defaultValue;
            } else if (read instanceof Number number && number.longValue() >= min && number.longValue() <= max) {
                value = (T) (defaultValue instanceof Integer ? (Object) number.intValue() : (Object) number.longValue());
            } else {
                value = defaultValue;
            }
        }
    }

    /** What NeoForge's and Forge's spec builders share: the section path, the pending comment and the values. */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B>> {
        protected final List<Value<?>> values = new ArrayList<>();
        private final List<String> path = new ArrayList<>();
        private String comment;

        public B comment(String text) {
            comment = text;
            return (B) this;
        }

        public B push(String section) {
            path.add(section);
            comment = null;
            return (B) this;
        }

        public B pop() {
            path.removeLast();
            return (B) this;
        }

        /** The value's dotted path under the pushed sections. */
        protected String key(String name) {
            return path.isEmpty() ? name : String.join(".", path) + "." + name;
        }

        /** The comment given since the last value, which goes with the next one. */
        protected String takeComment() {
            String taken = comment;
            comment = null;
            return taken;
        }

        protected <V extends Value<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    private TomlConfig() {
    }

    public static void load(Path file, List<Value<?>> values) {
        try {
            if (Files.notExists(file)) {
                CommentedConfig defaults = CommentedConfig.inMemory();
                for (Value<?> value : values) {
                    defaults.set(value.path, value.defaultValue);
                    if (value.comment != null) {
                        defaults.setComment(value.path, value.comment);
                    }
                }
                Files.createDirectories(file.getParent());
                try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                    new TomlWriter().write(defaults, writer);
                }
            }
            CommentedConfig read;
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                read = new TomlParser().parse(reader);
            }
            for (Value<?> value : values) {
                value.accept(read.get(value.path));
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
