// Stand-in for Minecraft's PlayerList: a plain replacement of the host, not part of the mod.
package net.minecraft.server.players;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    /**
     * Only players in the overworld count here, whereas Minecraft's list holds players of every
     * level.
     */
    public List<ServerPlayer> m_11314_() { return server.m_129783_().m_6907_(); }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : m_11314_()) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public PlayerAdvancements m_11296_(ServerPlayer player) {
        PlayerAdvancements found = advancements.computeIfAbsent(player.m_20148_(), id -> new PlayerAdvancements(player));
        found.m_135979_(player);
        return found;
    }
}
