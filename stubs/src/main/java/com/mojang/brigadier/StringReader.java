// Stand-in for brigadier's com.mojang.brigadier.StringReader: a cursor over the command line.
package com.mojang.brigadier;

public class StringReader {
    private final String text;
    private int cursor;

    public StringReader(String text) { this.text = text; }

    public String getString() { return text; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < text.length(); }
    public char peek() { return text.charAt(cursor); }
    public void skip() { cursor++; }
    /** Reads up to the next space. */
    public String readUnquotedString() {
        // Brigadier also stops at any character other than 0-9, A-Z, a-z, _, -, . or +; this stops
        // only at a space.
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return text.substring(start, cursor);
    }
}
