// Stand-in for Minecraft's ClientLevel: a plain replacement of the host, not part of the mod.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() { super(true); }
}
