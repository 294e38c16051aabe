// Stand-in for Minecraft's LocalPlayer: a plain replacement of the host, not part of the mod.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final Input f_108618_ = new Input();

    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    @Override
    public void m_213846_(Component message) {
        super.m_213846_(message);
        Minecraft.m_91087_().chat.add(message.getString());
    }
}
