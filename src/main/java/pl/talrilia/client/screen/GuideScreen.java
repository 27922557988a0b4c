/*
 * Shows a fixed set of guide chapters as tab buttons next to a page of word-wrapped text that
 * scrolls in whole lines. All layout uses panel coordinates. m_7856_ derives a shrink factor and a
 * panel origin from the window size. Every draw is scaled by that factor, and every mouse position
 * is divided by it before hit-testing. layoutBody turns the selected topic into positioned
 * paragraphs and a content height, and maxScroll, scrollTo and the thumb helpers all derive from
 * that height. The wheel, the keys and the draggable thumb all move the view through scrollTo.
 */
package pl.talrilia.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.lwjgl.glfw.GLFW;

/**
 * Guide: chapters on the left, a scrollable text page on the right.
 */
public final class GuideScreen extends Screen {
    /**
     * One chapter: its title serves as tab label and page heading, its intro is an unindented
     * opening paragraph, and its sections become indented, bulleted paragraphs in list order.
     */
    private record Topic(String title, String intro, List<String> sections) {
    }

    /**
     * The order of this list sets the tab order, the index stored in selected, and the "n / total"
     * counter.
     */
    private static final List<Topic> TOPICS = List.of(
        new Topic("Start",
            "Legendary Fishing adds custom rigs, living fisheries, equipment, trading and fishing camps.",
            List.of(
                "You start with a basic float rod, a ready rig, the angler panel and this guidebook.",
                "The angler panel opens the shop, used equipment market, fish index, catch history and world settings.",
                "Hover over buttons for tooltips. Use the ? button for help with the current window."
            )),
        new Topic("Fishing",
            "Cast by hand and react to bites directly in the world.",
            List.of(
                "Hold right-click with a ready rod, watch the casting power bar and release at the desired power.",
                "Hold R to reel; use Shift + mouse wheel or [ / ] to adjust drag. Reel during pauses and ease off strong runs to protect your line.",
                "Steady pressure tires fish even while they run. Larger, faster fish have more endurance. Slack line lets them recover and can lose the hook.",
                "Right-click the rod within 2.5 blocks to land by hand. A working net with enough load capacity reaches 4.5 blocks. "
                    + "Keep a clear view; no fatigue percentage is required."
            )),
        new Topic("Rig",
            "Each rod has its own rig assembly screen.",
            List.of(
                "Shift + right-click a rod to open assembly. Fit a compatible reel, line, leader, hook, sinker, float or feeder.",
                "Feeder fishing uses feeders and quivertips; carp fishing uses hair rigs, leads and alarms; spinning uses lures at different depths.",
                "Quality affects stats, strength, price and rig behaviour. Repair worn parts at the workbench."
            )),
        new Topic("Bait and Lures",
            "Every bait and lure has its own profile and purpose.",
            List.of(
                "Maggots, pinkies and lobworms suit float and bottom fishing. Sweetcorn, pellets, wafters and boilies attract coarse fish.",
                "Soft plastics, forktails, crankbaits, spinners, spoons, jerkbaits and poppers differ in working depth and retrieve style.",
                "Right-click water with bait or groundbait to feed the spot. Dips, boosters and attractants strengthen its scent profile."
            )),
        new Topic("Water and Fish",
            "Fisheries respond to conditions, and freshwater and saltwater support different species.",
            List.of(
                "Salinity, temperature, depth, time of day, weather and bottom type affect fish activity.",
                "Player-made pools also receive a water profile once filled and settled.",
                "The fish index shows each species' weight range, preferred depth, temperature, water type and your personal record."
            )),
        new Topic("Boats",
            "Launch boats on water and use the handheld remote for direct control.",
            List.of(
                "Board a kayak or inflatable boat and use WASD to move. Click an RC boat with a remote to pair it.",
                "The remote shows battery and cargo. G drops bait, B selects a hopper, X deploys a rig, H returns home, and M opens supported GPS or sonar.",
                "GPS and sonar depend on the boat. Check its stats for hull, draft, cargo capacity and supported modules."
            )),
        new Topic("Fishing Station",
            "Set up your fishing station with practical, realistic equipment.",
            List.of(
                "Rod rests support numbered positions. Each fitted bite alarm monitors the rod in its own position.",
                "Open the rod-rest panel to manage alarms, swingers, hangers and fitted parts. Click alarms with a receiver to pair them.",
                "Chairs, mats, nets, bags, buckets, lamps and shelters each have a purpose. Tents provide storage and a place to rest."
            )),
        new Topic("Workbench and Trade",
            "Prepare equipment at the workbench and earn coins by catching and selling fish.",
            List.of(
                "The workbench combines rig assembly, repairs, reel maintenance, groundbait preparation and accessory production.",
                "Buy new gear and ready rigs in the shop. The used market shows each item's condition and has no artificial listing limit.",
                "Better gear costs more, but improves range, sensitivity, strength, stability, capacity or control during a fight."
            ))
    );

    /**
     * Sizes in panel units, before scaling. The page viewport runs from BODY_TOP to BODY_BOTTOM,
     * which is 220 units. The text column ends at 638, so the scrollbar at BAR_LEFT sits to its
     * right.
     */
    private static final int PANEL_WIDTH = 680;
    private static final int PANEL_HEIGHT = 368;
    private static final int BODY_LEFT = 180;
    private static final int BODY_TOP = 94;
    private static final int BODY_BOTTOM = 314;
    private static final int BODY_WIDTH = 458;
    private static final int BAR_LEFT = 650;
    private static final int BAR_WIDTH = 8;
    /**
     * Inset at the top and bottom of the page; lines that come closer than this to the viewport
     * edges are not drawn.
     */
    private static final int TEXT_PADDING = 6;

    /**
     * y is the paragraph's top offset from the page top before scrolling, and lines are already
     * wrapped. intro selects no indent, brighter text and no bullet.
     */
    private record Paragraph(int y, List<FormattedCharSequence> lines, boolean intro) {
    }
    /**
     * Kept so that render can disable the current chapter's tab each frame.
     */
    private final List<Button> tabs = new ArrayList<>();
    private final List<Paragraph> paragraphs = new ArrayList<>();
    private int selected;
    /**
     * Panel origin in scaled space, recomputed by m_7856_.
     */
    private int left;
    private int top;
    private int contentHeight;
    private int lineHeight;
    private float scale;
    /**
     * Scroll distance in panel units. After scrollTo it is a whole multiple of lineHeight between
     * 0 and maxScroll.
     */
    private double scroll;
    /**
     * Distance from the thumb's top to the point the mouse grabbed, so a drag does not make the
     * thumb jump.
     */
    private double dragOffset;
    private boolean draggingBar;

    public GuideScreen() {
        super(Component.m_237113_("Legendary Fishing - Guide"));
    }

    @Override
    protected void m_7856_() {
        // The scale only ever shrinks the panel. It fits the panel plus a 24-unit margin into
        // f_96543_ by f_96544_ and is capped at 1. Example: 600 by 400 gives min(600/704, 400/392,
        // 1) ≈ 0.852, and left becomes (704 - 680) / 2 = 12, which centres the panel.
        scale = Math.min(1.0F, Math.min(f_96543_ / (float) (PANEL_WIDTH + 24), f_96544_ / (float) (PANEL_HEIGHT + 24)));
        left = (int) ((f_96543_ / scale) - PANEL_WIDTH) / 2;
        top = (int) ((f_96544_ / scale) - PANEL_HEIGHT) / 2;
        draggingBar = false;
        // tabs is emptied before the loop refills it, so it holds one button per topic in TOPICS
        // order.
        tabs.clear();
        for (int i = 0; i < TOPICS.size(); i++) {
            // Copied into a local so that each tab's handler captures its own index.
            int index = i;
            Button tab = m_142416_(Button.m_253074_(Component.m_237113_(TOPICS.get(i).title()),
                    pressed -> selectTopic(index))
                .m_252987_(left + 16, top + 72 + i * 28, 140, 24).m_253136_());
            tabs.add(tab);
        }
        m_142416_(Button.m_253074_(Component.m_237113_("Close"), pressed -> m_7379_())
            .m_252987_(left + 12, top + PANEL_HEIGHT - 34, 146, 22).m_253136_());
        // Layout runs again here, keeping the current chapter and the scroll, which scrollTo
        // clamps to the new bounds.
        layoutBody();
    }

    /**
     * Switching chapter always starts at the top of the page and cancels any thumb drag before
     * layout.
     */
    private void selectTopic(int index) {
        selected = index;
        scroll = 0.0D;
        draggingBar = false;
        layoutBody();
    }

    /**
     * Wraps the intro at the full body width and each section 16 units narrower to match its drawn
     * indent, with one blank line after every paragraph. With lineHeight 16, a two-line intro puts
     * the first section at 6 + 3 × 16 = 54.
     */
    private void layoutBody() {
        paragraphs.clear();
        lineHeight = Math.max(16, f_96547_.f_92710_ + 6);
        Topic topic = TOPICS.get(selected);
        List<FormattedCharSequence> intro = f_96547_.m_92923_(Component.m_237113_(topic.intro()), BODY_WIDTH);
        paragraphs.add(new Paragraph(TEXT_PADDING, intro, true));
        int y = TEXT_PADDING + (intro.size() + 1) * lineHeight;
        for (String section : topic.sections()) {
            List<FormattedCharSequence> lines = f_96547_.m_92923_(Component.m_237113_(section), BODY_WIDTH - 16);
            paragraphs.add(new Paragraph(y, lines, false));
            y += (lines.size() + 1) * lineHeight;
        }
        // Drops the blank line after the final paragraph and adds bottom padding in its place.
        contentHeight = y - lineHeight + TEXT_PADDING;
        // The content may now be shorter than before, so the kept scroll is clamped again.
        scrollTo(scroll);
    }

    private int viewportHeight() {
        return BODY_BOTTOM - BODY_TOP;
    }

    /**
     * Rounds the overflow up to whole lines so that line-snapped scrolling can reach the last
     * line. With the 220-unit viewport and lineHeight 16, content 305 overflows by 85 and gives
     * ceil(5.31) × 16 = 96.
     */
    private double maxScroll() {
        return Math.ceil((double) Math.max(0, contentHeight - viewportHeight()) / Math.max(1, lineHeight)) * lineHeight;
    }

    /**
     * Example: value 25 with lineHeight 16 rounds 1.5625 to 2, giving 32, which is then limited to
     * the range 0 to maxScroll.
     */
    private void scrollTo(double value) {
        // Snap to whole lines within the scrollable range.
        scroll = Math.max(0.0D, Math.min(maxScroll(), Math.round(value / Math.max(1, lineHeight)) * lineHeight));
    }

    /**
     * The thumb length is the viewport's share of viewport plus overflow, held between 28 and the
     * full viewport. An overflow of 96 gives 220 × 220 / 316 = 153; no overflow gives 220.
     */
    private int thumbHeight() {
        return Math.min(viewportHeight(),
            Math.max(28, (int) (viewportHeight() * (double) viewportHeight() / Math.max(1.0D, viewportHeight()
                + maxScroll()))));
    }

    /**
     * Places the thumb in proportion to scroll over its free travel, which is viewportHeight minus
     * thumbHeight. Scroll 48 of 96 with a 153-unit thumb gives round(0.5 × 67) = 34 below the body
     * top. Zero overflow is handled apart so there is no division by zero.
     */
    private int thumbTop() {
        return top + BODY_TOP + (maxScroll() == 0.0D ? 0
            : (int) Math.round(scroll / maxScroll() * (viewportHeight() - thumbHeight())));
    }

    /**
     * Inverse of thumbTop: maps the grab point's position along the track back to a scroll value,
     * which scrollTo then snaps. A thumb 34 below the body top gives 34 × 96 / 67 ≈ 48.7, which
     * snaps to 48.
     */
    private void dragScroll(double mouseY) {
        scrollTo((mouseY - top - BODY_TOP - dragOffset) * maxScroll() / Math.max(1, viewportHeight() - thumbHeight()));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // The pose pushed here and popped at the end scales all drawing, so the panel-unit
        // constants work at any window size.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        // Panel background and header.
        graphics.m_280509_(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xF5101B22);
        graphics.m_280509_(left + 1, top + 1, left + PANEL_WIDTH - 1, top + 42, 0xFF192B35);
        graphics.m_280509_(left + 10, top + 40, left + PANEL_WIDTH - 10, top + 42, 0xFF77D9B9);
        graphics.m_280056_(f_96547_, "Legendary Fishing", left + 16, top + 14, 0xFF77D9B9, false);
        graphics.m_280056_(f_96547_, "Angler's Guide", left + 16, top + 27, 0xFFE4EBEE, false);

        graphics.m_280056_(f_96547_, "CHAPTERS", left + 18, top + 56, 0xFF91A7B2, false);
        // Divider between tabs and page.
        graphics.m_280509_(left + 166, top + 54, left + 167, top + PANEL_HEIGHT - 16, 0xFF344A54);
        // Text field background.
        graphics.m_280509_(left + 169, top + BODY_TOP - 12, left + PANEL_WIDTH - 14, top + BODY_BOTTOM + 8, 0xFF15242D);

        // Accent strip beside the selected tab, covering the same 72 + i × 28 rows as the tab
        // buttons.
        graphics.m_280509_(left + 11, top + 72 + selected * 28, left + 14, top + 96 + selected * 28, 0xFF77D9B9);
        // f_93623_ is false for the selected tab and true for every other tab.
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).f_93623_ = i != selected;
        }

        Topic topic = TOPICS.get(selected);
        int x = left + BODY_LEFT;
        graphics.m_280056_(f_96547_, topic.title(), x, top + 60, 0xFF77D9B9, false);
        String chapter = (selected + 1) + " / " + TOPICS.size();
        // The counter is right-aligned by subtracting its text width from the panel's right inset.
        graphics.m_280056_(f_96547_, chapter, left + PANEL_WIDTH - 24 - f_96547_.m_92895_(chapter), top + 60, 0xFF91A7B2, false);

        // Unlike the other draw calls, these bounds are multiplied by scale, with floor and ceil
        // rounding outward. The rectangle stops at the text column and is paired with the
        // m_280618_ call after the loop.
        graphics.m_280588_((int) Math.floor((left + BODY_LEFT) * scale), (int) Math.floor((top + BODY_TOP) * scale),
            (int) Math.ceil((left + BODY_LEFT + BODY_WIDTH) * scale), (int) Math.ceil((top + BODY_BOTTOM) * scale));
        for (Paragraph paragraph : paragraphs) {
            // Screen-space top of the paragraph. scroll is a whole number of lines, so the int
            // cast loses nothing.
            int y = top + BODY_TOP + paragraph.y() - (int) scroll;
            // Skips paragraphs that lie entirely above or entirely below the viewport.
            if (y + paragraph.lines().size() * lineHeight <= top + BODY_TOP || y >= top + BODY_BOTTOM) {
                continue;
            }
            int indent = paragraph.intro() ? 0 : 16;
            // The bullet is drawn only when the paragraph's first line is fully visible.
            if (!paragraph.intro() && fullyVisible(y)) {
                graphics.m_280509_(x + 1, y + 3, x + 5, y + 7, 0xFF77D9B9);
            }
            for (FormattedCharSequence line : paragraph.lines()) {
                // Partly visible lines are skipped rather than drawn cut off, but y still advances
                // so later lines stay in place.
                if (fullyVisible(y)) {
                    graphics.m_280649_(f_96547_, line, x + indent, y, paragraph.intro() ? 0xFFE4EBEE : 0xFFC8D5DB, false);
                }
                y += lineHeight;
            }
        }
        graphics.m_280618_();

        // Scrollbar.
        if (maxScroll() > 0.0D) {
            int barX = left + BAR_LEFT;
            int barY = thumbTop();
            // The hover zone is the bar widened by 3 units on each side and limited to the body's
            // height, matching the click zone in m_6375_.
            boolean hover = mouseX / scale >= barX - 3 && mouseX / scale < barX + BAR_WIDTH + 3
                && mouseY / scale >= top + BODY_TOP && mouseY / scale < top + BODY_BOTTOM;
            graphics.m_280509_(barX + 2, top + BODY_TOP, barX + BAR_WIDTH - 2, top + BODY_BOTTOM, 0xFF344A54);
            int color = draggingBar ? 0xFFADECD7 : hover ? 0xFFADECD7 : 0xFF77D9B9;
            graphics.m_280509_(barX, barY, barX + BAR_WIDTH, barY + thumbHeight(), color);
        }

        int footerY = top + PANEL_HEIGHT - 35;
        graphics.m_280509_(x, footerY, left + PANEL_WIDTH - 18, footerY + 1, 0xFF344A54);
        graphics.m_280056_(f_96547_, maxScroll() > 0.0D
            ? "Scroll to read \u00b7 Mouse wheel / PgUp / PgDn" : "Choose a chapter to explore the mod.", x, top + PANEL_HEIGHT - 23, 0xFF91A7B2, false);
        if (maxScroll() > 0.0D) {
            // Example: scroll 48 of maxScroll 96 shows 50%.
            String progress = ((int) Math.round(scroll / maxScroll() * 100.0D)) + "%";
            graphics.m_280056_(f_96547_, progress, left + PANEL_WIDTH - 24 - f_96547_.m_92895_(progress), top + PANEL_HEIGHT - 23, 0xFF77D9B9, false);
        }

        // Widgets are positioned in panel space, so they receive the mouse position divided by
        // scale.
        super.m_88315_(graphics, (int) (mouseX / scale), (int) (mouseY / scale), partialTick);
        graphics.m_280168_().m_85849_();
    }

    private boolean fullyVisible(int y) {
        // A line is visible only if its glyph box, from y down to y plus the font height, stays
        // TEXT_PADDING inside both ends of the viewport.
        return y >= top + BODY_TOP + TEXT_PADDING && y + f_96547_.f_92710_ <= top + BODY_BOTTOM - TEXT_PADDING;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        double localX = mouseX / scale;
        double localY = mouseY / scale;
        // A left click on the widened track starts a drag. A click on the thumb keeps the grab
        // offset; a click elsewhere centres the thumb on the cursor and jumps the page there at
        // once. Other clicks reach the widgets in panel units.
        if (button == 0 && maxScroll() > 0.0D && localX >= left + BAR_LEFT - 3 && localX < left + BAR_LEFT + BAR_WIDTH + 3
                && localY >= top + BODY_TOP && localY < top + BODY_BOTTOM) {
            draggingBar = true;
            int thumb = thumbTop();
            dragOffset = localY >= thumb && localY < thumb + thumbHeight() ? localY - thumb : thumbHeight() / 2.0D;
            dragScroll(localY);
            return true;
        }
        return super.m_6375_(mouseX / scale, mouseY / scale, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Releasing the left button ends a drag and consumes the event instead of passing it on.
        if (button == 0 && draggingBar) {
            draggingBar = false;
            return true;
        }
        return super.m_6348_(mouseX / scale, mouseY / scale, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        if (button == 0 && draggingBar) {
            // During a drag only the vertical position matters, converted to panel units as on the
            // press.
            dragScroll(mouseY / scale);
            return true;
        }
        // The deltas are divided by scale too, so widgets see movement in panel units.
        return super.m_7979_(mouseX / scale, mouseY / scale, button, dx / scale, dy / scale);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double amount) {
        // The wheel zone matches the text field background drawn in render, and the wheel scrolls
        // only when the page overflows.
        if (mouseX / scale >= left + BODY_LEFT - 11 && mouseX / scale < left + PANEL_WIDTH - 14
                && mouseY / scale >= top + BODY_TOP - 12 && mouseY / scale < top + BODY_BOTTOM + 8
                && maxScroll() > 0.0D) {
            // Each wheel step moves two lines, and a positive amount scrolls toward the top:
            // amount 1 from 64 gives 32.
            scrollTo(scroll - amount * lineHeight * 2.0D);
            return true;
        }
        return super.m_6050_(mouseX / scale, mouseY / scale, amount);
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // The keys act only when the page overflows; otherwise, and for any other key, the event
        // goes to the superclass.
        if (maxScroll() > 0.0D) {
            switch (key) {
                case GLFW.GLFW_KEY_DOWN -> scrollTo(scroll + lineHeight);
                case GLFW.GLFW_KEY_UP -> scrollTo(scroll - lineHeight);
                // Paging moves one viewport less one line, so a line stays in view as context.
                // From 0, Page Down asks for 204, which snaps to 208.
                case GLFW.GLFW_KEY_PAGE_UP -> scrollTo(scroll - viewportHeight() + lineHeight);
                case GLFW.GLFW_KEY_PAGE_DOWN -> scrollTo(scroll + viewportHeight() - lineHeight);
                case GLFW.GLFW_KEY_HOME -> scrollTo(0.0D);
                case GLFW.GLFW_KEY_END -> scrollTo(maxScroll());
                default -> {
                    return super.m_7933_(key, scan, modifiers);
                }
            }
            return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }

}
