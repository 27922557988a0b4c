/*
 * Simulates a player-owned fishing boat that floats on water, is steered by a rider, by remote
 * commands or by a GPS waypoint, and carries bait cargo in one or two hoppers that it can drop
 * into the water as feed. Server ticks read the controls, find the water surface, apply buoyancy,
 * drag and speed, and drain the battery of remote-controlled variants. Catalog stats keyed by
 * variant decide range, capacity, hopper count, GPS and sonar. Cargo lives in a BoatCargo, and the
 * public cargo count, the synced CARGO value and the occupancy mask are refreshed from it by
 * syncCargo after every change. The same packed tag carries state through item form, save data and
 * older scalar-cargo data.
 */
package pl.talrilia.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import pl.talrilia.TalriLia;
import pl.talrilia.core.BoatCargo;
import pl.talrilia.core.BoatPhysics;
import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;
import pl.talrilia.world.Angler;
import pl.talrilia.world.RemoteControls;
import pl.talrilia.world.WaterData;

public final class FishingBoat extends Entity {
    /**
     * Synced values read by clients; DROP_BAY holds the hopper that last dropped, or -1 for none.
     */
    public static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.m_135353_(FishingBoat.class, EntityDataSerializers.f_135028_);
    public static final EntityDataAccessor<Float> BATTERY = SynchedEntityData.m_135353_(FishingBoat.class, EntityDataSerializers.f_135029_);
    public static final EntityDataAccessor<Integer> CARGO = SynchedEntityData.m_135353_(FishingBoat.class, EntityDataSerializers.f_135028_);
    public static final EntityDataAccessor<Integer> CARGO_MASK = SynchedEntityData.m_135353_(FishingBoat.class, EntityDataSerializers.f_135028_);
    public static final EntityDataAccessor<Integer> SELECTED_BAY = SynchedEntityData.m_135353_(FishingBoat.class, EntityDataSerializers.f_135028_);
    public static final EntityDataAccessor<Integer> DROP_BAY = SynchedEntityData.m_135353_(FishingBoat.class, EntityDataSerializers.f_135028_);
    private UUID owner;
    private Vec3 home = Vec3.f_82478_;
    private Vec3 waypoint;
    /**
     * Throttle and steering stay within -1..1 and are zeroed once controlTime runs out.
     */
    private double throttle;
    private double steering;
    /**
     * Ticks left before manual input lapses: remote commands grant 12, a rider refreshes it to 2
     * each tick.
     */
    private int controlTime;
    private int lerpSteps;
    private Vec3 lerpTarget = Vec3.f_82478_;
    private float lerpYaw;
    /**
     * Mirror of payload.total(); if it is raised above the real total, syncCargo moves the excess
     * into the loose legacy amount.
     */
    public int cargo = 0;
    private final BoatCargo payload = new BoatCargo();
    private int dropTicks;

    @Override
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) {
        // Only the target is stored here; the client tick moves 1/lerpSteps of the remaining gap
        // each tick, so with steps 3 it covers a third, then half, then all of what is left.
        lerpTarget = new Vec3(x, y, z);
        lerpYaw = yaw;
        // Steps are clamped to 1..5, so the boat never takes more than five ticks to catch up.
        lerpSteps = Math.max(1, Math.min(5, steps));
    }

    public FishingBoat(EntityType<? extends FishingBoat> type, Level level) {
        super(type, level);
        f_19850_ = true;
    }

    @Override protected void m_8097_() {
        f_19804_.m_135372_(VARIANT, 0); f_19804_.m_135372_(BATTERY, 1f);
        f_19804_.m_135372_(CARGO, 0);
        f_19804_.m_135372_(CARGO_MASK, 0);
        f_19804_.m_135372_(SELECTED_BAY, 0);
        f_19804_.m_135372_(DROP_BAY, -1);
    }
    public void initialize(ServerPlayer player, int variant) { owner = player.m_20148_(); home = m_20182_(); f_19804_.m_135381_(VARIANT, variant); }
    public boolean ownedBy(ServerPlayer player) { return player.m_20148_().equals(owner); }
    public Vec3 home() { return home; }
    public void command(double forward, double turn) {
        // Non-finite input is ignored so NaN never reaches the motion vector.
        if (!Double.isFinite(forward) || !Double.isFinite(turn)) return;
        throttle = Math.max(-1, Math.min(1, forward));
        steering = Math.max(-1, Math.min(1, turn));
        controlTime = 12;
        // Manual control cancels any autopilot target.
        waypoint = null;
    }
    public void stopManual() { throttle = 0; steering = 0; controlTime = 0; }
    public boolean autopilot() { return waypoint != null; }
    public void navigate(Vec3 target) {
        // Navigation needs GPS, charge left, and finite horizontal coordinates.
        if (!hasGps() || f_19804_.m_135370_(BATTERY) <= 0 || !Double.isFinite(target.f_82479_) || !Double.isFinite(target.f_82481_)) return;
        // The target must lie within range of home, compared as squared distances (default 128
        // gives 16384), and be in a loaded position.
        if (target.m_82557_(home) < navigationRange()*navigationRange() && m_9236_().m_46805_(BlockPos.m_274446_(target))) waypoint = target;
    }
    public double navigationRange() {
        Catalog.Product spec = Catalog.product("boat_"+(f_19804_.m_135370_(VARIANT)+1));
        return spec.stats().getOrDefault("Range [m]", 128.0);
    }
    public int cargoCapacity() {
        Catalog.Product spec = Catalog.product("boat_"+(f_19804_.m_135370_(VARIANT)+1));
        // Variants 0 and 1 default to 16, others to 32, and no catalog value can go below 8.
        return Math.max(8,spec.stats().getOrDefault("Payload",f_19804_.m_135370_(VARIANT)<2?16.0:32.0).intValue());
    }
    /**
     * With variants clamped to 0..9, variants 2-4 and 7-9 are remote-controlled; the rest can be
     * ridden.
     */
    public boolean remoteControlled() { return f_19804_.m_135370_(VARIANT)%5>=2; }
    /**
     * Hopper count is clamped to 1 or 2.
     */
    public int compartments() { return Math.max(1,Math.min(2,Catalog.product("boat_"+(f_19804_.m_135370_(VARIANT)+1)).stats().getOrDefault("Hoppers",1.0).intValue())); }
    public int selectedBay() { return Math.min(compartments()-1,f_19804_.m_135370_(SELECTED_BAY)); }
    public void selectNextBay() { f_19804_.m_135381_(SELECTED_BAY,(selectedBay()+1)%compartments()); }
    public ItemStack payload(int bay) { return payload.get(bay).m_41777_(); }
    private void syncCargo() {
        // Cargo added to the public field outside BoatCargo is folded into the loose legacy amount
        // instead of being lost.
        if (cargo>payload.total()) payload.setLegacy(payload.legacy()+cargo-payload.total());
        cargo = payload.total();
        f_19804_.m_135381_(CARGO,cargo);
        // Bit 0 also marks loose legacy cargo, since that cargo drops with hopper 0; bit 1 marks a
        // non-empty hopper 2.
        int mask = payload.legacy()>0 ? 1 : 0;
        for (int i=0;i<compartments();i++) if(!payload.get(i).m_41619_()) mask |= 1 << i;
        f_19804_.m_135381_(CARGO_MASK,mask);
    }
    public boolean hasGps() { Catalog.Product spec = Catalog.product("boat_"+(f_19804_.m_135370_(VARIANT)+1)); return spec.stats().getOrDefault("GPS",0.0)>0; }
    public boolean hasSonar() { Catalog.Product spec = Catalog.product("boat_"+(f_19804_.m_135370_(VARIANT)+1)); return spec.stats().getOrDefault("Sonar",0.0)>0; }
    public void returnHome() { if (hasGps()) waypoint = home; }
    public void recharge() { f_19804_.m_135381_(BATTERY, 1f); }
    public void feed() { dropPayload(); }

    public boolean dropPayload() {
        // Drops happen only on the server and only while water is found under the boat.
        if (!(m_9236_() instanceof ServerLevel level) || Double.isNaN(waterSurface())) return false;
        // Syncing first folds any outside change to cargo into legacy before the hopper is read.
        syncCargo();
        int bay=selectedBay();
        ItemStack item=payload.take(bay,64);
        double amount=0;
        if(!item.m_41619_()) {
            Catalog.Product spec=Gear.spec(item);
            // Lures and unknown items are spawned as item entities rather than fed into the water.
            if(spec==null || spec.kind()==Catalog.Kind.LURE) m_5552_(item,.2f);
            else amount=item.m_41613_()*(spec.kind()==Catalog.Kind.MIX?2.4:spec.kind()==Catalog.Kind.ADDITIVE?.35:.12)*(.82+spec.quality()*.04);
        }
        // Loose legacy cargo empties only with hopper 0, counting 0.3 per unit: 10 MIX items of
        // quality 3 give 10*2.4*(0.82+0.12)=22.56, and 20 legacy units add 6.
        if(bay==0 && payload.legacy()>0){amount+=payload.legacy()*.3;payload.setLegacy(0);}
        // Nothing taken and nothing fed means no effects and a false result.
        if(item.m_41619_()&&amount==0) return false;
        // Feed lands at the block just below the surface height.
        if(amount>0) WaterData.get(level).feed(level,BlockPos.m_274561_(m_20185_(),waterSurface()-.1,m_20189_()),amount);
        // cargo is reset to the new total before syncing; otherwise the stale larger value would
        // be moved back into legacy as phantom cargo.
        cargo = payload.total();
        syncCargo();
        // The drop indicator lasts 24 server ticks, then the tick resets DROP_BAY to -1.
        dropTicks=24;
        f_19804_.m_135381_(DROP_BAY,bay);
        level.m_8767_(ParticleTypes.f_123769_,m_20185_(),waterSurface(),m_20189_(),12,.25,.06,.25,.02);
        m_5496_(SoundEvents.f_12629_,.5f,1.2f);
        return true;
    }

    public boolean loadPayload(ServerPlayer player, ItemStack stack) { return loadPayload(player,stack,selectedBay()); }
    public boolean loadPayload(ServerPlayer player, ItemStack stack, int bay) {
        if(!BoatCargo.accepts(stack)) return false;
        // 36 is a squared distance, so the owner must be within 6 blocks.
        if(!ownedBy(player) || player.m_20280_(this) > 36) return false;
        syncCargo();
        // Sneaking loads the whole stack, otherwise a single item.
        int moved=payload.load(stack,bay,player.m_6144_()?stack.m_41613_():1,compartments(),cargoCapacity());
        // Returns true even when nothing fit, so the click is still used up and later interaction
        // branches do not run.
        if (moved<=0) { Angler.message(player,"This hopper is full or contains a different cargo type."); return true; }
        // The name is read before shrinking, because the stack may be emptied.
        String name=stack.m_41786_().getString();
        // Creative players keep their stack.
        if (!player.m_7500_()) stack.m_41774_(moved);
        cargo=payload.total();
        syncCargo();
        f_19804_.m_135381_(SELECTED_BAY,bay);
        player.m_21011_(InteractionHand.MAIN_HAND,true);
        m_5496_(SoundEvents.f_184215_,.6f,1);
        Angler.message(player,"Hopper " + (bay+1) + ": " + name + " ×" + payload.get(bay).m_41613_());
        return true;
    }
    public boolean preparePayload(ServerPlayer player, ItemStack rod) {
        ItemStack item=payload.get(selectedBay()); Catalog.Product spec=Gear.spec(item);
        // Empty hoppers and feed-type cargo need no rod change and count as ready.
        if(item.m_41619_()||spec==null||spec.kind()==Catalog.Kind.MIX||spec.kind()==Catalog.Kind.ADDITIVE) return true;
        // Lures go to rod slot 8, other bait to slot 7.
        int slot=spec.kind()==Catalog.Kind.LURE?8:7; if(!Gear.compatible(rod,slot,item)) return false;
        NonNullList<ItemStack> parts=Gear.parts(rod); ItemStack old=parts.get(slot);
        // An occupied slot is left alone; the result is the comparison of the fitted part with the
        // hopper item.
        if(!old.m_41619_()) return ItemStack.m_150942_(old,item);
        parts.set(slot,payload.take(selectedBay(),1)); Gear.save(rod,parts);
        cargo=payload.total(); syncCargo(); return true;
    }
    public CompoundTag packedData() {
        syncCargo();
        CompoundTag tag=new CompoundTag();
        tag.m_128350_("Battery",f_19804_.m_135370_(BATTERY));
        tag.m_128405_("Cargo",cargo);
        tag.m_128365_("CargoInventory",payload.save());
        tag.m_128405_("SelectedBay",selectedBay());
        return tag;
    }
    /** Restores a legacy (scalar) or compartmented boat without losing loose payload. */
    public void restorePacked(CompoundTag tag) {
        f_19804_.m_135381_(BATTERY,tag.m_128441_("Battery")?Math.max(0,Math.min(1,tag.m_128457_("Battery"))):1f);
        if(tag.m_128441_("CargoInventory")) payload.load(tag.m_128469_("CargoInventory"));
        else {
            // Older data without an inventory starts empty and converts its scalar cargo into
            // items.
            payload.load(new CompoundTag());
            int legacy=Math.max(0,tag.m_128451_("Cargo"));
            Catalog.Product spec=Catalog.product(tag.m_128461_("CargoId"));
            if(spec!=null){
                ItemStack item=new ItemStack(TalriLia.item(spec.id()),64);
                int units=BoatCargo.units(item.m_255036_(1));
                // Capacity is raised to at least the old count so conversion cannot drop cargo: 50
                // units at 4 per item load 12 items, leaving 2 as legacy.
                int moved=payload.load(item,0,legacy/units,compartments(),Math.max(cargoCapacity(),legacy));
                legacy-=moved*units;
            }
            payload.setLegacy(legacy);
        }
        cargo=payload.total();
        // A stored bay beyond this boat's hopper count is clamped back into range.
        f_19804_.m_135381_(SELECTED_BAY,Math.max(0,Math.min(compartments()-1,tag.m_128451_("SelectedBay"))));
        syncCargo();
    }

    @Override public boolean m_6087_() { return true; }
    @Override public boolean m_5829_() { return true; }
    @Override protected boolean m_7310_(Entity passenger) {
        // Only rideable variants accept a passenger, and only one.
        return f_19804_.m_135370_(VARIANT) % 5 < 2 && m_20197_().isEmpty();
    }
    @Override public double m_6048_() { return f_19804_.m_135370_(VARIANT)==0?.12:.24; }
    public double waterSurface() {
        double best=Double.NaN;
        // Samples a 3x3 pattern 0.4 blocks apart, scanning down from one block above for up to 5
        // blocks, then climbing through up to 8 water blocks to the top one; the highest fluid top
        // wins, and NaN means no water, which other methods treat as not floating.
        for(double x:new double[]{0,-.4,.4}) for(double z:new double[]{0,-.4,.4}) {
            BlockPos cursor=BlockPos.m_274561_(m_20185_()+x,m_20186_()+1,m_20189_()+z);
            for(int depth=0;depth<5;depth++){
                BlockPos pos=cursor.m_6625_(depth);
                if(m_9236_().m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
                    for(int up=0;up<8;up++){BlockPos above=pos.m_7494_();if(!m_9236_().m_6425_(above).m_205070_(FluidTags.f_13131_))break;pos=above;}
                    double top=pos.m_123342_()+m_9236_().m_6425_(pos).m_76155_(m_9236_(),pos);
                    best=Double.isNaN(best)?top:Math.max(best,top); break;
                }
            }
        }
        return best;
    }

    @Override public InteractionResult m_7111_(Player player, Vec3 at, InteractionHand hand) {
        if(!m_9236_().f_46443_ && player instanceof ServerPlayer sp && ownedBy(sp)) {
            // Projects the click position onto the boat's sideways axis, so a positive value picks
            // hopper 2 when there are two.
            double side=at.f_82479_*Math.cos(Math.toRadians(m_146908_()))+at.f_82481_*Math.sin(Math.toRadians(m_146908_()));
            f_19804_.m_135381_(SELECTED_BAY,compartments()==2&&side>0?1:0);
        }
        return m_6096_(player,hand);
    }
    @Override public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (m_9236_().f_46443_) return InteractionResult.SUCCESS;
        // Owner within 6 blocks only; anyone else gets FAIL.
        if (player instanceof ServerPlayer sp && ownedBy(sp) && sp.m_20280_(this) <= 36) {
            if (ownedBy(sp)) {
                ItemStack held = sp.m_21120_(hand);
                Catalog.Product spec = Gear.spec(held);
                // Order matters: remotes first, then loading cargo, recharging with the item,
                // packing, and finally unloading or boarding.
                if (spec != null && spec.kind() == Catalog.Kind.REMOTE) {
                    if (!remoteControlled()) { Angler.message(sp, "Board this boat with an empty hand. Remotes control RC boats."); return InteractionResult.SUCCESS; }
                    // A remote not linked to this boat's UUID is re-linked before toggling.
                    if (!held.m_41784_().m_128403_("Boat") || !held.m_41783_().m_128342_("Boat").equals(m_20148_())) RemoteControls.link(sp, held, this);
                    RemoteControls.toggle(sp, held); return InteractionResult.SUCCESS;
                }
                if (loadPayload(sp, held)) return InteractionResult.SUCCESS;
                if (held.m_150930_(Items.f_42451_)) { recharge(); if (!sp.m_7500_()) held.m_41774_(1); Angler.message(sp, "Boat battery charged."); return InteractionResult.SUCCESS; }
                // Packing requires sneaking, an empty hand and no rider; the packed tag goes into
                // the item and the entity is removed.
                if (sp.m_6144_() && held.m_41619_() && m_20197_().isEmpty()) {
                    ItemStack boat = new ItemStack(TalriLia.item("boat_" + (f_19804_.m_135370_(VARIANT) + 1)));
                    boat.m_41751_(packedData()); Angler.give(sp, boat); m_146870_(); return InteractionResult.SUCCESS;
                }
                // RC boats and non-empty hands never board; an empty hand first empties the
                // selected hopper, and only a rideable boat with nothing to empty is boarded.
                if (remoteControlled() || !held.m_41619_()) { if (held.m_41619_() && !payload.get(selectedBay()).m_41619_()) { Angler.give(sp, payload.take(selectedBay(), 64)); cargo = payload.total(); syncCargo(); Angler.message(sp,"Removed cargo from hopper "+(selectedBay()+1)+"."); } else Angler.message(sp, "Click the boat with a remote to pair it. Shift + right-click empty-handed to pack it."); } else sp.m_20329_(this);
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        return InteractionResult.FAIL;
    }

    @Override public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            if(lerpSteps>0){
                // Client side only interpolates toward the server position; physics runs on the
                // server.
                m_146884_(m_20182_().m_165921_(lerpTarget,1.0/lerpSteps));
                m_146922_(Mth.m_14189_(1f/lerpSteps,m_146908_(),lerpYaw));
                lerpSteps--;
            }
            return;
        }
        syncCargo();
        if(dropTicks>0&&--dropTicks==0) f_19804_.m_135381_(DROP_BAY,-1);
        int variant = f_19804_.m_135370_(VARIANT);
        // Rider input replaces commands each tick with steering negated; noticeable input cancels
        // the waypoint.
        if (m_146895_() instanceof Player driver) { throttle=driver.f_20902_; steering=-driver.f_20900_; controlTime=2; if(Math.abs(throttle)+Math.abs(steering)>.05) waypoint=null; }
        // Post-decrement: a command of 12 keeps controls live for 13 ticks before zeroing.
        if(controlTime--<=0){throttle=0;steering=0;}
        // A nearly empty battery sends GPS boats back home.
        if(hasGps()&&f_19804_.m_135370_(BATTERY)>0&&f_19804_.m_135370_(BATTERY)<0.12f&&waypoint==null&&m_20182_().m_82557_(home)>4) waypoint=home;
        if(waypoint!=null){
            Vec3 d=waypoint.m_82546_(m_20182_());
            // Arrival is within 1 block horizontally (squared distance under 1).
            if(d.m_165924_()<1){waypoint=null;throttle=0;}
            else{m_146922_((float)(Math.toDegrees(Math.atan2(d.f_82481_,d.f_82479_))-90));throttle=.65;steering=0;}
        }
        // A flat battery stops only remote-controlled variants; rideable boats keep moving.
        if(variant%5>=2&&f_19804_.m_135370_(BATTERY)<=0){throttle=0;steering=0;}
        m_146922_(m_146908_() + (float)(steering * BoatPhysics.turnRate(variant)));
        // Full cargo costs up to 20% speed: half load gives 0.9 of base speed.
        double speed=BoatPhysics.speed(variant)*throttle*(1-.2*Math.min(1,(double)cargo/cargoCapacity()));
        double yaw=Math.toRadians(m_146908_());
        double surface = waterSurface();
        boolean floating = !Double.isNaN(surface);
        if(!floating) speed=0;
        // Off water, vertical speed falls by 0.04 per tick down to -0.7.
        double y = floating ? BoatPhysics.verticalVelocity(m_20186_(),m_20184_().f_82480_,surface,variant) : Math.max(-.7,m_20184_().f_82480_-.04);
        double drag=floating?.86:.55;
        // Horizontal motion keeps 86% of velocity on water (55% off it) and adds the rest toward
        // the heading, so speed is approached gradually.
        Vec3 motion=new Vec3(m_20184_().f_82479_*drag-Math.sin(yaw)*speed*(1-drag), y, m_20184_().f_82481_*drag+Math.cos(yaw)*speed*(1-drag));
        m_20256_(motion); m_6478_(MoverType.SELF, motion);
        // Drain is 3.5E-5 per moving tick for variants 2-4 (about 28,600 ticks on a full battery)
        // and 2.3E-5 for 7-9.
        if(variant%5>=2 && Math.abs(throttle)>.01) f_19804_.m_135381_(BATTERY, Math.max(0,f_19804_.m_135370_(BATTERY)-(variant>=5?2.3E-5f:3.5E-5f)));
    }

    /** Status tag for remote displays; a powered GPS or sonar adds a 9x9 grid of the surrounding water. */
    public CompoundTag snapshot() {
        CompoundTag tag=new CompoundTag(); tag.m_128362_("Id",m_20148_()); tag.m_128347_("X",m_20185_()); tag.m_128347_("Z",m_20189_());
        tag.m_128350_("Battery",f_19804_.m_135370_(BATTERY)); tag.m_128405_("Cargo",cargo); tag.m_128405_("Capacity",cargoCapacity());
        tag.m_128405_("Compartments",compartments()); tag.m_128405_("SelectedBay",selectedBay());
        tag.m_128379_("GPS",hasGps()); tag.m_128379_("Sonar",hasSonar()); tag.m_128379_("Auto",waypoint!=null); tag.m_128405_("Variant",f_19804_.m_135370_(VARIANT));
        tag.m_128347_("HomeX",home.f_82479_); tag.m_128347_("HomeZ",home.f_82481_);
        if(m_9236_() instanceof ServerLevel sl && f_19804_.m_135370_(BATTERY)>0&&(hasGps()||hasSonar())){
            int[] depth=new int[81]; int[] fish=new int[81]; int[] water=new int[81];
            // Samples every 4 blocks, covering 16 blocks each way; cell index is (z+4)*9+x+4, so
            // the boat sits at 40. Unloaded cells stay 0.
            for(int z=-4;z<=4;z++)for(int x=-4;x<=4;x++){BlockPos pos=BlockPos.m_274561_(m_20185_()+x*4,m_20186_(),m_20189_()+z*4);int i=(z+4)*9+x+4;if(sl.m_46805_(pos)){water[i]=sl.m_6425_(pos).m_205070_(FluidTags.f_13131_)||sl.m_6425_(pos.m_7495_()).m_205070_(FluidTags.f_13131_)?1:0;if(hasSonar()){WaterData.Profile p=WaterData.get(sl).inspect(sl,pos);depth[i]=p.depth();fish[i]=WaterData.get(sl).pool(sl,pos,p).total();}}}
            tag.m_128385_("Water",water); if(hasSonar()){tag.m_128385_("Depths",depth);tag.m_128385_("Fish",fish);}
        }
        return tag;
    }
    @Override protected void m_7380_(CompoundTag tag) {
        if (owner!=null) tag.m_128362_("Owner",owner);
        tag.m_128347_("HomeX", home.f_82479_); tag.m_128347_("HomeY", home.f_82480_); tag.m_128347_("HomeZ", home.f_82481_);
        // The packed cargo and battery fields are merged into the entity's save tag.
        tag.m_128405_("Variant", f_19804_.m_135370_(VARIANT)); tag.m_128391_(packedData());
        if(waypoint!=null){tag.m_128347_("TargetX",waypoint.f_82479_);tag.m_128347_("TargetZ",waypoint.f_82481_);}
    }
    @Override protected void m_7378_(CompoundTag tag) {
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        home = new Vec3(tag.m_128459_("HomeX"), tag.m_128459_("HomeY"), tag.m_128459_("HomeZ"));
        // Variant is clamped to 0..9 before any catalog lookup.
        f_19804_.m_135381_(VARIANT, Math.max(0,Math.min(9,tag.m_128451_("Variant"))));
        restorePacked(tag); waypoint=null;
        // A waypoint survives reload only with GPS, at home's height.
        if(hasGps()&&tag.m_128441_("TargetX"))waypoint=new Vec3(tag.m_128459_("TargetX"),home.f_82480_,tag.m_128459_("TargetZ"));
    }
    /**
     * Forge's spawn packet is used so clients can create this entity.
     */
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
