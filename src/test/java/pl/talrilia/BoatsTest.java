/*
 * Plays fishing boats, remote-controlled bait boats and the headlamp through console sessions.
 * Each test starts from a fresh Session whose run method takes command strings and returns the
 * printed lines. The tests then look for exact action-bar, HUD and screen text in those lines, and
 * check boat fields, synced data and item tags against them. The helpers build a kitted world,
 * launch the held boat and list the boats in the level. Steps inside a test depend on their order:
 * a boat is launched before anything interacts with it, and a remote is paired by interacting with
 * the boat before its keys are pressed.
 */
package pl.talrilia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import pl.talrilia.core.BoatPhysics;
import pl.talrilia.entity.FishingBoat;
import pl.talrilia.entity.TackleEntity;
import pl.talrilia.world.WaterData;

/** Boats, bait boats with their remote, and the headlamp, played at the console from the start. */
class BoatsTest {
    /** The pond's surface: its top water block is 8/9 full. */
    private static final double SURFACE = 63 + 8 / 9.0;

    /** A fresh world where Angler got kit n and stands on the bank, away from what the kit dropped at the spawn. */
    private static Session kit(int n) {
        // The kit command runs before the goto, so everything it hands out is in place before
        // Angler moves to -2 64 1. The looks, launches and distances later on are all measured
        // from that spot.
        Session s = new Session();
        s.run("uf kit " + n, "goto -2 64 1");
        return s;
    }
    private static List<FishingBoat> boats(Session s) {
        // Scans every entity in the player's level and keeps the FishingBoat instances in the
        // level's order. Callers take get(0) or check isEmpty, so a fresh world is expected to
        // hold only the boat just launched.
        return s.player().m_284548_().entities().stream().filter(FishingBoat.class::isInstance).map(FishingBoat.class::cast).toList();
    }
    private static FishingBoat launch(Session s) {
        // Slot 8 is where kit 1 leaves the boat_1 item. If the launch fails, get(0) throws here,
        // so the test stops at the launch rather than at some later assertion.
        s.run("hold 8", "use");
        return boats(s).get(0);
    }
    private static double feed(ServerLevel level, Vec3 at) {
        // The point is shifted by -.5 on its second coordinate before it becomes a block position.
        // WaterData then inspects that block, and the feed value of the pool it returns is read,
        // so callers can compare the feed before and after bait is dropped.
        BlockPos pos = BlockPos.m_274446_(at.m_82520_(0, -.5, 0));
        return WaterData.get(level).pool(level, pos, WaterData.get(level).inspect(level, pos)).feed;
    }
    /**
     * Only the first output line of the block command is used. It starts with the block id and its
     * light value, which is what the headlamp checks compare.
     */
    private static String lit(Session s, int x, int y, int z) { return s.run("block " + x + " " + y + " " + z).get(0); }

    @Test
    void manualBoatIsLaunchedRiddenSteeredLoadedChargedAndPacked() {
        Session s = kit(1);
        FishingBoat boat = launch(s);
        ServerPlayer p = s.player();
        // Right after launch the boat must sit at SURFACE less BoatPhysics.draft(0), the draft
        // with nothing loaded, within a thousandth.
        assertEquals(SURFACE - BoatPhysics.draft(0), boat.m_20186_(), 1e-3);
        assertTrue(p.m_21205_().m_41619_());
        s.run("interact fishing_boat", "key forward 20");
        assertSame(boat, p.getVehicle());
        assertTrue(boat.m_20189_() > 4, "forward moves the boat");
        assertEquals(boat.m_20185_(), p.m_20185_(), 1e-9);
        // Thirty ticks of left bring the angle reading to -90. The long forward run is then
        // stopped by the bank, which holds the x reading at 5.3.
        s.run("key left 30", "key forward 120");
        assertEquals(-90, boat.m_146908_(), 1e-3);
        assertEquals(5.3, boat.m_20185_(), 1e-3, "it stops at the bank");
        assertEquals(SURFACE - BoatPhysics.draft(0), boat.m_20186_(), 1e-3);
        // The entities command prints the client's copy of the boat. The expected z is formatted
        // with Locale.ROOT so the decimal separator does not change with the machine's locale.
        assertTrue(s.run("entities").contains(boat.m_19879_() + " fishing_boat at 5.30 63.85 " + String.format(Locale.ROOT, "%.2f", boat.m_20189_())), "the client's copy follows");
        s.run("sneak", "stand");
        assertNull(p.getVehicle());

        // Stands beside the moored boat. Interacting with slot 34 held loads its contents into
        // hopper 1, and the next lines charge the boat with redstone.
        s.run("goto 2 64 1", "hold 34");
        assertTrue(s.run("interact fishing_boat").contains("[action bar] Hopper 1: Loose Roach Groundbait ×1"));
        s.run("hold 34", "give @s redstone");
        assertTrue(s.run("interact fishing_boat").contains("[action bar] Boat battery charged."));
        // Sneak-interacting packs the boat back into its item, and the item's Cargo tag keeps the
        // load of 8. Using the item again relaunches the boat with that same cargo.
        s.run("sneak", "interact fishing_boat");
        assertTrue(boats(s).isEmpty());
        ItemStack packed = p.m_21205_();
        assertTrue(packed.m_150930_(TalriLia.item("boat_1")));
        assertEquals(8, packed.m_41783_().m_128451_("Cargo"));
        s.run("use");
        assertEquals(8, boats(s).get(0).cargo, "launched again with its cargo");
    }

    @Test
    void launchNeedsOpenWater() {
        Session s = kit(1);
        s.run("hold 8", "look 180 35");
        // Facing 180 at a 35-degree pitch misses the water. At 50 degrees the look lands on water
        // too close to the bank, so both tries are refused and the item stays in the hand.
        assertTrue(s.run("use").contains("[action bar] Look at water and right-click to launch the boat."));
        s.run("look 0 50");
        assertTrue(s.run("use").contains("[action bar] Not enough space. Launch the boat farther from the bank."));
        assertTrue(boats(s).isEmpty());
        assertTrue(s.player().m_21205_().m_150930_(TalriLia.item("boat_1")));
    }

    @Test
    void remotesSteerOnlyBaitBoatsAndBaitBoatsCarryNoRider() {
        Session s = kit(1);
        launch(s);
        s.run("hold 9");
        assertTrue(s.run("interact fishing_boat").contains("[action bar] Board this boat with an empty hand. Remotes control RC boats."));

        s = kit(3);
        FishingBoat boat = launch(s);
        // The first interaction with slot 34 held loads hopper 1, and the second, with slot 34
        // selected again, unloads it. So nobody boards, the cargo goes back to 0 and the slot
        // again holds 16.
        s.run("hold 34", "interact fishing_boat", "hold 34");
        assertTrue(s.run("interact fishing_boat").contains("[action bar] Removed cargo from hopper 1."));
        assertNull(s.player().getVehicle());
        assertEquals(0, boat.cargo);
        assertEquals(16, s.player().m_150109_().m_8020_(34).m_41613_());
    }

    @Test
    void anotherPlayersBoatRefusesEverything() {
        Session s = kit(3);
        FishingBoat boat = launch(s);
        // Bob joins, waits, closes the screen that opened and goes to where the owner stood. Every
        // later try with the boat, mix, remote or a sneak must leave the owner's boat exactly as
        // it was.
        s.run("join Bob", "wait 66", "close", "goto -2 64 1");
        ServerPlayer bob = s.player();
        bob.m_150109_().m_36054_(new ItemStack(TalriLia.item("mix_1")));
        s.run("hold 8", "interact fishing_boat", "hold 7", "interact fishing_boat", "hold 9", "interact fishing_boat", "sneak", "interact fishing_boat", "stand");
        assertEquals(List.of(boat), boats(s));
        assertNull(bob.getVehicle());
        assertEquals(0, boat.cargo);
        assertTrue(bob.m_150109_().m_8020_(8).m_150930_(TalriLia.item("mix_1")));
        assertEquals(32, bob.m_150109_().m_8020_(9).m_41613_(), "the redstone Bob picked up at the spawn is not used on the boat");
        // Bob's remote_3 is held, but interacting with a boat he does not own pairs nothing. So
        // using the remote gives the pairing hint, and the remote has no Boat tag.
        bob.m_150109_().m_36054_(new ItemStack(TalriLia.item("remote_3")));
        s.run("interact fishing_boat");
        assertTrue(s.run("use").contains("[action bar] Click your boat with a remote to pair it."));
        assertFalse(bob.m_21205_().m_41784_().m_128441_("Boat"));
    }

    @Test
    void remoteBoatIsPilotedDropsBaitDeploysTheRigAndDrivesToAGpsPoint() {
        Session s = kit(5);
        FishingBoat boat = launch(s);
        ServerPlayer p = s.player();
        ServerLevel level = p.m_284548_();
        // Loads hopper 1 from slot 34 and selects that slot again, runs swap on slot 4, then holds
        // the remote in slot 9 before it is used.
        s.run("hold 34", "interact fishing_boat", "hold 34", "hold 4", "swap", "hold 9");
        assertTrue(s.run("use").containsAll(List.of("[action bar] Remote paired. Right-click to control; V for help.",
                "[action bar] Remote enabled: WASD controls the boat. V: help.")));
        s.run("wait 5");
        assertEquals(List.of("REMOTE ACTIVE · WASD controls the boat", "Battery 100% · cargo 8 · 2 m", "G drop · B hopper 1 · H return",
                "X rig · M sonar · Right-click to exit", "V help"), s.run("hud").stream().map(String::trim).toList());
        Vec3 home = boat.m_20182_();
        s.run("key forward 20");
        assertTrue(boat.m_20189_() > home.f_82481_ + 1, "the boat moves");
        // Steering by remote moves only the boat; the pilot stays exactly at -2 64 1.
        assertEquals(new Vec3(-2, 64, 1), p.m_20182_(), "the pilot stays put");

        double before = feed(level, boat.m_20182_());
        assertTrue(s.run("key drop_bait").contains("[action bar] Dropped cargo from hopper 1."));
        assertTrue(feed(level, boat.m_20182_()) > before);
        assertEquals(0, boat.cargo);
        assertTrue(s.run("key load_bait").contains("[action bar] Hopper 2/2: empty"));
        s.run("key deploy_rig");
        // Takes the first tackle in the level; orElseThrow fails here if deploy_rig spawned
        // nothing.
        TackleEntity tackle = level.entities().stream().filter(TackleEntity.class::isInstance).map(TackleEntity.class::cast).findFirst().orElseThrow();
        // The boat's point is compared at the tackle's own height, so only the horizontal offset
        // between rig and boat counts.
        assertTrue(tackle.m_20238_(new Vec3(boat.m_20185_(), tackle.m_20186_(), boat.m_20189_())) < .1, "the rig lands at the boat");
        assertEquals(1, tackle.phase(), "the rig is in the water");

        assertTrue(s.run("key sonar").contains("[screen] Sonar and GPS"));
        List<String> sonar = s.run("screen");
        assertTrue(sonar.containsAll(List.of("  Sonar active", "  3")));
        double z = boat.m_20189_();
        // Clicking 347 240 on the sonar map sets a waypoint. The boat is then expected to end up
        // about 8 blocks further along z within 120 ticks, with the autopilot off once it arrives.
        assertTrue(s.run("click 347 240", "screen").contains("  GPS waypoint set. Close the map to return to the remote."));
        s.run("close", "wait 5");
        assertTrue(s.run("hud").contains("  V help · Autopilot navigating"));
        s.run("wait 120");
        assertEquals(z + 8, boat.m_20189_(), 1);
        assertFalse(boat.autopilot());
        // The return is expected to bring the boat back to its launch z within a block in 150
        // ticks.
        assertTrue(s.run("key return_home").contains("[action bar] The boat is returning to the bank."));
        s.run("wait 150");
        assertEquals(home.f_82481_, boat.m_20189_(), 1);
    }

    @Test
    void remoteRefusesWhatItCannotDo() {
        Session s = kit(3);
        FishingBoat boat = launch(s);
        // The drop_bait press comes before the interaction that starts piloting, so it is ignored
        // and the lure stays aboard as cargo 1. Kit 3's boat has no GPS, so return and sonar are
        // refused, and charging needs redstone.
        s.run("give @s talrilia:lure_1", "interact fishing_boat", "hold 9", "key drop_bait", "interact fishing_boat", "wait 5");
        assertEquals(1, boat.cargo, "a press made before piloting does nothing once it starts");
        assertTrue(s.run("key return_home").contains("[action bar] Return requires GPS and a charged battery."));
        assertTrue(s.run("key sonar").contains("[action bar] This boat has no GPS or sonar. Steer manually with WASD."));
        assertTrue(s.run("key charge_boat").contains("[action bar] You need redstone."));
        assertTrue(s.run("key drop_bait").contains("[action bar] Dropped cargo from hopper 1."));
        // Instead of raising the pool's feed, the dropped lure must appear as an item entity close
        // to the boat.
        assertTrue(s.player().m_284548_().entities().stream().anyMatch(e -> e instanceof ItemEntity item
                && item.getItem().m_150930_(TalriLia.item("lure_1")) && item.m_20280_(boat) < 1), "a lure falls as an item");

        s.run("key forward 8", "wait 12");
        // Eight ticks of forward drain the synced BATTERY value below 1. Charging with two
        // redstone near the bank fills it back to exactly 1.
        float drained = boat.m_20088_().m_135370_(FishingBoat.BATTERY);
        assertTrue(drained < 1);
        s.run("give @s redstone 2");
        assertTrue(s.run("key charge_boat").contains("[action bar] Battery charged."));
        assertEquals(1f, boat.m_20088_().m_135370_(FishingBoat.BATTERY));
        s.run("key forward 60", "wait 12");
        // After a longer run out, the boat is too far from the bank to be charged.
        assertTrue(s.run("key charge_boat").contains("[action bar] The boat must be near the bank to charge."));

        // Moving to z 120 takes the pilot out of range. Using the remote then reports this, and
        // the HUD goes back to the pairing hint.
        s.run("goto -2 64 120");
        assertTrue(s.run("use").contains("[action bar] Boat out of range. Move closer or pair the remote again."));
        assertTrue(s.run("hud").contains("  Click your boat with a remote to pair it."));
    }

    @Test
    void headlampIsWornSwitchedLitChargedAndSwitchedOff() {
        Session s = new Session();
        ServerPlayer p = s.player();
        // Using the lamp from slot 4 puts it in the head slot. Looking at 0 0 places its light
        // block at 0 65 4, which lit reads.
        s.run("give @s talrilia:light_3", "hold 4", "use", "look 0 0", "wait 5");
        ItemStack lamp = p.m_6844_(EquipmentSlot.HEAD);
        assertTrue(lamp.m_150930_(TalriLia.item("light_3")));
        assertTrue(lit(s, 0, 65, 4).startsWith("talrilia:headlamp_light, light 1"));
        assertTrue(s.run("key headlamp").contains("[action bar] Headlamp switched off."));
        s.run("wait 5");
        assertEquals("minecraft:air, light 0", lit(s, 0, 65, 4));
        assertTrue(s.run("key headlamp").contains("[action bar] Headlamp switched on."));
        s.run("wait 5");
        assertTrue(lit(s, 0, 65, 4).startsWith("talrilia:headlamp_light"));
        // Turning to 90 moves the light: the old block goes back to air and a new one appears at
        // -3 65 1.
        s.run("look 90 0", "wait 5");
        assertEquals("minecraft:air, light 0", lit(s, 0, 65, 4));
        assertTrue(lit(s, -3, 65, 1).startsWith("talrilia:headlamp_light"), "the light follows the look");

        // Forty ticks of light lower LampCharge from the full 24000. Pressing the key with two
        // redstone refills it and uses one, so one is left in the hand.
        s.run("wait 40");
        assertTrue(lamp.m_41783_().m_128451_("LampCharge") < 24000, "the charge drains");
        s.run("give @s redstone 2");
        assertTrue(s.run("key headlamp").contains("[action bar] Headlamp charged."));
        assertEquals(24000, lamp.m_41783_().m_128451_("LampCharge"));
        assertEquals(1, p.m_21205_().m_41613_());
    }

    @Test
    void headlampLightsGoWhenItIsEmptyAndWhenThePlayerLeaves() {
        Session s = new Session();
        ServerPlayer p = s.player();
        // The headlamp key is pressed while the lamp is still held, and it has no effect; the lamp
        // is worn switched on and lights the block.
        s.run("give @s talrilia:light_3", "hold 4", "key headlamp", "use", "look 0 0", "wait 5");
        assertTrue(lit(s, 0, 65, 4).startsWith("talrilia:headlamp_light"), "a lamp in the hand is not switched");
        // A charge of 10 runs out within the 25-tick wait, after which no light is given.
        p.m_6844_(EquipmentSlot.HEAD).m_41783_().m_128405_("LampCharge", 10);
        s.run("wait 25");
        assertEquals("minecraft:air, light 0", lit(s, 0, 65, 4), "an empty lamp gives no light");
        s.run("give @s redstone", "key headlamp", "wait 5");
        assertTrue(lit(s, 0, 65, 4).startsWith("talrilia:headlamp_light"));
        // This server call is treated as the player leaving, and the light block must be gone
        // straight away without a wait.
        s.server.m_6846_().m_11286_(p);
        assertEquals("minecraft:air, light 0", lit(s, 0, 65, 4), "the lights go with the player");
    }
}
