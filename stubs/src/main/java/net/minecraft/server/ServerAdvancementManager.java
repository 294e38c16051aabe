// Stand-in for Minecraft's ServerAdvancementManager: a plain replacement of the host, not part of the mod.
package net.minecraft.server;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    public Advancement m_136041_(ResourceLocation id) { return Advancement.load(id); }
}
