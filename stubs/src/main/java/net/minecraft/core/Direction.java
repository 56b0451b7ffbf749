// Stand-in for Minecraft's Direction: the six sides (a capability may be asked for per side).
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
