// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: only what TalriLia calls, and the slots it draws and clicks.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * A screen showing a container menu in a centred image, with the menu's active slots and their items. A click on a
 * slot goes to the server as the game's slot click (Shift: quick move); closing the screen closes the player's menu.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T f_97732_;      // menu
    protected int f_97726_ = 176;    // imageWidth
    protected int f_97727_ = 166;    // imageHeight
    protected int f_97735_;          // leftPos
    protected int f_97736_;          // topPos
    private final Matrix4f shownPose = new Matrix4f(); // the transform the slots were last drawn with

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    public T menu() { return f_97732_; }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** Labels, drawn relative to the image's corner. */
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, 8, 6, 0x404040, false);
    }

    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) { }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        shownPose.set(graphics.m_280168_().m_85850_().m_252922_());
        for (Slot slot : f_97732_.f_38839_) if (slot.m_6659_()) {
            graphics.m_280480_(slot.m_7993_(), f_97735_ + slot.f_40220_, f_97736_ + slot.f_40221_);
            graphics.m_280370_(f_96547_, slot.m_7993_(), f_97735_ + slot.f_40220_, f_97736_ + slot.f_40221_);
        }
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
    }

    /** Where the middle of a slot was on the window when it was last drawn, in GUI units. */
    public Vector3f shownAt(Slot slot) {
        return shownPose.transformPosition(f_97735_ + slot.f_40220_ + 8, f_97736_ + slot.f_40221_ + 8, 0, new Vector3f());
    }

    /** Widgets first; else the active slot under the mouse is clicked. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        for (Slot slot : f_97732_.f_38839_) {
            double x = mouseX - f_97735_ - slot.f_40220_, y = mouseY - f_97736_ - slot.f_40221_;
            if (!slot.m_6659_() || x < 0 || y < 0 || x >= 16 || y >= 16) continue;
            f_96541_.f_91072_.handleInventoryMouseClick(f_96541_.f_91074_, f_97732_.f_38840_, slot.f_40219_, button,
                    f_96541_.f_91074_.m_6144_() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
            return true;
        }
        return false;
    }

    @Override
    public void m_7379_() {
        if (f_96541_.f_91074_ != null) f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }

    @Override
    public void m_7861_() {
        if (f_96541_.f_91074_ != null) f_97732_.m_6877_(f_96541_.f_91074_);
        super.m_7861_();
    }
}
