// Stand-in for Minecraft's Tag: a plain replacement of the host, not part of the mod.
package net.minecraft.nbt;

public interface Tag {
    Tag m_6426_();
}
