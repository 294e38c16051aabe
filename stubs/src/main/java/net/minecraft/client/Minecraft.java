// Stand-in for Minecraft's client (Minecraft): a plain replacement of the host, not part of the mod.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    private ClientPacketListener connection;
    /** The chat lines shown on screen. */
    public final List<String> chat = new ArrayList<>();

    public static Minecraft m_91087_() { return INSTANCE; }

    public ClientPacketListener m_91403_() { return connection; }
    public void setConnection(ClientPacketListener connection) { this.connection = connection; }
}
