/*
 * Opens each panel from a held item in a fresh Session, reads its screen text, clicks by label,
 * widget or menu slot, and checks the inventory, angler data and world state the click changed.
 * The first group shows each panel doing its job. The second group shows refusals, where coins,
 * items and settings must stay as they were. press and click turn widgets and slots into the
 * screen point that the console's click x y takes, so clicks take the same path as typed ones.
 */
package pl.talrilia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;
import pl.talrilia.menu.FishingMenu;
import pl.talrilia.network.Network;
import pl.talrilia.world.Angler;
import pl.talrilia.world.FishingWorldState;
import pl.talrilia.world.WorldOption;

/** The panels opened from items, played through the console: each opens, shows its snapshot and acts on a click. */
class PanelsTest {
    /**
     * JUnit builds a new instance for each test method, so every test starts from its own session:
     * rod in slot 0, the angler panel item held by hold 1 and the settings item by hold 2.
     */
    private final Session s = new Session();

    /** What the lines printed, as one text (wrapped lines joined again). */
    private String run(String... lines) { return String.join(" ", s.run(lines).stream().map(String::trim).toList()); }
    private String screen() { return run("screen"); }
    private ItemStack slot(int i) { return s.player().m_150109_().m_8020_(i); }
    /**
     * Sets the slot outright, replacing whatever was there.
     */
    private void give(int slot, ItemStack stack) { s.player().m_150109_().m_6836_(slot, stack); }
    private ItemStack item(String id) { return new ItemStack(TalriLia.item(id)); }
    private int count(String id) { return s.player().m_150109_().m_18947_(TalriLia.item(id)); }
    private int coins() { return Angler.coins(s.player()); }
    /** A fish caught by the player: its data on the item, its record and history in the player's data. */
    private ItemStack fish(int species, double kg) {
        // The length is always 20 + kg at a fixed position and method; for example fish(1, 0.5)
        // gives a Roach of 0.50 kg and 20.50 cm.
        return Angler.catchFish(s.player(), Catalog.SPECIES.get(species), kg, 20 + kg, BlockPos.f_121853_, "float", "worm");
    }
    /** Clicks the n-th shown widget with exactly this label, as `click x y` would; then looks at the screen. */
    private String press(String label, int n) {
        // Only widgets with f_93624_ set and an exactly equal label count; orElseThrow fails the
        // test when fewer than n + 1 match.
        AbstractWidget w = s.client().f_91080_.widgets().stream().filter(x -> x.f_93624_ && x.m_6035_().getString().equals(label))
                .skip(n).findFirst().orElseThrow();
        // The widget's centre goes through shownAt to get the point in the coordinates the click
        // command takes.
        Vector3f at = w.shownAt(w.m_252754_() + w.width() / 2.0, w.m_252907_() + w.height() / 2.0);
        return run("click " + at.x + " " + at.y, "screen");
    }
    /** Clicks a slot of the open menu, as `click x y` on its point would. */
    private String click(int slot) {
        var screen = (AbstractContainerScreen<?>) s.client().f_91080_;
        // The index is into the menu's f_38839_ list, not the inventory: in rig assembly 2 is the
        // rod's leader part, and 32 put the carried leader into inventory slot 9.
        Vector3f at = screen.shownAt(screen.menu().f_38839_.get(slot));
        return run("click " + at.x + " " + at.y);
    }
    /**
     * The cast fails unless a FishingMenu is open; its f_38840_ is the window id the network tests
     * send.
     */
    private FishingMenu menu() { return (FishingMenu) s.player().f_36096_; }

    // The jobs

    @Test
    void rigAssemblyMovesPartsInAndOutOfTheRod() {
        // Sneaking with the rod opens Rig Assembly.
        assertTrue(run("hold 0", "sneak", "use", "stand").contains("[screen] Rig Assembly"));
        assertTrue(screen().contains("Rig ready.") && screen().contains("Strength: 2.60 kg"));
        click(2);
        assertTrue(screen().contains("carried: Hooklength 0.16 mm ×1"));
        // Click 2 picks the leader up, and click 32 drops it into slot 9, leaving part 2 empty.
        click(32);
        assertTrue(Gear.parts(slot(0)).get(2).m_41619_());
        String emptied = run("wait 10", "screen");
        // Without the leader the rig reports the missing part and loses its strength line.
        assertTrue(emptied.contains("Missing usable part: leader") && !emptied.contains("Strength: 2.60 kg"));
        assertTrue(run("inv").contains("9: Hooklength 0.16 mm ×1"));
        run("sneak");
        // Sneaking turns the same click into a move back into the rod, emptying slot 9.
        click(32);
        assertTrue(run("wait 10", "screen").contains("Rig ready."));
        assertTrue(slot(9).m_41619_());
        assertEquals("leader_1", Gear.spec(Gear.parts(slot(0)).get(2)).id());
    }

    @Test
    void rigAssemblySetsDepthKeepsPresetsFillsTheFeederAndGivesTheTipBack() {
        run("hold 0", "sneak", "use", "stand");
        assertTrue(run("click Depth +", "screen").contains("Fishing depth set to 2.00"));
        assertTrue(screen().contains("depth 2.00 m"));
        run("click Saved Presets");
        // The button Save 1 stores under Preset0, a zero-based key.
        assertTrue(run("click Save 1", "screen").contains("Saved rig 1"));
        assertTrue(Angler.data(s.player()).m_128469_("Presets").m_128441_("Preset0"));
        run("close");
        // Slot 4 gets a ready rig, slot 5 three mix_2 and slot 6 the tip tool_14.
        give(4, Gear.readyRig(2));
        give(5, item("mix_2").m_255036_(3));
        give(6, item("tool_14"));
        assertTrue(run("hold 4", "swap", "hold 6", "use").contains("Tip fitted."));
        run("hold 4", "swap", "sneak", "use", "stand");
        // Feeder + loads 20 g and takes one groundbait item, so 3 becomes 2.
        assertTrue(run("click Feeder +", "screen").contains("Loaded 20.00 g of groundbait."));
        assertEquals(2, slot(5).m_41613_());
        assertTrue(run("click Remove Tip", "screen").contains("The tip is back in your inventory."));
        assertEquals(1, count("tool_14"));
        // Removing the tip gives tool_14 back and drops the Tip tag.
        assertFalse(slot(4).m_41783_().m_128441_("Tip"));
    }

    @Test
    void anglerPanelOpensTheShopWhichBuysAndSells() {
        give(5, fish(1, 0.5));
        run("hold 1", "use");
        assertTrue(screen().contains("Level 1 · 300 coins"));
        assertTrue(run("click Equipment Shop").contains("[screen] Fishing Shop"));
        String rig = press("Buy", 0);
        // Coins traced: 300 start, the rig costs 89 to leave 211, and the bag costs 12 to leave
        // 199.
        assertTrue(rig.contains("Ready rig purchased.") && rig.contains("211 coins"));
        // Filtering by shoulder makes the bag the first Buy button.
        run("click Parts", "type shoulder");
        String bag = press("Buy", 0);
        assertTrue(bag.contains("Purchased: Small Shoulder Bag") && bag.contains("199 coins"));
        assertTrue(run("inv").contains("Small Shoulder Bag ×1"));
        run("click Sell Fish");
        // The 0.5 kg Roach given in slot 5 sells for 11.
        assertTrue(press("Sell", 0).contains("Sold for 11 coins."));
        assertTrue(press("←", 0).contains("[screen] Angler Panel"));
    }

    @Test
    void usedMarketSellsOffersAndBuysGear() {
        run("hold 1", "use", "click Used Market");
        String market = screen();
        assertTrue(market.contains("Bank Stick"));
        // The price is read from offer 3, which belongs to the fourth Buy button, so the coins
        // must fall to 300 - price.
        int price = FishingWorldState.get(s.player().m_284548_()).market(s.player()).m_128437_("Offers", 10).m_128728_(3).m_128451_("Price");
        assertTrue(press("Buy", 3).contains("Used equipment purchased: Bank Stick"));
        assertEquals(300 - price, coins());
        assertTrue(screen().contains("Sold · condition"));
        assertTrue(run("inv").contains("Bank Stick ×1"));
        run("click Sell Your Gear");
        // The first Sell sells the starting rod_1, and the coins rise above their value after the
        // purchase.
        assertTrue(press("Sell", 0).contains("Equipment sold for"));
        assertEquals(0, count("rod_1"));
        assertTrue(coins() > 300 - price);
    }

    @Test
    void progressionAtlasAndHistoryShowTheCatches() {
        // A 30 kg carp completes First Fish.
        give(5, fish(0, 30));
        run("hold 1", "use", "click Progression");
        assertTrue(press("First Fish", 0).contains("Reward claimed"));
        assertTrue(screen().contains("Level 2"));
        assertTrue(run("click Precision +", "screen").contains("Skill improved."));
        assertEquals(1, Angler.data(s.player()).m_128451_("Focus"));
        assertTrue(run("click Join Tournament", "screen").contains("Joined the tournament."));
        // 300 + 50 reward - 20 entry fee = 330; the 50 matches the 350 the respawn test sees.
        assertEquals(330, coins());
        press("←", 0);
        assertTrue(run("click Fish Index", "screen").contains("Your record: 30.00 kg"));
        press("←", 0);
        String history = run("click Catch History", "screen");
        assertTrue(history.contains("Caught: 1") && history.contains("Common Carp · 30.00 kg"));
    }

    @Test
    void aTournamentWhoseLeaderLeftEndsAndTheNextOneOpens() {
        run("hold 1", "use", "click Progression", "click Join Tournament");
        fish(0, 30);
        ServerPlayer leader = s.player();
        // join Bob adds a second player before the leader is removed from the player list.
        run("close", "join Bob", "wait 66", "close");
        s.server.m_6846_().m_11286_(leader);
        // The tournament runs out while its leader is gone, so a later join must open the next
        // one.
        run("wait 12000", "hold 1", "use", "click Progression");
        assertTrue(run("click Join Tournament", "screen").contains("Joined the tournament."));
    }

    @Test
    void journalsOneToThreeOpenHistoryAtlasAndRecipes() {
        // journal_1 to journal_3 go to slots 4 to 6.
        for (int tier = 1; tier <= 3; tier++) give(3 + tier, item("journal_" + tier));
        assertTrue(run("hold 4", "use").contains("[screen] Catch Journal"));
        assertTrue(run("close", "hold 5", "use").contains("[screen] Fish Atlas"));
        assertTrue(screen().contains("Common Carp"));
        assertTrue(run("close", "hold 6", "use").contains("[screen] Groundbait Recipe Book"));
    }

    @Test
    void worldSettingsChangeTheWorldSwitchHintsAndFinish() {
        Angler.data(s.player()).m_128473_("SetupShown");
        run("hold 2", "use");
        assertTrue(run("click Fast", "screen").contains("World settings saved."));
        // Fast stores TEMPO as 0; the refusal test expects 1, the value held without a change.
        assertEquals(0, FishingWorldState.get(s.player().m_284548_()).option(WorldOption.TEMPO));
        assertTrue(run("click Help", "screen").contains("Help: disabled"));
        run("click Done", "wait 70");
        assertNull(s.client().f_91080_);
        // Help is switched back on, and the hint then shows in the HUD with the rod held.
        run("hold 2", "use", "click Help", "close", "hold 0", "wait 5");
        assertTrue(run("hud").contains("Shift + right-click: assembly"));
    }

    @Test
    void fishHandlingWeighsMeasuresProtectsAndShowsTheCard() {
        give(4, item("scale_1"));
        give(5, item("measure_1"));
        give(6, item("mat_1"));
        give(7, fish(1, 0.5));
        run("hold 4", "use");
        assertTrue(screen().contains("Roach"));
        assertTrue(run("click Weigh Selected Fish", "screen").contains("Roach: 0.50 kg"));
        assertTrue(slot(7).m_41783_().m_128471_("Weighed"));
        // The measured length matches the 20 + kg from fish: 20.50 cm for 0.5 kg.
        assertTrue(run("close", "hold 5", "use", "click Measure Selected Fish", "screen").contains("Roach: 20.50 cm"));
        assertTrue(slot(7).m_41783_().m_128471_("Measured"));
        assertTrue(run("close", "hold 6", "use", "click Protect Fish", "screen").contains("Fish safely placed on the mat."));
        assertTrue(slot(7).m_41783_().m_128471_("Protected"));
        String card = run("close", "hold 7", "use", "screen");
        assertTrue(card.contains("Caught Fish") && card.contains("Weight: 0.50 kg") && card.contains("Length: 20.50 cm"));
    }

    @Test
    void bagsKeepTheirOwnContents() {
        give(4, item("bag_1"));
        give(5, item("bag_1"));
        assertTrue(run("hold 4", "use").contains("[screen] Tackle Bag"));
        assertTrue(screen().contains("Small Shoulder Bag · 3 positions"));
        run("sneak");
        // Sneaking moves the item in slot 3 into the held bag through menu slot 62.
        click(62);
        run("stand", "close");
        assertTrue(slot(3).m_41619_());
        assertTrue(run("use", "screen").contains("Angler's Guide ×1"));
        // The second bag_1 must not show what went into the first.
        assertFalse(run("close", "hold 5", "use", "screen").contains("Angler's Guide"));
    }

    @Test
    void receiverListsItsChannelsAndChangesThem() {
        give(4, item("alarm_1"));
        give(5, item("receiver_1"));
        run("goto 3 64 -2", "hold 4", "useon 3 63 0", "hold 5");
        // The alarm is placed on 3 63 0, so the receiver pairs by use on the block above it, 3 64
        // 0.
        assertTrue(run("useon 3 64 0").contains("Alarm paired."));
        run("use");
        assertTrue(screen().contains("Alarm 1 · battery 100%"));
        run("slide Volume 0.3");
        // The slider value 0.3 is stored as 30.
        assertEquals(30, slot(5).m_41783_().m_128451_("Volume"));
        assertTrue(press("Remove", 0).contains("Pairing removed."));
        assertTrue(screen().contains("- unpaired channel"));
        assertTrue(run("click Charge", "screen").contains("You need redstone."));
        give(6, new ItemStack(Items.f_42451_, 2));
        assertTrue(run("click Charge", "screen").contains("Receiver charged."));
        // Charging takes one of the two redstone.
        assertEquals(1, slot(6).m_41613_());
    }

    @Test
    void otherEquipmentShowsItsDetails() {
        give(4, item("mix_1"));
        String details = run("look 0 -30", "hold 4", "use", "screen");
        assertTrue(details.contains("[screen] Item Details") && details.contains(Catalog.product("mix_1").name()) && details.contains("Binding:")
                && details.contains("Right-click water to bait the spot."));
    }

    // The rules and refusals the panels rest on

    @Test
    void anglerPanelRefusesWhatIsTooDearOrLockedAndChangesNothing() {
        run("hold 1", "use", "click Equipment Shop");
        assertTrue(press("Buy", 1).contains("This rig requires level 2."));
        // Coins set to 2 so every priced item is too dear.
        Angler.data(s.player()).m_128405_("Coins", 2);
        run("click Parts", "type hooklength");
        assertTrue(press("Buy", 1).contains("Required level 2"));
        assertTrue(press("Buy", 0).contains("Not enough coins."));
        assertEquals(2, coins());
        assertEquals(1, count("rod_1"));
        // Neither refused buy adds a leader or removes the rod.
        assertEquals(0, count("leader_1") + count("leader_6"));
        press("←", 0);
        run("click Used Market");
        assertTrue(press("Buy", 1).contains("Required level"));
        assertTrue(press("Buy", 0).contains("Not enough coins."));
        assertEquals(0, count("reel_7"));
        assertEquals(1, count("rod_1"));
        // Index 1 picks the second back arrow on this page.
        press("←", 1);
        run("click Progression");
        assertTrue(press("First Fish", 0).contains("Objective not completed yet"));
        assertTrue(run("click Join Tournament", "screen").contains("Not enough coins, or the tournament is ending."));
        // None of the refusals costs a coin.
        assertEquals(2, coins());
    }

    @Test
    void rigAssemblyRefusesACastRigMisfitsAndPresetsItCannotRestore() {
        // The preset is saved from the rod in slot 0.
        run("hold 0", "sneak", "use", "stand", "click Saved Presets", "click Save 1", "close");
        give(4, item("rod_1"));
        give(5, Gear.readyRig(2));
        run("hold 4", "sneak", "use", "stand", "click Saved Presets");
        // A bare rod_1 lacks the parts, so a restore must leave every part empty.
        assertTrue(press("Restore", 0).contains("Missing parts to restore the rig"));
        assertTrue(Gear.parts(slot(4)).stream().allMatch(ItemStack::m_41619_));
        run("close", "hold 5", "sneak", "use", "stand");
        assertTrue(run("click PVA +", "screen").contains("Fit PVA in the accessory slot."));
        assertTrue(run("click Feeder +", "screen").contains("You need groundbait in your inventory."));
        // Click 62 picks up the Angler's Guide, and click 0 must refuse it as the reel: reel_2
        // stays and the guide is still carried.
        click(62);
        click(0);
        assertTrue(screen().contains("carried: Angler's Guide ×1"));
        assertEquals("reel_2", Gear.spec(Gear.parts(slot(5)).get(0)).id());
        run("click Saved Presets");
        // The preset came from a different rod than the ready rig in slot 5.
        assertTrue(press("Restore", 0).contains("This preset is for another rod model"));
        run("close", "hold 0", "use 20", "wait 20");
        // With the rig cast, the assembly refuses to open, and no screen appears.
        assertTrue(run("sneak", "use").contains("Retrieve the rig before changing parts."));
        assertNull(s.client().f_91080_);
    }

    @Test
    void worldSettingsRefuseAPlayerWhoIsNeitherOwnerNorOperator() {
        s.server.setSingleplayerOwner(null);
        // No owner and operator level 0 strip the player of both rights.
        s.server.op(s.player().m_36316_(), 0);
        run("hold 2", "use");
        String page = screen();
        assertTrue(page.contains("Only the owner or an administrator can change") && page.contains("[Fast] at")
                && page.contains("(disabled)"));
        run("click Fast");
        // Sends the setting action directly, past the disabled button; the server must refuse it
        // and keep TEMPO at 1.
        Network.CHANNEL.sendToServer(new Network.Action(menu().f_38840_, "setting", 0, 0));
        assertTrue(run("wait 1", "screen").contains("Only the world owner or an administrator can change world settings."));
        assertEquals(1, FishingWorldState.get(s.player().m_284548_()).option(WorldOption.TEMPO));
        assertTrue(run("click Help", "screen").contains("Help: disabled"));
    }

    @Test
    void actionsReachOnlyTheOpenPanelOfTheirWindow() {
        give(4, item("journal_1"));
        run("hold 1", "use");
        int window = menu().f_38840_;
        // An action for another window id is dropped: no output, and the open menu keeps its id.
        Network.CHANNEL.sendToServer(new Network.Action(window + 1, "navigate", 1, 0));
        assertTrue(run("wait 1").isEmpty());
        assertEquals(window, menu().f_38840_);
        run("close", "hold 4", "use");
        Network.CHANNEL.sendToServer(new Network.Action(menu().f_38840_, "navigate", 1, 0));
        assertTrue(run("wait 1", "screen").contains("== Catch Journal =="));
    }

    @Test
    void fishHandlingRefusesFishItCannotHandle() {
        give(4, item("scale_1"));
        give(5, item("mat_1"));
        assertTrue(run("hold 4", "use", "screen").contains("No caught fish in your inventory."));
        assertTrue(run("click Weigh Selected Fish", "screen").contains("Select a caught fish."));
        run("close");
        give(6, fish(0, 30));
        // A 30 kg carp is beyond the range of scale_1, so it is not marked Weighed.
        assertTrue(run("use", "click Weigh Selected Fish", "screen").contains("The fish exceeds this tool's measuring range."));
        assertFalse(slot(6).m_41783_().m_128471_("Weighed"));
        run("close", "hold 5", "use", "click Protect Fish");
        // A second protect on the same fish is refused.
        assertTrue(run("click Protect Fish", "screen").contains("This fish has already been protected."));
    }

    @Test
    void bagsTakeOnlyUpToTheirCapacity() {
        give(4, item("bag_1"));
        for (int i = 5; i < 9; i++) give(i, item("hook_1"));
        run("hold 4", "use", "sneak");
        // Hooks from slots 5 to 8 sit at menu slots 64 to 67; after four sneaking clicks three go
        // into the bag and one stays.
        for (int slot = 64; slot < 68; slot++) click(slot);
        assertEquals(1, count("hook_1"));
        run("close", "use");
        // After reopening, three of menu slots 14 to 31 pass Slot::m_6657_, the three positions
        // bag_1 shows.
        assertEquals(3, menu().f_38839_.subList(14, 32).stream().filter(Slot::m_6657_).count());
    }

    @Test
    void respawnKeepsCoinsRecordsAndProgress() {
        give(5, fish(0, 30));
        run("hold 1", "use", "click Progression");
        press("First Fish", 0);
        run("close", "respawn", "wait 5");
        // 350 is the 300 start plus the 50 First Fish reward, kept through respawn.
        assertEquals(350, coins());
        assertEquals(30.0, Angler.data(s.player()).m_128469_("Records").m_128459_(Catalog.SPECIES.get(0).id()));
        assertTrue(Angler.data(s.player()).m_128471_("Task0"));
        // Scans from slot 0 for journal_4, the item that opens the angler panel after respawn.
        int panel = 0;
        while (!slot(panel).m_150930_(TalriLia.item("journal_4"))) panel++;
        assertTrue(run("hold " + panel, "use", "screen").contains("Level 2 · 350 coins"));
    }
}
