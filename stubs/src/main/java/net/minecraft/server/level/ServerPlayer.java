// Stand-in for Minecraft's ServerPlayer: a plain replacement of the host, not part of the mod.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this, null);
    public boolean op;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    /** The server keeps a player's progress by UUID, so a respawned player keeps it. */
    public PlayerAdvancements m_8960_() { return server.m_6846_().m_11296_(this); }

    /** The message goes to this player's client chat, if a client is connected. */
    @Override
    public void m_213846_(Component message) {
        super.m_213846_(message);
        String text = message.getString();
        f_8906_.m_9829_(client -> client.chat.add(text));
    }

    @Override
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20194_(), op ? 2 : 0, this::m_213846_);
    }
}
