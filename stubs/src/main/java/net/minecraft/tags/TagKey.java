// Stand-in for Minecraft's TagKey: a plain replacement of the host, not part of the mod.
package net.minecraft.tags;

import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

/** A tag of a registry ("items", "entity_types"); its members are read from data/<ns>/tags/<registry>/<path>.json. */
public record TagKey<T>(String f_203867_, ResourceLocation f_203868_) {
    public static <T> TagKey<T> m_203882_(String registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public boolean contains(ResourceLocation id) {
        Set<String> members = new HashSet<>();
        String path = "data/" + f_203868_.m_135827_() + "/tags/" + f_203867_ + "/" + f_203868_.m_135815_() + ".json";
        try {
            for (URL url : Collections.list(TagKey.class.getClassLoader().getResources(path))) {
                try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("values").forEach(v -> members.add(v.getAsString()));
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return id != null && members.contains(id.toString());
    }
}
