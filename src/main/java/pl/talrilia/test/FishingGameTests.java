/*
 * Game tests that check rig assembly and persistence, landing a hooked fish by hand or net, water
 * populations, placed devices, shops and workshop actions, boats, remotes and headlamps against
 * the mod's real registries. The three static helpers build shared fixtures: rig assembles a rod
 * from numbered catalog parts, pond builds a small enclosed pool and returns its centre, and
 * landingFight spawns a tackle entity already mid-fight and bound to a fake angler. Each test
 * makes its own FakePlayer with a random UUID, so no angler data is shared between tests. Each
 * test runs its checks in order and ends with helper.m_177412_() after the last one. Tests that
 * spawn tackle remove or cancel it before finishing.
 */
package pl.talrilia.test;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import pl.talrilia.TalriLia;
import pl.talrilia.core.BoatPhysics;
import pl.talrilia.core.EquipmentUse;
import pl.talrilia.core.Gear;
import pl.talrilia.core.LurePhysics;
import pl.talrilia.core.RigSystems;
import pl.talrilia.core.TerminalRig;
import pl.talrilia.data.Catalog;
import pl.talrilia.entity.FishEntity;
import pl.talrilia.entity.FishingBoat;
import pl.talrilia.entity.TackleEntity;
import pl.talrilia.item.HeadlampItem;
import pl.talrilia.menu.FishingMenu;
import pl.talrilia.menu.UiMode;
import pl.talrilia.world.AlarmState;
import pl.talrilia.world.Angler;
import pl.talrilia.world.DeviceEntity;
import pl.talrilia.world.FishingEvents;
import pl.talrilia.world.FishingWorldState;
import pl.talrilia.world.ReceiverLinks;
import pl.talrilia.world.RemoteControls;
import pl.talrilia.world.WaterData;
import pl.talrilia.world.WorldOption;

/** Progression, rig and persistence invariants. */
@GameTestHolder("talrilia")
@PrefixGameTestTemplate(false)
public final class FishingGameTests {
    /**
     * Builds a rod from "rod_" + index and tries to fill all ten part slots from the matching
     * numbered catalog items, then saves the parts back onto the rod. A slot whose candidate
     * Gear.compatible rejects keeps whatever Gear.parts returned for it, so the result may be a
     * partial rig. catalogAndRigs only uses this for indices 1 to 10 and expects Gear.validate to
     * find nothing wrong.
     */
    private static ItemStack rig(int index) {
        ItemStack rod = new ItemStack(TalriLia.item("rod_" + index));
        NonNullList<ItemStack> parts = Gear.parts(rod);
        // Array position equals part slot: 0 reel, 1 line, 2 leader, 3 hook, 4 weight, 5 float, 6
        // feeder, 7 bait, 8 lure, 9 tool. Slot 7 is fixed to "bait_2" and slot 9 to "tool_1" for
        // every index; only the other eight follow the index, so rig(4) asks for reel_4, line_4
        // and so on but still bait_2.
        String[] ids = {"reel_" + index, "line_" + index, "leader_" + index, "hook_" + index,
                "weight_" + index, "float_" + index, "feeder_" + index, "bait_2", "lure_" + index, "tool_1"};
        for (int slot = 0; slot < 10; slot++) {
            // Only the bait slot gets a stack of 8; every other part is a single item, so tests
            // that count bait see 8 for a rig built here.
            ItemStack part = new ItemStack(TalriLia.item(ids[slot]), slot == 7 ? 8 : 1);
            // Parts the rod does not accept are skipped with no error, so a rod type that has no
            // feeder or float simply ends up without one.
            if (Gear.compatible(rod, slot, part)) parts.set(slot, part);
        }
        // RigSystems.wind runs on the in-memory list before Gear.save, so whatever it changes on
        // the part stacks is what gets stored on the rod; saving first would store the parts
        // without its changes.
        RigSystems.wind(parts, false);
        Gear.save(rod, parts);
        return rod;
    }

    /**
     * Builds a 5 by 5 pool whose corner sits at relative x and z = 2: a layer of Blocks.f_50069_
     * at y 1, a ring of the same block around a 3 by 3 interior of Blocks.f_49990_ at y 2, and a
     * layer of Blocks.f_50016_ at y 3. Calls with x = 1 and x = 9 cover x 1..5 and 9..13, so two
     * pools built this way never touch.
     */
    private static BlockPos pond(GameTestHelper helper, int x) {
        for (int dx = 0; dx < 5; dx++) for (int dz = 0; dz < 5; dz++) {
            helper.m_177107_(x + dx, 1, 2 + dz, Blocks.f_50069_);
            helper.m_177107_(x + dx, 2, 2 + dz,
                    dx == 0 || dx == 4 || dz == 0 || dz == 4 ? Blocks.f_50069_ : Blocks.f_49990_);
            helper.m_177107_(x + dx, 3, 2 + dz, Blocks.f_50016_);
        }
        // Returns the absolute position of the interior's centre: dz runs 0..4, so z spans 2..6
        // and 4 is its middle; pond(helper, 1) returns the converted form of relative (3, 2, 4).
        return helper.m_177449_(new BlockPos(x + 2, 2, 4));
    }

    /**
     * Spawns a TackleEntity already in phase 3 with a fish of the given weight on the line, owned
     * by the angler and bound to a ready rig in the angler's slot 0. The angler stands at z - 0.5
     * and the tackle at z + 0.5 above the water spot, one block apart horizontally, which the
     * reach tests shift from.
     */
    private static TackleEntity landingFight(GameTestHelper helper, ServerPlayer angler, BlockPos water, double weight) {
        // Clearing the inventory first lets the callers count fish and net items without leftovers
        // from an earlier use of the same player.
        angler.m_150109_().m_6211_();
        // Set to 0 to match the slot the rod is written to below and the RodSlot value 0 stored in
        // the tackle data.
        angler.m_150109_().f_35977_ = 0;
        ItemStack rod = Gear.readyRig(1);
        UUID rodId = UUID.randomUUID();
        // A fresh random RodId written both on the rod and as the tackle's "Rod" key ties this
        // tackle to exactly this stack, so separate calls never match each other's rods.
        rod.m_41784_().m_128362_("RodId", rodId);
        angler.m_150109_().m_6836_(0, rod);
        angler.m_6034_(water.m_123341_() + 0.5, water.m_123342_() + 1.0, water.m_123343_() - 0.5);
        // Hand-written fight state: Phase 3 is the fight phase the landing tests start from,
        // Stamina 1.0 is a fish that has not tired (rodLandsFishByHand checks exactly 1.0), and
        // Distance 18, Length 60 and Drag 0.35 are fixed so only Weight varies per caller.
        CompoundTag data = new CompoundTag();
        data.m_128362_("Owner", angler.m_20148_());
        data.m_128362_("Rod", rodId);
        data.m_128405_("RodSlot", 0);
        data.m_128405_("Phase", 3);
        data.m_128347_("Distance", 18.0);
        data.m_128347_("Stamina", 1.0);
        data.m_128347_("Weight", weight);
        data.m_128347_("Length", 60.0);
        data.m_128347_("Drag", 0.35);
        // Spot and PopulationSpot both point at the water position, so any population change on
        // landing is made at the same spot a caller may stock through WaterData.
        data.m_128356_("Spot", water.m_121878_());
        data.m_128356_("PopulationSpot", water.m_121878_());
        TackleEntity tackle = new TackleEntity(TalriLia.TACKLE.get(), helper.m_177100_());
        // The tag goes through the entity's normal load path, so the fixture depends on the same
        // keys that saved tackle uses.
        tackle.m_20258_(data);
        try {
            // Only the owner's UUID is stored, and a FakePlayer made here is looked up by nothing
            // else, so the private cachedOwner field is set by reflection to this exact player
            // object. If the field is renamed or removed, every test using this helper fails with
            // the IllegalStateException below.
            Field owner = TackleEntity.class.getDeclaredField("cachedOwner");
            owner.setAccessible(true);
            owner.set(tackle, angler);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot bind the test's fake angler", exception);
        }
        // The tackle is moved only after loading its data, so its position comes from here and not
        // from the tag.
        tackle.m_6034_(water.m_123341_() + 0.5, water.m_123342_() + 0.65, water.m_123343_() + 0.5);
        // The entity is added to the level last, so its first tick sees the finished state and
        // owner.
        helper.m_177100_().m_7967_(tackle);
        return tackle;
    }

    @GameTest(m_177046_ = "empty")
    public static void rodLandsFishByHandWithoutWaitingForFatigue(GameTestHelper helper) {
        // One pool at x = 1; its centre is the spot the fight data points at.
        BlockPos waterSpot = pond(helper, 1);
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "hand-landing"));
        TackleEntity fish = null;
        try {
            // Weight 20.0 is checked again on the landed fish item at the end, so it must pass
            // through landing unchanged.
            fish = landingFight(helper, angler, waterSpot, 20.0);
            // Stocks one fish of the first catalog species at the tackle's population spot before
            // landing.
            WaterData.get(helper.m_177100_()).stock(helper.m_177100_(), waterSpot, Catalog.SPECIES.get(0).id());
            // Baseline for the "Caught" counter, so the later check proves an increase of exactly
            // one regardless of earlier values.
            int caughtBefore = Angler.data(angler).m_128451_("Caught");
            // The fixture's Stamina of 1.0 must be intact, which shows the following landing does
            // not depend on the fish being tired.
            helper.m_246336_(fish.snapshot().m_128459_("Stamina") == 1.0, "Fixture is already tired");
            helper.m_246336_(fish.snapshot().m_128471_("CanLand"), "Nearby fish cannot be landed by hand");
            // With only the rod in the inventory the snapshot must mark the landing as a hand
            // landing.
            helper.m_246336_(fish.snapshot().m_128471_("HandLanding"), "Net required in empty inventory");
            // Drives the held rod's item-use hook with MAIN_HAND, the action the message calls
            // right-clicking; phase 4 afterwards is the landing phase.
            angler.m_21205_().m_41720_().m_7203_(helper.m_177100_(), angler, InteractionHand.MAIN_HAND);
            helper.m_246336_(fish.phase() == 4, "Right-clicking the rod did not start hand landing");
            // Once landing has started, a second land call must return false so the catch cannot
            // be started twice.
            helper.m_277053_(fish.land(angler), "Repeated landing click starts another catch");
            // Ticks the tackle by hand, at most 20 times, stopping early once the entity reports
            // itself removed.
            for (int tick = 0; tick < 20 && !fish.m_213877_(); tick++) fish.m_8119_();
            helper.m_246336_(fish.m_213877_(), "Landing did not finish");
            helper.m_246336_(Angler.data(angler).m_128451_("Caught") == caughtBefore + 1,
                    "Catch was not recorded once");
            // Counts every fish-kind stack in the main inventory; stacks with no catalog spec are
            // skipped before kind() is read, which avoids a null dereference.
            int stackCount = 0;
            for (ItemStack stack : angler.m_150109_().f_35974_) {
                if (Gear.spec(stack) == null || Gear.spec(stack).kind() != Catalog.Kind.FISH) continue;
                stackCount += stack.m_41613_();
                // Exact equality holds only because 20.0 is copied from the fixture into the item
                // tag with no arithmetic on the way.
                helper.m_246336_(stack.m_41783_().m_128459_("Weight") == 20.0, "Landing lost fish weight");
            }
            // Exactly one fish item in total: zero would mean the catch was lost, two that it was
            // given twice.
            helper.m_246336_(stackCount == 1, "Hand landing lost or duplicated the fish item");
        } finally {
            // Runs even when an assertion throws, so a failed test does not leave a live tackle in
            // the level.
            if (fish != null) fish.m_146870_();
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void suitableOffhandNetExtendsActualLandingReach(GameTestHelper helper) {
        // Same pool and fight fixture, but with an 8.0 weight fish.
        BlockPos waterSpot = pond(helper, 1);
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "net-landing"));
        TackleEntity fish = null;
        try {
            fish = landingFight(helper, angler, waterSpot, 8.0);
            // Step back out of bare-hand reach of the fish.
            angler.m_6034_(angler.m_20185_(), angler.m_20186_(), angler.m_20189_() - 2.4);
            // At 3.4 blocks bare hands must fail, which sets the baseline the net then has to
            // beat.
            helper.m_277053_(fish.land(angler), "Hands land a fish outside their reach");
            ItemStack net = new ItemStack(TalriLia.item("net_2"));
            // Slot 40 is the slot this test pairs with OFF_HAND use further down.
            angler.m_150109_().m_6836_(40, net);
            // With net_2 at hand the same 3.4 block distance must now be landable.
            helper.m_246336_(fish.canLand(angler), "Suitable offhand net adds no reach");
            // HandLanding must turn false once the net is counted, so the snapshot reflects net
            // landing rather than bare hands.
            helper.m_277053_(fish.snapshot().m_128471_("HandLanding"), "HUD does not see offhand net");
            // Move the fish beyond the net's reach, then put it back.
            Vec3 original = fish.m_20182_();
            // Shifting the fish 4 blocks along +z makes the gap 7.4 blocks, which must exceed the
            // net's reach.
            fish.m_146884_(original.m_82520_(0.0, 0.0, 4.0));
            helper.m_277053_(fish.land(angler), "Net lands a fish outside its actual world reach");
            // The original position is restored so the net landing below runs at the 3.4 block
            // distance.
            fish.m_146884_(original);
            // Condition before use, compared after landing to prove the net took wear.
            double condition = Gear.condition(net);
            // Uses the net itself through its item-use hook in the off hand, not the rod.
            net.m_41720_().m_7203_(helper.m_177100_(), angler, InteractionHand.OFF_HAND);
            helper.m_246336_(fish.phase() == 4, "Right-clicking the net did not land fish");
            // Any drop in condition passes; the exact amount of wear is not fixed here.
            helper.m_246336_(Gear.condition(net) < condition, "Used landing net has no wear");
        } finally {
            if (fish != null) fish.m_146870_();
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void handLandingHandlesUnsuitableNetsWallsAndStandOwnership(GameTestHelper helper) {
        // The fish stays one block from the angler throughout, so bare hands are in reach for
        // every check below.
        BlockPos waterSpot = pond(helper, 1);
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "landing-checks"));
        TackleEntity fish = null;
        try {
            fish = landingFight(helper, angler, waterSpot, 20.0);
            // net_1 sits in an ordinary slot, not a hand, and the messages treat it as undersized.
            angler.m_150109_().m_6836_(1, new ItemStack(TalriLia.item("net_1")));
            ItemStack broken = new ItemStack(TalriLia.item("net_5"));
            // Wear of 1.0 brings net_5's condition to 0.0, which the last check expects to be
            // unchanged.
            Gear.wear(broken, 1.0);
            angler.m_150109_().m_6836_(40, broken);
            // Neither unsuitable net may block landing by hand when the fish is in arm's reach.
            helper.m_246336_(fish.canLand(angler), "Unsuitable nets prevent landing by hand");
            // HandLanding must stay true, meaning neither the undersized nor the broken net is
            // counted as adding reach.
            helper.m_246336_(fish.snapshot().m_128471_("HandLanding"), "Undersized or broken net adds reach");
            FakePlayer other = FakePlayerFactory.get(helper.m_177100_(),
                    new GameProfile(UUID.randomUUID(), "landing-visitor"));
            // A second fake player at the default spawn must be refused because the tackle's owner
            // is the first angler.
            helper.m_277053_(fish.land(other), "Another player can take the catch");
            // A block of Blocks.f_50069_ at waterSpot.m_7494_() must block landing; the next line
            // sets that position to Blocks.f_50016_ again so the later checks have a clear path.
            helper.m_177100_().m_46597_(waterSpot.m_7494_(), Blocks.f_50069_.m_49966_());
            helper.m_277053_(fish.land(angler), "Fish can be landed through a solid wall");
            helper.m_177100_().m_46597_(waterSpot.m_7494_(), Blocks.f_50016_.m_49966_());
            // While the rod is on a stand at bay 0 landing is refused; taking it back from bay 0
            // lets the same nearby fish be landed.
            fish.putOnStand(waterSpot, 0);
            helper.m_277053_(fish.land(angler), "Rod on a stand can land a fish without being picked up");
            fish.take(0);
            helper.m_246336_(fish.land(angler), "Nearby fish cannot be landed after picking up the rod");
            // A condition still exactly 0.0 shows the broken net was skipped and the catch was
            // made by hand.
            helper.m_246336_(Gear.condition(broken) == 0.0, "Broken net was used instead of hands");
        } finally {
            if (fish != null) fish.m_146870_();
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void catalogAndRigs(GameTestHelper helper) {
        // The species count is pinned at 25, so adding or removing a species requires changing
        // this number.
        helper.m_246336_(Catalog.SPECIES.size() == 25, "Twenty-five species must exist");
        for (Catalog.Product product : Catalog.PRODUCTS) {
            // TalriLia.item returning Items.f_41852_ is treated as a missing registration for that
            // product id.
            helper.m_277053_(TalriLia.item(product.id()) == Items.f_41852_, "Missing item " + product.id());
        }
        helper.m_246336_(Catalog.product("rod_1").quality() == 1, "Basic quality is not level one");
        helper.m_246336_(Catalog.product("rod_6").quality() == 6, "Premium quality is not level six");
        // Compares the "Capacity [m]" stat of the quality 6 reel against the quality 1 reel; the
        // map lookup throws if either entry lacks the key.
        helper.m_246336_(Catalog.product("reel_6").stats().get("Capacity [m]")
                > Catalog.product("reel_1").stats().get("Capacity [m]"), "Higher quality reel has no larger spool");
        // Scans every trait value of every product; any "expedition" label in any letter case
        // fails the test.
        for (Catalog.Product product : Catalog.PRODUCTS) for (String trait : product.traits().values()) {
            helper.m_277053_(trait.equalsIgnoreCase("expedition"), "Legacy quality label remains");
        }
        // Indices 1 to 10 use the hand-assembled rig and 11 to 15 use Gear.readyRig, so both
        // construction paths are checked.
        for (int index = 1; index <= 15; index++) {
            ItemStack rod = index <= 10 ? rig(index) : Gear.readyRig(index);
            helper.m_246336_(Gear.validate(rod).isEmpty(), "Invalid rig " + index + ": " + Gear.validate(rod));
            // Round trip through a CompoundTag and ItemStack.m_41712_: the loaded rod must still
            // validate and keep its strength within 1.0E-4.
            ItemStack loaded = ItemStack.m_41712_(rod.m_41739_(new CompoundTag()));
            helper.m_246336_(Gear.validate(loaded).isEmpty(), "Rig lost parts on load");
            helper.m_246336_(Math.abs(Gear.strength(rod) - Gear.strength(loaded)) < 1.0E-4,
                    "Strength changed on load");
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void spoolMigrationAndConservation(GameTestHelper helper) {
        // Makes a stack that looks saved by older code by deleting the spool keys from the reel
        // and line and the RigPhysicsVersion key from the rod.
        ItemStack rod = rig(1);
        NonNullList<ItemStack> parts = Gear.parts(rod);
        parts.get(0).m_41749_("SpoolMeters");
        parts.get(0).m_41749_("SpoolLine");
        parts.get(1).m_41749_("SupplyMeters");
        Gear.save(rod, parts);
        rod.m_41749_("RigPhysicsVersion");
        // CustomIdentity is a key the gear code does not use; it must survive migration unchanged.
        rod.m_41784_().m_128359_("CustomIdentity", "saved-rod");
        // Loading through the tag triggers the migration; after it the reel must hold 120 meters
        // and the line's reserve 30, 150 meters in all.
        ItemStack loaded = ItemStack.m_41712_(rod.m_41739_(new CompoundTag()));
        NonNullList<ItemStack> migrated = Gear.parts(loaded);
        helper.m_246336_(Math.abs(migrated.get(0).m_41784_().m_128459_("SpoolMeters") - 120.0) < 0.001,
                "Legacy reel was not wound");
        helper.m_246336_(Math.abs(migrated.get(1).m_41784_().m_128459_("SupplyMeters") - 30.0) < 0.001,
                "Legacy line reserve was duplicated or lost");
        helper.m_246336_(loaded.m_41783_().m_128461_("CustomIdentity").equals("saved-rod"),
                "Migration removed unknown saved data");
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "line-test"));
        angler.m_150109_().m_6211_();
        angler.m_150109_().f_35977_ = 0;
        angler.m_150109_().m_6836_(0, loaded);
        // Assembly menu over slot 0 with no block position; menu slot 1 is the line part.
        FishingMenu menu = new FishingMenu(95, angler.m_150109_(), UiMode.ASSEMBLY, 0, 0, null, null);
        // The line must be removable even though meters sit on the reel.
        helper.m_246336_(menu.f_38839_.get(1).m_8010_(angler), "Line exchange must unwind automatically");
        // Removing the line must carry all 150 meters into its SupplyMeters, 120 from the reel
        // plus 30 in reserve, and leave the reel at 0.
        ItemStack storedLine = menu.f_38839_.get(1).m_6201_(1);
        helper.m_246336_(Math.abs(storedLine.m_41784_().m_128459_("SupplyMeters") - 150.0) < 0.001,
                "Automatic exchange duplicates meters");
        // Reads the rod stack again, which shows that menu slot changes are written back onto the
        // rod in the inventory.
        helper.m_246336_(Gear.parts(loaded).get(0).m_41784_().m_128459_("SpoolMeters") == 0.0,
                "Removing line left it on the reel");
        // Putting the line back must wind the reel to 120 again with no extra step.
        menu.f_38839_.get(1).m_5852_(storedLine);
        helper.m_246336_(Gear.parts(loaded).get(0).m_41784_().m_128459_("SpoolMeters") == 120.0,
                "Installing line did not wind automatically");
        // Drops 25 meters, rewinds with the true flag and saves; the line's SupplyMeters must then
        // read 125, the 150 seen in the exchange minus the 25 lost.
        RigSystems.loseLine(loaded, 25.0);
        NonNullList<ItemStack> afterLoss = Gear.parts(loaded);
        RigSystems.wind(afterLoss, true);
        Gear.save(loaded, afterLoss);
        helper.m_246336_(Math.abs(Gear.parts(loaded).get(1).m_41784_().m_128459_("SupplyMeters") - 125.0) < 0.001,
                "Lost line was restored for free");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void compatibilityAndDamage(GameTestHelper helper) {
        ItemStack rod = rig(1);
        // reel_5 must not fit slot 0, the reel slot, of rod_1.
        helper.m_277053_(Gear.compatible(rod, 0, new ItemStack(TalriLia.item("reel_5"))),
                "Fly reel fitted float rod");
        double before = Gear.strength(rod);
        // Breaking the weakest part must make the rig fail validation.
        Gear.breakWeakest(rod);
        helper.m_246336_(!Gear.validate(rod).isEmpty(), "Broken rig remains valid");
        NonNullList<ItemStack> parts = Gear.parts(rod);
        // Only parts below 0.1 condition are repaired, which after breakWeakest should cover the
        // broken one.
        for (ItemStack part : parts) if (Gear.condition(part) < 0.1) Gear.repair(part);
        Gear.save(rod, parts);
        // Repair must not bring strength back to its original value: the rig stays weaker than
        // before the break.
        helper.m_246336_(Gear.strength(rod) < before, "Repair restored factory strength");
        // The line stack from the list that was just saved; the Upgrade tag is set on that stack
        // and only its own effective strength is compared.
        ItemStack line = parts.get(1);
        double base = Gear.effectiveStrength(line);
        line.m_41784_().m_128405_("Upgrade", 1);
        helper.m_246336_(Gear.effectiveStrength(line) > base, "Upgrade has no effect");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void artificialWaterAndIsolation(GameTestHelper helper) {
        // Two pools at x 1..5 and 9..13, far enough apart that they must not be seen as one body
        // of water.
        BlockPos first = pond(helper, 1);
        BlockPos second = pond(helper, 9);
        // A fresh WaterData, not the level's stored one, so this test does not touch world
        // population.
        WaterData data = new WaterData();
        data.placed(first);
        data.placed(second);
        WaterData.Profile firstProfile = data.inspect(helper.m_177100_(), first);
        WaterData.Profile secondProfile = data.inspect(helper.m_177100_(), second);
        helper.m_246336_(firstProfile.artificial(), "Placed water not recognized");
        // An artificial pool starts with zero fish; stocking "carp" must raise it to exactly 1
        // while the other pool stays at 0.
        helper.m_246336_(data.pool(helper.m_177100_(), first, firstProfile).total() == 0,
                "Artificial pond generated fish");
        data.stock(helper.m_177100_(), first, "carp");
        helper.m_246336_(data.pool(helper.m_177100_(), first, firstProfile).total() == 1, "Stocking failed");
        helper.m_246336_(data.pool(helper.m_177100_(), second, secondProfile).total() == 0,
                "Separate ponds share fish");
        // Separate pools must get separate basin identities, the key their populations are kept
        // under.
        helper.m_246336_(firstProfile.basin() != secondProfile.basin(), "Basin identity collision");
        // Round trip through the saved-data tag must keep the stocked fish.
        WaterData loaded = WaterData.load(data.m_7176_(new CompoundTag()));
        helper.m_246336_(loaded.pool(helper.m_177100_(), first, firstProfile).total() == 1,
                "Population lost after saving");
        // With one fish stocked the first removal succeeds and the second must return false rather
        // than push the count below zero.
        helper.m_246336_(loaded.remove(helper.m_177100_(), first, "carp"), "Catch did not remove fish");
        helper.m_277053_(loaded.remove(helper.m_177100_(), first, "carp"), "Population became negative");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void equipmentPersistence(GameTestHelper helper) {
        // Places a stand_3 device and reads back its block entity at the converted position.
        helper.m_177107_(2, 2, 2, TalriLia.DEVICES.get("stand_3").get());
        BlockPos position = helper.m_177449_(new BlockPos(2, 2, 2));
        DeviceEntity stand = (DeviceEntity) helper.m_177100_().m_7702_(position);
        // Owner, mounted rod, battery and volume are set straight on the fields; the values 1_234
        // and 40 are arbitrary and must come back identical.
        stand.owner = UUID.randomUUID();
        stand.rods.setStackInSlot(0, rig(3));
        stand.battery = 1_234;
        stand.volume = 40;
        CompoundTag data = stand.m_187480_();
        // A second DeviceEntity built at the same position and state reads the saved tag, so the
        // checks cover the save and load code only.
        DeviceEntity restored = new DeviceEntity(position, stand.m_58900_());
        restored.m_142466_(data);
        helper.m_246336_(restored.owner.equals(stand.owner), "Owner was lost");
        helper.m_246336_(restored.battery == 1_234 && restored.volume == 40, "Device settings were lost");
        helper.m_246336_(Gear.validate(restored.rods.getStackInSlot(0)).isEmpty(), "Mounted rig lost parts");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void assemblyAndEconomy(GameTestHelper helper) {
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "assembly-test"));
        angler.m_150109_().m_6836_(0, rig(1));
        // Assembly menu bound to the rod in slot 0; menu slot 59 must refuse pickup while the rod
        // is bound.
        FishingMenu menu = new FishingMenu(1, angler.m_150109_(), UiMode.ASSEMBLY, 0, 0, null, null);
        helper.m_246336_(!menu.f_38839_.get(59).m_8010_(angler), "Bound rod can be moved");
        // With zero coins, buying rod_2 by its product index must leave the rod_2 count unchanged.
        Angler.data(angler).m_128405_("Coins", 0);
        int rodsBefore = angler.m_150109_().m_18947_(TalriLia.item("rod_2"));
        menu.action(angler, "buy", Catalog.PRODUCTS.indexOf(Catalog.product("rod_2")), 0);
        helper.m_246336_(angler.m_150109_().m_18947_(TalriLia.item("rod_2")) == rodsBefore, "Purchase without payment");
        // Clearing the menu's reel part must make the rod itself fail validation, proving edits
        // are written to the stack.
        menu.parts.m_6836_(0, ItemStack.f_41583_);
        helper.m_246336_(!Gear.validate(menu.rod()).isEmpty(), "Assembly not written to rod");
        // Closes the menu for the angler at the end.
        menu.m_6877_(angler);
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void readyRigPurchasesAndScope(GameTestHelper helper) {
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "shop-test"));
        angler.m_150109_().m_6836_(0, Gear.readyRig(1));
        angler.m_150109_().m_6836_(1, new ItemStack(TalriLia.item("journal_4")));
        // XP and coins are set high so that price or level limits do not block the purchases in
        // the loop.
        Angler.data(angler).m_128405_("XP", 10_000);
        Angler.data(angler).m_128405_("Coins", 1_000_000);
        FishingMenu assembly = new FishingMenu(10, angler.m_150109_(), UiMode.ASSEMBLY, 0, 0, null, null);
        int coins = Angler.coins(angler);
        // A buy_rig action sent to an assembly menu must not charge anything.
        assembly.action(angler, "buy_rig", 2, 0);
        helper.m_246336_(Angler.coins(angler) == coins, "Assembly accepted a shop action");

        // Shop menu built with 1 and -1 where the assembly menu got 0 and 0.
        FishingMenu shop = new FishingMenu(11, angler.m_150109_(), UiMode.SHOP, 1, -1, null, null);
        // Buys every ready rig from 1 to 15: each purchase must add exactly one rod of that index
        // and take exactly Gear.readyRigPrice(index) coins.
        for (int index = 1; index <= 15; index++) {
            int before = angler.m_150109_().m_18947_(TalriLia.item("rod_" + index));
            int money = Angler.coins(angler);
            shop.action(angler, "buy_rig", index, 0);
            helper.m_246336_(angler.m_150109_().m_18947_(TalriLia.item("rod_" + index)) == before + 1,
                    "Ready rig purchase gave no rod");
            helper.m_246336_(Angler.coins(angler) == money - Gear.readyRigPrice(index), "Wrong ready rig price");
            ItemStack bought = Gear.readyRig(index);
            helper.m_246336_(Gear.validate(bought).isEmpty(), "Ready rig is not castable");
            // Ready rigs 1 to 3 must come with 16 bait in part slot 7.
            if (index <= 3) helper.m_246336_(Gear.parts(bought).get(7).m_41613_() == 16, "Missing bait supply");
        }
        // With zero coins the cheapest ready rig must not be handed out.
        Angler.data(angler).m_128405_("Coins", 0);
        int freeRods = angler.m_150109_().m_18947_(TalriLia.item("rod_1"));
        shop.action(angler, "buy_rig", 1, 0);
        helper.m_246336_(angler.m_150109_().m_18947_(TalriLia.item("rod_1")) == freeRods, "Free ready rod purchase");

        // No UiMode may allow the "cast", "boat" or "tab" actions.
        for (UiMode mode : UiMode.values()) {
            helper.m_277053_(mode.allows("cast"), "Fishing action exposed by a menu");
            helper.m_277053_(mode.allows("boat"), "Boat steering exposed by a menu");
            helper.m_277053_(mode.allows("tab"), "Global navigation still enabled");
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void alarmTargetsAndWorkshopButtons(GameTestHelper helper) {
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "device-ui-test"));
        // Two alarms two blocks apart and a workbench; the angler stands at the first alarm.
        helper.m_177107_(2, 2, 2, TalriLia.DEVICES.get("alarm_1").get());
        helper.m_177107_(4, 2, 2, TalriLia.DEVICES.get("alarm_2").get());
        helper.m_177107_(2, 2, 4, TalriLia.DEVICES.get("workbench_1").get());
        BlockPos firstAlarm = helper.m_177449_(new BlockPos(2, 2, 2));
        BlockPos secondAlarm = helper.m_177449_(new BlockPos(4, 2, 2));
        angler.m_146884_(Vec3.m_82512_(firstAlarm));
        DeviceEntity first = (DeviceEntity) helper.m_177100_().m_7702_(firstAlarm);
        DeviceEntity second = (DeviceEntity) helper.m_177100_().m_7702_(secondAlarm);
        FishingMenu alarm = new FishingMenu(12, angler.m_150109_(), UiMode.ALARM, -1, -1, firstAlarm, null);
        // Action "alarm" with index 0 sets the volume to 25; index 5 with value 3 must leave
        // channel at 0, so the channel stays fixed for a standalone alarm.
        alarm.action(angler, "alarm", 0, 25);
        alarm.action(angler, "alarm", 5, 3);
        helper.m_246336_(first.volume == 25 && first.channel == 0, "Alarm controls do not apply");
        // The second alarm must keep 60 and channel 0, so the menu acts only on the position it
        // was opened for.
        helper.m_246336_(second.volume == 60 && second.channel == 0, "Wrong nearby alarm was changed");

        angler.m_150109_().m_6836_(0, Gear.readyRig(1));
        // Wear 0.5 leaves the rod at about half condition before the repair button is pressed.
        Gear.wear(angler.m_150109_().m_8020_(0), 0.5);
        // tool_1, two Items.f_42416_ and 100 credited coins are supplied so the workshop repair
        // can run.
        angler.m_150109_().m_6836_(1, new ItemStack(TalriLia.item("tool_1")));
        angler.m_150109_().m_6836_(2, new ItemStack(Items.f_42416_, 2));
        Angler.credit(angler, 100);
        FishingMenu workshop = new FishingMenu(13, angler.m_150109_(), UiMode.WORKSHOP, -1, 0,
                helper.m_177449_(new BlockPos(2, 2, 4)), null);
        workshop.action(angler, "repair", -1, 0);
        // Repair must restore condition above 0.99.
        helper.m_246336_(Gear.condition(workshop.rod()) > 0.99, "Repair button has no effect");
        // The upgrade action must leave Upgrade at 0.
        workshop.action(angler, "upgrade", -1, 0);
        helper.m_246336_(workshop.rod().m_41784_().m_128451_("Upgrade") == 0,
                "Removed upgrade must not be available");
        // 50 blocks along x puts the angler out of range of the workbench, so the menu's validity
        // check must fail.
        angler.m_6034_(angler.m_20185_() + 50.0, angler.m_20186_(), angler.m_20189_());
        helper.m_277053_(workshop.m_6875_(angler), "Distant workstation still accessible");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void remoteOwnershipAndAutopilot(GameTestHelper helper) {
        BlockPos waterSpot = pond(helper, 1);
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "pilot-test"));
        // The angler and the boat both start at the pool centre; initialize gives the boat owner
        // and variant 4.
        angler.m_146884_(Vec3.m_82512_(waterSpot));
        FishingBoat boat = new FishingBoat(TalriLia.BOAT.get(), helper.m_177100_());
        boat.m_146884_(Vec3.m_82512_(waterSpot));
        boat.initialize(angler, 4);
        helper.m_177100_().m_7967_(boat);

        ItemStack pilot = new ItemStack(TalriLia.item("remote_5"));
        angler.m_150109_().f_35977_ = 0;
        angler.m_150109_().m_6836_(0, pilot);
        // Links the remote to the boat, then sets the Controlling flag directly on the remote's
        // tag instead of through an input.
        RemoteControls.link(angler, pilot, boat);
        pilot.m_41784_().m_128379_("Controlling", true);
        helper.m_246336_(RemoteControls.active(angler), "Paired pilot is inactive");
        float start = boat.m_146908_();
        // Full input on both axes followed by one boat tick must change the value read by
        // m_146908_.
        RemoteControls.handle(angler, 1.0F, 1.0F, 0);
        boat.m_8119_();
        helper.m_246336_(boat.m_146908_() != start, "Pilot steering has no effect");

        // Starts navigation to a point 3 blocks along +x; a zero input afterwards must keep
        // autopilot running.
        boat.navigate(boat.m_20182_().m_82520_(3.0, 0.0, 0.0));
        RemoteControls.handle(angler, 0.0F, 0.0F, 0);
        helper.m_246336_(boat.autopilot(), "Idle controls cancel autopilot");

        FakePlayer stranger = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "other-pilot"));
        stranger.m_146884_(angler.m_20182_());
        // The stranger carries an exact copy of the paired remote, so the refusal has to come from
        // ownership, not from a missing link.
        stranger.m_150109_().m_6836_(0, pilot.m_41777_());
        helper.m_246336_(RemoteControls.boat(stranger, stranger.m_150109_().m_8020_(0)) == null,
                "Other player can control an owned boat");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void mountedLiveRodAndAlarmPickup(GameTestHelper helper) {
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "mount-test"));
        angler.m_150109_().m_6211_();
        angler.m_150109_().f_35977_ = 0;
        // Ready rig 3 goes to slot 0 with slot 0 selected; a stand and an alarm are placed side by
        // side.
        angler.m_150109_().m_6836_(0, Gear.readyRig(3));
        helper.m_177107_(2, 2, 2, TalriLia.DEVICES.get("stand_3").get());
        helper.m_177107_(3, 2, 2, TalriLia.DEVICES.get("alarm_3").get());
        BlockPos standPosition = helper.m_177449_(new BlockPos(2, 2, 2));
        BlockPos alarmPosition = helper.m_177449_(new BlockPos(3, 2, 2));
        angler.m_146884_(Vec3.m_82512_(standPosition.m_7494_()));
        // Casts with power 1.0 from the angler's eye position along the look vector; the rod's
        // RodId is read only after the cast.
        TackleEntity lure = TackleEntity.cast(angler, angler.m_21205_(), 0, null, 0,
                angler.m_146892_(), angler.m_20154_(), 1.0);
        helper.m_246336_(lure != null, "Ready rod cannot cast");
        UUID rodId = angler.m_21205_().m_41783_().m_128342_("RodId");
        DeviceEntity stand = (DeviceEntity) helper.m_177100_().m_7702_(standPosition);
        DeviceEntity mountedAlarm = (DeviceEntity) helper.m_177100_().m_7702_(alarmPosition);
        // The active line for the angler must be this same tackle object.
        helper.m_246336_(FishingEvents.active(angler) == lure,
                "Cast was not found as active line");

        // The same mount, signal and pickup sequence runs on the stand and then on the alarm, with
        // the same live lure. The second pass needs the first to have put the rod back in hand.
        for (DeviceEntity target : new DeviceEntity[]{stand, mountedAlarm}) {
            // Bay index from the block centre, the same point the hit result uses.
            int bay = target.slotAt(Vec3.m_82512_(target.m_58899_()));
            // Uses the block with the held rod against the top face at its centre, the player path
            // for mounting.
            target.m_58900_().m_60664_(helper.m_177100_(), angler, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82512_(target.m_58899_()), Direction.UP, target.m_58899_(), false));
            helper.m_246336_(angler.m_21205_().m_41619_(), "Mounting did not remove held rod");
            // The live lure must move onto the stand at this block position while keeping its rod
            // identity.
            helper.m_246336_(lure.onStand() && target.m_58899_().equals(lure.standPos()), "Live line was not transferred");
            helper.m_246336_(lure.matchesRod(target.rods.getStackInSlot(bay))
                    && target.rods.getStackInSlot(bay).m_41783_().m_128342_("RodId").equals(rodId),
                    "Mounted rod identity changed");
            // Raises a bite signal in the bay so the pickup can be checked to clear it.
            target.signal(bay, true, 0.5F, 0.35);
            // Taking the rod back must put the lure off the stand and match the rod in hand.
            target.take(angler, bay);
            helper.m_246336_(!lure.onStand() && lure.matchesRod(angler.m_21205_()),
                    "Pickup did not restore live line to hand");
            // Both the signal count and tension of the bay must reset to zero on pickup.
            helper.m_246336_(target.signals[bay] == 0 && target.tensions[bay] == 0.0F,
                    "Pickup left a stale alarm signal");
            // Exactly one rod_3 in the inventory after each pass.
            helper.m_246336_(angler.m_150109_().m_18947_(TalriLia.item("rod_3")) == 1,
                    "Rod duplicated during transfer");
        }
        // The lure is cancelled directly, not in a finally block, so a failed check above leaves
        // it in the level.
        lure.cancel();
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void castOnReleaseAndBiteDelay(GameTestHelper helper) {
        BlockPos waterSpot = pond(helper, 1);
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "cast-test"));
        angler.m_150109_().m_6211_();
        angler.m_150109_().f_35977_ = 0;
        ItemStack rod = Gear.readyRig(1);
        angler.m_150109_().m_6836_(0, rod);
        angler.m_146884_(Vec3.m_82512_(waterSpot.m_7494_()));

        // Starting to use the rod must not cast yet; no active line may exist while the player is
        // still using the item.
        rod.m_41720_().m_7203_(helper.m_177100_(), angler, InteractionHand.MAIN_HAND);
        helper.m_246336_(angler.m_6117_() && FishingEvents.active(angler) == null,
                "Rod casts before release");
        // The last argument is the use duration minus 36, standing for a hold of 36 ticks before
        // release.
        rod.m_41720_().m_5551_(rod, helper.m_177100_(), angler, rod.m_41779_() - 36);
        angler.m_5810_();
        // After release the angler must have an active tackle that is not removed and starts in
        // phase 0.
        TackleEntity lure = FishingEvents.active(angler);
        helper.m_246336_(lure != null, "Release did not cast rod");
        helper.m_246336_(!lure.m_213877_() && lure.phase() == 0, "Released tackle is already invalid");
        lure.cancel();
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void tackleAppearanceFollowsRigAndPersists(GameTestHelper helper) {
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "texture-test"));
        angler.m_150109_().f_35977_ = 0;
        angler.m_146884_(Vec3.m_82512_(helper.m_177449_(new BlockPos(2, 3, 2))));
        // Expected visual id for each ready rig, indexed by rig number minus 1: rig 1 shows
        // float_1, rig 4 lure_2, rig 14 weight_10.
        String[] expected = {"float_1", "feeder_2", "feeder_3", "lure_2", "lure_5",
                "float_6", "feeder_7", "feeder_8", "lure_7", "lure_10",
                "lure_6", "lure_7", "float_6", "weight_10", "feeder_8"};

        for (int index = 1; index <= 15; index++) {
            // Each pass puts a new ready rig in slot 0, replacing the previous one.
            angler.m_150109_().m_6836_(0, Gear.readyRig(index));
            // Casts at power 0.5; the VISUAL value must match before and after a save and load
            // through a new entity.
            TackleEntity tackle = TackleEntity.cast(angler, angler.m_21205_(), 0, null, 0,
                    angler.m_146892_(), angler.m_20154_(), 0.5);
            helper.m_246336_(tackle != null, "Ready rig cannot spawn its visual");
            helper.m_246336_(tackle.m_20088_().m_135370_(TackleEntity.VISUAL).equals(expected[index - 1]),
                    "Tackle uses a texture from the wrong mounted part");
            CompoundTag saved = tackle.m_20240_(new CompoundTag());
            TackleEntity restored = new TackleEntity(TalriLia.TACKLE.get(), helper.m_177100_());
            restored.m_20258_(saved);
            helper.m_246336_(restored.m_20088_().m_135370_(TackleEntity.VISUAL).equals(expected[index - 1]),
                    "Tackle texture changed after saving");
            // Cancelled each pass so fifteen tackles do not stay in the level.
            tackle.cancel();
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void longCastRemainsVisibleAndReachesWater(GameTestHelper helper) {
        // Long strip of water with open air above it, stretching away from the angler.
        for (int dz = 0; dz < 85; dz++) for (int dx = 0; dx < 5; dx++) {
            // An 85 block long, 5 block wide strip at y 30 with nineteen layers of Blocks.f_50016_
            // above it from y 31 to 49.
            helper.m_177107_(dx, 30, dz, Blocks.f_49990_);
            for (int y = 31; y < 50; y++) helper.m_177107_(dx, y, dz, Blocks.f_50016_);
        }
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "far-cast-test"));
        angler.m_150109_().f_35977_ = 0;
        angler.m_150109_().m_6836_(0, Gear.readyRig(3));
        // The angler stands at the start of the strip and casts with direction (0, 0, 1), straight
        // along the strip at power 1.0.
        angler.m_146884_(Vec3.m_82512_(helper.m_177449_(new BlockPos(2, 31, 0))));
        TackleEntity lure = TackleEntity.cast(angler, angler.m_21205_(), 0, null, 0,
                angler.m_146892_(), new Vec3(0.0, 0.0, 1.0), 1.0);
        helper.m_246336_(lure != null, "Could not cast ready rod");
        // Ticks while still in phase 0, for at most 150 ticks; the tackle must then be in phase 1
        // and not removed.
        for (int tick = 0; tick < 150 && lure.phase() == 0; tick++) lure.m_8119_();
        helper.m_246336_(!lure.m_213877_() && lure.phase() == 1,
                "Full-power cast did not remain in the water: phase="
                        + lure.phase() + ", position=" + lure.m_20182_());
        // More than 45 blocks from the angler is the required long-cast distance.
        helper.m_246336_(lure.m_20270_(angler) > 45.0F, "Full-power cast did not reach a long distance");
        // 5_184 equals 72 × 72; the tackle must still pass the check at that value.
        helper.m_246336_(lure.m_6783_(5_184.0),
                "Tackle becomes invisible beyond the vanilla small-entity cutoff");
        lure.cancel();
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void boatsRemainOnWaterAndRodTipsMatchStands(GameTestHelper helper) {
        BlockPos water = pond(helper, 1);
        // Five boat variants, each ticked 120 times starting 1.5 blocks above the pool centre
        // without being added to the level.
        for (int variant = 0; variant < 5; variant++) {
            FishingBoat boat = new FishingBoat(TalriLia.BOAT.get(), helper.m_177100_());
            boat.m_20088_().m_135381_(FishingBoat.VARIANT, variant);
            boat.m_6034_(water.m_123341_() + 0.5, water.m_123342_() + 1.5, water.m_123343_() + 0.5);
            for (int tick = 0; tick < 120; tick++) boat.m_8119_();
            // The surface is the fluid height at the water position plus its y; a boat is correct
            // when its y is within 0.02 of that surface minus BoatPhysics.draft for its variant.
            double surface = helper.m_177100_().m_6425_(water).m_76155_(helper.m_177100_(), water)
                    + water.m_123342_();
            helper.m_246336_(Math.abs(boat.m_20186_() - (surface - BoatPhysics.draft(variant))) < 0.02,
                    "Boat hovers over water instead of floating at its surface");
        }

        helper.m_177107_(2, 2, 10, TalriLia.DEVICES.get("stand_3").get());
        DeviceEntity stand = (DeviceEntity) helper.m_177100_()
                .m_7702_(helper.m_177449_(new BlockPos(2, 2, 10)));
        // Three identical rods in bays 0 to 2; the tips of bays 0 and 2 must be more than 0.7
        // apart.
        for (int slot = 0; slot < 3; slot++) stand.rods.setStackInSlot(slot, Gear.readyRig(3));
        Vec3 first = stand.rodTip(0);
        Vec3 last = stand.rodTip(2);
        helper.m_246336_(first.m_82554_(last) > 0.7, "Stand rod bays collapse to a single anchor");
        // The tip height must lie strictly between 0.6 and 1.0 above the stand's block y.
        helper.m_246336_(first.f_82480_ > stand.m_58899_().m_123342_() + 0.6
                        && first.f_82480_ < stand.m_58899_().m_123342_() + 1.0,
                "Rod tip is not slightly raised above the supports");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void matsWorkInHandAndWhenPlaced(GameTestHelper helper) {
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "mat-ui-test"));
        angler.m_150109_().m_6211_();
        angler.m_150109_().f_35977_ = 0;
        // The same fish stack in slot 1 is reused every pass; its Protected key is cleared before
        // each protect action.
        ItemStack catchItem = new ItemStack(TalriLia.item("fish_carp"));
        angler.m_150109_().m_6836_(1, catchItem);

        // Runs all ten mat variants, first as a carried item and then as a placed device at the
        // same position.
        for (int variant = 1; variant <= 10; variant++) {
            ItemStack carried = new ItemStack(TalriLia.item("mat_" + variant));
            helper.m_246336_(Gear.spec(carried).kind() == Catalog.Kind.MAT,
                    "Mat item lost equipment identity");
            angler.m_150109_().m_6836_(0, carried);
            // Mat panel over slot 0 with no position; action "protect" on slot 1 must set
            // Protected on the fish.
            FishingMenu hand = new FishingMenu(20, angler.m_150109_(), UiMode.MAT, 0, -1, null, null);
            helper.m_246336_(hand.m_6875_(angler), "Carried mat panel is invalid");
            catchItem.m_41749_("Protected");
            hand.action(angler, "protect", 1, 0);
            helper.m_246336_(catchItem.m_41784_().m_128471_("Protected"), "Carried mat does not protect fish");

            helper.m_177107_(2, 2, 2, TalriLia.DEVICES.get("mat_" + variant).get());
            BlockPos mat = helper.m_177449_(new BlockPos(2, 2, 2));
            // The angler stands 2 blocks along x from the placed mat and is moved 50 blocks away
            // at the end of each pass; the next pass sets the position again.
            angler.m_146884_(Vec3.m_82512_(mat).m_82520_(2.0, 0.0, 0.0));
            FishingMenu placed = new FishingMenu(21, angler.m_150109_(), UiMode.MAT, -1, -1, mat, null);
            helper.m_246336_(placed.m_6875_(angler) && placed.device(angler) != null,
                    "Placed mat panel is invalid");
            // The placed panel's source item must have the same variant number as the mat just
            // placed.
            helper.m_246336_(Gear.spec(placed.source()).variant() == variant,
                    "Placed mat panel shows another variant");
            catchItem.m_41749_("Protected");
            placed.action(angler, "protect", 1, 0);
            helper.m_246336_(catchItem.m_41784_().m_128471_("Protected"),
                    "Placed mat button has no effect");
            angler.m_6034_(angler.m_20185_() + 50.0, angler.m_20186_(), angler.m_20189_());
            helper.m_277053_(placed.m_6875_(angler), "Placed mat panel works after leaving the mat");
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void starterPanelsAndUsedEquipment(GameTestHelper helper) {
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "economy-test"));
        angler.m_150109_().m_6211_();
        // Starter kit on a cleared inventory must give exactly four stacks: rod_1, journal_4,
        // journal_5 and guide_book.
        Angler.starter(angler);
        int items = 0;
        for (ItemStack stack : angler.m_150109_().f_35974_) if (!stack.m_41619_()) items++;
        helper.m_246336_(items == 4, "Fresh starter must contain a weak rod, two panels and the guide");
        helper.m_246336_(angler.m_150109_().m_18947_(TalriLia.item("rod_1")) == 1, "Missing starter float rod");
        helper.m_246336_(angler.m_150109_().m_18947_(TalriLia.item("journal_4")) == 1
                && angler.m_150109_().m_18947_(TalriLia.item("journal_5")) == 1
                && angler.m_150109_().m_18947_(TalriLia.item("guide_book")) == 1,
                "Missing independent starter panels or guide");
        // A second starter call must not add another rod.
        Angler.starter(angler);
        helper.m_246336_(angler.m_150109_().m_18947_(TalriLia.item("rod_1")) == 1,
                "Starter duplicates rod on login");
        helper.m_246336_(Catalog.of(Catalog.Kind.WORKBENCH).size() == 1, "More than one workshop is available");
        // No crafting recipe may exist for stand_1.
        helper.m_246336_(helper.m_177100_().m_7465_().m_44043_(TalriLia.id("stand_1")).isEmpty(),
                "Shop-only stand still has a crafting recipe");

        Angler.data(angler).m_128405_("XP", 10_000);
        Angler.data(angler).m_128405_("Coins", 1_000_000);
        // A fresh FishingWorldState so the market is not shared with the level; offer 0 is read
        // from the "Offers" list as a compound.
        FishingWorldState state = new FishingWorldState();
        CompoundTag used = state.market(angler).m_128437_("Offers", 10).m_128728_(0);
        ItemStack expected = ItemStack.m_41712_(used.m_128469_("Item"));
        // Buys offer 0 by its Id; the result text must start with "Used equipment purchased".
        String result = state.buy(angler, 0, used.m_128451_("Id"));
        helper.m_246336_(result.startsWith("Used equipment purchased"), "Used offer cannot be purchased");
        // Finds the bought stack by item type and the presence of a Ceiling key, then checks that
        // condition and ceiling both match the offer within 1.0E-4.
        ItemStack received = angler.m_150109_().f_35974_.stream()
                .filter(stack -> stack.m_150930_(expected.m_41720_()) && stack.m_41782_()
                        && stack.m_41783_().m_128441_("Ceiling")).findFirst().orElse(ItemStack.f_41583_);
        helper.m_246336_(!received.m_41619_()
                        && Math.abs(Gear.condition(received) - Gear.condition(expected)) < 1.0E-4,
                "Used purchase erased wear");
        helper.m_246336_(Math.abs(Gear.ceiling(received) - Gear.ceiling(expected)) < 1.0E-4,
                "Used purchase erased factory limit");
        int money = Angler.coins(angler);
        // Buying the same offer Id again must not charge.
        state.buy(angler, 0, used.m_128451_("Id"));
        helper.m_246336_(Angler.coins(angler) == money, "Used offer can be charged twice");
        // After a save and load the sold offer must stay unavailable.
        FishingWorldState loaded = FishingWorldState.load(state.m_7176_(new CompoundTag()));
        helper.m_277053_(loaded.market(angler).m_128437_("Offers", 10).m_128728_(0).m_128471_("Available"),
                "Sold offer reappears after save");

        // A HUB panel must ignore "mix" and "repair"; the mix_1 count is the only effect measured.
        FishingMenu panel = new FishingMenu(30, angler.m_150109_(), UiMode.HUB, 1, -1, null, null);
        int groundbaitBefore = angler.m_150109_().m_18947_(TalriLia.item("mix_1"));
        panel.action(angler, "mix", 0, 0);
        panel.action(angler, "repair", -1, 0);
        helper.m_246336_(groundbaitBefore == angler.m_150109_().m_18947_(TalriLia.item("mix_1")),
                "Personal panel accepts workstation actions");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void workshopMixingSettingsAndWearPersistence(GameTestHelper helper) {
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "workshop-all-test"));
        helper.m_177107_(2, 2, 2, TalriLia.DEVICES.get("workbench_1").get());
        BlockPos workshop = helper.m_177449_(new BlockPos(2, 2, 2));
        // The angler stands 2 blocks along x from the workbench with ready rig 1 selected.
        angler.m_146884_(Vec3.m_82512_(workshop).m_82520_(2.0, 0.0, 0.0));
        angler.m_150109_().f_35977_ = 0;
        angler.m_150109_().m_6836_(0, Gear.readyRig(1));

        FishingMenu menu = new FishingMenu(31, angler.m_150109_(), UiMode.WORKSHOP, -1, 0, workshop, null);
        // Page 1 enables menu slot 0 and disables slot 10; page 2 does the reverse, so assembly
        // and mixer slots are never active together.
        menu.action(angler, "workshop_page", 1, 0);
        helper.m_246336_(menu.f_38839_.get(0).m_6659_() && !menu.f_38839_.get(10).m_6659_(),
                "Workshop assembly slots overlap mixer");
        menu.action(angler, "workshop_page", 2, 0);
        helper.m_246336_(!menu.f_38839_.get(0).m_6659_() && menu.f_38839_.get(10).m_6659_(),
                "Workshop mixer does not select ingredient slots");
        // Ingredients in slots 0, 1 and 3 with slot 2 empty; mixing recipe 0 must give at least
        // four mix_1.
        menu.ingredients.m_6836_(0, new ItemStack(Items.f_42405_));
        menu.ingredients.m_6836_(1, new ItemStack(TalriLia.item("bait_2")));
        menu.ingredients.m_6836_(3, new ItemStack(Items.f_42447_));
        menu.action(angler, "mix", 0, 0);
        helper.m_246336_(angler.m_150109_().m_18947_(TalriLia.item("mix_1")) >= 4,
                "Unified workshop cannot mix groundbait");
        // After mixing, slot 3 must hold Items.f_42446_, the item the message treats as the
        // returned container.
        helper.m_246336_(menu.ingredients.m_8020_(3).m_150930_(Items.f_42446_), "Mixer consumed water container");

        // Two settings tags that differ only in Tempo, 0 and 2; the delay for an input of 1_000
        // must be smaller with Tempo 0.
        CompoundTag fast = new CompoundTag();
        fast.m_128405_("Tempo", 0);
        fast.m_128405_("Difficulty", 1);
        fast.m_128405_("Wear", 1);
        CompoundTag slow = fast.m_6426_();
        slow.m_128405_("Tempo", 2);
        helper.m_246336_(FishingWorldState.load(fast).delay(1_000) < FishingWorldState.load(slow).delay(1_000),
                "Tempo settings do not affect bite delays");

        helper.m_177107_(5, 2, 2, TalriLia.DEVICES.get("stand_1").get());
        BlockPos stand = helper.m_177449_(new BlockPos(5, 2, 2));
        DeviceEntity device = (DeviceEntity) helper.m_177100_().m_7702_(stand);
        // Wear 0.47 on the placed stand must come back as condition 0.53 on the dropped item,
        // along with ceiling 0.86, within 1.0E-4.
        device.itemData.m_128347_("Wear", 0.47);
        device.itemData.m_128347_("Ceiling", 0.86);
        device.battery = 12_000;
        // Computes the block's drops with its block entity; exactly one drop is expected.
        List<ItemStack> drops = Block.m_49869_(device.m_58900_(), helper.m_177100_(), stand, device);
        helper.m_246336_(drops.size() == 1
                        && Math.abs(Gear.condition(drops.get(0)) - 0.53) < 1.0E-4,
                "Placing and breaking used stand resets its wear");
        helper.m_246336_(Math.abs(Gear.ceiling(drops.get(0)) - 0.86) < 1.0E-4,
                "Placed device loses its factory limit");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void headlampEquipsAndDoesNotRemovePotionVision(GameTestHelper helper) {
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "headlamp-test"));
        ItemStack lamp = new ItemStack(TalriLia.item("light_3"));
        // The lamp item must be an ArmorItem so it can be worn in the head slot.
        helper.m_246336_(lamp.m_41720_() instanceof ArmorItem, "Headlamp is not wearable equipment");
        angler.m_8061_(EquipmentSlot.HEAD, lamp);
        // Wearing the lamp and ticking must not add the f_19611_ effect, before or after toggling
        // it.
        HeadlampItem.tick(angler);
        helper.m_277053_(angler.m_21023_(MobEffects.f_19611_), "Headlamp must not grant night vision");
        HeadlampItem.toggle(angler);
        HeadlampItem.tick(angler);
        helper.m_277053_(angler.m_21023_(MobEffects.f_19611_), "Headlamp remains active after switching off");

        // An effect added separately for 1_000 ticks must survive the next tick with no lamp worn.
        angler.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 1_000));
        angler.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        HeadlampItem.tick(angler);
        helper.m_246336_(angler.m_21023_(MobEffects.f_19611_),
                "Headlamp removed a separate potion effect");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void shelterStorageAndControls(GameTestHelper helper) {
        FakePlayer owner = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "camp-owner"));
        FakePlayer other = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "camp-visitor"));
        BlockPos shelterPosition = helper.m_177449_(new BlockPos(3, 2, 3));
        // A block under the shelter position before placing shelter_8 there; the owner is set
        // directly to the first player.
        helper.m_177107_(3, 1, 3, Blocks.f_50069_);
        helper.m_177107_(3, 2, 3, TalriLia.DEVICES.get("shelter_8").get());
        DeviceEntity shelter = (DeviceEntity) helper.m_177100_().m_7702_(shelterPosition);
        shelter.owner = owner.m_20148_();
        owner.m_146884_(Vec3.m_82512_(shelterPosition));
        other.m_146884_(owner.m_20182_());

        FishingMenu menu = new FishingMenu(70, owner.m_150109_(), UiMode.SHELTER, -1, -1, shelterPosition, null);
        // The shelter menu must be valid for the owner and storage must have 18 slots.
        helper.m_246336_(menu.m_6875_(owner) && shelter.storageCapacity() == 18,
                "Shelter inventory not available");
        // Fills the first and last slots, 0 and 17, so the save and load checks cover both ends of
        // the range.
        shelter.storage.insertItem(0, new ItemStack(Items.f_42415_, 7), false);
        shelter.storage.insertItem(17, new ItemStack(TalriLia.item("bait_7"), 12), false);
        CompoundTag saved = shelter.m_187482_();
        DeviceEntity copy = new DeviceEntity(shelterPosition, shelter.m_58900_());
        copy.m_142466_(saved);
        helper.m_246336_(copy.storage.getStackInSlot(0).m_41613_() == 7
                && copy.storage.getStackInSlot(17).m_41613_() == 12, "Shelter contents lost on save");
        // The loaded copy must refuse access to a player who is not the owner.
        helper.m_277053_(copy.access(other), "Another player can access private storage");

        // After the "door" action doorOpen must be false.
        menu.action(owner, "door", 0, 0);
        helper.m_277053_(shelter.doorOpen, "Door button has no effect");
        // Packing while storage holds items must leave the block entity in place.
        menu.action(owner, "pack", 0, 0);
        helper.m_246336_(helper.m_177100_().m_7702_(shelterPosition) == shelter,
                "Packing deleted stored items");

        owner.m_150109_().m_6836_(2, new ItemStack(Items.f_42616_, 5));
        // Menu slot 61 is the shift transfer source for the stack put in inventory slot 2; since
        // slot 0 is taken it must land in storage slot 1.
        menu.m_7648_(owner, 61);
        helper.m_246336_(shelter.storage.getStackInSlot(1).m_150930_(Items.f_42616_),
                "Shift transfer does not enter shelter storage");
        // Resting must apply the f_19605_ effect, a CampFocusUntil later than the current game
        // time, a rest count of 1 and a positive comfort.
        menu.action(owner, "rest", 0, 0);
        helper.m_246336_(owner.m_21023_(MobEffects.f_19605_), "Camp rest does not regenerate");
        helper.m_246336_(Angler.data(owner).m_128454_("CampFocusUntil")
                > helper.m_177100_().m_46467_(), "Camp rest has no focus duration");
        helper.m_246336_(Angler.data(owner).m_128451_("CampRestCount") == 1,
                "Camp rest counter not saved");
        helper.m_246336_(Angler.data(owner).m_128451_("CampComfort") > 0,
                "Camp comfort was not calculated");
        // A second rest right away must leave NextCampRest unchanged, so the cooldown holds.
        long nextRest = Angler.data(owner).m_128454_("NextCampRest");
        menu.action(owner, "rest", 0, 0);
        helper.m_246336_(nextRest == Angler.data(owner).m_128454_("NextCampRest"),
                "Rest cooldown can be bypassed");

        // With all 18 slots emptied, packing must remove the block entity and give exactly one
        // shelter_8 item.
        for (int slot = 0; slot < 18; slot++) shelter.storage.setStackInSlot(slot, ItemStack.f_41583_);
        menu.action(owner, "pack", 0, 0);
        helper.m_246336_(helper.m_177100_().m_7702_(shelterPosition) == null
                && owner.m_150109_().m_18947_(TalriLia.item("shelter_8")) == 1,
                "Empty shelter does not pack into one item");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void expandedCatalogAndWorldOptions(GameTestHelper helper) {
        // Every Catalog.Kind must have at least one product.
        for (Catalog.Kind kind : Catalog.Kind.values()) {
            helper.m_246336_(!Catalog.of(kind).isEmpty(), "Missing useful equipment category: " + kind);
        }
        helper.m_246336_(Catalog.of(Catalog.Kind.REMOTE).size() == 1
                        && Catalog.of(Catalog.Kind.WORKBENCH).size() == 1,
                "Duplicate pilot or workshop returned");
        helper.m_246336_(Catalog.of(Catalog.Kind.LURE).size() == 21
                        && Catalog.of(Catalog.Kind.BAIT).size() == 17,
                "Missing popular bait families");
        // The count of visible products must be below 307.
        helper.m_246336_(Catalog.PRODUCTS.stream().filter(Catalog::visible).count() < 307L,
                "Catalog did not become smaller");

        // For ready rigs 6 to 10, boat variant and tackle SPECIES are each set to index - 1, so
        // values 5 to 9, and must survive a load.
        for (int index = 6; index <= 10; index++) {
            helper.m_246336_(Gear.validate(Gear.readyRig(index)).isEmpty(), "New ready rig is incomplete");
            FishingBoat boat = new FishingBoat(TalriLia.BOAT.get(), helper.m_177100_());
            CompoundTag boatData = new CompoundTag();
            // A Battery value is written as well but not checked after loading.
            boatData.m_128405_("Variant", index - 1);
            boatData.m_128350_("Battery", 0.8F);
            boat.m_20258_(boatData);
            helper.m_246336_(boat.m_20088_().m_135370_(FishingBoat.VARIANT) == index - 1,
                    "New boat changed variant after load");

            TackleEntity cast = new TackleEntity(TalriLia.TACKLE.get(), helper.m_177100_());
            cast.m_20088_().m_135381_(TackleEntity.SPECIES, index - 1);
            TackleEntity loaded = new TackleEntity(TalriLia.TACKLE.get(), helper.m_177100_());
            loaded.m_20258_(cast.m_20240_(new CompoundTag()));
            helper.m_246336_(loaded.m_20088_().m_135370_(TackleEntity.SPECIES) == index - 1,
                    "New fish species changed after saving tackle");
        }

        CompoundTag easy = new CompoundTag();
        CompoundTag hard = new CompoundTag();
        // Every WorldOption is set to 0 for the easy world and 2 for the hard one.
        for (WorldOption option : WorldOption.values()) {
            easy.m_128405_(option.key, 0);
            hard.m_128405_(option.key, 2);
        }
        FishingWorldState easyWorld = FishingWorldState.load(easy);
        FishingWorldState hardWorld = FishingWorldState.load(hard);
        // A hard world saved and loaded again must read 2 for every option.
        FishingWorldState roundTrip = FishingWorldState.load(hardWorld.m_7176_(new CompoundTag()));
        for (WorldOption option : WorldOption.values()) {
            helper.m_246336_(roundTrip.option(option) == 2, "World option not saved: " + option);
        }
        // Price, experience, reaction and restock period must each be strictly larger in the hard
        // world.
        helper.m_246336_(easyWorld.price(100) < hardWorld.price(100)
                        && easyWorld.experience(100) < hardWorld.experience(100),
                "Economy settings have no effect");
        helper.m_246336_(easyWorld.reaction(100) < hardWorld.reaction(100)
                        && easyWorld.restockPeriod() < hardWorld.restockPeriod(),
                "Timing settings have no effect");
        // A world with no stored options must default POPULATION to 1.
        helper.m_246336_(FishingWorldState.load(new CompoundTag()).option(WorldOption.POPULATION) == 1,
                "Old world does not receive normal defaults");
        // Ready rig 8 must cast farther than ready rig 3.
        helper.m_246336_(Gear.castRange(Gear.readyRig(8)) > Gear.castRange(Gear.readyRig(3)),
                "Distance rod has no longer cast");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void headlampLightsTerrainAndStopsAtWall(GameTestHelper helper) {
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "beam-test"));
        // The player stands at relative (3, 3, 2); the wall at z 5 covers x 1..5 and y 3..6.
        BlockPos playerSpot = helper.m_177449_(new BlockPos(3, 3, 2));
        angler.m_6034_(playerSpot.m_123341_() + 0.5, playerSpot.m_123342_(), playerSpot.m_123343_() + 0.5);
        // Yaw 0 and pitch 0: looking straight along +Z toward the wall.
        angler.m_146922_(0.0F);
        angler.m_146926_(0.0F);
        // Stone wall across the beam, a few blocks in front of the player.
        for (int x = 1; x <= 5; x++) for (int y = 3; y <= 6; y++) helper.m_177107_(x, y, 5, Blocks.f_50069_);

        ItemStack lamp = new ItemStack(TalriLia.item("light_8"));
        angler.m_8061_(EquipmentSlot.HEAD, lamp);
        // After one tick relative (3, 4, 3), in front of the player, must hold the headlamp light
        // block with emission of at least 10.
        HeadlampItem.tick(angler);
        BlockPos front = helper.m_177449_(new BlockPos(3, 4, 3));
        helper.m_246336_(helper.m_177232_(new BlockPos(3, 4, 3))
                        .m_60713_(TalriLia.HEADLAMP_LIGHT.get()),
                "Headlamp does not place light in front of player");
        helper.m_246336_(helper.m_177100_().m_8055_(front).getLightEmission(helper.m_177100_(), front) >= 10,
                "Headlamp light is too weak");
        // (3, 4, 6) lies past the wall and (3, 4, 1) behind the player; neither may get light.
        helper.m_277053_(helper.m_177232_(new BlockPos(3, 4, 6))
                        .m_60713_(TalriLia.HEADLAMP_LIGHT.get()),
                "Headlamp shines through stone wall");
        helper.m_277053_(helper.m_177232_(new BlockPos(3, 4, 1))
                        .m_60713_(TalriLia.HEADLAMP_LIGHT.get()),
                "Light source appears behind player");
        // Toggling off and ticking must clear the front position back to a plain block, not leave
        // the light there.
        HeadlampItem.toggle(angler);
        HeadlampItem.tick(angler);
        helper.m_246336_(helper.m_177100_().m_8055_(front).m_60795_()
                        && !helper.m_177100_().m_8055_(front).m_60713_(TalriLia.HEADLAMP_LIGHT.get()),
                "Switching off leaves permanent light");
        // The display name must not contain the raw "item.talrilia" key.
        helper.m_277053_(lamp.m_41786_().getString().contains("item.talrilia"),
                "Headlamp displays a translation key");
        ItemStack basic = Gear.readyRig(1);
        ItemStack premium = Gear.readyRig(6);
        // Equal wear of 0.1 must leave the quality 6 rig in better condition than the quality 1
        // rig.
        Gear.wear(basic, 0.1);
        Gear.wear(premium, 0.1);
        helper.m_246336_(Gear.condition(premium) > Gear.condition(basic),
                "Equipment class has no effect on durability");
        // The premium rod's price must exceed 1.8 times the basic rod's.
        helper.m_246336_(Catalog.product("rod_6").price() > Catalog.product("rod_1").price() * 1.8,
                "Premium rod is too cheap");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void mountedAlarmsKeepSeparateBaysAndPairings(GameTestHelper helper) {
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "mounted-alarms"));
        angler.m_150109_().m_6211_();
        angler.m_150109_().f_35977_ = 0;
        helper.m_177107_(3, 2, 3, TalriLia.DEVICES.get("stand_3").get());
        BlockPos standPosition = helper.m_177449_(new BlockPos(3, 2, 3));
        angler.m_146884_(Vec3.m_82512_(standPosition));
        DeviceEntity stand = (DeviceEntity) helper.m_177100_().m_7702_(standPosition);

        angler.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TalriLia.item("alarm_6")));
        // alarm_6 goes into bay 0 directly; alarm_7 is then held for the placement menu.
        stand.installAlarm(angler, InteractionHand.MAIN_HAND, 0);
        angler.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TalriLia.item("alarm_7")));
        FishingMenu placement = new FishingMenu(75, angler.m_150109_(), UiMode.ALARM_MOUNT, 0, -1, standPosition, null);
        helper.m_246336_(placement.m_6875_(angler), "Alarm placement selector is invalid");
        // Bay 0 is occupied, -1 is below range and capacity() is one past the last bay; all three
        // must be refused with the held alarm kept.
        placement.action(angler, "mount_alarm", 0, 0);
        placement.action(angler, "mount_alarm", -1, 0);
        placement.action(angler, "mount_alarm", stand.capacity(), 0);
        helper.m_246336_(angler.m_21205_().m_150930_(TalriLia.item("alarm_7"))
                        && stand.alarms.getStackInSlot(0).m_150930_(TalriLia.item("alarm_6")),
                "Invalid placement consumes or overwrites an alarm");
        // Bay 1 is free, so alarm_7 must go there and bay 2 must stay empty.
        placement.action(angler, "mount_alarm", 1, 0);
        helper.m_246336_(stand.alarms.getStackInSlot(0).m_150930_(TalriLia.item("alarm_6"))
                        && stand.alarms.getStackInSlot(1).m_150930_(TalriLia.item("alarm_7"))
                        && stand.alarms.getStackInSlot(2).m_41619_(),
                "Alarms were attached to wrong bays");
        helper.m_246336_(angler.m_21205_().m_41619_(), "Mounting does not consume the held alarm");

        angler.m_21008_(InteractionHand.OFF_HAND, new ItemStack(TalriLia.item("alarm_8")));
        // Selector value 40 picks the off hand; alarm_8 must go to bay 2 and leave the off hand
        // empty.
        FishingMenu offhand = new FishingMenu(77, angler.m_150109_(), UiMode.ALARM_MOUNT, 40, -1, standPosition, null);
        offhand.action(angler, "mount_alarm", 2, 0);
        helper.m_246336_(stand.alarms.getStackInSlot(2).m_150930_(TalriLia.item("alarm_8"))
                        && angler.m_21206_().m_41619_(),
                "Offhand selector installs the wrong item");

        // Alarm settings menu for bay 1 of the stand.
        FishingMenu menu = new FishingMenu(76, angler.m_150109_(), UiMode.ALARM, -1, 1, standPosition, null);
        helper.m_246336_(menu.m_6875_(angler) && menu.alarmBay() == 1, "Mounted alarm settings do not open");
        // Index 0 sets volume 25 on bay 1; index 5 with value 4 must leave the channel at 1, the
        // bay's own index; bay 0 keeps volume 60.
        menu.action(angler, "alarm", 0, 25);
        menu.action(angler, "alarm", 1, 75);
        menu.action(angler, "alarm", 5, 4);
        helper.m_246336_(AlarmState.of(stand, 1).channel() == 1, "Mounted alarm can be assigned to a different rod");
        helper.m_246336_(AlarmState.of(stand, 1).volume() == 25
                        && AlarmState.of(stand, 0).volume() == 60,
                "Alarm settings leak to another bay");

        angler.m_21008_(InteractionHand.MAIN_HAND, Gear.readyRig(3));
        // Mounting into bay 1 must not fall back to free bay 0.
        stand.mountAt(angler, InteractionHand.MAIN_HAND, 1);
        helper.m_246336_(stand.rods.getStackInSlot(0).m_41619_()
                        && !stand.rods.getStackInSlot(1).m_41619_(), "Rod was moved to first free bay");
        // With an alarm under it the tip must be more than 0.9 above the stand, higher than the
        // 0.6 to 1.0 band of the bare stand.
        helper.m_246336_(stand.rodTip(1).f_82480_ > standPosition.m_123342_() + 0.9,
                "Rod does not rest on raised mounted alarm");

        ItemStack receiver = new ItemStack(TalriLia.item("receiver_6"));
        // The receiver is paired to bays 0 and 1; a bite on bay 1 must show only in the second of
        // its two channels.
        ReceiverLinks.pair(angler, receiver, stand, 0);
        ReceiverLinks.pair(angler, receiver, stand, 1);
        stand.signal(1, true, 0.5F, 0.35);
        ListTag channels = ReceiverLinks.snapshot(angler, receiver).m_128437_("Channels", 10);
        helper.m_246336_(channels.size() == 2
                        && !channels.m_128728_(0).m_128471_("Bite")
                        && channels.m_128728_(1).m_128471_("Bite"),
                "Receiver does not distinguish rod bays");

        // Load through a new entity: bay 1 must keep alarm_7 with volume 25.
        DeviceEntity loaded = new DeviceEntity(standPosition, stand.m_58900_());
        loaded.m_142466_(stand.m_187482_());
        helper.m_246336_(loaded.alarms.getStackInSlot(1).m_150930_(TalriLia.item("alarm_7"))
                        && AlarmState.of(loaded, 1).volume() == 25,
                "Mounted alarm or its settings lost on save");
        // Removing the alarm under a mounted rod must fail; once the rod is taken, removal must
        // give back exactly one alarm_7.
        stand.removeAlarm(angler, 1);
        helper.m_277053_(stand.alarms.getStackInSlot(1).m_41619_(), "Alarm removed from under a mounted rod");
        stand.take(angler, 1);
        stand.removeAlarm(angler, 1);
        helper.m_246336_(stand.alarms.getStackInSlot(1).m_41619_()
                        && angler.m_150109_().m_18947_(TalriLia.item("alarm_7")) == 1,
                "Removing alarm loses or duplicates item");
        // The settings menu must become invalid once its alarm is gone.
        helper.m_277053_(menu.m_6875_(angler), "Settings remain valid after alarm was removed");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void bagsKeepTheirOwnContentsAndCapacity(GameTestHelper helper) {
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "bag-storage"));
        angler.m_150109_().m_6211_();
        angler.m_150109_().m_6836_(0, new ItemStack(TalriLia.item("bag_1")));
        FishingMenu first = new FishingMenu(78, angler.m_150109_(), UiMode.BAG, 0, -1, null, null);
        // bag_1 must have capacity 3 and menu slot 17 must be inactive.
        helper.m_246336_(first.bagCapacity() == 3 && !first.f_38839_.get(17).m_6659_(),
                "Small bag has large bag capacity");
        // Three items placed in the bag and the menu closed so the contents are stored.
        first.bag.m_6836_(0, new ItemStack(Items.f_42415_, 3));
        first.m_6877_(angler);

        // Copied after closing, so the copy carries whatever the close stored on the bag stack.
        ItemStack firstStack = angler.m_150109_().m_8020_(0).m_41777_();
        angler.m_150109_().m_6836_(1, new ItemStack(TalriLia.item("bag_10")));
        FishingMenu second = new FishingMenu(79, angler.m_150109_(), UiMode.BAG, 1, -1, null, null);
        // A second bag, bag_10 with capacity 18, must open empty.
        helper.m_246336_(second.bagCapacity() == 18 && second.bag.m_7983_(),
                "Different bags share one inventory");
        second.m_6877_(angler);

        // Putting the copy back in slot 0 and reopening must show the same 3 items.
        angler.m_150109_().m_6836_(0, firstStack);
        FishingMenu reopened = new FishingMenu(80, angler.m_150109_(), UiMode.BAG, 0, -1, null, null);
        helper.m_246336_(reopened.bag.m_8020_(0).m_41613_() == 3, "Bag contents lost when reopening");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void qualityRecipesAndService(GameTestHelper helper) {
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "quality-workshop"));
        helper.m_177107_(3, 2, 3, TalriLia.DEVICES.get("workbench_1").get());
        BlockPos workshop = helper.m_177449_(new BlockPos(3, 2, 3));
        angler.m_146884_(Vec3.m_82512_(workshop));
        angler.m_150109_().m_6836_(0, Gear.readyRig(8));
        FishingMenu menu = new FishingMenu(73, angler.m_150109_(), UiMode.WORKSHOP, -1, 0, workshop, null);
        // Recipes 0 to 4 use bait and additive numbers 6 to 10 and must each give at least four of
        // mix_6 to mix_10.
        for (int variant = 0; variant < 5; variant++) {
            menu.ingredients.m_6836_(0, new ItemStack(Items.f_42405_));
            menu.ingredients.m_6836_(1, new ItemStack(TalriLia.item("bait_" + (variant + 6))));
            menu.ingredients.m_6836_(2, new ItemStack(TalriLia.item("additive_" + (variant + 6))));
            menu.ingredients.m_6836_(3, new ItemStack(Items.f_42447_));
            menu.action(angler, "mix", variant, 0);
            helper.m_246336_(angler.m_150109_()
                    .m_18947_(TalriLia.item("mix_" + (variant + 6))) >= 4,
                    "New recipe output is unavailable");
        }

        // Wear 0.5 on the held rig before the repair with tool_6 in slot 15.
        angler.m_21205_().m_41784_().m_128347_("Wear", 0.5);
        angler.m_150109_().m_6836_(15, new ItemStack(TalriLia.item("tool_6")));
        menu.action(angler, "repair", -1, 0);
        // Repair must raise condition above 0.99 and set ceiling to 0.985 within 0.001.
        helper.m_246336_(Gear.condition(angler.m_21205_()) > 0.99
                        && Math.abs(Gear.ceiling(angler.m_21205_()) - 0.985) < 0.001,
                "New repair kit has no effect");
        angler.m_150109_().m_6836_(15, new ItemStack(TalriLia.item("tool_7")));
        // Servicing part 0 with tool_7 must set Lubricated to 18_000.
        menu.parts.m_8020_(0).m_41784_().m_128347_("Wear", 0.5);
        menu.action(angler, "service", 0, 0);
        helper.m_246336_(menu.parts.m_8020_(0).m_41784_().m_128451_("Lubricated") == 18_000,
                "New reel lubricant has no effect");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void popularTackleCompatibility(GameTestHelper helper) {
        ItemStack spinning = Gear.readyRig(4);
        ItemStack flyRod = Gear.readyRig(5);
        // Bait must not go into slot 7 of the spinning rig, and lure_19 must fit slot 8 of the fly
        // rig but not of the spinning rig.
        helper.m_277053_(Gear.compatible(spinning, 7, new ItemStack(TalriLia.item("bait_1"))),
                "Natural bait must not enter a hidden spinning slot");
        helper.m_246336_(Gear.compatible(spinning, 8, new ItemStack(TalriLia.item("lure_15"))),
                "Spinner must fit a spinning rod");
        helper.m_277053_(Gear.compatible(spinning, 8, new ItemStack(TalriLia.item("lure_19"))),
                "Dry fly must not fit spinning assembly");
        helper.m_246336_(Gear.compatible(flyRod, 8, new ItemStack(TalriLia.item("lure_19"))),
                "Dry fly must fit a fly rod");
        helper.m_277053_(Gear.compatible(flyRod, 1, new ItemStack(TalriLia.item("line_4"))),
                "Fly rod must require a fly line");
        // Slot 6 of ready rig 15 must refuse feeder_11 and accept feeder_12.
        ItemStack methodRod = Gear.readyRig(15);
        helper.m_277053_(Gear.compatible(methodRod, 6, new ItemStack(TalriLia.item("feeder_11"))),
                "Classic distance cage is not a method feeder");
        helper.m_246336_(Gear.compatible(methodRod, 6, new ItemStack(TalriLia.item("feeder_12"))),
                "Small method feeder is compatible");
        NonNullList<ItemStack> spinningParts = Gear.parts(spinning);
        // hook_11 in slot 3 with the spinning rig's own lure must fail validation; swapping slot 8
        // to lure_11 must then pass.
        spinningParts.set(3, new ItemStack(TalriLia.item("hook_11")));
        Gear.save(spinning, spinningParts);
        helper.m_277053_(Gear.validate(spinning).isEmpty(),
                "A wobbling plug must not mount on a jig head");
        spinningParts.set(8, new ItemStack(TalriLia.item("lure_11")));
        Gear.save(spinning, spinningParts);
        helper.m_246336_(Gear.validate(spinning).isEmpty(),
                "Ripper on a jig head must work");
        // Same inputs for three lures: lure_19 must stay at depth 0.0, lure_21 must sink past 2.0,
        // and lure_15 must vibrate more than lure_19.
        LurePhysics.State floating = LurePhysics.step(new ItemStack(TalriLia.item("lure_19")),
                1.0, 100.0, 0.2, 0.1);
        LurePhysics.State nymph = LurePhysics.step(new ItemStack(TalriLia.item("lure_21")),
                1.0, 100.0, 0.2, 0.1);
        LurePhysics.State spinner = LurePhysics.step(new ItemStack(TalriLia.item("lure_15")),
                1.0, 100.0, 0.2, 0.1);
        helper.m_246336_(floating.depth() == 0.0 && nymph.depth() > 2.0
                        && spinner.vibration() > floating.vibration(),
                "New lure families must have different physical behavior");
        // readyRig builds a new stack each call, so the edits to the spinning rig above do not
        // affect these fifteen checks.
        for (int variant = 1; variant <= 15; variant++) {
            helper.m_246336_(Gear.validate(Gear.readyRig(variant)).isEmpty(),
                    "Ready rig broke: " + variant);
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void equipmentToolsAndBoxes(GameTestHelper helper) {
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "simple-tools"));
        angler.m_150109_().m_6211_();
        ItemStack tip = new ItemStack(TalriLia.item("tool_12"));
        // The target rod sits in slot 40 while the tool stack is passed to EquipmentUse.use as the
        // held item.
        angler.m_150109_().m_6836_(40, Gear.readyRig(4));
        EquipmentUse.use(angler, InteractionHand.MAIN_HAND, tip);
        // A feeder tip must not be used up on ready rig 4.
        helper.m_246336_(tip.m_41613_() == 1, "Wrong rod consumed the feeder tip");
        ItemStack floatRod = Gear.readyRig(2);
        angler.m_150109_().m_6836_(40, floatRod);
        EquipmentUse.use(angler, InteractionHand.MAIN_HAND, tip);
        // On ready rig 2 the tip must be used up and a "Tip" key stored on the rod.
        helper.m_246336_(tip.m_41619_() && floatRod.m_41783_().m_128441_("Tip"),
                "Tip installation has no effect");
        // Sensitivity at input 0.0 before the stiffer tool_14 replaces the tip; the old tip must
        // come back as one item and sensitivity must drop.
        double sensitive = EquipmentUse.tipSensitivity(floatRod, 0.0);
        ItemStack stiffTip = new ItemStack(TalriLia.item("tool_14"));
        EquipmentUse.use(angler, InteractionHand.MAIN_HAND, stiffTip);
        helper.m_246336_(angler.m_150109_().m_18947_(TalriLia.item("tool_12")) == 1,
                "Old tip was lost during replacement");
        helper.m_246336_(sensitive > EquipmentUse.tipSensitivity(floatRod, 0.0),
                "Tip sensitivity is cosmetic");
        ItemStack dip = new ItemStack(TalriLia.item("additive_11"), 2);
        EquipmentUse.use(angler, InteractionHand.MAIN_HAND, dip);
        // Dipping must use one of two doses and set DipCasts to 5.
        helper.m_246336_(dip.m_41613_() == 1
                        && floatRod.m_41783_().m_128451_("DipCasts") == 5,
                "Dipping did not consume one dose");
        ItemStack fish = new ItemStack(TalriLia.item("fish_roach"));
        angler.m_150109_().m_6836_(40, fish);
        ItemStack disgorger = new ItemStack(TalriLia.item("tool_18"));
        // The disgorger must set Unhooked on the fish in slot 40 and lose some condition.
        EquipmentUse.use(angler, InteractionHand.MAIN_HAND, disgorger);
        helper.m_246336_(fish.m_41784_().m_128471_("Unhooked") && Gear.condition(disgorger) < 1.0,
                "Disgorger must work and wear");
        angler.m_150109_().m_6836_(0, new ItemStack(TalriLia.item("bag_11")));
        FishingMenu bag = new FishingMenu(130, angler.m_150109_(), UiMode.BAG, 0, -1, null, null);
        // bag_11 must have capacity 6, and menu slot 14 must accept bait_11 but not
        // Items.f_42415_.
        helper.m_246336_(bag.bagCapacity() == 6
                        && bag.f_38839_.get(14).m_5857_(new ItemStack(TalriLia.item("bait_11"))),
                "Bait box does not accept bait");
        helper.m_277053_(bag.f_38839_.get(14).m_5857_(new ItemStack(Items.f_42415_)),
                "Bait box accepts unrelated items");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void methodMouldAndIndicatorsPersist(GameTestHelper helper) {
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "method-mould"));
        angler.m_150109_().m_6211_();
        ItemStack methodRod = Gear.readyRig(15);
        NonNullList<ItemStack> methodParts = Gear.parts(methodRod);
        // Slot 6 changed to feeder_13 and saved before filling.
        methodParts.set(6, new ItemStack(TalriLia.item("feeder_13")));
        Gear.save(methodRod, methodParts);
        angler.m_150109_().m_6836_(1, new ItemStack(TalriLia.item("mix_7"), 3));
        angler.m_150109_().m_6836_(2, new ItemStack(TalriLia.item("tool_11")));
        // Filling must set FillMass to 35.0 and leave 1 of the 3 mix_7, so two items were used.
        TerminalRig.fill(angler, methodRod, false);
        helper.m_246336_(Gear.parts(methodRod).get(6).m_41784_().m_128459_("FillMass") == 35.0,
                "Mould did not fill method feeder to capacity");
        helper.m_246336_(angler.m_150109_().m_8020_(1).m_41613_() == 1,
                "Method mould duplicated groundbait");

        helper.m_177107_(3, 2, 3, TalriLia.DEVICES.get("stand_3").get());
        BlockPos standPosition = helper.m_177449_(new BlockPos(3, 2, 3));
        DeviceEntity stand = (DeviceEntity) helper.m_177100_().m_7702_(standPosition);
        // The stand's owner is set to the angler before installing.
        stand.owner = angler.m_20148_();
        angler.m_146884_(Vec3.m_82512_(standPosition));
        angler.m_150109_().f_35977_ = 0;
        angler.m_150109_().m_6836_(0, new ItemStack(TalriLia.item("tool_15")));
        // The indicator goes into bay 1; the held item must be gone and only bay 1 filled after a
        // save and load.
        stand.installIndicator(angler, InteractionHand.MAIN_HAND, 1);
        helper.m_246336_(angler.m_21205_().m_41619_()
                        && !stand.indicators.getStackInSlot(1).m_41619_(),
                "Swinger installation duplicated or lost item");
        DeviceEntity loaded = new DeviceEntity(standPosition, stand.m_58900_());
        loaded.m_142466_(stand.m_5995_());
        helper.m_246336_(!loaded.indicators.getStackInSlot(1).m_41619_()
                        && loaded.indicators.getStackInSlot(0).m_41619_(),
                "Indicator lost its station on save");
        // Removal must return exactly one tool_15 and empty bay 1.
        stand.removeIndicator(angler, 1);
        helper.m_246336_(angler.m_150109_().m_18947_(TalriLia.item("tool_15")) == 1
                        && stand.indicators.getStackInSlot(1).m_41619_(),
                "Indicator removal duplicates items");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void boatCargoAndModules(GameTestHelper helper) {
        BlockPos water = pond(helper, 1);
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "cargo-test"));
        FishingBoat boat = new FishingBoat(TalriLia.BOAT.get(), helper.m_177100_());
        boat.m_146884_(Vec3.m_82512_(water));
        boat.initialize(angler, 4);
        angler.m_146884_(boat.m_20182_());
        // The Recipe key is custom data that must survive loading, packing and restoring.
        ItemStack groundbait = new ItemStack(TalriLia.item("mix_1"), 3);
        groundbait.m_41784_().m_128359_("Recipe", "custom-recipe");
        // Loading bay 0 must use one of three groundbait items and set cargo to 8.
        boat.loadPayload(angler, groundbait, 0);
        helper.m_246336_(groundbait.m_41613_() == 2 && boat.cargo == 8,
                "Loading must consume exactly one real groundbait item");
        ItemStack bait = new ItemStack(TalriLia.item("bait_2"), 3);
        // Bait into bay 1 must also use one item; both bays then hold a count of 1.
        boat.loadPayload(angler, bait, 1);
        helper.m_246336_(bait.m_41613_() == 2
                        && boat.payload(0).m_41613_() == 1
                        && boat.payload(1).m_41613_() == 1,
                "Bays must store independent cargo");
        ItemStack rejected = new ItemStack(TalriLia.item("mix_2"), 3);
        // mix_2 into bay 0, which is already filled, must be refused and leave all 3 items in
        // hand.
        boat.loadPayload(angler, rejected, 0);
        helper.m_246336_(rejected.m_41613_() == 3,
                "Rejected cargo must stay in the hand");
        // A second boat restored from the packed data must report cargo 9 and keep the Recipe
        // value in bay 0.
        CompoundTag saved = boat.packedData();
        FishingBoat loaded = new FishingBoat(TalriLia.BOAT.get(), helper.m_177100_());
        loaded.m_146884_(boat.m_20182_());
        loaded.initialize(angler, 4);
        loaded.restorePacked(saved);
        helper.m_246336_(loaded.cargo == 9
                        && loaded.payload(0).m_41784_().m_128461_("Recipe").equals("custom-recipe"),
                "Packing lost items or recipe NBT");
        // Bay 1 must be selected and its drop must succeed over water, bringing cargo to 8 while
        // bay 0 keeps its item.
        helper.m_246336_(loaded.selectedBay() == 1 && loaded.dropPayload(),
                "Selected bay must drop on water");
        helper.m_246336_(loaded.cargo == 8
                        && loaded.payload(1).m_41619_()
                        && !loaded.payload(0).m_41619_(),
                "Dropping one bay emptied another or duplicated cargo");
        // Packing and restoring again must not raise cargo from 8.
        loaded.restorePacked(loaded.packedData());
        helper.m_246336_(loaded.cargo == 8, "Repeated packing duplicated cargo");
        // Relative (8, 6, 8) is outside the pool's x 1..5 and z 2..6, so the drop must fail and
        // cargo stay at 8.
        BlockPos shore = helper.m_177449_(new BlockPos(8, 6, 8));
        loaded.m_146884_(Vec3.m_82512_(shore));
        loaded.selectNextBay();
        helper.m_277053_(loaded.dropPayload(), "Cargo must not disappear on dry ground");
        helper.m_246336_(loaded.cargo == 8, "Dry drop consumed cargo");
        // Variant 2 must have neither GPS nor sonar and no autopilot after returnHome; variant 3
        // only GPS with empty depth and fish scans; variant 4 both.
        boat.initialize(angler, 2);
        boat.returnHome();
        helper.m_277053_(boat.hasGps() || boat.hasSonar() || boat.autopilot(),
                "Scout must not have GPS or sonar");
        boat.initialize(angler, 3);
        helper.m_246336_(boat.hasGps() && !boat.hasSonar(),
                "Carp must have only GPS");
        helper.m_246336_(boat.snapshot().m_128465_("Depths").length == 0
                        && boat.snapshot().m_128465_("Fish").length == 0,
                "GPS-only boat must not scan depths or fish");
        boat.initialize(angler, 4);
        helper.m_246336_(boat.hasGps() && boat.hasSonar(),
                "Navigator must support both modules");
        ItemStack pilot = new ItemStack(TalriLia.item("remote_1"));
        // The boat is added to the level before remote_1 is linked, then looked up through the
        // remote.
        helper.m_177100_().m_7967_(boat);
        RemoteControls.link(angler, pilot, boat);
        helper.m_246336_(RemoteControls.boat(angler, pilot) == boat,
                "Standard controller must support Navigator");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "empty")
    public static void boatAndFishPersistence(GameTestHelper helper) {
        BlockPos waterSpot = pond(helper, 1);
        FakePlayer angler = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.randomUUID(), "boat-test"));
        FishingBoat boat = new FishingBoat(TalriLia.BOAT.get(), helper.m_177100_());
        boat.m_146884_(Vec3.m_82512_(waterSpot));
        boat.initialize(angler, 4);
        // Cargo 16 and variant 4 from initialize must survive a full save and load along with
        // ownership.
        boat.cargo = 16;
        CompoundTag tag = new CompoundTag();
        boat.m_20240_(tag);
        FishingBoat loadedBoat = new FishingBoat(TalriLia.BOAT.get(), helper.m_177100_());
        loadedBoat.m_20258_(tag);
        helper.m_246336_(loadedBoat.ownedBy(angler), "Boat ownership lost");
        helper.m_246336_(loadedBoat.cargo == 16, "Bait cargo lost");
        helper.m_246336_(loadedBoat.m_20088_().m_135370_(FishingBoat.VARIANT) == 4, "Boat variant lost");

        FishEntity fish = new FishEntity(TalriLia.FISH.get(), helper.m_177100_());
        CompoundTag prey = new CompoundTag();
        prey.m_128359_("Species", "pike");
        prey.m_128347_("Weight", 4.2);
        // Species "pike" with weight 4.2 must come out unchanged in the fish entity's item tag.
        fish.initialize(prey);
        helper.m_246336_(fish.m_28282_().m_41784_().m_128459_("Weight") == 4.2,
                "Fish measurements lost");

        // A carp with weight 2.5 and length 58.0 in slot 0; selling index 0 must add exactly 35
        // coins.
        ItemStack caught = new ItemStack(TalriLia.item("fish_carp"));
        caught.m_41784_().m_128347_("Weight", 2.5);
        caught.m_41784_().m_128347_("Length", 58.0);
        angler.m_150109_().m_6836_(0, caught);
        angler.m_150109_().m_6836_(1, new ItemStack(TalriLia.item("journal_4")));
        int coins = Angler.coins(angler);
        FishingMenu panel = new FishingMenu(106, angler.m_150109_(), UiMode.SHOP, 1, -1, null, null);
        panel.action(angler, "sell", 0, 0);
        helper.m_246336_(Angler.coins(angler) == coins + 35,
                "Fish sale did not use stored weight automatically");
        // The same stack object was placed in slot 0, so the sale must have emptied this very
        // instance.
        helper.m_246336_(caught.m_41619_(), "Fish sale did not remove the sold fish");
        helper.m_177412_();
    }
}
