// Stand-in for Forge's Capability: a plain replacement of the host, not part of the mod.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    private final String name;

    Capability(String name) { this.name = name; }

    public String getName() { return name; }
}
