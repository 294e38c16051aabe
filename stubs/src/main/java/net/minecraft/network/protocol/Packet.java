// Stand-in for Minecraft's Packet: a plain replacement of the host, not part of the mod.
package net.minecraft.network.protocol;

import net.minecraft.client.Minecraft;

public interface Packet {
    /** Applies the packet on the client that receives it. */
    void handle(Minecraft client);
}
