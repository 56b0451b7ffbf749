package com.midevio.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.midevio.platform.PlatformBridge;
import com.midevio.platform.PlatformServices;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.FabricLauncher;

/** The Fabric start with a number out of range: every limit falls back to its default, also those read before it. */
class FabricBadConfigTest {
    @TempDir
    static Path runDir;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(runDir.resolve("config"));
        Files.writeString(runDir.resolve("config/midevio-common.toml"),
                "allowAddingWhenNotEmpty = true\nmaxDistinctItemTypes = 5\nmaxAmountPerItem = 99999999999999999999\n");
        FabricLauncher.launch(runDir);
    }

    @Test
    void badNumberFallsBackToDefaults() {
        PlatformBridge limits = PlatformServices.get();
        assertFalse(limits.allowAddingWhenNotEmpty());
        assertEquals(Long.MAX_VALUE, limits.maxAmountPerItem());
        assertEquals(Integer.MAX_VALUE, limits.maxDistinctItemTypes());
    }
}
