// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.Button: only what TalriLia calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A widget that runs its action when clicked. */
public class Button extends AbstractWidget {
    /** The standard narration (the stand-in has no narrator, so this only marks the choice). */
    public static final CreateNarration f_252438_ = new CreateNarration() { };
    private final OnPress onPress;

    /**
     * The narration argument is dropped here, while Minecraft keeps it to build the button's
     * narration.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void m_5691_() { onPress.m_93750_(this); }

    @Override
    public void m_5716_(double mouseX, double mouseY) { m_5691_(); }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        String text = m_6035_().getString();
        // Only the centred label is drawn; Minecraft also draws the button's background texture,
        // which changes when hovered or inactive.
        graphics.m_280056_(font, text, m_252754_() + (f_93618_ - font.m_92895_(text)) / 2,
                m_252907_() + (f_93619_ - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0, true);
    }

    public interface OnPress {
        void m_93750_(Button button);
    }

    public interface CreateNarration { }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress, f_252438_);
        }
    }
}
