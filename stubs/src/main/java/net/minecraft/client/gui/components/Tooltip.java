// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.Tooltip: only what TalriLia calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** Text shown next to a widget while the mouse is over it. */
public class Tooltip {
    final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip m_257550_(Component message) {
        return new Tooltip(message);
    }
}
