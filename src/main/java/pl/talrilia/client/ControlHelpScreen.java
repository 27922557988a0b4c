/*
 * Help screen listing ControlsGuide rows for one of three sections, switched by tab buttons and
 * opening on the remote section when the player's item has a REMOTE spec. The fixed 424×334 panel
 * is drawn under a uniform scale of at most 1, so mouse coordinates are divided by the same scale
 * before reaching the widgets.
 */
package pl.talrilia.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;

public final class ControlHelpScreen extends Screen {
    private int page;
    private float scale;
    private int left;
    private int top;

    public ControlHelpScreen() {
        super(Component.m_237113_("Help and Controls"));
        var p = Minecraft.m_91087_().f_91074_;
        if (p != null) {
            var s = Gear.spec(p.m_21205_());
            if (s != null && s.kind() == Catalog.Kind.REMOTE)
                page = 1;
        }
    }

    @Override
    protected void m_7856_() {
        // The scale fits the panel with a margin; on a 330×350 screen it is 0.75, and left and top
        // then centre the panel in scaled space at 8 and 66.
        scale = Math.min(1f, Math.min(f_96543_ / 440f, f_96544_ / 350f));
        left = (int) (f_96543_ / scale - 424) / 2;
        top = (int) (f_96544_ / scale - 334) / 2;
        String[] labels = {"Fishing", "Boat Remote", "Rod Rests"};
        for (int i = 0; i < 3; i++) {
            // Copied to a local so each button's lambda captures its own section index.
            int section = i;
            m_142416_(new FishingScreen.ActionButton(left + 16 + i * 132, top + 44, 126, 21,
                    labels[i], b -> page = section));
        }
        m_142416_(new FishingScreen.ActionButton(left + 108, top + 299, 208, 21,
                "Back to Game · Esc", b -> m_7379_()));
    }

    private List<ControlsGuide.Row> rows() {
        return page == 0 ? ControlsGuide.fishing() : page == 1 ? ControlsGuide.remote() : ControlsGuide.stand();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        m_280273_(g);
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, 1f);
        FishingScreen.panel(g, left, top, 424, 334, 0xF5111E27);
        g.m_280056_(f_96547_, "HELP AND CONTROLS", left + 18, top + 15, FishingScreen.ACCENT, false);
        g.m_280056_(f_96547_, "Each item opens its own interface when clicked.", left + 18, top + 29,
                FishingScreen.MUTED, false);
        var rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            int y = top + 81 + i * 21;
            g.m_280554_(f_96547_, Component.m_237113_(rows.get(i).key()), left + 18, y, 142, FishingScreen.TEXT);
            g.m_280554_(f_96547_, Component.m_237113_(rows.get(i).action()), left + 166, y, 244, FishingScreen.MUTED);
        }
        // Underline under the active tab; tabs are 132 pixels apart, the same step as the button x
        // offsets.
        g.m_280509_(left + 18 + page * 132, top + 68, left + 140 + page * 132, top + 70, 0xFF77D9B9);
        // Widgets live in scaled space, so the mouse position is divided by scale for hover
        // checks.
        super.m_88315_(g, (int) (mx / scale), (int) (my / scale), partial);
        g.m_280168_().m_85849_();
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        return super.m_6375_(x / scale, y / scale, button);
    }

    @Override
    public boolean m_6348_(double x, double y, int button) {
        return super.m_6348_(x / scale, y / scale, button);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Lets the help key close the screen as well as open it.
        if (ClientEvents.HELP.m_90832_(key, scan)) {
            m_7379_();
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
