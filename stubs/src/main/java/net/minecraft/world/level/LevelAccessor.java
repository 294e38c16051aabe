// Stand-in for Minecraft's LevelAccessor: a plain replacement of the host, not part of the mod.
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

public interface LevelAccessor {
    boolean m_5776_();

    MinecraftServer m_7654_();

    GameRules m_46469_();
}
