// Stand-in for Minecraft's ClientPacketListener: a plain replacement of the host, not part of the mod.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

/** The client's end of the connection; in single player it knows the server's player at the other end. */
public class ClientPacketListener {
    private final ClientAdvancements advancements = new ClientAdvancements();
    public ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) { this.serverPlayer = serverPlayer; }

    public ClientAdvancements m_105145_() { return advancements; }
}
