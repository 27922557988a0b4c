/*
 * Abstract container screen base for the fishing windows. It lays out a fixed 392 by 340 frame,
 * scaled down to fit small screens, and gives subclasses helpers. They call these from
 * createContent to add buttons, sliders and a search box, and from drawContent to draw text,
 * cards, bars and items at frame-relative positions. Each setup recreates the content widgets,
 * resets help and may load a blur effect. Rendering draws the frame, then either the help rows or
 * the subclass content, then an inventory or guide footer. Mouse input is divided by uiScale so it
 * matches the scaled drawing.
 */
package pl.talrilia.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import pl.talrilia.menu.FishingMenu;
import pl.talrilia.menu.UiMode;
import pl.talrilia.network.Network;

public abstract class FishingScreen extends AbstractContainerScreen<FishingMenu> {
    /**
     * Text colors as 0xRRGGBB without an alpha byte; bar() adds full alpha before filling with
     * one.
     */
    public static final int TEXT = 0xE4EBEE, MUTED = 0x91A7B2, ACCENT = 0x77D9B9, WARNING = 0xEAAF8F;

    /**
     * Widgets added through button, slider and search; toggleHelp hides them while help shows, and
     * the ? and × buttons stay out of this list so they remain visible.
     */
    private final List<AbstractWidget> contentWidgets = new ArrayList<>();
    /**
     * True only when m_7856_ loaded the blur effect itself, so m_7861_ unloads just that one.
     */
    private boolean ownBlur;
    /**
     * Factor by which the whole window is drawn, at most 1; mouse coordinates are divided by it.
     */
    protected float uiScale = 1f;

    protected FishingScreen(FishingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Frame size in unscaled units; every frame-relative coordinate below assumes this 392 by
        // 340 area.
        f_97726_ = 392;
        f_97727_ = 340;
    }

    protected abstract void createContent();

    protected abstract void drawContent(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    /**
     * Sends a Network.Action through Network.CHANNEL to the server, carrying f_97732_.f_38840_
     * plus the action name, slot and value.
     */
    protected void send(String action, int slot, int value) {
        Network.CHANNEL.sendToServer(new Network.Action(f_97732_.f_38840_, action, slot, value));
    }

    @Override
    protected void m_7856_() {
        // Shrink the whole window on small screens so it always fits with a margin
        uiScale = Math.min(1f, Math.min(f_96543_ / 408f, f_96544_ / 356f));
        super.m_7856_();
        // Offsets center the frame in the screen measured in scaled units and overwrite whatever
        // super.m_7856_ set. Example: a 306 wide screen gives uiScale 0.75 (306 / 408), so the
        // width in scaled units is 408 and the offset is (408 - 392) / 2 = 8, the margin that the
        // 408 and 356 divisors leave on each side.
        f_97735_ = (int)(f_96543_ / uiScale - f_97726_) / 2;
        f_97736_ = (int)(f_96544_ / uiScale - f_97727_) / 2;
        // Clearing the list before createContent stops widgets from an earlier setup from being
        // toggled; each setup also starts with help hidden.
        contentWidgets.clear();
        f_97732_.showHelp = false;
        createContent();
        // The back button goes through button(), so it is hidden with the other content while help
        // shows.
        if (f_97732_.personalPanel() && f_97732_.mode != UiMode.HUB)
            button("←", "Back to Angler Panel", 302, 12, 30, () -> send("navigate", 0, 0));
        // The help and close buttons are added directly rather than through button(), so
        // toggleHelp never hides them.
        m_142416_(new ActionButton(f_97735_ + 338, f_97736_ + 12, 20, 20, "?", b -> toggleHelp()))
                .m_257544_(Tooltip.m_257550_(Component.m_237113_("Show help for this window")));
        m_142416_(new ActionButton(f_97735_ + 362, f_97736_ + 12, 18, 20, "×", b -> m_7379_()))
                .m_257544_(Tooltip.m_257550_(Component.m_237113_("Close Window · Esc")));
        // Blur is loaded only when no post effect is active, leaving any existing effect in place.
        if (f_96541_.f_91063_.m_109149_() == null) {
            f_96541_.f_91063_.m_109128_(new ResourceLocation("minecraft", "shaders/post/blur.json"));
            ownBlur = true;
        }
    }

    /**
     * Flips the menu's showHelp flag and sets f_93624_ of each content widget to its opposite, so
     * content controls disappear while m_7286_ draws drawHelp instead of drawContent.
     */
    private void toggleHelp() {
        f_97732_.showHelp = !f_97732_.showHelp;
        for (AbstractWidget widget : contentWidgets) widget.f_93624_ = !f_97732_.showHelp;
    }

    /**
     * Runs m_169413_ then m_7856_, so widgets are created afresh, positions are recomputed for the
     * current size and help is switched off again.
     */
    protected void rebuildContent() { m_169413_(); m_7856_(); }

    /**
     * Positions are frame-relative and get shifted by f_97735_ and f_97736_; the height is always
     * 20 and help becomes the tooltip. The added button is returned so callers can adjust it.
     */
    protected ActionButton button(String label, String help, int x, int y, int w, Runnable action) {
        ActionButton button = new ActionButton(f_97735_ + x, f_97736_ + y, w, 20, label, b -> action.run());
        button.m_257544_(Tooltip.m_257550_(Component.m_237113_(help)));
        contentWidgets.add(button);
        return m_142416_(button);
    }

    /**
     * ValueSlider clamps percent to 0..100; action receives the rounded percent after each change.
     */
    protected void slider(String label, String help, int x, int y, int w, int percent, IntConsumer action) {
        ValueSlider slider = new ValueSlider(f_97735_ + x, f_97736_ + y, w, label, percent, action);
        slider.m_257544_(Tooltip.m_257550_(Component.m_237113_(help)));
        contentWidgets.add(slider);
        m_142416_(slider);
    }

    /**
     * Input is capped at 40 characters; value is the starting text and action is called with the
     * text on each change.
     */
    protected void search(int x, int y, int w, String value, Consumer<String> action) {
        EditBox box = new EditBox(f_96547_, f_97735_ + x, f_97736_ + y, w, 20, Component.m_237113_("Search Parts"));
        box.m_94199_(40);
        box.m_257771_(Component.m_237113_("Search parts, e.g. hook..."));
        box.m_94144_(value);
        box.m_94151_(action);
        contentWidgets.add(box);
        m_142416_(box);
    }

    // Rectangle with cut corners
    protected static void panel(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        // Three overlapping fills, one inset 3 horizontally, one inset 3 vertically and one inset
        // 1 on all sides, leave a small stepped notch at each corner. Coordinates here are
        // absolute, unlike the frame-relative helpers.
        graphics.m_280509_(x + 3, y, x + w - 3, y + h, color);
        graphics.m_280509_(x, y + 3, x + w, y + h - 3, color);
        graphics.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, color);
    }

    protected void text(GuiGraphics graphics, String value, int x, int y, int color) {
        graphics.m_280056_(f_96547_, value, f_97735_ + x, f_97736_ + y, color, false);
    }

    /**
     * Runs value through the font's m_92834_ with width before drawing, so it is limited to that
     * many pixels.
     */
    protected void fit(GuiGraphics graphics, String value, int x, int y, int width, int color) {
        text(graphics, f_96547_.m_92834_(value, width), x, y, color);
    }

    protected void wrap(GuiGraphics graphics, String value, int x, int y, int width, int color) {
        graphics.m_280554_(f_96547_, Component.m_237113_(value), f_97735_ + x, f_97736_ + y, width, color);
    }

    protected void card(GuiGraphics graphics, int x, int y, int w, int h) {
        panel(graphics, f_97735_ + x, f_97736_ + y, w, h, 0xFF1B2B34);
    }

    /**
     * Locale.ROOT keeps the decimal point a dot in every locale; 1.5 becomes 1.50.
     */
    protected String fmt(double value) { return String.format(Locale.ROOT, "%.2f", value); }

    /**
     * Draws a 5 pixel tall track of width w, then a fill whose share is clamped to 0..1. With w
     * 100, value 0.37 fills 37 pixels, -2 fills none and 3 fills all 100.
     */
    protected void bar(GuiGraphics graphics, double value, int x, int y, int w, int color) {
        graphics.m_280509_(f_97735_ + x, f_97736_ + y, f_97735_ + x + w, f_97736_ + y + 5, 0xFF34454E);
        graphics.m_280509_(f_97735_ + x, f_97736_ + y, f_97735_ + x + (int)(w * Math.max(0, Math.min(1, value))),
                f_97736_ + y + 5, 0xFF000000 | color);
    }

    /**
     * Draws the stack icon and then its decorations at the same frame-relative spot.
     */
    protected void item(GuiGraphics graphics, ItemStack stack, int x, int y) {
        graphics.m_280480_(stack, f_97735_ + x, f_97736_ + y);
        graphics.m_280370_(f_96547_, stack, f_97735_ + x, f_97736_ + y);
    }

    /**
     * Draws text at twice the size with its top-left corner at the given frame position; push and
     * pop keep the scale from affecting later drawing.
     */
    protected void big(GuiGraphics graphics, String value, int x, int y, int color) {
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_ + x, f_97736_ + y, 0);
        graphics.m_280168_().m_85841_(2, 2, 2);
        graphics.m_280056_(f_96547_, value, 0, 0, color, false);
        graphics.m_280168_().m_85849_();
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // A slightly larger translucent panel behind the frame gives a 2 pixel outline.
        panel(graphics, f_97735_ - 2, f_97736_ - 2, f_97726_ + 4, f_97727_ + 4, 0xB8070F14);
        panel(graphics, f_97735_, f_97736_, f_97726_, f_97727_, 0xF5121E27);
        graphics.m_280509_(f_97735_ + 16, f_97736_ + 12, f_97735_ + 19, f_97736_ + 32, 0xFF77D9B9);
        fit(graphics, f_97732_.mode.title(), 26, 12, 303, TEXT);
        // Device modes read the name from the Device tag of the menu snapshot; other modes show
        // the hover name of the menu's source stack.
        String ownerName = f_97732_.mode.device() ? f_97732_.snapshot.m_128469_("Device").m_128461_("Name")
                : f_97732_.source().m_41786_().getString();
        fit(graphics, ownerName, 26, 27, 303, MUTED);
        graphics.m_280509_(f_97735_ + 16, f_97736_ + 42, f_97735_ + 376, f_97736_ + 43, 0xFF30444C);
        // Help replaces the subclass content, so drawHelp and drawContent never both run in one
        // frame.
        if (f_97732_.showHelp) drawHelp(graphics); else drawContent(graphics, mouseX, mouseY, partialTick);
        if (f_97732_.mode.inventory()) {
            text(graphics, "Your Inventory", 18, 249, MUTED);
            // Slots from index 32 on belong to the player inventory
            for (int i = FishingMenu.INVENTORY_START; i < f_97732_.f_38839_.size(); i++) {
                Slot slot = f_97732_.f_38839_.get(i);
                // Each slot gets an 18 pixel border square with a 16 pixel dark square inside it,
                // beneath the item.
                graphics.m_280509_(f_97735_ + slot.f_40220_ - 1, f_97736_ + slot.f_40221_ - 1, f_97735_ + slot.f_40220_ + 17, f_97736_ + slot.f_40221_ + 17, 0xFF3B5058);
                graphics.m_280509_(f_97735_ + slot.f_40220_, f_97736_ + slot.f_40221_, f_97735_ + slot.f_40220_ + 16, f_97736_ + slot.f_40221_ + 16, 0xFF16232C);
            }
            card(graphics, 194, 253, 182, 83);
            // An empty Result shows a muted hint; any other value shows in the accent color.
            String result = f_97732_.snapshot.m_128461_("Result");
            wrap(graphics, result.isEmpty() ? "Hover over a button for details. ? opens help." : result, 203, 262, 162, result.isEmpty() ? MUTED : ACCENT);
        } else {
            card(graphics, 16, 241, 360, 88);
            String result = f_97732_.snapshot.m_128461_("Result");
            text(graphics, result.isEmpty() ? "HOW TO USE" : "INFORMATION", 27, 252, ACCENT);
            if (!result.isEmpty()) wrap(graphics, result, 27, 269, 336, TEXT);
            else {
                // Without a result the footer shows at most the first three control rows for the
                // current mode, 16 pixels apart.
                List<ControlsGuide.Row> rows = ControlsGuide.forMode(f_97732_.mode);
                for (int i = 0; i < Math.min(3, rows.size()); i++) {
                    ControlsGuide.Row row = rows.get(i);
                    fit(graphics, row.key() + " · " + row.action(), 27, 269 + i * 16, 336, MUTED);
                }
            }
        }
    }

    /**
     * Lists up to seven control rows, 20 pixels apart, with the key in a 110 pixel column and the
     * action in a 216 pixel column.
     */
    private void drawHelp(GuiGraphics graphics) {
        card(graphics, 16, 50, 360, 176);
        fit(graphics, "HELP · " + f_97732_.mode.title(), 27, 61, 336, ACCENT);
        List<ControlsGuide.Row> rows = ControlsGuide.forMode(f_97732_.mode);
        for (int i = 0; i < Math.min(7, rows.size()); i++) {
            ControlsGuide.Row row = rows.get(i);
            wrap(graphics, row.key(), 27, 79 + i * 20, 110, TEXT);
            wrap(graphics, row.action(), 146, 79 + i * 20, 216, MUTED);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Shown only while help is on.
        if (f_97732_.showHelp) graphics.m_280056_(f_96547_, "Click ? again to return.", 18, 223, MUTED, false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // m_280273_ runs before the scale is pushed, so it is drawn over the full unscaled screen.
        m_280273_(graphics);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(uiScale, uiScale, 1);
        // Mouse positions are divided by uiScale so hover tests match the scaled layout: at 0.75,
        // a cursor at 300 maps to 400.
        super.m_88315_(graphics, (int)(mouseX / uiScale), (int)(mouseY / uiScale), partialTick);
        m_280072_(graphics, (int)(mouseX / uiScale), (int)(mouseY / uiScale));
        graphics.m_280168_().m_85849_();
    }

    /**
     * Clicks, releases and drags are mapped into scaled coordinates the same way as rendering;
     * drag deltas are divided too.
     */
    @Override public boolean m_6375_(double x, double y, int b) { return super.m_6375_(x / uiScale, y / uiScale, b); }
    @Override public boolean m_6348_(double x, double y, int b) { return super.m_6348_(x / uiScale, y / uiScale, b); }
    @Override public boolean m_7979_(double x, double y, int b, double dx, double dy) { return super.m_7979_(x / uiScale, y / uiScale, b, dx / uiScale, dy / uiScale); }

    @Override
    public void m_7861_() {
        // Only remove the blur if this screen loaded it
        if (ownBlur && f_96541_.f_91063_.m_109149_() != null
                && f_96541_.f_91063_.m_109149_().m_110022_().equals("minecraft:shaders/post/blur.json"))
            f_96541_.f_91063_.m_109086_();
        super.m_7861_();
    }

    /**
     * Slider whose value f_93577_ runs from 0 to 1 and is shown and reported as a whole percent.
     */
    private static final class ValueSlider extends AbstractSliderButton {
        private final String label;
        private final IntConsumer action;

        private ValueSlider(int x, int y, int width, String label, int percent, IntConsumer action) {
            // A percent of 150 clamps to 100 and starts at 1.0; -5 starts at 0.
            super(x, y, width, 20, Component.m_237119_(), Math.max(0, Math.min(100, percent)) / 100D);
            this.label = label;
            this.action = action;
            // Sets the label once so it shows before any drag.
            m_5695_();
        }

        @Override protected void m_5695_() {
            m_93666_(Component.m_237113_(label + " " + (int)Math.round(f_93577_ * 100) + "%"));
        }

        /**
         * A value of 0.425 reports 43, since Math.round rounds half up.
         */
        @Override protected void m_5697_() { action.accept((int)Math.round(f_93577_ * 100)); }

        @Override
        public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            panel(graphics, m_252754_(), m_252907_(), f_93618_, f_93619_, 0xFF243A44);
            // The knob moves from 4 pixels in toward the right as the value goes from 0 to 1: at
            // width 100 and value 1 it sits at x + 92 and ends 4 pixels before the right edge.
            int knob = m_252754_() + 4 + (int)((f_93618_ - 12) * f_93577_);
            // The accent strip fills from the left edge up to the knob's right side.
            graphics.m_280509_(m_252754_() + 4, m_252907_() + f_93619_ - 4, knob + 4, m_252907_() + f_93619_ - 2, 0xFF77D9B9);
            graphics.m_280509_(knob, m_252907_() + f_93619_ - 6, knob + 4, m_252907_() + f_93619_ - 1, 0xFFE4EBEE);
            graphics.m_280614_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + 7, m_252907_() + 5, TEXT, false);
        }
    }

    /**
     * Button drawn with the cut-corner panel in place of the default look, with its label trimmed
     * to the width minus 12.
     */
    public static class ActionButton extends Button {
        public ActionButton(int x, int y, int width, int height, String label, OnPress action) {
            super(x, y, width, height, Component.m_237113_(label), action, f_252438_);
        }

        @Override
        public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // The face is darkest when f_93623_ is false and lightest when m_198029_ is also true,
            // with the middle tone otherwise; the left accent bar appears only in the lightest
            // case.
            int face = !f_93623_ ? 0xFF1A272E : m_198029_() ? 0xFF36575C : 0xFF263D47;
            panel(graphics, m_252754_(), m_252907_(), f_93618_, f_93619_, face);
            if (m_198029_() && f_93623_) graphics.m_280509_(m_252754_() + 2, m_252907_() + 4, m_252754_() + 4, m_252907_() + f_93619_ - 4, 0xFF77D9B9);
            Font font = Minecraft.m_91087_().f_91062_;
            // The label is centered vertically for 8 pixel text: a height of 20 gives an offset of
            // 6.
            graphics.m_280056_(font, font.m_92834_(m_6035_().getString(), f_93618_ - 12),
                    m_252754_() + 7, m_252907_() + (f_93619_ - 8) / 2, f_93623_ ? TEXT : 0x667D88, false);
        }
    }
}
