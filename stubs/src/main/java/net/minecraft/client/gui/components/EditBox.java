// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.EditBox: only what TalriLia calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field; setting its value tells the responder. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String value() { return value; }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) m_94144_(value);
    }

    public void m_257771_(Component hint) { this.hint = hint; }

    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    /** Sets the text, cut to the maximum length. */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    /** A typed character goes on the end of the text. */
    public boolean m_5534_(char character, int modifiers) {
        m_94144_(value + character);
        return true;
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_() + 4, y = m_252907_() + (f_93619_ - 8) / 2;
        if (value.isEmpty() && hint != null) graphics.m_280614_(font, hint, x, y, 0x808080, false);
        else graphics.m_280056_(font, font.m_92834_(value, f_93618_ - 8), x, y, 0xE0E0E0, false);
    }
}
