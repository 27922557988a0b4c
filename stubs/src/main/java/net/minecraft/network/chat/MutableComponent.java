// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.MutableComponent: a literal or a translation key, with a style.
package net.minecraft.network.chat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private static Map<String, String> language;
    private final String text;
    private final boolean translatable;
    private ChatFormatting style;

    MutableComponent(String text, boolean translatable) { this.text = text; this.translatable = translatable; }

    public MutableComponent m_130940_(ChatFormatting format) { style = format; return this; }
    public ChatFormatting style() { return style; }
    public String key() { return translatable ? text : null; }

    @Override public String getString() { return translatable ? language().getOrDefault(text, text) : text; }
    @Override public String toString() { return getString(); }

    /** The en_us entries of every assets/<namespace>/lang/en_us.json on the classpath. */
    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        language = new HashMap<>();
        try {
            Enumeration<java.net.URL> files = MutableComponent.class.getClassLoader().getResources("assets");
            while (files.hasMoreElements()) {
                java.io.File assets = new java.io.File(files.nextElement().toURI());
                java.io.File[] namespaces = assets.listFiles();
                if (namespaces == null) continue;
                for (java.io.File namespace : namespaces) {
                    java.io.File lang = new java.io.File(namespace, "lang/en_us.json");
                    if (!lang.isFile()) continue;
                    try (InputStream in = new java.io.FileInputStream(lang)) {
                        Map<String, String> entries = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                                new TypeToken<Map<String, String>>() {}.getType());
                        language.putAll(entries);
                    }
                }
            }
        } catch (Exception exception) {
            throw new IllegalStateException("Cannot read language files", exception);
        }
        return language;
    }
}
