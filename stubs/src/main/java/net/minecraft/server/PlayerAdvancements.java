// Stand-in for Minecraft's PlayerAdvancements: a plain replacement of the host, not part of the mod.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AdvancementEvent;

/** One player's progress; each change is mirrored to that player's client. */
public class PlayerAdvancements {
    private ServerPlayer f_135968_;
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) { this.f_135968_ = player; }

    public void m_135979_(ServerPlayer player) { this.f_135968_ = player; }

    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress p = m_135996_(advancement);
        boolean wasDone = p.m_8193_();
        if (!p.m_8196_(criterion)) return false;
        AdvancementProgress copy = p.copy();
        // The client gets the change at once here, whereas Minecraft queues it for a later flush;
        // rewards and the chat announcement are left out.
        f_135968_.f_8906_.m_9829_(client -> client.m_91403_().m_105145_().update(advancement, copy));
        if (!wasDone && p.m_8193_()) {
            MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(f_135968_, advancement));
        }
        return true;
    }
}
