/*
 * Loads the depot limits from a small TOML-like file in the Fabric config folder, and writes the
 * defaults there on first run. A line parser keeps only key = value pairs and stores the three
 * known settings in static fields, which the getters expose. Any read or number error resets all
 * three fields to their defaults.
 */
package com.midevio.fabric.config;

import com.midevio.MideVio;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class FabricMideVioConfig {
    /**
     * Written to disk only when the file is missing. Its numbers equal Long.MAX_VALUE and
     * Integer.MAX_VALUE, which mean no practical limit.
     */
    private static final String DEFAULT_CONTENT = """
            # 超级拖放中转站设置。
            [depot]
            allowAddingWhenNotEmpty = false
            maxAmountPerItem = 9223372036854775807
            maxDistinctItemTypes = 2147483647
            """;

    private static boolean allowAddingWhenNotEmpty;
    private static long maxAmountPerItem = Long.MAX_VALUE;
    private static int maxDistinctItemTypes = Integer.MAX_VALUE;

    private FabricMideVioConfig() {
    }

    public static void load() {
        // The parent directory is created first, so the write cannot fail just because the config
        // folder does not exist yet.
        Path path = FabricLoader.getInstance().getConfigDir().resolve("midevio-common.toml");
        try {
            Files.createDirectories(path.getParent());
            if (Files.notExists(path)) {
                Files.writeString(path, DEFAULT_CONTENT, StandardCharsets.UTF_8);
            }
            // Keys are applied in file order, so a duplicate key takes the last value. A key
            // missing from the file keeps its current field value.
            for (String rawLine : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                parseLine(rawLine);
            }
        } catch (IOException | NumberFormatException exception) {
            MideVio.LOGGER.error("Unable to load Super Drag Drop Fabric config; defaults will be used", exception);
            resetDefaults();
        }
    }

    private static void parseLine(String rawLine) {
        // Anything after the first '#' is a comment. Section headers such as [depot] have no '=',
        // so the check below skips them.
        String line = rawLine.split("#", 2)[0].trim();
        int separator = line.indexOf('=');
        if (separator < 0) {
            return;
        }
        String key = line.substring(0, separator).trim();
        String value = line.substring(separator + 1).trim();
        switch (key) {
            // Boolean.parseBoolean returns true only for "true" in any letter case. Any other
            // text, such as "yes", gives false.
            case "allowAddingWhenNotEmpty" -> allowAddingWhenNotEmpty = Boolean.parseBoolean(value);
            // Values below 1 are raised to 1. For example, "maxAmountPerItem = 0" or "-5" stores
            // 1, and a non-number throws.
            case "maxAmountPerItem" -> maxAmountPerItem = Math.max(1L, Long.parseLong(value));
            case "maxDistinctItemTypes" -> maxDistinctItemTypes = Math.max(1, Integer.parseInt(value));
            // Unknown keys are ignored, so extra lines in the file do no harm.
            default -> {
            }
        }
    }

    private static void resetDefaults() {
        allowAddingWhenNotEmpty = false;
        maxAmountPerItem = Long.MAX_VALUE;
        maxDistinctItemTypes = Integer.MAX_VALUE;
    }

    public static boolean allowAddingWhenNotEmpty() {
        return allowAddingWhenNotEmpty;
    }

    public static long maxAmountPerItem() {
        return maxAmountPerItem;
    }

    public static int maxDistinctItemTypes() {
        return maxDistinctItemTypes;
    }
}
