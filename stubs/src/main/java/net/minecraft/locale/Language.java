// Stand-in for Minecraft's Language: the en_us translations of each loaded namespace, from
// assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.electronwill.nightconfig.json.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> translations = new HashMap<>();

    private Language() {
    }

    public static Language getInstance() {
        return INSTANCE;
    }

    /** The translation of the key, or the key itself when it has none. */
    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }

    public static void loadNamespace(String namespace) {
        String path = "assets/" + namespace + "/lang/en_us.json";
        try {
            for (URL resource : Collections.list(Language.class.getClassLoader().getResources(path))) {
                try (Reader reader = new InputStreamReader(resource.openStream(), StandardCharsets.UTF_8)) {
                    new JsonParser().parse(reader).valueMap().forEach((key, value) -> INSTANCE.translations.put(key, (String) value));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
