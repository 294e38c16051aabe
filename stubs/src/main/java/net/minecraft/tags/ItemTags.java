// Stand-in for Minecraft's ItemTags (with Forge's create): a plain replacement of the host, not part of the mod.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {}

    public static TagKey<Item> create(ResourceLocation location) { return TagKey.m_203882_("items", location); }
}
