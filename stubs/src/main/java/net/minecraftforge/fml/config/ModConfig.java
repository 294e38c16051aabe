// Stand-in for Forge's ModConfig: a plain replacement of the host, not part of the mod.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }
}
