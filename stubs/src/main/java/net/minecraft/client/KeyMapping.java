// Stand-in for Minecraft's KeyMapping: a plain replacement of the host, not part of the mod.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private final String name;
    private final InputConstants.Key key;
    private final String category;
    private boolean down;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Key key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    /** Called by the keyboard handler when the key goes down or up. */
    public void m_7249_(boolean down) { this.down = down; }
    public boolean m_90857_() { return down; }
    public String m_90860_() { return name; }
    public String m_90858_() { return category; }
    public InputConstants.Key m_90861_() { return key; }
}
