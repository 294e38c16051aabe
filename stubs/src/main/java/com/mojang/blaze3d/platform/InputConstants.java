// Stand-in for Mojang's InputConstants: a plain replacement of the host, not part of the mod.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {}

    public static Key m_84851_(String name) { return new Key(name); }

    public record Key(String m_84873_) {}
}
