// Stand-in for Minecraft's GameRules: a plain replacement of the host, not part of the mod.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

/**
 * Rule values are made lazily on first read rather than all up front, and the setters ignore the
 * server, so no change callback runs, unlike the game, which notifies on set.
 */
public class GameRules {
    private static final Map<String, Key<?>> KEYS = new HashMap<>();
    private static final Map<Key<?>, Type<?>> TYPES = new HashMap<>();
    public static final Key<BooleanValue> f_46140_ = m_46189_("doDaylightCycle", Category.UPDATES, BooleanValue.m_46250_(true));
    public static final Key<BooleanValue> f_46135_ = m_46189_("doMobLoot", Category.DROPS, BooleanValue.m_46250_(true));

    private final Map<Key<?>, Value> values = new HashMap<>();

    public enum Category { PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC }

    /** Registers a rule; a name registered twice is refused, as the game does. */
    public static synchronized <T extends Value> Key<T> m_46189_(String name, Category category, Type<T> type) {
        if (KEYS.containsKey(name)) throw new IllegalStateException("Duplicate game rule registration for " + name);
        Key<T> key = new Key<>(name, category);
        KEYS.put(name, key);
        TYPES.put(key, type);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value> T m_46170_(Key<T> key) {
        return (T) values.computeIfAbsent(key, k -> TYPES.get(k).factory.get());
    }

    /** Take any key, as the mod passes a wildcard key found by reflection. */
    public boolean m_46207_(Key<?> key) { return ((BooleanValue) m_46170_(key)).value; }
    public int m_46215_(Key<?> key) { return ((IntegerValue) m_46170_(key)).value; }

    public static final class Key<T extends Value> {
        private final String id;

        /**
         * The category is dropped here; the game's key keeps it.
         */
        Key(String id, Category category) { this.id = id; }

        @Override public String toString() { return id; }
    }

    public static final class Type<T extends Value> {
        private final Supplier<T> factory;

        Type(Supplier<T> factory) { this.factory = factory; }
    }

    public abstract static class Value {}

    public static class BooleanValue extends Value {
        private boolean value;

        public static Type<BooleanValue> m_46250_(boolean initial) {
            return new Type<>(() -> { BooleanValue v = new BooleanValue(); v.value = initial; return v; });
        }

        public boolean m_46223_() { return value; }
        public void m_46246_(boolean value, MinecraftServer server) { this.value = value; }
    }

    public static class IntegerValue extends Value {
        private int value;

        public static Type<IntegerValue> m_46312_(int initial) {
            return new Type<>(() -> { IntegerValue v = new IntegerValue(); v.value = initial; return v; });
        }

        public int m_46288_() { return value; }
        public void m_151489_(int value, MinecraftServer server) { this.value = value; }
    }
}
