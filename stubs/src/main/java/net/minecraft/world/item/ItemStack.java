// Stand-in for Minecraft's ItemStack: a plain replacement of the host, not part of the mod.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
    private final Item item;
    private int count;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item m_41720_() { return item; }
    public int m_41613_() { return count; }
    public void m_41764_(int count) { this.count = count; }
    public int m_41741_() { return item == null ? 64 : item.m_41459_(); }
    public boolean m_41619_() { return item == null || count <= 0; }

    /** Membership comes from data/<ns>/tags/items/<path>.json on the class path. */
    public boolean m_204117_(TagKey<Item> tag) { return !m_41619_() && tag.contains(ForgeRegistries.ITEMS.getKey(item)); }
}
