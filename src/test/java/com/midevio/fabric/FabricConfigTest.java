/*
 * Writes a config file into a per-class temporary run directory and then starts the Fabric side,
 * so the first load reads that file. It then checks the limits through the PlatformBridge that
 * PlatformServices returns. Next it rewrites the file and calls FabricMideVioConfig.load() again.
 * The file must be written before FabricLauncher.launch, and each rewrite must come before load().
 */
package com.midevio.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midevio.fabric.config.FabricMideVioConfig;
import com.midevio.platform.PlatformBridge;
import com.midevio.platform.PlatformServices;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.FabricLauncher;

/** The Fabric start with a player's config: limits read, comments dropped, values below 1 clamped, bad numbers reset. */
class FabricConfigTest {
    @TempDir
    static Path runDir;

    @BeforeAll
    static void start() throws Exception {
        // Traced through the assertions: "true # yes" reads as true; -5 is clamped up to 1;
        // "3#three" still reads as 3 with no space before the comment sign.
        write("[depot]\nallowAddingWhenNotEmpty = true # yes\nmaxAmountPerItem = -5\nmaxDistinctItemTypes = 3#three\n");
        FabricLauncher.launch(runDir);
    }

    @Test
    void limitsAreReadFromTheFileAndABadNumberFallsBackToTheDefaults() throws Exception {
        PlatformBridge limits = PlatformServices.get();
        assertTrue(limits.allowAddingWhenNotEmpty());
        assertEquals(1, limits.maxAmountPerItem());
        assertEquals(3, limits.maxDistinctItemTypes());

        // The file has no [depot] header, and 99999999999999999999 is larger than Long.MAX_VALUE.
        // The assertions expect all three limits to read as the defaults (false, Long.MAX_VALUE,
        // Integer.MAX_VALUE), even though two of the lines are well-formed.
        write("allowAddingWhenNotEmpty = true\nmaxDistinctItemTypes = 5\nmaxAmountPerItem = 99999999999999999999\n");
        // The same bridge object fetched earlier shows the reloaded values, so its limits are read
        // after each load rather than fixed when get() returned.
        FabricMideVioConfig.load();
        assertFalse(limits.allowAddingWhenNotEmpty());
        assertEquals(Long.MAX_VALUE, limits.maxAmountPerItem());
        assertEquals(Integer.MAX_VALUE, limits.maxDistinctItemTypes());
    }

    private static void write(String content) throws Exception {
        // Files.writeString fails when the parent directory is missing, so the directory is
        // created first.
        Files.createDirectories(runDir.resolve("config"));
        Files.writeString(runDir.resolve("config/midevio-common.toml"), content);
    }
}
