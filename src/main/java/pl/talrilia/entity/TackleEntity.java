/*
 * Models one cast fishing rig as an entity whose synced PHASE value drives it: 0 while it flies, 1
 * while it waits in water, 2 during a bite, 3 while a hooked fish is fought, 4 while the fish is
 * being landed, and -1 when it lies stranded. cast validates the rod, sets up the rig and launches
 * it. The per-update method moves it between phases. strike, land, control, take, putOnStand and
 * releaseSnag let outside code steer it. The rod is looked up again on every use, either in a
 * stand device slot or in the owner's inventory slot matched by its RodId tag. Losing the owner,
 * the rod or range discards the rig and hands unreleased feed back to the rod.
 */
package pl.talrilia.entity;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

import pl.talrilia.TalriLia;
import pl.talrilia.core.CastPhysics;
import pl.talrilia.core.EquipmentUse;
import pl.talrilia.core.FightPhysics;
import pl.talrilia.core.FishBehavior;
import pl.talrilia.core.Gear;
import pl.talrilia.core.LurePhysics;
import pl.talrilia.core.RigPhysics;
import pl.talrilia.core.RigSystems;
import pl.talrilia.core.TerminalPhysics;
import pl.talrilia.core.TerminalRig;
import pl.talrilia.data.Catalog;
import pl.talrilia.world.Angler;
import pl.talrilia.world.DeviceEntity;
import pl.talrilia.world.FishingWorldState;
import pl.talrilia.world.WaterData;
import pl.talrilia.world.WorldOption;

/**
 * Also implements the additional spawn data interface, so the stand position and slot travel in
 * the spawn packet (see writeSpawnData and readSpawnData).
 */
public final class TackleEntity extends Entity implements IEntityAdditionalSpawnData {
    public static final EntityDataAccessor<Integer> PHASE = SynchedEntityData.m_135353_(TackleEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Holds the owner's entity id as a network id, starting at -1, and is refreshed every update.
     * anchor falls back to it when owner() cannot resolve a player, as on the client.
     */
    public static final EntityDataAccessor<Integer> OWNER = SynchedEntityData.m_135353_(TackleEntity.class, EntityDataSerializers.f_135028_);
    public static final EntityDataAccessor<Boolean> MOUNTED = SynchedEntityData.m_135353_(TackleEntity.class, EntityDataSerializers.f_135035_);
    public static final EntityDataAccessor<BlockPos> MOUNTED_POS = SynchedEntityData.m_135353_(TackleEntity.class, EntityDataSerializers.f_135038_);
    public static final EntityDataAccessor<Integer> MOUNTED_SLOT = SynchedEntityData.m_135353_(TackleEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Stores fight tension divided by rod strength, so 1.0 means the line load equals the rod's
     * rated strength.
     */
    public static final EntityDataAccessor<Float> TENSION = SynchedEntityData.m_135353_(TackleEntity.class, EntityDataSerializers.f_135029_);
    public static final EntityDataAccessor<Float> STAMINA = SynchedEntityData.m_135353_(TackleEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Index into Catalog.SPECIES. It is only meaningful from phase 2 on, and loading clamps it
     * into the list's range.
     */
    public static final EntityDataAccessor<Integer> SPECIES = SynchedEntityData.m_135353_(TackleEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Catalog id of the first rig part found in part slots 8, 5, 6, 4, in that order. It stays
     * "float_1" when none of those parts has a spec.
     */
    public static final EntityDataAccessor<String> VISUAL = SynchedEntityData.m_135353_(TackleEntity.class, EntityDataSerializers.f_135030_);

    /**
     * ownerId decides ownership. cachedOwner is only a fallback when the server's player lookup by
     * this UUID fails.
     */
    private UUID ownerId;
    private net.minecraft.server.level.ServerPlayer cachedOwner;
    private UUID rodId;
    /**
     * Inventory slot of the rod while it is held. It is -1 while the rod sits on a stand, so the
     * inventory branch of rod() finds nothing.
     */
    private int rodSlot;
    private BlockPos stand;
    private int standSlot;
    /**
     * Counts updates since the last phase change. Every phase switch resets it to 0, and the bite,
     * landing and snag schedules are all measured against it.
     */
    private int timer;
    /**
     * Timer value at which the next bite roll happens. A value of 0 or less means nothing is
     * scheduled, and phase 1 then schedules one.
     */
    private int nextBiteCheck;
    /**
     * Remaining updates for which the last reel input holds. control sets it to 15, and the update
     * loop clears reeling once it runs out.
     */
    private int controlTicks;
    private boolean reeling;
    private boolean snag;
    /**
     * Drag setting, kept in [0.05, 1] by control and passed into the fight simulation.
     */
    private double drag = 0.35;
    private double weight, length;
    private String bait = "";
    /**
     * baitLift comes from the bait's Buoyancy stat. baitDiameter defaults to 3 mm. attraction is a
     * bite-chance multiplier in [1, 1.3] taken from a dip.
     */
    private double baitLift, baitDiameter = 3, attraction = 1;
    /**
     * Feed charges under the keys "Feeder" and "Pva" deployed when the rig enters water.
     * releaseFeed drains them, and discardWithFeed returns whatever is left to the rod.
     */
    private CompoundTag feed = new CompoundTag();
    /**
     * Hook hold from 0 to 1. It drops while the line has no contact, and the fish escapes when it
     * reaches 0.
     */
    private double hookHold = 1;
    private int biteStyle;
    /**
     * Placeholder fight state with distance 15 and full stamina. strike replaces it with the real
     * start distance.
     */
    private FightPhysics.State fight = new FightPhysics.State(15, 1, 0, 0, 0, false, false);
    /**
     * Water block the rig currently occupies. It follows a reeled lure and a fighting fish.
     */
    private BlockPos fishingSpot = BlockPos.f_121853_;
    /**
     * Block where the hooked fish was drawn from. finishLanding removes the fish from the
     * population at this position, not at the spot where the fight ended.
     */
    private BlockPos populationSpot = BlockPos.f_121853_;

    public TackleEntity(EntityType<? extends TackleEntity> type, Level level) { super(type, level); }

    /**
     * Registers a default for every synced key. Clients show a stranded-looking idle phase 0 rig
     * with the "float_1" visual until cast or load overwrites these values.
     */
    @Override protected void m_8097_() {
        this.f_19804_.m_135372_(PHASE, 0);
        this.f_19804_.m_135372_(OWNER, -1);
        this.f_19804_.m_135372_(MOUNTED, false);
        this.f_19804_.m_135372_(MOUNTED_POS, BlockPos.f_121853_);
        this.f_19804_.m_135372_(MOUNTED_SLOT, 0);
        this.f_19804_.m_135372_(TENSION, 0f);
        this.f_19804_.m_135372_(STAMINA, 1f);
        this.f_19804_.m_135372_(SPECIES, 0);
        this.f_19804_.m_135372_(VISUAL, "float_1");
    }

    /**
     * Same as the full cast with a fixed aim power of 0.6.
     */
    public static TackleEntity cast(net.minecraft.server.level.ServerPlayer p, ItemStack rod, int slot, BlockPos stand, int standSlot, Vec3 eye, Vec3 look) {
        return cast(p, rod, slot, stand, standSlot, eye, look, 0.6);
    }

    /**
     * Returns null, with a message to the player, when the rod fails validation or when cast wear
     * drops its condition to 0.01 or below. Otherwise it returns the rig after adding it to the
     * player's level. The rod is changed in place: it gets a RodId, wear, one dip charge used up
     * and bait consumed.
     */
    public static TackleEntity cast(net.minecraft.server.level.ServerPlayer p, ItemStack rod, int slot, BlockPos stand, int standSlot, Vec3 eye, Vec3 look, double aimPower) {
        String error = Gear.validate(rod);
        if (!error.isEmpty()) { Angler.message(p, error); return null; }
        TackleEntity t = new TackleEntity(TalriLia.TACKLE.get(), p.m_9236_());
        t.ownerId = p.m_20148_(); t.cachedOwner = p; t.rodSlot = slot; t.stand = stand; t.standSlot = standSlot; t.f_19804_.m_135381_(MOUNTED_SLOT, standSlot);
        // The RodId must exist before it is read on the next line. It is the only link by which
        // rod() and matchesRod find this stack later.
        if (!rod.m_41784_().m_128403_("RodId")) rod.m_41784_().m_128362_("RodId", UUID.randomUUID());
        t.rodId = rod.m_41784_().m_128342_("RodId"); t.f_19804_.m_135381_(OWNER, p.m_19879_()); t.f_19804_.m_135381_(MOUNTED, stand != null); t.f_19804_.m_135381_(MOUNTED_POS, stand == null ? BlockPos.f_121853_ : stand);
        t.bait = Gear.bait(rod);
        // Part slot 7 holds the bait. A missing spec gives no lift and a 3 mm diameter.
        var parts = Gear.parts(rod); Catalog.Product baitProduct = Gear.spec(parts.get(7));
        t.baitLift = baitProduct == null ? 0 : baitProduct.stats().getOrDefault("Buoyancy", 0d);
        t.baitDiameter = baitProduct == null ? 3 : baitProduct.stats().getOrDefault("Diameter [mm]", 3d);
        // Copies the bait part's Prepared flag onto the rod tag.
        rod.m_41784_().m_128379_("PreparedBait", parts.get(7).m_41784_().m_128471_("Prepared"));
        for (int visualSlot : new int[] {8, 5, 6, 4}) {
            Catalog.Product visual = Gear.spec(parts.get(visualSlot));
            if (visual != null) { t.f_19804_.m_135381_(VISUAL, visual.id()); break; }
        }
        // Wear is applied first, so a rod that ends up at 0.01 condition or below keeps the damage
        // even though no rig is spawned.
        RigSystems.castWear(rod, aimPower);
        if (Gear.condition(rod) <= .01) { Angler.message(p, "The overloaded rig damaged the rod blank."); return null; }
        // One dip charge is used per cast. DipStrength is clamped into [1, 1.3], so 1.5 gives 1.3
        // and 0.8 gives 1.
        if (rod.m_41784_().m_128451_("DipCasts") > 0) {
            t.attraction = Math.max(1, Math.min(1.3, rod.m_41783_().m_128459_("DipStrength")));
            rod.m_41783_().m_128405_("DipCasts", rod.m_41783_().m_128451_("DipCasts") - 1);
        }
        // The bait name is read before the bait is consumed, so the rig still knows its bait.
        Gear.consumeBait(rod);
        t.m_146884_(eye);
        // Elevation comes from the vertical part of the normalized look vector. Speed then
        // combines the rod's cast range, the aim power and that angle.
        double elevation = CastPhysics.elevation(look.m_82541_().f_82480_);
        double speed = CastPhysics.speed(Gear.castRange(rod), aimPower, elevation);
        Vec3 horizontal = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        // When the player looks almost straight up or down, the horizontal look vector is too
        // short. Direction is then rebuilt by rotating (0, 0, 1) by the player's yaw.
        if (horizontal.m_82556_() < .01) horizontal = new Vec3(0, 0, 1).m_82524_((float) Math.toRadians(-p.m_146908_()));
        // Splits speed by elevation. For example, speed 1 at 30 degrees gives about 0.866 along
        // the horizontal direction and 0.5 upward.
        t.m_20256_(horizontal.m_82490_(Math.cos(elevation) * speed).m_82520_(0, Math.sin(elevation) * speed, 0));
        t.timer = 0;
        p.m_284548_().m_7967_(t); return t;
    }

    /**
     * Returns null off the server or without an owner id. A live player found by UUID refreshes
     * the cache. Otherwise the cached player is used only if it is not removed, is in the same
     * level and still has the same UUID.
     */
    public net.minecraft.server.level.ServerPlayer owner() {
        if (ownerId == null || !(m_9236_() instanceof net.minecraft.server.level.ServerLevel serverLevel)) return null;
        net.minecraft.server.level.ServerPlayer online = serverLevel.m_7654_().m_6846_().m_11259_(ownerId);
        if (online != null) { cachedOwner = online; return online; }
        return cachedOwner != null && !cachedOwner.m_213877_() && cachedOwner.m_9236_() == m_9236_() && ownerId.equals(cachedOwner.m_20148_()) ? cachedOwner : null;
    }
    /**
     * Render range check against 192 blocks, compared as squared distance.
     */
    @Override public boolean m_6783_(double distance) { return distance < 192 * 192d; }
    public boolean ownedBy(net.minecraft.server.level.ServerPlayer p) { return ownerId != null && ownerId.equals(p.m_20148_()); }
    public boolean onStand() { return f_19804_.m_135370_(MOUNTED); }
    public BlockPos standPos() { return onStand() ? f_19804_.m_135370_(MOUNTED_POS) : null; }
    public int standSlot() { return f_19804_.m_135370_(MOUNTED_SLOT); }
    public int phase() { return f_19804_.m_135370_(PHASE); }
    public double drag() { return drag; }
    /**
     * A stand device wins: its slot is returned as is. Otherwise the owner's slot counts only when
     * its RodId equals rodId. Every other case yields the empty stack, which the update loop
     * treats as a lost rod.
     */
    public ItemStack rod() {
        if (stand != null && m_9236_().m_7702_(stand) instanceof DeviceEntity device) return device.rods.getStackInSlot(standSlot);
        net.minecraft.server.level.ServerPlayer p = owner(); if (p != null && rodSlot >= 0 && rodSlot < p.m_150109_().m_6643_()) {
            ItemStack slotStack = p.m_150109_().m_8020_(rodSlot);
            return slotStack.m_41782_() && slotStack.m_41783_().m_128403_("RodId") && slotStack.m_41783_().m_128342_("RodId").equals(rodId) ? slotStack : ItemStack.f_41583_;
        } return ItemStack.f_41583_;
    }
    public boolean matchesRod(ItemStack stack) { return rodId != null && stack.m_41782_() && stack.m_41783_().m_128403_("RodId") && rodId.equals(stack.m_41783_().m_128342_("RodId")); }
    /**
     * Order of fallbacks: the stand device's rod tip; a point half a block in front of the owner's
     * eyes and a quarter block lower; the eye position of the entity with the synced OWNER id; and
     * finally the rig's own position.
     */
    public Vec3 anchor() {
        if (onStand() && m_9236_().m_7702_(standPos()) instanceof DeviceEntity device) return device.rodTip(standSlot());
        net.minecraft.server.level.ServerPlayer p = owner(); if (p != null) return p.m_146892_().m_82549_(p.m_20154_().m_82490_(.5)).m_82520_(0, -.25, 0);
        Entity holder = m_9236_().m_6815_(f_19804_.m_135370_(OWNER)); return holder == null ? m_20182_() : holder.m_146892_();
    }
    /**
     * Moves the rod back to an inventory slot and drops any held reel input, so a stale reel
     * command does not carry over.
     */
    public void take(int inventorySlot) { stand = null; f_19804_.m_135381_(MOUNTED, false); rodSlot = inventorySlot; reeling = false; controlTicks = 0; }
    /**
     * Clears rodSlot so rod() resolves only through the stand, and stops reeling for the same
     * reason as take.
     */
    public void putOnStand(BlockPos pos, int slot) { stand = pos.m_7949_(); standSlot = slot; f_19804_.m_135381_(MOUNTED_SLOT, slot); rodSlot = -1; f_19804_.m_135381_(MOUNTED_POS, stand); f_19804_.m_135381_(MOUNTED, true); reeling = false; controlTicks = 0; }
    /**
     * Clamps drag and replaces non-finite input with the default. For example, 1.4 becomes 1 and
     * NaN becomes 0.35. Reeling then lasts 15 updates unless it is renewed.
     */
    public void control(boolean reel, double newDrag) { reeling = reel; drag = Math.max(.05, Math.min(1, Double.isFinite(newDrag) ? newDrag : .35)); controlTicks = 15; }

    /**
     * Only the owner, within 16 blocks (256 squared), can clear a snag. It returns whether it did.
     */
    public boolean releaseSnag(net.minecraft.server.level.ServerPlayer p) {
        if (!ownedBy(p) || !snag || m_20280_(p) > 16 * 16) return false;
        snag = false; return true;
    }

    /**
     * Feed goes back only if some remains and the rod can still be found. The entity is removed
     * either way.
     */
    private void discardWithFeed() {
        if (!feed.m_128456_() && !rod().m_41619_()) TerminalRig.returnFeed(rod(), feed);
        this.m_146870_();
    }

    /**
     * In phase 2 the hook quality from TerminalRig.strike is rolled against. A miss returns to
     * waiting with a retry delay. A hit sets hookHold to 0.5 + quality × 0.5 (quality 0.8 gives
     * 0.9) and starts the fight. In phase 1 an early strike raises timer to at least 40, which
     * brings the next bite roll closer.
     */
    public void strike() {
        if (phase() == 2) {
            double quality = TerminalRig.strike(rod(), Catalog.SPECIES.get(f_19804_.m_135370_(SPECIES)), weight);
            if (f_19796_.m_188500_() > quality) {
                f_19804_.m_135381_(PHASE, 1); timer = 0; scheduleBite(true);
                if (owner() != null) Angler.message(owner(), "Missed strike. Check the hook's size and sharpness."); return;
            }
            hookHold = .5 + quality * .5;
            // The fight starts at the current distance to the anchor, but never under 3 blocks.
            f_19804_.m_135381_(PHASE, 3); timer = 0; fight = new FightPhysics.State(Math.max(3, m_20182_().m_82554_(anchor())), 1, 0, 0, 0, false, false);
            m_5496_(SoundEvents.f_11940_, 1f, .9f);
        } else if (phase() == 1) timer = Math.max(timer, 40);
    }

    public void cancel() { discardWithFeed(); }
    /**
     * Delay in updates before the next bite roll: 160 to 320 for lures, 900 to 1500 for a first
     * bait wait and 500 to 1100 for a retry. The world state scales it before it is added to the
     * current timer. The level cast assumes server-side use.
     */
    private void scheduleBite(boolean retry) {
        Catalog.Product rodSpec = Gear.spec(rod());
        boolean lure = rodSpec != null && Gear.isLureMethod(rod()); int delay = lure ? 160 + f_19796_.m_188503_(161) : (retry? 500 : 900) + f_19796_.m_188503_(601);
        nextBiteCheck = timer + FishingWorldState.get((ServerLevel) m_9236_()).delay(delay);
    }

    /**
     * Checks ownership, the fight phase, stand, snag and reach in that order, with a message for
     * each. Net wear is 0.002 + min(0.02, weight × 0.0002), so a 50 kg fish costs 0.012. The catch
     * itself is handed out by finishLanding after 20 updates in phase 4.
     */
    public boolean land(net.minecraft.server.level.ServerPlayer p) {
        if (!ownedBy(p) || phase() != 3 || m_213877_()) return false;
        if (onStand()) { Angler.message(p, "Pick up the rod from the stand before landing the fish."); return false; }
        if (snag) { Angler.message(p, "Free the snag before landing the fish."); return false; }
        ItemStack net = landingNet(p);
        if (!canLand(p)) { Angler.message(p, net.m_41619_() ? "Bring the fish within 2.5 blocks and clear view. Right-click the rod to land it by hand."
                : "Bring the fish within 4.5 blocks and clear view to use your landing net."); return false; }
        if (!net.m_41619_()) Gear.wear(net, .002 + Math.min(.02, weight * .0002));
        f_19804_.m_135381_(PHASE, 4); timer = 0; return true;
    }
    /**
     * Returns the first net in inventory order whose load capacity (5 kg if the stat is missing)
     * covers the fish's weight and whose condition is above 0.01.
     */
    private ItemStack landingNet(net.minecraft.server.level.ServerPlayer p) {
        for (int slot = 0; slot < p.m_150109_().m_6643_(); slot++) {
            ItemStack stack = p.m_150109_().m_8020_(slot); Catalog.Product spec = Gear.spec(stack);
            if (spec != null && spec.kind() == Catalog.Kind.NET && spec.stats().getOrDefault("Load capacity [kg]", 5.) >= weight && Gear.condition(stack) > .01) return stack;
        }
        return ItemStack.f_41583_;
    }
    /**
     * Reach is 2.5 blocks by hand and 4.5 with a usable net.
     */
    private double landingRange(net.minecraft.server.level.ServerPlayer p) { return landingNet(p).m_41619_() ? 2.5 : 4.5; }
    /**
     * Every condition must hold. Distance is measured from eye to rig, squared. The sight check
     * casts against block colliders with fluids ignored, so water between the player and the fish
     * does not block it.
     */
    public boolean canLand(net.minecraft.server.level.ServerPlayer p) {
        return ownedBy(p) && phase() == 3 && !m_213877_() && !onStand() && !snag && !rod().m_41619_() && p.m_9236_() == m_9236_()
                && p.m_146892_().m_82557_(m_20182_()) <= Math.pow(landingRange(p), 2)
                && m_9236_().m_45547_(new ClipContext(p.m_146892_(), m_20182_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p)).m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Removes one fish of the species from the population at populationSpot. If none is left, the
     * rig is discarded without any catch.
     */
    private void finishLanding(net.minecraft.server.level.ServerPlayer p) {
        Catalog.Species species = Catalog.SPECIES.get(f_19804_.m_135370_(SPECIES));
        WaterData water = WaterData.get(p.m_284548_());
        // The fish must still be present in the population it was drawn from.
        if (!water.remove(p.m_284548_(), populationSpot, species.id())) {
            discardWithFeed();
            return;
        }
        ItemStack item = Angler.catchFish(p, species, weight, length, populationSpot, Gear.spec(rod()).method(), bait);
        // The caught item is marked Protected when the player carries an item of kind MAT.
        item.m_41784_().m_128379_("Protected", Angler.has(p, Catalog.Kind.MAT));
        Angler.give(p, item);
        Angler.message(p, "Caught: " + species.name() + ". You can sell or release the fish.");
        discardWithFeed();
    }

    /**
     * Does nothing on the client level. On the server each update first runs the discard checks,
     * then reel decay and OWNER resync, and then the work of the current phase.
     */
    @Override public void m_8119_() {
        super.m_8119_(); if (m_9236_().f_46443_) return; timer++;
        // The rig is discarded when the owner is missing, dead or in another level, when the rod
        // cannot be found, or when the rig is more than 512 blocks from its anchor.
        net.minecraft.server.level.ServerPlayer p = owner(); if (p == null || !p.m_6084_() || p.m_9236_() != m_9236_() || rod().m_41619_() || m_20182_().m_82557_(anchor()) > 512 * 512) { discardWithFeed(); return; }
        // The post-decrement keeps reeling true for 15 updates after control and clears it on the
        // 16th.
        if (controlTicks-- <= 0) reeling = false;
        if (f_19804_.m_135370_(OWNER) != p.m_19879_()) f_19804_.m_135381_(OWNER, p.m_19879_());
        // Landing suspends all physics. The catch is given once 20 updates have passed.
        if (phase() == 4) {
            if (timer >= 20) finishLanding(p);
            return;
        }
        // A stranded rig stays still until it is retrieved.
        if (phase() == -1) return;
        if (phase() == 0) {
            // In flight, gravity is added and the ray for this step includes fluids, so it stops
            // at the water surface rather than the bed.
            Vec3 motion = m_20184_().m_82520_(0, -CastPhysics.GRAVITY, 0);
            BlockHitResult hit = m_9236_().m_45547_(new ClipContext(m_20182_(), m_20182_().m_82549_(motion), ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, this));
            if (hit.m_6662_() != HitResult.Type.MISS) {
                // Hitting anything that is not water strands the rig on the spot.
                if (!m_9236_().m_6425_(hit.m_82425_()).m_205070_(FluidTags.f_13131_)) {
                    m_146884_(hit.m_82450_()); m_20256_(Vec3.f_82478_); f_19804_.m_135381_(PHASE, -1);
                    Angler.message(p, "The rig landed on dry ground. Right-click to retrieve and cast again."); return;
                }
                // Hitting water places the rig 0.8 above the hit block's base.
                m_6034_(hit.m_82450_().f_82479_, hit.m_82425_().m_123342_() + .8, hit.m_82450_().f_82481_);
            } else m_146884_(m_20182_().m_82549_(motion));
            // Air drag scales velocity each flight step.
            m_20256_(motion.m_82490_(CastPhysics.AIR_DRAG));
            // Once in water, the rig climbs to the topmost water block (capped below build
            // height), floats 0.8 into it, deploys the feed and begins waiting. Phase 0 always
            // returns here, and a rig still airborne after 180 updates is discarded.
            if (m_9236_().m_6425_(m_20183_()).m_205070_(FluidTags.f_13131_)) {
                while (m_9236_().m_6425_(m_20183_().m_7494_()).m_205070_(FluidTags.f_13131_) && m_20186_() < m_9236_().m_151558_() - 1) m_6034_(m_20185_(), m_20186_() + 1, m_20189_());
                m_6034_(m_20185_(), m_20183_().m_123342_() + .8, m_20189_()); fishingSpot = m_20183_(); feed = TerminalRig.deploy(rod()); f_19804_.m_135381_(PHASE, 1); timer = 0; scheduleBite(false);
                m_5496_(SoundEvents.f_11940_, .4f, 1.2f);
            } else if (timer > 180) discardWithFeed(); return;
        }
        // Phases 1 to 3 need water at fishingSpot on every update. Without it the rig is stranded.
        if (!m_9236_().m_6425_(fishingSpot).m_205070_(FluidTags.f_13131_)) { f_19804_.m_135381_(PHASE, -1); m_20256_(Vec3.f_82478_); Angler.message(p, "There is no water at the rig. Right-click to retrieve it."); return; }
        // A stand device is signalled during a bite, or during a fight once normalized tension
        // exceeds 0.15.
        if (stand != null && m_9236_().m_7702_(stand) instanceof DeviceEntity device) device.signal(standSlot, phase() == 2 || phase() == 3 && f_19804_.m_135370_(TENSION) > .15f, f_19804_.m_135370_(TENSION), drag);
        WaterData.Profile environment = WaterData.get(p.m_284548_()).inspect(p.m_284548_(), fishingSpot);
        // Feed keeps dissolving in every phase from 1 to 3.
        releaseFeed(p, environment);
        // Wind has a base of 1.2 or 0.35 chosen by the level flag, plus a slow ±0.25 sine over
        // game time.
        double wind = (m_9236_().m_46471_() ? 1.2 : .35) + .25 * Math.sin(m_9236_().m_46467_() * .002);
        // Bait depth by method: a float follows its physics height; feeder and carp rigs sit near
        // the bottom (spot + 1 − depth + 0.15 + lift lift; depth 3 and lift 0.5 give spot − 1.75);
        // a lure follows its step depth; anything else bobs slightly.
        if (phase() == 1) {
            String method = Gear.baseMethod(rod());
            boolean lure = Gear.isLureMethod(rod());
            LurePhysics.State lureState = null;
            if (method.equals("float")) {
                var parts = Gear.parts(rod()); TerminalPhysics.Float floatRig = TerminalRig.floating(parts.get(5));
                m_6034_(m_20185_(), fishingSpot.m_123342_() + .8 + floatRig.height(TerminalRig.ballast(rod(), parts), this.f_19797_ * .05, 0, wind, environment.current(), rod().m_41784_().m_128459_("ShotSpread")), m_20189_());
            } else if (method.equals("feeder") || method.equals("carp")) {
                // Ground gear rests on the bottom; the hook sits just above that rig element.
                m_6034_(m_20185_(), fishingSpot.m_123342_() + 1 - environment.depth() + .15 + Math.min(.25, baitLift * .2), m_20189_());
            } else if (lure) {
                var parts = Gear.parts(rod());
                // The lure only gets a retrieve rate while reeling. Otherwise it is stepped with
                // zero retrieve.
                lureState = LurePhysics.step(parts.get(8), reeling ? RigSystems.setup(rod()).retrieve(0, 0) : 0, timer, environment.current(), wind);
                // Lure depth is capped 0.15 above the bottom, and wobble adds a small vertical
                // swing.
                m_6034_(m_20185_(), fishingSpot.m_123342_() + .8 - Math.min(Math.max(0, environment.depth() - .15), lureState.depth()) + lureState.wobble() * .035, m_20189_());
            } else m_6034_(m_20185_(), fishingSpot.m_123342_() + .8 + Math.sin(this.f_19797_ * .12) * .025, m_20189_());
            // While reeling, a lure moves 0.02 + speed × 0.002 blocks toward the anchor per
            // update. It is discarded once it is within 2 blocks horizontally.
            if (lure && reeling) {
                Vec3 delta = anchor().m_82546_(m_20182_());
                if (delta.m_165924_() < 2) { discardWithFeed(); return; }
                Vec3 horizontal = new Vec3(delta.f_82479_, 0, delta.f_82481_);
                if (horizontal.m_82556_() > .001) m_146884_(m_20182_().m_82549_(horizontal.m_82541_().m_82490_(.02 + lureState.speed() * .002)));
                fishingSpot = m_20183_();
            }
            // Covers a rig with no bite scheduled yet, such as one loaded with NextBiteCheck 0.
            if (nextBiteCheck <= 0) scheduleBite(false);
            if (timer >= nextBiteCheck) {
                // The next check is rescheduled before rolling, so a failed roll waits a full
                // interval.
                nextBiteCheck = timer + FishingWorldState.get(p.m_284548_()).delay(lure ? 100 : 140);
                // Base chance is 0.16 for a reeled lure, 0.01 for a still lure and 0.13 for bait.
                // Bait quality 4 gives 0.86 + 0.14 = 1.0. A 12 mm bait divides by 1.072, and Focus
                // 5 multiplies by 1.2. Together: 0.13 → about 0.146.
                double chance = lure ? (reeling ? .16 : .01) : .13;
                Catalog.Product baitSpec = Gear.spec(Gear.parts(rod()).get(lure ? 8 : 7)); if (baitSpec != null) chance *= .86 + baitSpec.quality() * .035;
                chance *= attraction;
                // Larger hook baits are more selective.
                chance /= 1 + Math.max(0, baitDiameter - 8) * .018;
                var parts = Gear.parts(rod());
                // Current above the feeder's resistance cuts chance by up to 45%. For example,
                // current 0.9 against resistance 0.5 gives a factor of 0.8.
                Catalog.Product feederSpec = Gear.spec(parts.get(6)); if (feederSpec != null) chance *= 1 - Math.min(.45, Math.max(0, environment.current() - feederSpec.stats().getOrDefault("Current resistance", .5)) * .5);
                // Focus counts at most 5 levels, 4% each.
                chance *= 1 + 0.04 * Math.min(5, Angler.data(p).m_128451_("Focus"));
                if (Angler.campFocused(p)) chance *= 1 + 0.01 * (4 + Angler.campFocusTier(p) * 2);
                // A failed roll leaves the rig waiting in phase 1.
                if (f_19796_.m_188500_() >= chance) return;
                WaterData water = WaterData.get(p.m_284548_()); parts = Gear.parts(rod());
                WaterData.Profile profile = water.inspect(p.m_284548_(), fishingSpot);
                // Sampled depth: a lure uses its own depth clamped to the water; a float uses its
                // set depth; ground rigs sit just above the bottom by bait lift. Depth never goes
                // below 0.2 except for floats.
                double depth = lure ? Math.max(.2, Math.min(profile.depth(), lureState == null ? 1 : lureState.depth()))
                        : (Gear.baseMethod(rod()).equals("float") ? TerminalRig.depth(rod(), profile.depth()) : Math.max(.2, profile.depth() - Math.min(.25, baitLift * .2)));
                // Disturbance passed to selection is 2 when the owner's m_20142_ flag is set, plus
                // the line's visibility and the lure's noise.
                Optional<Catalog.Species> choice = water.select(p.m_284548_(), fishingSpot, bait, depth,
                        (p.m_20142_() ? 2 : 0) + RigSystems.line(lure ? parts.get(1) : parts.get(1)).visibility() + (lureState == null ? 0 : lureState.noise()));
                if (choice.isPresent()) {
                    Catalog.Species s = choice.get();
                    populationSpot = fishingSpot;
                    f_19804_.m_135381_(SPECIES, Catalog.SPECIES.indexOf(s));
                    // Raising a uniform roll to a power skews toward small fish, and bigger baits
                    // soften the skew. A roll of 0.5 gives 0.177 with a 3 mm bait (exponent 2.5)
                    // and about 0.264 with a 15 mm bait (exponent 1.92).
                    double size = Math.pow(f_19796_.m_188500_(), 2.5 / (1 + Math.max(0, baitDiameter - 5) * .03));
                    // Weight is linear in size. Length uses the cube root, so size 0.177 places
                    // length at about 0.56 of its range.
                    weight = s.minWeight() + (s.maxWeight() - s.minWeight()) * size;
                    length = s.minLength() + (s.maxLength() - s.minLength()) * Math.cbrt(size);
                    biteStyle = FishBehavior.biteStyle(s);
                    f_19804_.m_135381_(PHASE, 2); timer = 0; m_5496_(SoundEvents.f_11940_, .5f, .8f);
                }
            }
        } else if (phase() == 2) {
            // A feeder tip shows an oscillating tension of 0.08 + 0.18 × sensitivity × |sin|. That
            // is only a visual cue before the hook is set.
            if (Gear.baseMethod(rod()).equals("feeder")) f_19804_.m_135381_(TENSION, (float) (.08 + .18 * EquipmentUse.tipSensitivity(rod(), environment.current()) * Math.abs(Math.sin(timer * .3))));
            if (Gear.baseMethod(rod()).equals("float")) {
                var parts = Gear.parts(rod()); TerminalPhysics.Float floatRig = TerminalRig.floating(parts.get(5));
                // Bite style 3 drifts the float sideways.
                double side = biteStyle == 3 ? Math.sin(timer * .2) * .01 : 0;
                m_6034_(m_20185_() + side, fishingSpot.m_123342_() + .8 + floatRig.height(TerminalRig.ballast(rod(), parts), this.f_19797_ * .05, biteStyle, wind, environment.current(), rod().m_41784_().m_128459_("ShotSpread")), m_20189_());
            } else m_6034_(m_20185_(), m_20186_() + Math.sin(this.f_19797_ * .7) * .004, m_20189_());
            // The strike window is 100 updates plus 10 per Focus level, scaled by the world.
            // Missing it returns to waiting with a retry delay.
            if (timer > FishingWorldState.get(p.m_284548_()).reaction(100 + Angler.data(p).m_128451_("Focus") * 10)) { f_19804_.m_135381_(PHASE, 1); timer = 0; scheduleBite(true); }
        } else if (phase() >= 3) {
            Catalog.Species s = Catalog.SPECIES.get(f_19804_.m_135370_(SPECIES));
            double strength = Gear.strength(rod());
            // Rod angle maps pitch into [0, 1]: looking 65° up gives 1, level gives 0.5 and 65°
            // down gives 0. A stand fixes it at 0.45.
            double angle = onStand() ? .45 : Math.max(0, Math.min(1, (-p.m_146909_() + 65) / 130.0));
            // A snag can start only on multiples of 100 updates. When not reeling, it clears on
            // multiples of 60.
            if (timer % 100 == 0) snag = f_19796_.m_188500_() < FishingWorldState.get(p.m_284548_()).factor(WorldOption.SNAGS, 0, .015, .04);
            if (snag && !reeling && timer % 60 == 0) snag = false;
            double surge = FishBehavior.surge(s, weight, timer);
            double previousDistance = fight.distance();
            RigPhysics.Setup equipment = RigSystems.setup(rod());
            // Each fight step covers 0.05 seconds, with the fish weight scaled by the world's
            // challenge factor.
            fight = FightPhysics.step(fight, new FightPhysics.Input(weight * FishingWorldState.get(p.m_284548_()).challenge(), s.speed(), strength, drag,
                    Gear.spec(rod()).strength(), reeling, angle, surge, snag), equipment, .05);
            String bottom = environment.bottom().toLowerCase(Locale.ROOT);
            // A bottom described as stone or gravel counts as abrasive for line wear.
            RigSystems.tick(rod(), previousDistance, fight.distance(), fight.tension(), .05, environment.temperature(), snag,
                    bottom.contains("stone") || bottom.contains("gravel"));
            double retention = TerminalRig.fightWear(rod(), s, fight.tension(), .05);
            // Without contact, hook hold falls by 0.005 per update, or 0.009 once retention drops
            // below 1. A swivel cuts the loss by 20%. From full hold, 0.005 per update empties it
            // in 200 updates. With contact it recovers by 0.0005.
            if (!FightPhysics.hasContact(weight, fight.tension())) hookHold -= .05 * (retention < 1 ? .18 : .1)
                    * (EquipmentUse.type(Gear.parts(rod()).get(9)).equals("swivel") ? .8 : 1);
            else hookHold = Math.min(1, hookHold + .0005);
            f_19804_.m_135381_(TENSION, (float) (fight.tension() / strength)); f_19804_.m_135381_(STAMINA, (float) fight.stamina());
            // The fish is placed on the horizontal ray from the anchor at the fight distance, with
            // the ray swaying by a speed-scaled angle.
            Vec3 anchorPoint = anchor(); Vec3 direction = m_20182_().m_82546_(anchorPoint); direction = new Vec3(direction.f_82479_, 0, direction.f_82481_).m_82541_();
            double side = Math.sin(timer * .04) * .025 * s.speed(); direction = direction.m_82524_((float) side);
            Vec3 target = anchorPoint.m_82549_(direction.m_82490_(fight.distance()));
            BlockPos targetPos = BlockPos.m_274561_(target.f_82479_, fishingSpot.m_123342_(), target.f_82481_);
            // The rig moves only when the target block passes the level check and holds water.
            // Otherwise it stays where it was.
            if (m_9236_().m_46805_(targetPos) && m_9236_().m_6425_(targetPos).m_205070_(FluidTags.f_13131_)) { m_6034_(target.f_82479_, fishingSpot.m_123342_() + .65 + Math.sin(timer * .2) * .08, target.f_82481_); fishingSpot = m_20183_(); }
            // Each Mechanic level reduces rod load wear by 3%.
            Gear.loadWear(rod(), fight.tension() / strength, .05 * FishingWorldState.get(p.m_284548_()).wearMultiplier() * (1 - .03 * Angler.data(p).m_128451_("Mechanic")));
            // A break costs line and the weakest part. An escape or an empty hook hold just ends
            // the fight. Both discard the rig.
            if (fight.broken()) { RigSystems.loseLine(rod(), fight.distance()); Gear.breakWeakest(rod()); Angler.message(p, "The rig broke under the load"); discardWithFeed(); }
            else if (fight.escaped() || hookHold <= 0) { Angler.message(p, "The fish escaped on slack line"); discardWithFeed(); }
        }
    }

    /**
     * Builds a state tag for callers. Distance is the fight distance while hooked and the straight
     * distance to the anchor otherwise. Species reads "Unknown" until the fight starts. A bite
     * counts as visible for any method except a float whose readability is 0.2 or less.
     */
    public CompoundTag snapshot() {
        CompoundTag t = new CompoundTag(); t.m_128405_("Phase", phase()); t.m_128347_("Drag", drag); t.m_128347_("Tension", f_19804_.m_135370_(TENSION)); t.m_128347_("Stamina", fight.stamina()); t.m_128347_("Distance", phase() >= 3 ? fight.distance() : m_20182_().m_82554_(anchor())); t.m_128379_("Snag", snag); t.m_128359_("Species", phase() >= 3 ? Catalog.SPECIES.get(f_19804_.m_135370_(SPECIES)).name() : "Unknown");
        t.m_128379_("Stand", onStand()); net.minecraft.server.level.ServerPlayer player = owner(); t.m_128379_("CanLand", player != null && canLand(player)); t.m_128379_("HandLanding", player == null || landingNet(player).m_41619_()); t.m_128347_("HookHold", hookHold); t.m_128365_("Terminal", TerminalRig.snapshot(rod())); var parts = Gear.parts(rod());
        t.m_128379_("BiteVisible", !Gear.baseMethod(rod()).equals("float") || TerminalRig.floating(parts.get(5)).readability(TerminalRig.ballast(rod(), parts), .3, .5, rod().m_41784_().m_128459_("ShotSpread")) > .2);
        t.m_128365_("Equipment", RigSystems.snapshot(rod(), phase() >= 3 ? fight.distance() : m_20182_().m_82554_(anchor()))); return t;
    }

    /**
     * The stand position is stored as a packed long. Fight flags are not stored.
     */
    @Override protected void m_7380_(CompoundTag t) {
        if (ownerId != null) t.m_128362_("Owner", ownerId); if (rodId != null) t.m_128362_("Rod", rodId);
        t.m_128405_("RodSlot", rodSlot); if (stand != null) t.m_128356_("Stand", stand.m_121878_()); t.m_128405_("StandSlot", standSlot); t.m_128405_("Phase", phase()); t.m_128405_("Timer", timer); t.m_128405_("NextBiteCheck", nextBiteCheck); t.m_128347_("Drag", drag); t.m_128359_("Bait", bait); t.m_128347_("BaitLift", baitLift); t.m_128347_("BaitDiameter", baitDiameter); t.m_128347_("Attraction", attraction); t.m_128347_("Weight", weight); t.m_128347_("Length", length); t.m_128405_("Species", f_19804_.m_135370_(SPECIES)); t.m_128359_("Visual", f_19804_.m_135370_(VISUAL)); t.m_128356_("Spot", fishingSpot.m_121878_()); t.m_128356_("PopulationSpot", populationSpot.m_121878_()); t.m_128347_("Distance", fight.distance()); t.m_128347_("Stamina", fight.stamina());
        t.m_128365_("Feed", feed.m_6426_());
        t.m_128347_("HookHold", hookHold); t.m_128405_("BiteStyle", biteStyle); t.m_128347_("Tension", fight.tension()); t.m_128347_("Overload", fight.overload()); t.m_128347_("Slack", fight.slack());
    }
    /**
     * Clears the cached owner so the next owner() call looks the player up again. The mounted
     * flags are rebuilt from the Stand key. Species is clamped into range, and missing keys fall
     * back to the defaults cast uses.
     */
    @Override protected void m_7378_(CompoundTag t) {
        cachedOwner = null;
        ownerId = t.m_128403_("Owner") ? t.m_128342_("Owner") : null; rodId = t.m_128403_("Rod") ? t.m_128342_("Rod") : null; rodSlot = t.m_128451_("RodSlot");
        stand = t.m_128441_("Stand") ? BlockPos.m_122022_(t.m_128454_("Stand")) : null; f_19804_.m_135381_(MOUNTED, stand != null); f_19804_.m_135381_(MOUNTED_POS, stand == null ? BlockPos.f_121853_ : stand); standSlot = t.m_128451_("StandSlot"); f_19804_.m_135381_(MOUNTED_SLOT, standSlot);
        f_19804_.m_135381_(PHASE, t.m_128451_("Phase")); f_19804_.m_135381_(SPECIES, Math.max(0, Math.min(Catalog.SPECIES.size() - 1, t.m_128451_("Species")))); f_19804_.m_135381_(VISUAL, t.m_128441_("Visual") ? t.m_128461_("Visual") : "float_1");
        timer = t.m_128451_("Timer"); nextBiteCheck = t.m_128451_("NextBiteCheck");
        drag = t.m_128459_("Drag"); bait = t.m_128461_("Bait"); baitLift = t.m_128459_("BaitLift"); baitDiameter = t.m_128441_("BaitDiameter") ? t.m_128459_("BaitDiameter") : 3; attraction = t.m_128441_("Attraction") ? Math.max(1, Math.min(1.3, t.m_128459_("Attraction"))) : 1; weight = t.m_128459_("Weight"); length = t.m_128459_("Length"); feed = t.m_128469_("Feed").m_6426_(); hookHold = t.m_128441_("HookHold") ? t.m_128459_("HookHold") : 1; biteStyle = t.m_128451_("BiteStyle");
        fishingSpot = BlockPos.m_122022_(t.m_128454_("Spot"));
        // A missing PopulationSpot falls back to fishingSpot.
        populationSpot = t.m_128441_("PopulationSpot") ? BlockPos.m_122022_(t.m_128454_("PopulationSpot")) : fishingSpot;
        // The restored fight always starts with the broken and escaped flags cleared.
        fight = new FightPhysics.State(t.m_128459_("Distance"), t.m_128459_("Stamina"), t.m_128459_("Tension"), t.m_128459_("Overload"), t.m_128459_("Slack"), false, false);
    }

    /** Moves the feeder and PVA feed mass into the water cell as it soaks and breaks down. */
    private void releaseFeed(net.minecraft.server.level.ServerPlayer p, WaterData.Profile water) {
        // Each update adds 0.05 seconds of soak time. PVA releases all its mass at once when
        // dissolve time passes. A feeder releases gradually, with Binding defaulting to 50 and
        // Moisture to 55.
        for (String key : new String[]{"Feeder", "Pva"}) {
            CompoundTag charge = feed.m_128469_(key); double remaining = charge.m_128459_("FillMass");
            if (remaining <= 0) continue; double age = charge.m_128459_("WetElapsed") + .05; charge.m_128347_("WetElapsed", age);
            CompoundTag recipe = charge.m_128469_("FeedRecipe"); double released = key.equals("Pva")
                    ? (age >= TerminalPhysics.pvaSeconds(water.temperature(), .5) ? remaining : 0)
                    : TerminalPhysics.release(remaining, charge.m_128459_("Holes"), recipe.m_128441_("Binding") ? recipe.m_128451_("Binding") : 50,
                    recipe.m_128441_("Moisture") ? recipe.m_128451_("Moisture") : 55, water.temperature(), water.current(), .05);
            if (released <= 0) continue; charge.m_128347_("FillMass", Math.max(0, remaining - released));
            // With the default quality of 1, 2 units released feed 2 / 20 × 0.86 = 0.086 into the
            // water cell.
            double quality = charge.m_128441_("FeedQuality") ? charge.m_128451_("FeedQuality") : 1;
            WaterData.get(p.m_284548_()).feed(p.m_284548_(), fishingSpot, released / 20.0 * (.82 + quality * .04));
            // Particles appear only on every 20th update of the entity's age, to keep their number
            // down.
            if (f_19797_ % 20 == 0) p.m_284548_().m_8767_(ParticleTypes.f_123749_, m_20185_(), m_20186_() + .2, m_20189_(), 2, .12, .1, .12, .01);
        }
    }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
    /**
     * The client receives the stand position and slot at spawn. readSpawnData restores the slot
     * into MOUNTED_SLOT.
     */
    @Override public void writeSpawnData(FriendlyByteBuf buf) { buf.writeBoolean(stand != null); if (stand != null) buf.m_130064_(stand); buf.writeInt(standSlot); }
    @Override public void readSpawnData(FriendlyByteBuf buf) { stand = buf.readBoolean() ? buf.m_130135_() : null; standSlot = buf.readInt(); f_19804_.m_135381_(MOUNTED_SLOT, standSlot); }
}
