/*
 * Holds the mod id and shared logger, prefixes transfer debug messages with a fixed tag, and
 * builds identifiers in the mod's namespace.
 */
package com.midevio;

import com.mojang.logging.LogUtils;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;

public final class MideVio {
    public static final String MODID = "midevio";
    public static final Logger LOGGER = LogUtils.getLogger();

    public static void debugTransfer(final String message, final Object... arguments) {
        LOGGER.info("[Super Drag Drop transfer] " + message, arguments);
    }

    /**
     * Identifier.tryBuild returns null for a path it rejects, and that null is turned into an
     * IllegalArgumentException, so callers never get null back.
     */
    public static Identifier id(final String path) {
        final Identifier identifier = Identifier.tryBuild(MODID, path);
        if (identifier == null) {
            throw new IllegalArgumentException("Invalid Super Drag Drop resource path: " + path);
        }
        return identifier;
    }

    private MideVio() {
    }
}
