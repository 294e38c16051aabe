// Stand-in for Minecraft's EntityType: a plain replacement of the host, not part of the mod.
package net.minecraft.world.entity;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final float height;

    public EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.height = height;
    }

    public T m_20615_(Level level) { return factory.create(this, level); }

    public float height() { return height; }

    /** Membership comes from data/<ns>/tags/entity_types/<path>.json on the class path. */
    public boolean m_204039_(TagKey<EntityType<?>> tag) { return tag.contains(ForgeRegistries.ENTITY_TYPES.getKey(this)); }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
