/*
 * Drives one player Session through console lines and checks fishing from casting to the records a
 * catch leaves. The helpers read the rig, inventory and pond state straight from the session's
 * player, client and level. play and land loop over console steps until the HUD text matches, and
 * most tests rest on them. Other tests cover rod tools used from the main hand on the off-hand
 * rod, baiting a spot, releasing and taking fish to and from a pond's count, water poured from a
 * bucket, refusals, and one lure physics step.
 */
package pl.talrilia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

import pl.talrilia.client.ClientState;
import pl.talrilia.core.Gear;
import pl.talrilia.core.LurePhysics;
import pl.talrilia.data.Catalog;
import pl.talrilia.entity.FishEntity;
import pl.talrilia.entity.TackleEntity;
import pl.talrilia.world.Angler;
import pl.talrilia.world.FishingEvents;
import pl.talrilia.world.WaterData;

/** Fishing from the bank, played through the console: cast, bite, strike, fight and land; the rod's helpers; feeding, releasing and filling; the water and its fish. */
class FishingTest {
    /**
     * Pond block the water tests inspect and the release test targets with useon 0 63 5; the
     * released fish is expected at its block centre, 0.50 63.50 5.50.
     */
    private static final BlockPos POND = new BlockPos(0, 63, 5);

    /**
     * Joins the output lines with newlines so one contains check can match any line of the output.
     */
    private static String text(List<String> out) { return String.join("\n", out); }
    /**
     * The tests later hold given items by slot number (4, 5, 6 and up), so the order of give calls
     * decides which slot each item is held from.
     */
    private static void give(Session s, ItemLike item, int count) { s.player().m_150109_().m_36054_(new ItemStack(item, count)); }
    private static void give(Session s, String id) { give(s, TalriLia.item(id), 1); }
    /**
     * The rig the player has out, or null when none is cast; play and the tests branch on this
     * null.
     */
    private static TackleEntity tackle(Session s) { return FishingEvents.active(s.player()); }
    /**
     * Inspects the water at pos first and passes that result to pool, so the pool is the one for
     * the water body the block belongs to; tests read feed, fish and total from it.
     */
    private static WaterData.Pool pool(Session s, BlockPos pos) {
        ServerLevel level = s.player().m_284548_();
        WaterData water = WaterData.get(level);
        return water.pool(level, pos, water.inspect(level, pos));
    }
    /**
     * Takes the first FishEntity the client level finds around the player's box and returns its z;
     * the flee test compares two such readings 30 ticks apart.
     */
    private static double fishZ(Session s) { return s.client().f_91073_.m_6443_(FishEntity.class, s.player().m_20191_().m_82400_(24), e -> true).get(0).m_20189_(); }
    /**
     * Scans the slots in order and returns the first stack whose Gear spec has the given kind;
     * stacks without a spec are skipped, and the empty stack is returned when none matches.
     */
    private static ItemStack first(Session s, Catalog.Kind kind) {
        Inventory inventory = s.player().m_150109_();
        for (int slot = 0; slot < inventory.m_6643_(); slot++)
            if (Gear.spec(inventory.m_8020_(slot)) != null && Gear.spec(inventory.m_8020_(slot)).kind() == kind) return inventory.m_8020_(slot);
        return ItemStack.f_41583_;
    }

    /** Plays the rod in hand as an angler does until the HUD or the fish is as wanted: casts with a short hold when no rig is out, strikes at a bite, reels a hooked fish in. */
    private static String play(Session s, Predicate<String> wanted) {
        // The HUD starts empty and wanted is tested before each round, so a predicate that already
        // holds ends the loop before any step.
        String hud = "";
        // Each round does one of three things: with no rig it casts with a 3-tick hold and waits
        // 40; in phase 3 it reels for 10 and reads the HUD; otherwise it waits 9 ticks and strikes
        // only if the HUD shows BITE!. After 6000 rounds the assert below fails with the last HUD
        // as its message.
        for (int step = 0; step < 6000 && !wanted.test(hud); step++) {
            TackleEntity tackle = tackle(s);
            if (tackle == null) {
                s.run("use 3", "wait 40");
                assertNotNull(tackle(s), "the rod cast no rig");
            } else if (tackle.phase() == 3) hud = text(s.run("key reel 10", "hud"));
            else if ((hud = text(s.run("wait 9", "hud"))).contains("BITE!")) hud = text(s.run("use", "hud"));
        }
        assertTrue(wanted.test(hud), hud);
        return hud;
    }
    /**
     * Stops as soon as the rig is in phase 3, the phase play reels in, so the caller takes over
     * with the fish still on and unreeled.
     */
    private static void hook(Session s) { play(s, hud -> tackle(s) != null && tackle(s).phase() == 3); }
    /** Plays on until a fish is landing (a refused landing fishes on); returns the HUD that offered it. */
    private static String land(Session s, String reach) {
        String hud = "";
        // Phase 4 is the landing this loop waits for; each pass plays until the HUD offers reach
        // and then uses the rod to try landing, and a refused try leaves the fish on for the next
        // pass, with at most five passes.
        for (int tries = 0; tackle(s) == null || tackle(s).phase() != 4; tries++) {
            assertTrue(tries < 5, hud);
            hud = play(s, shown -> shown.contains(reach));
            s.run("use");
        }
        return hud;
    }

    @Test
    void castBiteStrikeFightAndLandByHand() {
        Session s = new Session();
        String cast = text(s.run("use 3", "wait 40", "hud"));
        assertTrue(cast.contains("Waiting for a bite"), cast);
        // A 3-tick hold must carry the rig more than 6 blocks from the player.
        assertTrue(tackle(s).m_20182_().m_82554_(s.player().m_146892_()) > 6);
        hook(s);
        // drag_down lowers the drag by 0.05 but never below 0.05; for a drag of 0.50 the HUD must
        // read Drag 45% and the rig must hold 0.45. The int cast floors the percent.
        double drag = ClientState.drag, down = Math.max(.05, drag - .05);
        assertTrue(text(s.run("key drag_down", "wait 4", "hud")).contains("Drag " + (int) (down * 100) + "%"));
        assertEquals(down, tackle(s).drag(), 1e-9);
        // Scrolling while sneaking raises the drag by one 0.05 step, capped at 1.
        s.run("sneak", "scroll 1", "stand");
        assertEquals(Math.min(1, down + .05), tackle(s).drag(), 1e-9);
        assertEquals(0, s.player().m_150109_().f_35977_);
        land(s, "Within hand reach");
        // The catch message must stay away for 18 ticks after the landing and come on the 19th.
        assertFalse(text(s.run("wait 18")).contains("Caught"));
        String landed = text(s.run("wait 1"));
        ItemStack fish = first(s, Catalog.Kind.FISH);
        assertTrue(landed.contains("Caught: " + fish.m_41786_().getString() + ". You can sell or release the fish."), landed);
        assertTrue(fish.m_41783_().m_128459_("Weight") > 0 && fish.m_41783_().m_128459_("Length") > 0);
        // The angler's Caught count and first History entry must match the item just caught.
        assertEquals(1, Angler.data(s.player()).m_128451_("Caught"));
        assertEquals(fish.m_41783_().m_128461_("Species"), Angler.data(s.player()).m_128437_("History", 10).m_128728_(0).m_128461_("Species"));
        // A landed fish ends the rig, so the player has none out.
        assertNull(tackle(s));
    }

    @Test
    void aLandingNetAnywhereInTheInventoryLandsFromFartherAway() {
        Session s = new Session();
        // The net is found by kind, not by slot, since it works from the inventory without being
        // held.
        s.run("uf kit 3", "hold 4");
        ItemStack net = first(s, Catalog.Kind.NET);
        // Fishes on until a landing is offered other than from hand reach, waiting 20 ticks after
        // each hand landing for the catch to finish; it allows five fish before failing.
        for (int fish = 0; land(s, "Within").contains("Within hand reach"); fish++) {
            assertTrue(fish < 5, "no fish came to the net");
            s.run("wait 20");
        }
        double reach = tackle(s).m_20182_().m_82554_(s.player().m_146892_());
        // The landing distance must pass the 2.5 blocks a hand reaches and stay within 4.5.
        assertTrue(reach > 2.5 && reach <= 4.5, "landed from " + reach);
        assertTrue(text(s.run("wait 20")).contains("Caught: "));
        // A condition below 1 shows that the net wore from the landing.
        assertTrue(Gear.condition(net) < 1);
    }

    @Test
    void rigToolsAndPartsWorkFromTheMainHandOnTheOtherHandsItem() {
        Session s = new Session();
        // The given items go to slots 4 to 8 in this order: hold 6 is tool_2, 7 is tool_4, 8 is
        // hook_1, 5 is bait_7 and 4 is tool_5.
        for (String id : new String[] {"tool_5", "bait_7", "tool_2", "tool_4", "hook_1"}) give(s, id);
        ItemStack rod = s.player().m_150109_().m_8020_(0);
        // swap puts the rod in the other hand, and each tool held in the main hand then acts on
        // that rod.
        assertTrue(text(s.run("swap", "hold 6", "use")).contains("Reel lubricated."));
        assertTrue(text(s.run("hold 7", "use")).contains("Part fitted."));
        assertTrue(text(s.run("hold 8", "use")).contains("Part fitted."));
        var parts = Gear.parts(rod);
        // Part 0 takes the lubricant value 12000, tool_4 fits at part 9 and hook_1 at part 3.
        assertEquals(12000, parts.get(0).m_41783_().m_128451_("Lubricated"));
        assertTrue(parts.get(9).m_150930_(TalriLia.item("tool_4")));
        assertTrue(parts.get(3).m_150930_(TalriLia.item("hook_1")));
        assertEquals(1, s.player().m_150109_().m_18947_(TalriLia.item("hook_1")));
        // Here the bait goes to the other hand and tool_5 prepares it, setting its Prepared tag.
        assertTrue(text(s.run("hold 5", "swap", "hold 4", "use")).contains("Bait prepared for a hair rig."));
        assertTrue(s.player().m_21206_().m_41783_().m_128471_("Prepared"));
        // None of these uses may open a screen.
        assertNull(s.client().f_91080_);
    }

    @Test
    void feedingASpotReleasingAFishAndFillingABucketAtThePond() {
        Session s = new Session();
        give(s, TalriLia.item("bait_3"), 4);
        double feed = pool(s, POND).feed;
        assertTrue(text(s.run("hold 4", "use")).contains("Fishing spot baited."));
        // One use of bait_3 adds 0.7 to the pool's feed and takes one item: 4 becomes 3.
        assertEquals(feed + .7, pool(s, POND).feed, 1e-9);
        assertEquals(3, s.player().m_21205_().m_41613_());
        give(s, "bucket_3");
        // Waits 140 ticks for a fish to show and takes it with bucket_3 held from slot 5; the fish
        // with its Species tag then sits in slot 6.
        s.run("hold 5", "wait 140", "interact fish");
        String species = s.player().m_150109_().m_8020_(6).m_41783_().m_128461_("Species");
        // The count is read after taking the fish, so the +1 below is the release alone.
        int taken = pool(s, POND).fish.get(species);
        String released = text(s.run("hold 6", "useon 0 63 5", "entities"));
        assertTrue(released.contains("Fish added to this fishery's population"));
        assertTrue(released.contains("fish at 0.50 63.50 5.50"), released);
        assertEquals(taken + 1, pool(s, POND).fish.get(species));
        assertEquals(1, Angler.data(s.player()).m_128451_("Released"));
        assertTrue(s.player().m_21205_().m_41619_());
        // The bucket back in hand fills from the same pond block.
        assertTrue(text(s.run("hold 5", "useon 0 63 5")).contains("Container filled with water"));
        assertTrue(s.player().m_21205_().m_41783_().m_128471_("WaterFilled"));
        assertNull(s.client().f_91080_);
    }

    @Test
    void pouredWaterHasNoFishAndTheVisibleFishFleesAndCanBeTaken() {
        Session s = new Session();
        assertTrue(pool(s, POND).total() > 0);
        give(s, Items.f_42447_, 1);
        // Breaks the block at -6 63 10 and empties the bucket into the hole beside the pond.
        s.run("hold 4", "break -6 63 10", "useon -6 62 10", "wait 1");
        assertTrue(s.player().m_21205_().m_150930_(Items.f_42446_));
        assertTrue(text(s.run("block -6 63 10")).contains("minecraft:water"));
        ServerLevel level = s.player().m_284548_();
        // After the pour the water at POND inspects as artificial, and its pool has no fish.
        assertTrue(WaterData.get(level).inspect(level, POND).artificial());
        assertEquals(0, pool(s, POND).total());
        s.run("uf stock 7");
        // uf stock 7 sets the pool's total to 10.
        assertEquals(10, pool(s, POND).total());
        give(s, "bucket_3");
        // No fish is shown at first; one appears within 140 ticks with the bucket held.
        assertFalse(text(s.run("hold 5", "entities")).contains(" fish "));
        String seen = text(s.run("wait 140", "entities"));
        assertTrue(seen.contains(" fish "), seen);
        double z = fishZ(s);
        s.run("wait 30");
        // Within 30 ticks the fish moves more than one block along z, away from the player.
        assertTrue(fishZ(s) > z + 1);
        s.run("interact fish");
        // Taking the fish lowers the pool from 10 to 9, gives an item with Weight and removes the
        // entity.
        assertEquals(9, pool(s, POND).total());
        assertTrue(first(s, Catalog.Kind.FISH).m_41783_().m_128441_("Weight"));
        assertFalse(text(s.run("entities")).contains(" fish "));
    }

    @Test
    void refusalsOutOfReachAndOnDryGroundAndARetrievedRigKeepsItsFeed() {
        Session s = new Session();
        // Looking behind the player casts the rig onto dry ground.
        String dry = text(s.run("look 180 35", "use 3", "wait 40", "hud"));
        assertTrue(dry.contains("The rig landed on dry ground. Right-click to retrieve and cast again."), dry);
        assertTrue(dry.contains("Rig on land"));
        s.run("use");
        assertNull(tackle(s));
        s.run("look 0 35");
        hook(s);
        // Striking while hooked beyond 2.5 blocks is refused, and the rig stays in phase 3.
        String far = text(s.run("use", "hud"));
        assertTrue(far.contains("Bring the fish within 2.5 blocks and clear view."), far);
        assertEquals(3, tackle(s).phase());
        // A fresh session gives a rod whose feeder is filled from the panel before the cast.
        s = new Session();
        s.run("uf kit 3", "hold 4", "sneak", "use", "click Feeder +", "close", "stand", "use 3", "wait 40");
        // While the rig is out, part 6 holds no FillMass.
        assertEquals(0, Gear.parts(s.player().m_21205_()).get(6).m_41784_().m_128459_("FillMass"));
        s.run("use");
        assertNull(tackle(s));
        double kept = Gear.parts(s.player().m_21205_()).get(6).m_41784_().m_128459_("FillMass");
        // On retrieval part 6 gets some feed back, more than 0 and less than 20.
        assertTrue(kept > 0 && kept < 20, "kept " + kept);
    }

    @Test
    void aJerkingLureWobblesOnBothHalvesOfItsCycle() {
        new Session();
        // One LurePhysics step for lure_6 with the arguments 1, 20, 0 and 0; both wobble and
        // vibration must be positive.
        LurePhysics.State state = LurePhysics.step(new ItemStack(TalriLia.item("lure_6")), 1, 20, 0, 0);
        assertTrue(state.wobble() > 0 && state.vibration() > 0, "wobble " + state.wobble());
    }

    @Test
    void toolsRefuseWithoutTheirTargetOrWhileTheRigIsOut() {
        Session s = new Session();
        // tool_2 goes to slot 4 and hook_2 to slot 5.
        for (String id : new String[] {"tool_2", "hook_2"}) give(s, id);
        assertTrue(text(s.run("hold 4", "use")).contains("Hold a rod in your other hand."));
        // The rod is swapped to the other hand, and hook_2 must be refused as a misfit.
        assertTrue(text(s.run("hold 0", "swap", "hold 5", "use")).contains("This part does not fit the rod in your other hand."));
        s.run("hold 0", "use 3", "wait 40");
        assertNotNull(tackle(s));
        // With the rig cast, the lubricant tool is refused, and part 0 gets no Lubricated tag.
        assertTrue(text(s.run("hold 4", "use")).contains("Retrieve the rig first."));
        assertFalse(Gear.parts(s.player().m_21206_()).get(0).m_41784_().m_128441_("Lubricated"));
        assertNotNull(tackle(s));
    }
}
