// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.InputConstants: only what TalriLia calls.
package com.mojang.blaze3d.platform;

public class InputConstants {
    /** Where a key code comes from: a GLFW key code, a keyboard scan code or a mouse button. */
    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }
}
