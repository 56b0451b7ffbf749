// Stand-in for Minecraft's Language: en_us translations loaded from assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Language {
    private static final Language INSTANCE = new Language();
    private static volatile boolean minecraftLoaded;

    private final Map<String, String> translations = new ConcurrentHashMap<>();

    private Language() {
    }

    /** The single language; the "minecraft" namespace is loaded on first use if it is on the class path. */
    public static Language getInstance() {
        if (!minecraftLoaded) {
            synchronized (Language.class) {
                if (!minecraftLoaded) {
                    minecraftLoaded = true;
                    loadNamespace("minecraft");
                }
            }
        }
        return INSTANCE;
    }

    /** The translation of the key, or the key itself when it has none. */
    public String getOrDefault(String key) {
        return this.translations.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return this.translations.containsKey(key);
    }

    /**
     * Adds every entry of each assets/<namespace>/lang/en_us.json on the class path, later entries
     * replacing earlier ones. Nothing happens when there is no such file; a malformed file throws.
     */
    public static void loadNamespace(String namespace) {
        String path = "assets/" + namespace + "/lang/en_us.json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Language.class.getClassLoader();
        }
        try {
            Enumeration<URL> resources = loader.getResources(path);
            while (resources.hasMoreElements()) {
                URL resource = resources.nextElement();
                String json;
                try (InputStream input = resource.openStream()) {
                    json = new String(input.readAllBytes(), StandardCharsets.UTF_8);
                }
                try {
                    INSTANCE.translations.putAll(new FlatJsonParser(json).parseObject());
                } catch (IllegalArgumentException exception) {
                    throw new IllegalArgumentException("Malformed language file " + resource + ": " + exception.getMessage(), exception);
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException("Failed to read " + path, exception);
        }
    }

    // Reads a JSON object whose values are all strings.
    private static final class FlatJsonParser {
        private final String text;
        private int position;

        private FlatJsonParser(String text) {
            this.text = text;
            // A leading byte order mark is skipped.
            this.position = text.startsWith("\uFEFF") ? 1 : 0;
        }

        private Map<String, String> parseObject() {
            Map<String, String> result = new LinkedHashMap<>();
            skipWhitespace();
            expect('{');
            skipWhitespace();
            if (peek() == '}') {
                this.position++;
            } else {
                while (true) {
                    skipWhitespace();
                    String key = parseString();
                    skipWhitespace();
                    expect(':');
                    skipWhitespace();
                    result.put(key, parseString());
                    skipWhitespace();
                    char next = next();
                    if (next == '}') {
                        break;
                    }
                    if (next != ',') {
                        throw error("expected ',' or '}'");
                    }
                }
            }
            skipWhitespace();
            if (this.position < this.text.length()) {
                throw error("unexpected content after the object");
            }
            return result;
        }

        private String parseString() {
            expect('"');
            StringBuilder builder = new StringBuilder();
            while (true) {
                char c = next();
                if (c == '"') {
                    return builder.toString();
                }
                if (c < 0x20) {
                    throw error("control character in string");
                }
                if (c != '\\') {
                    builder.append(c);
                    continue;
                }
                char escape = next();
                switch (escape) {
                    case '"', '\\', '/' -> builder.append(escape);
                    case 'b' -> builder.append('\b');
                    case 'f' -> builder.append('\f');
                    case 'n' -> builder.append('\n');
                    case 'r' -> builder.append('\r');
                    case 't' -> builder.append('\t');
                    case 'u' -> {
                        if (this.position + 4 > this.text.length()) {
                            throw error("truncated \\u escape");
                        }
                        int code = 0;
                        for (int i = 0; i < 4; i++) {
                            char hex = this.text.charAt(this.position + i);
                            int digit = hex < 0x80 ? Character.digit(hex, 16) : -1;
                            if (digit < 0) {
                                throw error("bad \\u escape");
                            }
                            code = code << 4 | digit;
                        }
                        builder.append((char) code);
                        this.position += 4;
                    }
                    default -> throw error("unknown escape \\" + escape);
                }
            }
        }

        private void skipWhitespace() {
            while (this.position < this.text.length() && " \t\r\n".indexOf(this.text.charAt(this.position)) >= 0) {
                this.position++;
            }
        }

        private char peek() {
            if (this.position >= this.text.length()) {
                throw error("unexpected end");
            }
            return this.text.charAt(this.position);
        }

        private char next() {
            char c = peek();
            this.position++;
            return c;
        }

        private void expect(char expected) {
            if (next() != expected) {
                throw error("expected '" + expected + "'");
            }
        }

        private IllegalArgumentException error(String message) {
            return new IllegalArgumentException(message + " at offset " + this.position);
        }
    }
}
