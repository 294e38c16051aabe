// Stand-in for Minecraft's ServerGamePacketListenerImpl: a plain replacement of the host, not part of the mod.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** The server's end of a player's connection; client is null for a player without one. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final Minecraft client;

    public ServerGamePacketListenerImpl(ServerPlayer player, Minecraft client) {
        this.player = player;
        this.client = client;
    }

    public void m_9829_(Packet packet) {
        if (client != null) packet.handle(client);
    }

    /** Moves the player and its client's local player to the place and rotation. */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        player.m_6034_(x, y, z);
        player.m_146922_(yRot);
        player.m_146926_(xRot);
        m_9829_(c -> {
            if (c.f_91074_ == null) return;
            c.f_91074_.m_6034_(x, y, z);
            c.f_91074_.m_146922_(yRot);
            c.f_91074_.m_146926_(xRot);
        });
    }
}
