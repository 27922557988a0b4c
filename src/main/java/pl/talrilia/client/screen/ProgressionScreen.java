/*
 * Shows angler tasks, skill upgrades and a tournament entry; each button passes a named action and
 * an index to send. drawContent re-enables the skill buttons every frame from the snapshot: points
 * are left while Level - 1 - Spent is positive, and each skill stops at 10. Each completed task
 * gets an accent bar under its row.
 */
package pl.talrilia.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import pl.talrilia.client.FishingScreen;
import pl.talrilia.menu.FishingMenu;

/** Angler-level tasks, skills and tournaments. */
public final class ProgressionScreen extends FishingScreen {
    /**
     * Held as fields so that drawContent can set f_93623_ from the available points and the skill
     * level.
     */
    private ActionButton focusButton;
    private ActionButton mechanicButton;
    private ActionButton baitButton;
    /**
     * Labels for tasks 0 to 4; the index sent with "task" is the label's position in this array.
     */
    private static final String[] GOALS = {
        "First Fish", "Release 3 Fish", "Discover 3 species", "Catch 10 Fish", "Carp over 5 kg"
    };

    public ProgressionScreen(FishingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void createContent() {
        for (int i = 0; i < 5; i++) {
            int task = i;
            // Task buttons are stacked 28 units apart from y 69, the same spacing the completion
            // bars use.
            button(GOALS[i], "Claim the reward after completing this task.", 18, 69 + i * 28, 178,
                () -> send("task", task, 0));
        }
        focusButton = button("Precision +", "Extends the strike window and improves bite chance.", 208, 69, 168, () -> send("skill", 0, 0));
        mechanicButton = button("Mechanics +", "Reduces equipment wear during fights.", 208, 97, 168, () -> send("skill", 1, 0));
        baitButton = button("Groundbait +", "Improve your groundbait preparation skill.", 208, 125, 168, () -> send("skill", 2, 0));
        button("Join Tournament", "Entry fee: 20 coins. The heaviest fish wins.", 208, 181, 168, () -> send("tournament", 0, 0));
    }

    @Override
    protected void drawContent(GuiGraphics graphics, int mx, int my, float partial) {
        CompoundTag angler = f_97732_.snapshot.m_128469_("Angler");
        // Points are the level minus one, less those spent. Level 4 with 2 spent leaves 1, so
        // skills still below 10 are enabled.
        boolean points = f_97732_.snapshot.m_128451_("Level") - 1 - angler.m_128451_("Spent") > 0;
        focusButton.f_93623_ = points && angler.m_128451_("Focus") < 10;
        mechanicButton.f_93623_ = points && angler.m_128451_("Mechanic") < 10;
        baitButton.f_93623_ = points && angler.m_128451_("BaitCraft") < 10;
        text(graphics, "TASKS", 18, 55, MUTED);
        text(graphics, "Level " + f_97732_.snapshot.m_128451_("Level"), 208, 55, ACCENT);
        // The displayed count is held at zero if Spent is larger than Level - 1.
        text(graphics, "Points: " + Math.max(0, f_97732_.snapshot.m_128451_("Level") - 1 - angler.m_128451_("Spent")), 208, 156, TEXT);
        fit(graphics, "Tournament best: " + fmt(f_97732_.snapshot.m_128469_("Server").m_128459_("TournamentBest")) + " kg", 208, 210, 168, MUTED);
        for (int i = 0; i < 5; i++) {
            // Each true TaskN flag draws a 2-unit accent strip 22 units below the top of that
            // task's button.
            if (angler.m_128471_("Task" + i)) {
                graphics.m_280509_(f_97735_ + 21, f_97736_ + 91 + i * 28, f_97735_ + 191, f_97736_ + 93 + i * 28, 0xFF77D9B9);
            }
        }
    }
}
