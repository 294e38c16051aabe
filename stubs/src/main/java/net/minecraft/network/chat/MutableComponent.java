// Stand-in for Minecraft's MutableComponent: a plain replacement of the host, not part of the mod.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Literal text, or a translation key with arguments resolved through assets/<ns>/lang/en_us.json. */
public class MutableComponent implements Component {
    private static final Map<String, String> LANGUAGE = new HashMap<>();
    private final String text;
    private final Object[] args;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    /** Loads every en_us.json of a namespace found on the class path. */
    public static void loadLanguage(String namespace) {
        try {
            var urls = MutableComponent.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json");
            for (URL url : java.util.Collections.list(urls)) {
                try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                    json.entrySet().forEach(e -> LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override
    public String getString() {
        if (args == null) return text;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
        return String.format(LANGUAGE.getOrDefault(text, text), shown);
    }

    @Override
    public String toString() { return getString(); }
}
