// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.MutableComponent: a literal text or a translation key.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.minecraft.ChatFormatting;
import net.minecraftforge.fml.ModLoader;

public class MutableComponent implements Component {
    private static Map<String, String> language;
    private final String text;
    private final boolean translatable;

    MutableComponent(String text, boolean translatable) { this.text = text; this.translatable = translatable; }

    /** Colours only show on a screen, which draws text without them here. */
    public MutableComponent m_130940_(ChatFormatting format) { return this; }

    @Override public String getString() { return translatable ? language().getOrDefault(text, text) : text; }
    @Override public String toString() { return getString(); }

    /** The en_us entries of the game's and each loaded mod's assets/<namespace>/lang/en_us.json. */
    private static synchronized Map<String, String> language() {
        // Read once on first use and kept, whereas the game replaces its language on each resource
        // reload.
        if (language != null) return language;
        language = new HashMap<>();
        for (String namespace : Stream.concat(Stream.of("minecraft"), ModLoader.modIds().stream()).toList()) {
            try (InputStream in = MutableComponent.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
                if (in != null) language.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() {}.getType()));
            } catch (IOException exception) {
                throw new UncheckedIOException("Cannot read the " + namespace + " language file", exception);
            }
        }
        return language;
    }
}
