// Stand-in for Minecraft 1.20.1's net.minecraft.util.FormattedCharSequence: only what TalriLia calls.
package net.minecraft.util;

/** One line of display text, kept as a plain string. */
public interface FormattedCharSequence {
    String text();

    static FormattedCharSequence of(String text) {
        return () -> text;
    }
}
