/*
 * Exercises placed devices through console commands: rod rest, bite alarm and receiver, shelter,
 * chair, light, mat, workbench and mixer. It checks block state, the block entity on the server
 * and the client, inventory contents and screen text. Helpers place kit 3's stand, read block
 * entities and slots, and cast a rod and then mount it on a stand bay picked by its x coordinate.
 * Steps build on each other within a session; for example, an alarm is fitted to a position before
 * a receiver can pair there.
 */
package pl.talrilia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import pl.talrilia.core.Gear;
import pl.talrilia.entity.TackleEntity;
import pl.talrilia.world.DeviceBlock;
import pl.talrilia.world.DeviceEntity;

/** Devices as the player places, opens, uses and breaks them at the console. */
class DevicesTest {
    private static final String BITE_ON_ROD_3 = "[action bar] Receiver: bite · rod 3", CHANNEL_1 = "[action bar] Receiver: bite · channel 1";
    /**
     * Using an item on the top of 3 63 0 or 1 63 0 puts the device one block up, at these
     * positions.
     */
    private static final BlockPos STAND = new BlockPos(3, 64, 0), ALARM = new BlockPos(1, 64, 0);

    /** A fresh world after `uf kit 3`, Angler beside the pond with the kit's Rod Pod (slot 5) placed at STAND. */
    private static Session standPlaced() {
        Session s = new Session();
        s.run("uf kit 3", "goto 3 64 -2", "hold 5", "useon 3 63 0");
        return s;
    }
    private static DeviceEntity device(Session s, BlockPos pos) { return (DeviceEntity) s.player().m_9236_().m_7702_(pos); }
    private static ItemStack slot(Session s, int slot) { return s.player().m_150109_().m_8020_(slot); }
    private static void give(Session s, int slot, String id, int count) { s.player().m_150109_().m_6836_(slot, new ItemStack(TalriLia.item(id), count)); }
    private static int has(Session s, String id) { return s.player().m_150109_().m_18947_(TalriLia.item(id)); }
    /**
     * Throws if the inventory holds no such item, which fails the test at that point.
     */
    private static ItemStack find(Session s, String id) { return s.player().m_150109_().f_35974_.stream().filter(i -> i.m_150930_(TalriLia.item(id))).findFirst().orElseThrow(); }
    private static long count(List<String> out, String line) { return out.stream().filter(line::equals).count(); }
    private static String text(Session s) { return String.join("\n", s.run("screen")); }
    /** The tackle cast by the player, or null. */
    private static TackleEntity tackle(Session s) {
        // Looks for any TackleEntity within 64 blocks of STAND and returns the first one found.
        List<TackleEntity> all = s.player().m_9236_().m_6443_(TackleEntity.class, new AABB(STAND).m_82400_(64), t -> true);
        return all.isEmpty() ? null : all.get(0);
    }
    /** Casts the Carp Rod (slot 4) into the pond from beside the stand and puts it on the stand's bay at x. */
    private static List<String> castAndMount(Session s, String x) {
        // The x of the final useon picks the bay. 3.2 lands in position 1 (slot 0), and 3.8 in
        // position 3 (slot 2).
        return s.run("goto 3 64 1.5", "hold 4", "use 3", "wait 40", "goto 3 64 -1", "useon " + x + " 64.5 0.5");
    }

    @Test
    void deviceIsPlacedFacingThePlayerWithItsItemDataOpensAndBreaksBackIntoItsItem() {
        Session s = new Session();
        s.run("uf kit 3", "goto 3 64 -2");
        // Wear .25 is set on the item before placing, so the block entity's itemData must carry
        // it. After breaking, the item comes back with condition .75.
        slot(s, 5).m_41784_().m_128347_("Wear", .25);
        s.run("hold 5", "useon 3 63 0");
        // The player stands north of the block, at z -2, so the placed device faces NORTH.
        assertEquals(Direction.NORTH, s.player().m_9236_().m_8055_(STAND).m_61143_(DeviceBlock.FACING));
        assertTrue(slot(s, 5).m_41619_());
        // Reads the client's copy of the block entity, which shows that owner and itemData reached
        // the client.
        DeviceEntity mine = (DeviceEntity) s.client().f_91073_.m_7702_(STAND);
        assertEquals(s.player().m_20148_(), mine.owner);
        assertEquals(.25, mine.itemData.m_128459_("Wear"));
        assertTrue(s.run("useon 3 64 0").contains("[screen] Rod Rest"));
        assertTrue(text(s).contains("  1. Empty position"));
        // Fits an alarm at position 2, mounts the rod and breaks the stand. The drops reach the
        // inventory only after the player walks onto 3 64 0.
        s.run("close", "hold 6", "useon 3 64 0", "click Position 2", "hold 4", "useon 3 64 0", "break 3 64 0");
        assertTrue(s.player().m_9236_().m_8055_(STAND).m_60795_());
        assertEquals(0, has(s, "rod_3") + has(s, "alarm_3"));
        s.run("goto 3 64 0");
        assertEquals(2, has(s, "rod_3") + has(s, "alarm_3"));
        CompoundTag back = find(s, "stand_3").m_41783_();
        assertEquals(.75, Gear.condition(find(s, "stand_3")), 1e-9);
        assertEquals(1.0, back.m_128459_("Ceiling"));
        assertEquals(24000, back.m_128451_("DeviceBattery"));
    }

    @Test
    void anotherPlayerWhoIsNoOperatorCanNeitherOpenNorBreakSomeoneElsesDevice() {
        Session s = standPlaced();
        s.run("join Visitor", "goto 3 64 -2");
        // This check at 2 must fail for the Visitor, so the refusals below come from ownership
        // alone.
        assertFalse(s.player().m_20310_(2));
        s.run("useon 3 64 0");
        assertNull(s.client().f_91080_);
        s.run("break 3 64 0");
        assertTrue(device(s, STAND) != null);
        assertEquals(0, has(s, "stand_3"));
    }

    @Test
    void castRodOnAStandKeepsItsLineTakesAnIndicatorAndComesBackToTheHand() {
        Session s = standPlaced();
        List<String> out = castAndMount(s, "3.2");
        assertTrue(out.contains("[action bar] Rod placed. Shift + right-click with an empty hand: pick up and strike on a bite."));
        TackleEntity line = tackle(s);
        // On the stand the tackle keeps its rig in the water (phase 1) and records STAND and slot
        // 0.
        assertTrue(line.onStand() && STAND.equals(line.standPos()) && line.standSlot() == 0 && line.phase() == 1);
        assertTrue(device(s, STAND).rods.getStackInSlot(0).m_150930_(TalriLia.item("rod_3")));
        give(s, 5, "tool_15", 1);
        // Using the indicator at x 3.8 fits it below position 3, into indicator slot 2. Clicking
        // at 515 200 falls inside the listed button at 505 194 and gives it back.
        assertTrue(s.run("hold 5", "useon 3.8 64.5 0.5").contains("[action bar] Indicator fitted below position 3."));
        s.run("useon 3 64 0");
        String panel = text(s);
        assertTrue(panel.contains("  1. Carp Rod 12 ft\n  Rig in Water"));
        assertTrue(panel.contains("[Ind.] at 505 194\n"));
        s.run("click 515 200");
        assertEquals(1, has(s, "tool_15"));
        assertTrue(device(s, STAND).indicators.getStackInSlot(2).m_41619_());
        // Sneaking with an empty hand picks the rod up into slot 5. The same tackle must now match
        // that rod, be off the stand and still exist.
        out = s.run("close", "hold 5", "sneak", "useon 3.2 64.5 0.5", "stand");
        assertTrue(out.contains("[action bar] Rod in hand. Right-click on a bite to strike."));
        assertTrue(line.matchesRod(slot(s, 5)) && !line.onStand() && !line.m_213877_());
        assertTrue(device(s, STAND).rods.getStackInSlot(0).m_41619_());
    }

    @Test
    void biteOnTheStandSoundsItsMountedAlarmAndReachesThePairedReceiverOnlyWithinRange() {
        Session s = standPlaced();
        List<String> out = s.run("hold 6", "useon 3.8 64.5 0.5", "click Position 3", "hold 7", "useon 3.8 64.5 0.5");
        assertTrue(out.contains("[action bar] Alarm fitted at the front of rod position 3."));
        assertTrue(out.contains("[action bar] Alarm paired at rod 3."));
        castAndMount(s, "3.8");
        s.run("useon 3 64 0");
        // Waits in steps of 10 ticks, up to 3000 steps. Each step's output replaces out, so the
        // loop ends on the step where the receiver reports the bite.
        for (int wait = 0; wait < 3000 && !out.contains(BITE_ON_ROD_3); wait++) out = s.run("wait 10");
        assertTrue(out.contains(BITE_ON_ROD_3), "no bite in 30000 ticks");
        assertTrue(String.join("\n", s.run("wait 10", "screen")).contains("  3. Carp Rod 12 ft\n  BITE - pick up"));
        CompoundTag alarm = device(s, STAND).alarms.getStackInSlot(2).m_41783_();
        // The alarm on the stand used part of its 24000 battery, and the receiver in slot 7 has a
        // Battery value above zero.
        int battery = alarm.m_128451_("AlarmBattery"), heard = slot(s, 7).m_41783_().m_128451_("Battery");
        assertTrue(battery < 24000 && heard > 0);
        // From z -200 the receiver hears nothing and its Battery stays the same, while the alarm
        // keeps draining.
        assertFalse(s.run("close", "goto 3 64 -200", "wait 60").contains(BITE_ON_ROD_3));
        assertTrue(alarm.m_128451_("AlarmBattery") < battery);
        assertEquals(heard, slot(s, 7).m_41783_().m_128451_("Battery"));
    }

    @Test
    void alarmPanelSetsTheAlarmTestsItTakesTheRodAndTheAlarmKeepsItAllWhenBrokenAndPlacedAgain() {
        Session s = standPlaced();
        // Places the alarm at ALARM, pairs the receiver with it, mounts the rod and uses the alarm
        // again to open its panel.
        s.run("hold 6", "useon 1 63 0", "hold 7", "useon 1 64 0", "hold 4", "useon 1 64 0", "useon 1 64 0");
        // Worked example: the slider at 0.3 stores volume 30, and clicking "● 4" stores led 3.
        List<String> out = s.run("slide Volume 0.3", "click ● 4", "click Test Sound", "wait 12");
        assertTrue(count(out, CHANNEL_1) > 1);
        assertTrue(text(s).contains("Test signal played."));
        s.run("click Pick Up Rod");
        assertTrue(slot(s, 4).m_150930_(TalriLia.item("rod_3")));
        DeviceEntity alarm = device(s, ALARM);
        int battery = alarm.battery;
        assertTrue(battery < 24000 && alarm.volume == 30 && alarm.led == 3);
        // Breaking the alarm and placing it again from slot 5 must keep the same battery, volume
        // and LED.
        s.run("close", "break 1 64 0", "hold 5", "useon 1 63 0");
        alarm = device(s, ALARM);
        assertEquals(List.of(battery, 30, 3), List.of(alarm.battery, alarm.volume, alarm.led));
    }

    @Test
    void flatAlarmStaysSilentUntilChargedWithRedstoneAndAReceiverPairsOnlyWithAnAlarm() {
        Session s = standPlaced();
        // The alarm in slot 6 is placed with a DeviceBattery of 0. Before that, pairing a receiver
        // at the stand is refused because no alarm is fitted there.
        slot(s, 6).m_41784_().m_128405_("DeviceBattery", 0);
        List<String> out = s.run("hold 7", "useon 3 64 0", "hold 6", "useon 1 63 0", "hold 7", "useon 1 64 0", "hold 1", "useon 1 64 0", "click Test Sound", "wait 30");
        assertTrue(out.contains("[action bar] Fit an alarm to this position first."));
        assertEquals(1, count(out, CHANNEL_1));
        assertEquals(1, slot(s, 7).m_41783_().m_128451_("Battery"));
        assertTrue(s.run("click Charge", "screen").contains("  You need redstone."));
        // Adding two redstone lets Charge fill the battery to 24000 with one of them, leaving one
        // in the inventory.
        s.player().m_150109_().m_36054_(new ItemStack(Items.f_42451_, 2));
        s.run("click Charge");
        assertEquals(24000, device(s, ALARM).battery);
        assertEquals(1, s.player().m_150109_().m_18947_(Items.f_42451_));
        assertTrue(count(s.run("click Test Sound", "wait 30"), CHANNEL_1) > 1);
    }

    @Test
    void shelterKeepsItsStorageClosesItsDoorGivesRestAndPacksOnlyOnceEmpty() {
        Session s = new Session();
        give(s, 4, "shelter_3", 1);
        give(s, 5, "bait_2", 5);
        // Places shelter_3 and opens it. A sneak-click at 347 400 moves the bait from slot 5 into
        // storage slot 0, and Pack is then refused.
        s.run("goto 3 64 -2", "hold 4", "useon 3 63 0", "useon 3 64 0", "sneak", "click 347 400", "stand");
        assertTrue(device(s, STAND).storage.getStackInSlot(0).m_150930_(TalriLia.item("bait_2")));
        assertTrue(s.run("click Pack", "screen").contains("  Empty the storage first."));
        s.run("click Close Cover");
        assertFalse(((DeviceEntity) s.client().f_91073_.m_7702_(STAND)).doorOpen);
        assertTrue(text(s).contains("[Open Cover]"));
        assertTrue(s.run("click Rest", "screen").contains("  Resting (comfort 93%). +1"));
        assertTrue(text(s).contains("  Focus active: 420 s · +10% bite chance"));
        assertTrue(s.run("click Save Camp", "screen").contains("  Safe respawn point set near"));
        // A sneak-click at 281 167 takes the bait back out. Pack then closes the screen, removes
        // the block and gives back the shelter and all 5 bait.
        s.run("sneak", "click 281 167", "stand", "click Pack");
        assertNull(s.client().f_91080_);
        assertTrue(s.player().m_9236_().m_8055_(STAND).m_60795_());
        assertEquals(List.of(1, 5), List.of(has(s, "shelter_3"), has(s, "bait_2")));
    }

    @Test
    void chairRestsLightSwitchesItsBlockLightAndMatOpensFishCare() {
        Session s = new Session();
        give(s, 4, "chair_2", 1);
        give(s, 5, "light_1", 1);
        give(s, 6, "mat_3", 1);
        s.run("goto 3 64 -2", "hold 4", "useon 1 63 0", "hold 5", "useon 3 63 0", "hold 6", "useon 5 63 0");
        assertTrue(s.run("useon 1 64 0", "click Rest", "screen").contains("  Resting (comfort 35%). +1 food, healing and 6 minutes of"));
        // Each line is cut at ", {" so that only the id and the light level are compared.
        assertEquals(List.of("talrilia:light_1, light 14"), s.run("close", "block 3 64 0").stream().map(l -> l.substring(0, l.indexOf(", {"))).toList());
        assertTrue(s.run("useon 3 64 0", "click Toggle", "screen").contains("  OFF"));
        assertTrue(s.run("close", "block 3 64 0").get(0).startsWith("talrilia:light_1, light 0,"));
        assertTrue(s.run("useon 5 64 0").contains("[screen] Fish Care"));
    }

    @Test
    void workbenchRepairsWithAKitRefusesAGoodPartSavesOnItsRigPageAndTheMixerMixes() {
        Session s = new Session();
        give(s, 4, "workbench_1", 1);
        give(s, 5, "mixer_1", 1);
        s.player().m_150109_().m_6836_(6, new ItemStack(Items.f_42405_, 2));
        give(s, 7, "bait_2", 2);
        s.player().m_150109_().m_6836_(8, new ItemStack(Items.f_42447_));
        give(s, 9, "tool_1", 2);
        // Wear .3 on slot 0 is what the workbench repairs. The first Repair uses one of the two
        // tool_1 kits, and the second Repair, on a rod in good condition, uses none, so one is
        // left.
        slot(s, 0).m_41784_().m_128347_("Wear", .3);
        s.run("goto 3 64 -2", "hold 4", "useon 1 63 0", "hold 5", "useon 5 63 0", "hold 0");
        assertTrue(s.run("useon 1 64 0", "click Rod", "click Repair", "screen").contains("  Repaired; maximum strength"));
        assertTrue(Gear.condition(slot(s, 0)) > .99);
        s.run("click Repair");
        assertEquals(1, slot(s, 9).m_41613_());
        assertTrue(s.run("click Rig Assembly", "click Save", "screen").contains("  Saved preset 1."));
        // Three sneak-clicks move slots 6 to 8 into the mixer. The Carp recipe then makes 4 mix_3,
        // and the Bucket stays in slot 13.
        s.run("close", "useon 5 64 0", "sneak", "click 365 400", "click 383 400", "click 401 400", "stand", "click Carp", "click Prepare Mix");
        assertEquals(4, has(s, "mix_3"));
        assertTrue(text(s).contains("slot 13 at 521 158: Bucket ×1"));
        // Breaking both blocks gives back exactly one workbench and one mixer.
        s.run("close", "break 1 64 0", "break 5 64 0");
        assertEquals(List.of(1, 1), List.of(has(s, "workbench_1"), has(s, "mixer_1")));
    }
}
