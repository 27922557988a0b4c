// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.AbstractWidget: only what TalriLia calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** A rectangle on a screen with a message, that can be shown or hidden, enabled or disabled, and clicked. */
public abstract class AbstractWidget {
    public boolean f_93623_ = true; // active
    public boolean f_93624_ = true; // visible
    protected int f_93618_;          // width
    protected int f_93619_;          // height
    private final int x;
    private final int y;
    private Component message;
    private Tooltip tooltip;
    private boolean hovered; // updated on each render
    private final Matrix4f shownPose = new Matrix4f(); // the transform it was last drawn with

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public int m_252754_() { return x; }

    public int m_252907_() { return y; }

    public int width() { return f_93618_; }

    public int height() { return f_93619_; }

    public Component m_6035_() { return message; }

    public void m_93666_(Component message) { this.message = message; }

    public void m_257544_(Tooltip tooltip) { this.tooltip = tooltip; }

    /** Hovered or focused; the stand-in has no keyboard focus, so this is the hover state of the last render. */
    public boolean m_198029_() { return hovered; }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        hovered = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
        shownPose.set(graphics.m_280168_().m_85850_().m_252922_());
        m_87963_(graphics, mouseX, mouseY, partialTick);
        if (hovered && tooltip != null)
            graphics.m_280614_(Minecraft.m_91087_().f_91062_, tooltip.message, mouseX + 12, mouseY - 12, 0xFFFFFF, true);
    }

    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    /** Where a point of the widget was on the window when it was last drawn, in GUI units. */
    public Vector3f shownAt(double localX, double localY) { return shownPose.transformPosition((float) localX, (float) localY, 0, new Vector3f()); }

    /** Whether the point is on this widget and the widget takes input. */
    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    /** A left click on the widget runs its click action. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !m_5953_(mouseX, mouseY)) return false;
        m_5716_(mouseX, mouseY);
        return true;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return button == 0;
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button != 0) return false;
        m_7212_(mouseX, mouseY, dragX, dragY);
        return true;
    }

    public void m_5716_(double mouseX, double mouseY) { }

    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) { }
}
