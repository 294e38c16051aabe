// Stand-in for Minecraft's AdvancementList: a plain replacement of the host, not part of the mod.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

/** The advancements a client knows: all that the data files define, as the server sends them all. */
public class AdvancementList {
    public Advancement m_139337_(ResourceLocation id) { return Advancement.load(id); }
}
