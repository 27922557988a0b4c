// Stand-in for Minecraft 1.20.1's net.minecraft.client.KeyMapping: only what TalriLia calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

/**
 * A named key binding. It keeps its key, whether the key is held and how many presses are still waiting
 * to be consumed. Pressing the key (setDown(true) while it is up) counts one click.
 */
public class KeyMapping {
    private final String name;
    private final InputConstants.Type type;
    private final int code;
    private final String category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int code, String category) {
        this.name = name;
        this.type = type;
        this.code = code;
        this.category = category;
    }

    public String getName() { return name; }
    public String getCategory() { return category; }

    /** The key's GLFW code, as key events give it to screens. */
    public int code() { return code; }

    public boolean m_90857_() { return down; }

    public void m_7249_(boolean down) {
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    /** Takes one waiting press, if there is one. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Whether a key event (GLFW key code and scan code) is this mapping's key. */
    public boolean m_90832_(int key, int scanCode) {
        return switch (type) {
            case KEYSYM -> key == code;
            case SCANCODE -> scanCode == code;
            case MOUSE -> false;
        };
    }

    /** The key's display name, e.g. "R". */
    public Component m_90863_() {
        String label;
        if (type == InputConstants.Type.MOUSE) label = "Button " + (code + 1);
        else if (type == InputConstants.Type.KEYSYM && code == 32) label = "Space";
        else if (type == InputConstants.Type.KEYSYM && code > 32 && code < 127) label = String.valueOf((char) code);
        else label = "Key " + code;
        return Component.m_237113_(label);
    }
}
