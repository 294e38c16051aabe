// Stand-in for Minecraft's Level: a plain replacement of the host, not part of the mod.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/** Entities, times, weather and rules of one world, on the server or on the client side. */
public abstract class Level implements LevelAccessor {
    private final boolean clientSide;
    private final GameRules rules = new GameRules();
    private final RandomSource random = new RandomSource();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;
    public boolean raining;
    public boolean thundering;

    protected Level(boolean clientSide) { this.clientSide = clientSide; }

    @Override public boolean m_5776_() { return clientSide; }
    @Override public GameRules m_46469_() { return rules; }
    public RandomSource m_213780_() { return random; }
    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public boolean m_46470_() { return raining; }
    public boolean m_46471_() { return thundering; }

    public void setTimes(long gameTime, long dayTime) {
        this.gameTime = gameTime;
        this.dayTime = dayTime;
    }

    /** The natural advance of one tick: game time, and day time while doDaylightCycle is on. */
    public void tickTime() {
        gameTime++;
        if (rules.m_46207_(GameRules.f_46140_)) dayTime++;
    }

    /** Adds the entity unless an EntityJoinLevelEvent listener cancels it. */
    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    public List<Entity> entities() {
        entities.removeIf(Entity::m_213877_);
        return new ArrayList<>(entities);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities()) {
            if (type.isInstance(e) && box.contains(e.m_20182_()) && filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    @Override public MinecraftServer m_7654_() { return null; }
}
