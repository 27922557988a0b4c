// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.Font: only what TalriLia calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** A font where every character is the same width. */
public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int f_92710_ = 9; // lineHeight

    /** Width of the text in GUI units. */
    public int m_92895_(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** The longest start of the text that fits in the width. */
    public String m_92834_(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth) / CHAR_WIDTH;
        if (chars >= text.codePointCount(0, text.length())) return text;
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** Word-wraps the text into lines no wider than the width; a line break in the text always starts a new line. */
    public List<FormattedCharSequence> m_92923_(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (word.isEmpty()) continue;
                String joined = line.isEmpty() ? word : line + " " + word;
                if (m_92895_(joined) <= maxWidth) {
                    line.setLength(0);
                    line.append(joined);
                    continue;
                }
                if (!line.isEmpty()) lines.add(FormattedCharSequence.of(line.toString()));
                line.setLength(0);
                // A word wider than the whole line is broken where it runs out of room
                while (!word.isEmpty() && m_92895_(word) > maxWidth) {
                    String head = m_92834_(word, maxWidth);
                    if (head.isEmpty()) head = word.substring(0, word.offsetByCodePoints(0, 1));
                    lines.add(FormattedCharSequence.of(head));
                    word = word.substring(head.length());
                }
                line.append(word);
            }
            lines.add(FormattedCharSequence.of(line.toString()));
        }
        return lines;
    }
}
