// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.AbstractSliderButton: only what TalriLia calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A widget holding a value from 0 to 1 that clicking or dragging sets from the mouse's position. */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_; // value

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    protected abstract void m_5695_();

    protected abstract void m_5697_();

    @Override
    public void m_5716_(double mouseX, double mouseY) { setValueFromMouse(mouseX); }

    @Override
    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) { setValueFromMouse(mouseX); }

    // The knob travels between 4 units in from either edge
    private void setValueFromMouse(double mouseX) {
        double value = Math.max(0, Math.min(1, (mouseX - (m_252754_() + 4)) / (f_93618_ - 8)));
        if (value != f_93577_) {
            f_93577_ = value;
            m_5697_();
        }
        m_5695_();
    }
}
