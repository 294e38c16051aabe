// Stand-in for Minecraft's movement Input: a plain replacement of the host, not part of the mod.
package net.minecraft.client.player;

public class Input {
    public boolean f_108568_;
    public boolean f_108569_;
    public boolean f_108570_;
    public boolean f_108571_;
}
