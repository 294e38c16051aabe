// Stand-in for Minecraft's ClientAdvancements: a plain replacement of the host, not part of the mod.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementList;
import net.minecraft.advancements.AdvancementProgress;

/** The client's copy of its player's progress, as the server sends it. */
public class ClientAdvancements {
    private final AdvancementList f_104389_ = new AdvancementList();
    private final Map<Advancement, AdvancementProgress> f_104390_ = new HashMap<>();

    public AdvancementList m_104396_() { return f_104389_; }

    public void update(Advancement advancement, AdvancementProgress progress) { f_104390_.put(advancement, progress); }
}
