// Stand-in for Minecraft's Advancement: a plain replacement of the host, not part of the mod.
package net.minecraft.advancements;

import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/** Read from data/<ns>/advancements/<path>.json; every criterion is required. */
public class Advancement {
    private static final Map<ResourceLocation, Optional<Advancement>> LOADED = new ConcurrentHashMap<>();
    private final ResourceLocation id;
    private final List<String> criteria;

    private Advancement(ResourceLocation id, List<String> criteria) {
        this.id = id;
        this.criteria = criteria;
    }

    /** The advancement of that id, or null when no data file names it. */
    public static Advancement load(ResourceLocation id) {
        return LOADED.computeIfAbsent(id, key -> {
            URL url = Advancement.class.getClassLoader()
                    .getResource("data/" + key.m_135827_() + "/advancements/" + key.m_135815_() + ".json");
            if (url == null) return Optional.empty();
            try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                var json = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("criteria");
                return Optional.of(new Advancement(key, new ArrayList<>(json.keySet())));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }).orElse(null);
    }

    public List<String> criteria() { return criteria; }

    @Override
    public String toString() { return id.toString(); }
}
