package com.midevio.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midevio.platform.PlatformBridge;
import com.midevio.platform.PlatformServices;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.FabricLauncher;

/** The Fabric start with a player's config: limits read, comments dropped, values below 1 clamped. */
class FabricConfigTest {
    @TempDir
    static Path runDir;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(runDir.resolve("config"));
        Files.writeString(runDir.resolve("config/midevio-common.toml"),
                "[depot]\nallowAddingWhenNotEmpty = true # yes\nmaxAmountPerItem = -5\nmaxDistinctItemTypes = 3#three\n");
        FabricLauncher.launch(runDir);
    }

    @Test
    void limitsReadFromFile() {
        PlatformBridge limits = PlatformServices.get();
        assertTrue(limits.allowAddingWhenNotEmpty());
        assertEquals(1, limits.maxAmountPerItem());
        assertEquals(3, limits.maxDistinctItemTypes());
    }
}
