// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.GuiGraphics: only what TalriLia calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * A GUI drawing surface. Nothing is shown; the pose stack is real and every piece of text drawn is
 * kept in order so the host can see what a screen or overlay displayed.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> drawnText = new ArrayList<>();

    public PoseStack m_280168_() { return pose; }

    /** Text drawn so far, one entry per string or wrapped line. */
    public List<String> drawnText() { return Collections.unmodifiableList(drawnText); }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawnText.add(text);
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.text(), x, y, color, shadow);
    }

    /** Draws the text word-wrapped to the width, one font line apart. */
    public void m_280554_(Font font, Component text, int x, int y, int width, int color) {
        for (FormattedCharSequence line : font.m_92923_(text, width)) {
            m_280649_(font, line, x, y, color, false);
            y += font.f_92710_;
        }
    }

    public void m_280480_(ItemStack stack, int x, int y) { }

    public void m_280370_(Font font, ItemStack stack, int x, int y) { }

    public void m_280588_(int x1, int y1, int x2, int y2) { }

    public void m_280618_() { }
}
