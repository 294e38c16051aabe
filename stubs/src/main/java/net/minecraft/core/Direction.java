// Stand-in for Minecraft's Direction: a plain replacement of the host, not part of the mod.
package net.minecraft.core;

public enum Direction { DOWN, UP, NORTH, SOUTH, WEST, EAST }
