// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.Window: only what TalriLia calls.
package com.mojang.blaze3d.platform;

/** A window of a fixed size, measured in GUI units. */
public final class Window {
    private final int guiScaledWidth;
    private final int guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public int m_85445_() { return guiScaledWidth; }

    public int m_85446_() { return guiScaledHeight; }
}
