// Stand-in for Minecraft's AdvancementProgress: a plain replacement of the host, not part of the mod.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> granted = new HashSet<>();

    public AdvancementProgress(Advancement advancement) { this.advancement = advancement; }

    public boolean m_8193_() { return !advancement.criteria().isEmpty() && granted.containsAll(advancement.criteria()); }

    /** Grants a criterion of this advancement; false when unknown or already granted. */
    public boolean m_8196_(String criterion) { return advancement.criteria().contains(criterion) && granted.add(criterion); }

    public Iterable<String> m_8219_() {
        List<String> remaining = new ArrayList<>(advancement.criteria());
        remaining.removeAll(granted);
        return remaining;
    }

    public AdvancementProgress copy() {
        AdvancementProgress copy = new AdvancementProgress(advancement);
        copy.granted.addAll(granted);
        return copy;
    }
}
