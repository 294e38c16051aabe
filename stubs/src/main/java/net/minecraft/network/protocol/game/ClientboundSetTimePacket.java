// Stand-in for Minecraft's ClientboundSetTimePacket: a plain replacement of the host, not part of the mod.
package net.minecraft.network.protocol.game;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;

public class ClientboundSetTimePacket implements Packet {
    private final long gameTime;
    private final long dayTime;

    public ClientboundSetTimePacket(long gameTime, long dayTime, boolean doDaylightCycle) {
        this.gameTime = gameTime;
        this.dayTime = dayTime;
    }

    @Override
    public void handle(Minecraft client) {
        if (client.f_91073_ != null) client.f_91073_.setTimes(gameTime, dayTime);
    }
}
