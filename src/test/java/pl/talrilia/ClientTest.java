/*
 * Checks what the client shows in console sessions: HUD text, the control-help and guide screens,
 * key-mapping names, and the per-frame renderer dump. frame cuts the dump into sections under
 * matching headers. vertices and size pull vertex counts, lit counts and extents for one texture
 * out of a section with regular expressions, so geometry can be checked without a display. The
 * fishing tests call hooked to wait for a bite and strike it before they look at the fight panel
 * or the rod's bend.
 */
package pl.talrilia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import pl.talrilia.data.Catalog;
import pl.talrilia.entity.FishEntity;
import pl.talrilia.world.Angler;

/** The client's own jobs at the console: the HUD, control help, the guide and what the renderers draw each frame. */
class ClientTest {
    private static String text(List<String> lines) { return String.join("\n", lines); }
    /**
     * Returns the same session so that commands can be run inside an expression, as the rod-bend
     * loop does.
     */
    private static Session run(Session s, String... lines) { s.run(lines); return s; }

    /** What `frame` printed under each header (renderer: target) that holds `what`, up to the next header. */
    private static String frame(Session s, String what) {
        StringBuilder drawn = new StringBuilder();
        boolean in = false;
        for (String line : s.run("frame")) {
            // Any line without " vertices" is a header, and it switches collecting on or off
            // depending on whether it holds what. For example, a "TackleRenderer" header starts
            // collection, its vertex lines follow, and a later "FishRenderer" header stops it. The
            // header line itself is kept too.
            if (!line.contains(" vertices")) in = line.contains(what);
            if (in) drawn.append(line.trim()).append('\n');
        }
        return drawn.toString();
    }
    /** The vertices drawn with the texture, and how many of them glow (full block light); {0, 0} when none. */
    private static int[] vertices(String drawn, String texture) {
        // For "textures/item/float_1.png]: 4 vertices (2 lit)", searching for
        // "textures/item/float_1.png" gives {4, 2}. \S* skips the rest of the texture token, and
        // only the first match in the section is read.
        Matcher m = Pattern.compile(Pattern.quote(texture) + "\\S*: (\\d+) vertices(?: \\((\\d+) lit\\))?").matcher(drawn);
        return m.find() ? new int[]{Integer.parseInt(m.group(1)), m.group(2) == null ? 0 : Integer.parseInt(m.group(2))} : new int[]{0, 0};
    }
    /** The size (x, y, z) of what was drawn with the texture. */
    private static double[] size(String drawn, String texture) {
        Matcher m = Pattern.compile(Pattern.quote(texture) + "\\S*: \\d+ vertices.*size ([\\d.]+) x ([\\d.]+) x ([\\d.]+)").matcher(drawn);
        // With no match the assertion fails and prints the whole section, which shows what was
        // actually drawn.
        assertTrue(m.find(), drawn);
        return new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))};
    }
    /** Waits for a bite on the cast rig and strikes it until a fish is on; false if none came. */
    private static boolean hooked(Session s) {
        for (int i = 0; i < 1000; i++)
            if (text(s.run("wait 10", "hud")).contains("BITE!") && !text(s.run("use", "wait 5", "hud")).contains("Waiting for a bite")) return true;
        return false;
    }

    @Test
    void hudShowsTheCastBarWhileChargingThenTheFightPanelAndTheTackleDrawsTheHookedFish() {
        Session s = new Session();
        String charging = text(s.run("hold 0", "use hold", "wait 8", "hud"));
        // Requires a line of two spaces followed by a non-zero percentage, such as "  37%", so the
        // bar has to have charged above zero.
        assertTrue(charging.contains("CAST POWER") && charging.matches("(?s).*\\n  [1-9]\\d*%\\n.*"), charging);
        s.run("use", "wait 40");
        String waiting = text(s.run("hud"));
        assertTrue(waiting.contains("Waiting for a bite") && waiting.contains("Line "), waiting);
        String tackle = frame(s, "TackleRenderer");
        // The float is one quad of 4 vertices, and the line is drawn with 48 vertices.
        assertTrue(vertices(tackle, "textures/item/float_1.png")[0] == 4 && vertices(tackle, "lines")[0] == 48, tackle);
        assertTrue(hooked(s));
        String fight = text(s.run("key reel 10", "hud"));
        assertTrue(fight.matches("(?s).*(Fight · R reel|Snagged|reach · Right-click to land|Landing Fish).*fish strength.*°C.*"), fight);
        assertTrue(frame(s, "TackleRenderer").matches("(?s).*textures/entity/\\w+\\.png\\]: 192 vertices.*"));
    }

    @Test
    void theFightsTensionBendsTheHeldRod() {
        // a small fish hardly pulls on the line: fish until one does; the same lines bring the same fish, so each cast waits for more visible fish first
        double[] straight = {0, 0, 0}, bent = straight;
        for (int fish = 0; fish < 8 && !(bent[1] < straight[1] - 0.05 && bent[2] > straight[2] + 0.05); fish++) {
            Session s = run(new Session(), "wait " + (1 + 200 * fish), "hold 0", "use 20", "wait 40");
            // Each session resets both readings to the rod's unloaded size, taken before the
            // strike.
            straight = bent = size(frame(s, "EquipmentRenderer: Telescopic Float Rod"), "rods/rod_1.png");
            assertTrue(hooked(s));
            // Allows up to ten presses of reel 5 per fish, and stops as soon as the height has
            // dropped and the depth has grown by more than 0.05.
            for (int i = 0; i < 10 && !(bent[1] < straight[1] - 0.05 && bent[2] > straight[2] + 0.05); i++)
                bent = size(frame(run(s, "key reel 5"), "EquipmentRenderer: Telescopic Float Rod"), "rods/rod_1.png");
        }
        // shorter, reaching further forward
        assertTrue(bent[1] < straight[1] - 0.05 && bent[2] > straight[2] + 0.05, straight[1] + " " + straight[2] + " -> " + bent[1] + " " + bent[2]);
    }

    @Test
    void hudShowsTheRemotePanelAndTheRodHintsUnlessHintsAreOff() {
        Session s = new Session();
        assertTrue(text(s.run("hold 0", "hud")).contains("Hold and release right-click: cast"));
        // Switching Help off with the item in slot 2 clears every rod hint, so the HUD prints no
        // lines at all.
        s.run("hold 2", "use", "click Help: enabled", "close", "hold 0", "wait 5");
        assertEquals(List.of(), s.run("hud"));
        String remote = text(s.run("uf kit 3", "hold 8", "use", "hold 9", "hud"));
        assertTrue(remote.contains("REMOTE · Right-click to enable control") && remote.contains("Click your boat with a remote"), remote);
        assertTrue(text(s.run("interact fishing_boat", "wait 5", "hud")).matches("(?s).*Battery \\d+% · cargo 0 · \\d+ m.*"));
    }

    @Test
    void controlHelpOpensOnTheTabOfTheHeldItemAndClosesWithItsKey() {
        Session s = new Session();
        // Pressing help a second time closes the screen it opened.
        assertTrue(text(s.run("key help", "screen")).contains("Hold to reel in line."));
        assertEquals(List.of("No screen is open."), s.run("key help", "screen"));
        String remote = text(s.run("uf kit 3", "hold 9", "key help", "screen"));
        assertTrue(remote.contains("Pair the remote with your boat.") && !remote.contains("Hold to reel in line."), remote);
        String rests = text(s.run("click Rod Rests", "screen"));
        assertTrue(rests.contains("Remove the alarm from the rod rest.") && !rests.contains("Pair the remote with your boat."), rests);
    }

    @Test
    void guideBodyScrollsWithTheWheelTheDragBarAndTheKeys() {
        Session s = new Session();
        String top = text(s.run("hold 3", "use", "click Fishing", "screen"));
        assertTrue(top.contains("Cast by hand") && top.contains("\n  0%"), top);
        // The click at 500 250 is made before the wheel moves the text. home jumps back to 0%,
        // dragging the bar at x 741 from 160 to 370 reaches 100%, and up scrolls back to the top.
        String wheel = text(s.run("click 500 250", "scroll -1", "screen"));
        assertTrue(!wheel.contains("Cast by hand") && wheel.contains("percentage is required."), wheel);
        assertTrue(text(s.run("key home", "screen")).contains("\n  0%"));
        assertTrue(text(s.run("drag 741 160 741 370", "screen")).contains("\n  100%"));
        assertTrue(text(s.run("key up", "screen")).contains("Cast by hand"));
    }

    @Test
    void visibleFishAndBoatsAreDrawnFromTheirSyncedData() {
        Session s = new Session();
        s.run("uf kit 3", "hold 8", "use", "wait 200");
        String boat = frame(s, "BoatRenderer");
        // The bait boat's texture has to appear under two render types: 192 vertices under the
        // no-cull one, and some under the plain cutout one.
        assertTrue(vertices(boat, "entity_cutout_no_cull[talrilia:textures/entity/boats/boat_3.png")[0] == 192
                && vertices(boat, "entity_cutout[talrilia:textures/entity/boats/boat_3.png")[0] > 0, boat);
        // Pairs the fish's entity id in the header with the texture on the next line. That id is
        // then looked up in the client level to check that the drawn texture is the species' id.
        Matcher fish = Pattern.compile("FishRenderer: fish (\\d+) at .*\\n.*textures/entity/(\\w+)\\.png\\]: 192 vertices").matcher(frame(s, "FishRenderer"));
        assertTrue(fish.find());
        FishEntity drawn = (FishEntity) s.client().f_91073_.m_6815_(Integer.parseInt(fish.group(1)));
        assertEquals(Catalog.SPECIES.get(drawn.speciesIndex()).id(), fish.group(2));
    }

    @Test
    void devicesDrawTheRestedRodsReelsAlarmLedsAndTheShelterDoorFromTheirBlockEntities() {
        Session s = new Session();
        // Buys a Shelter from the shop's Parts page and places it at -3 63 -1. Later it is opened
        // from -3 64 -3 to change its cover.
        s.run("hold 1", "use", "click Shop", "click Parts", "type Shelter", "click 533 171", "close", "goto -3 64 -3", "hold 4", "useon -3 63 -1");
        // Kit 3's stand gets an alarm fitted at position 1 and the Carp Rod mounted, so all three
        // textures are drawn.
        s.run("uf kit 3", "goto 3 64 -2", "hold 5", "useon 3 63 0", "hold 6", "useon 3 64 0", "click 1", "hold 4", "useon 3 64 0");
        String stand = frame(s, "stand_3 at 3 64 0");
        assertTrue(vertices(stand, "rods/rod_3.png")[0] > 0 && vertices(stand, "textures/item/reel_3_mounted.png")[0] == 4
                && vertices(stand, "textures/item/alarm_3.png")[0] == 4, stand);
        assertEquals(0, vertices(stand, "devices/stand_3.png")[1]);
        s.run("hold 5", "useon 3 64 0", "click Bite Alarm", "click Test Sound");
        int lit = 0;
        // Takes the largest lit count seen over six frames after the test sound. 48 lit vertices
        // are expected, where there were none before.
        for (int i = 0; i < 6; i++) lit = Math.max(lit, vertices(frame(s, "stand_3"), "devices/stand_3.png")[1]);
        assertEquals(48, lit);
        s.run("close", "goto -3 64 -3", "useon -3 64 -1");
        int open = vertices(frame(s, "shelter_1"), "shelters/shelter_1.png")[0];
        s.run("click Cover");
        // Clicking Cover adds exactly one quad, 4 vertices, to the shelter's drawing.
        assertEquals(open + 4, vertices(frame(s, "shelter_1"), "shelters/shelter_1.png")[0]);
    }

    @Test
    void theHeldNetAndTheWornHeadlampAreDrawnWithThePlayer() {
        Session s = new Session();
        Angler.data(s.player()).m_128405_("XP", 400); // level 3, the headlamp's
        s.run("hold 1", "use", "click Shop", "click Parts", "type Headlamp", "click 533 171", "close", "hold 4", "use");
        String lamp = frame(s, "HeadlampModel: Headlamp (head)");
        assertEquals(192, vertices(lamp, "armor_cutout_no_cull[talrilia:textures/models/armor/headlamp.png")[0], lamp);
        s.run("uf kit 3", "hold 13");
        String net = frame(s, "EquipmentRenderer: Landing Net 60 cm");
        assertTrue(vertices(net, "nets/net_3.png")[0] > 0, net);
    }

    @Test
    void keyMappingsAndTheirCategoryShowTheirNamesFromTheLangFile() {
        // "key none" lists every mapping. The names and category must come from the lang file, not
        // from raw translation keys.
        String keys = text(new Session().run("key none"));
        assertTrue(keys.contains("reel (Legendary Fishing: Reel in, R)") && keys.contains("headlamp (Legendary Fishing: Headlamp on/off, Y)"), keys);
        assertFalse(keys.contains("key.talrilia") || keys.contains("key.categories"), keys);
    }
}
