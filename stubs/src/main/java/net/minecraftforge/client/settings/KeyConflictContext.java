// Stand-in for Forge's KeyConflictContext: a plain replacement of the host, not part of the mod.
package net.minecraftforge.client.settings;

public enum KeyConflictContext { UNIVERSAL, GUI, IN_GAME }
