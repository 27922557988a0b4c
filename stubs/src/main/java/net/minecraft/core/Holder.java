// Stand-in for Minecraft 1.20.1's net.minecraft.core.Holder: a direct holder of a value and its tags (get() as Forge adds it).
package net.minecraft.core;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.tags.TagKey;

public interface Holder<T> extends Supplier<T> {
    T m_203334_();
    boolean m_203656_(TagKey<T> tag);
    @Override default T get() { return m_203334_(); }

    static <T> Holder<T> m_205709_(T value) { return direct(value, Set.of()); }
    static <T> Holder<T> direct(T value, Set<TagKey<T>> tags) {
        return new Holder<>() {
            @Override public T m_203334_() { return value; }
            @Override public boolean m_203656_(TagKey<T> tag) { return tags.contains(tag); }
        };
    }
}
