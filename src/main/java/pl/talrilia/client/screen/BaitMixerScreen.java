/*
 * Defines the bait mixer screen, where the player picks one of three mix profiles and asks for a
 * mix to be prepared. createContent adds the profile buttons, which only store an index in
 * process. The Prepare Mix button sends that index with the "mix" action. drawContent labels and
 * frames the four ingredient slots and underlines the chosen profile using the same process field.
 */
package pl.talrilia.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import pl.talrilia.client.FishingScreen;
import pl.talrilia.menu.FishingMenu;

public final class BaitMixerScreen extends FishingScreen {
    private static final String[] PROCESSES = {"Lake", "Method", "Carp"};
    /**
     * Index into PROCESSES. It starts at 0, so "Lake" is chosen until another button is clicked.
     */
    private int process;
    
    public BaitMixerScreen(FishingMenu menu, Inventory inventory, Component title) { super(menu, inventory, title);
    }
    @Override protected void createContent() {
        // The loop index is copied into choice because the lambda needs a variable that does not
        // change; each button stores its own index.
        for (int i = 0; i < 3; i++) { int choice = i;
            // Buttons are 112 wide and placed every 120 pixels, for example i = 2 gives x = 18 +
            // 240 = 258.
            button(PROCESSES[i], "Select how to prepare the mix.", 18 + i * 120, 165, 112, () -> process = choice); }
        // Only the current process index is sent; the second number is always 0 here.
        button("Prepare Mix", "Uses base, bait, additive and water. The result goes into your inventory.", 104, 201, 184, () -> send("mix", process, 0));
    }
    @Override protected void drawContent(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        String[] names = {"1. Base", "2. Bait", "3. Additive", "4. Water"};
        for (int i = 0; i < 4; i++) {
            // The four ingredient slots are menu slots 10 to 13, in the same order as names.
            Slot slot = f_97732_.f_38839_.get(10 + i);
            fit(graphics, names[i], slot.f_40220_ - 18, 58, 76, MUTED);
            // Frame around each ingredient slot
            graphics.m_280509_(f_97735_ + slot.f_40220_ - 2, f_97736_ + slot.f_40221_ - 2, f_97735_ + slot.f_40220_ + 18, f_97736_ + slot.f_40221_ + 18, 0xFF4F766E);
            graphics.m_280509_(f_97735_ + slot.f_40220_ - 1, f_97736_ + slot.f_40221_ - 1, f_97735_ + slot.f_40220_ + 17, f_97736_ + slot.f_40221_ + 17, 0xFF101C24);
        }
        text(graphics, "Water and binding are adjusted automatically.", 18, 117, MUTED);
        text(graphics, "Select Mix Profile", 18, 147, MUTED);
        // The underline spans x 20 to 126 plus process * 120, inside the matching button (18 to
        // 130 plus the same offset). For process 1 it runs from 140 to 246.
        graphics.m_280509_(f_97735_ + 20 + process * 120, f_97736_ + 187, f_97735_ + 126 + process * 120, f_97736_ + 189, 0xFF77D9B9);
    }
}
