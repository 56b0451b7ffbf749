// Stand-in for Blaze3D's InputConstants: key names and codes, and key polling against the host's keyboard.
package com.mojang.blaze3d.platform;

import java.util.Map;

import org.lwjgl.glfw.GLFW;

import standin.Game;

public final class InputConstants {
    private static final Map<Integer, String> KEY_NAMES = Map.of(
            GLFW.GLFW_KEY_LEFT_ALT, "left.alt",
            GLFW.GLFW_KEY_RIGHT_ALT, "right.alt",
            GLFW.GLFW_KEY_LEFT_SHIFT, "left.shift",
            GLFW.GLFW_KEY_LEFT_CONTROL, "left.control");

    public static final Key UNKNOWN = new Key("key.keyboard.unknown", Type.KEYSYM, -1);

    private InputConstants() {
    }

    /**
     * Only the four names in KEY_NAMES resolve here; any other name gives UNKNOWN, whereas
     * Minecraft knows every key name.
     */
    public static Key getKey(String name) {
        for (Map.Entry<Integer, String> entry : KEY_NAMES.entrySet()) {
            if (name.equals("key.keyboard." + entry.getValue())) {
                return Type.KEYSYM.getOrCreate(entry.getKey());
            }
        }
        return UNKNOWN;
    }

    public static boolean isKeyDown(long window, int key) {
        return Game.get().isKeyDown(key);
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        public Key getOrCreate(int keyCode) {
            String name = this == KEYSYM ? KEY_NAMES.getOrDefault(keyCode, Integer.toString(keyCode)) : Integer.toString(keyCode);
            return new Key((this == MOUSE ? "key.mouse." : "key.keyboard.") + name, this, keyCode);
        }
    }

    public record Key(String name, Type type, int value) {
        public String getName() {
            return name;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }
    }
}
