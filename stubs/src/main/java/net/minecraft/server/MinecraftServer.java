// Stand-in for Minecraft's MinecraftServer: a plain replacement of the host, not part of the mod.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList players = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands();
    /** Feedback shown on the server console. */
    public final List<String> console = new ArrayList<>();

    /**
     * This one level is the only level the server has, whereas a Minecraft server also holds the
     * nether and the end.
     */
    public ServerLevel m_129783_() { return overworld; }
    public PlayerList m_6846_() { return players; }
    public ServerAdvancementManager m_129889_() { return advancements; }
    public Commands m_129892_() { return commands; }

    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(null, this, 4, (Component c) -> console.add(c.getString()));
    }
}
