// Stand-in for Minecraft's EntitySelector: a plain replacement of the host, not part of the mod.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** A player name, or the source itself when the name is null ("@s"). */
public class EntitySelector {
    private final String playerName;

    public EntitySelector(String playerName) { this.playerName = playerName; }

    public ServerPlayer m_121163_(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer found = playerName == null
                ? (source.m_81373_() instanceof ServerPlayer self ? self : null)
                : source.m_81377_().m_6846_().m_11255_(playerName);
        if (found == null) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
