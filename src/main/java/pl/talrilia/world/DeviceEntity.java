/*
 * Holds the state of a placed fishing device: rod, alarm and indicator positions for rod-rests, up
 * to 18 storage slots for shelters, and alarm settings such as battery, volume, tone and
 * sensitivity. Player actions (mounting or taking rods, fitting or removing alarms and indicators)
 * first pass access, then edit the item handlers and call changed so the block is saved and
 * re-sent to clients. Bites arrive through signal, which starts a countdown that the static tick
 * method runs down while it also plays alarm beeps and drains alarm batteries. The save and load
 * methods round-trip every handler and setting through NBT.
 */
package pl.talrilia.world;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.items.ItemStackHandler;

import pl.talrilia.TalriLia;
import pl.talrilia.core.EquipmentUse;
import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;
import pl.talrilia.entity.TackleEntity;

/* Block entity shared by rod-rests, shelters and alarms. */
public final class DeviceEntity extends BlockEntity {
    /**
     * Player who last mounted a rod or fitted an alarm or indicator; null means anyone passes
     * access.
     */
    public UUID owner;
    public CompoundTag itemData = new CompoundTag();
    /**
     * Device-level alarm settings; they are saved and loaded as plain ints, and on load channel is
     * folded into 0 to 4.
     */
    public int battery = 24000, volume = 60, tone = 60, sensitivity = 50, led = 0, channel = 0;
    /**
     * Per-position bite countdown in ticks: signal sets it to 12 on a strike and tick lowers it by
     * one each tick until it reaches zero.
     */
    public final int[] signals = new int[5];
    /**
     * Per-position line tension; it is saved as an int in thousandths, so 0.4567 is written as 456
     * and reads back as 0.456.
     */
    public final float[] tensions = new float[5];
    private int ticks;
    public boolean doorOpen = true;
    /** Shelter storage; shelters and bags cannot be stored inside it. */
    public final ItemStackHandler storage = new ItemStackHandler(18) {
        @Override protected void onContentsChanged(int slot) { m_6596_(); }
        @Override public boolean isItemValid(int slot, ItemStack stack) {
            Catalog.Product p = Gear.spec(stack);
            // Slots from storageCapacity() upward reject everything, so a shelter with 6 storage
            // slots only accepts items in slots 0 to 5, and never shelters or bags.
            return slot < storageCapacity() && (p == null || (p.kind() != Catalog.Kind.SHELTER && p.kind() != Catalog.Kind.BAG));
        }
    };
    /**
     * One alarm per position; only positions below capacity() accept one, so a 3-rod stand uses
     * slots 0 to 2.
     */
    public final ItemStackHandler alarms = new ItemStackHandler(5) {
        @Override protected void onContentsChanged(int s) { changed(); }
        @Override public boolean isItemValid(int s, ItemStack stack) {
            Catalog.Product p = Gear.spec(stack); return s < capacity() && p != null && p.kind() == Catalog.Kind.ALARM;
        }
        @Override public int getSlotLimit(int s) { return 1; }
    };
    /**
     * Accepts any rod in any of the five slots; mount only fills slots below capacity().
     */
    public final ItemStackHandler rods = new ItemStackHandler(5) {
        @Override protected void onContentsChanged(int s) { changed(); }
        @Override public boolean isItemValid(int s, ItemStack stack) { Catalog.Product p = Gear.spec(stack); return p != null && p.kind() == Catalog.Kind.ROD; }
        @Override public int getSlotLimit(int s) { return 1; }
    };
    /** Optional swingers or hangers below each rod-rest position, one per position. */
    public final ItemStackHandler indicators = new ItemStackHandler(5) {
        @Override protected void onContentsChanged(int slot) { changed(); }
        @Override public int getSlotLimit(int slot) { return 1; }
        @Override public boolean isItemValid(int slot, ItemStack stack) {
            // Only positions that exist on this device accept one, and only items whose
            // EquipmentUse type is swinger or hanger.
            return slot < capacity()
                    && Set.of("swinger", "hanger").contains(EquipmentUse.type(stack));
        }
    };

    /**
     * Fits a single item from the held stack under a rod-rest position; only stands qualify, and
     * the player becomes the owner.
     */
    public void installIndicator(ServerPlayer player, InteractionHand hand, int slot) {
        if(!access(player) || product().kind() != Catalog.Kind.STAND || slot < 0 || slot >= capacity()) return;
        ItemStack held = player.m_21120_(hand);
        if(!indicators.isItemValid(slot, held)) return;
        if(!indicators.getStackInSlot(slot).m_41619_()) { Angler.message(player, "An indicator is already fitted. Remove it in the rod-rest menu."); return; }
        indicators.setStackInSlot(slot, held.m_255036_(1)); held.m_41774_(1); owner = player.m_20148_(); changed();
        Angler.message(player, "Indicator fitted below position " + (slot + 1) + ".");
    }

    /**
     * Takes the indicator back out through the handler and gives it to the player; it does nothing
     * if the position is empty.
     */
    public void removeIndicator(ServerPlayer player, int slot) {
        if(!access(player) || slot < 0 || slot >= capacity()) return;
        ItemStack removed = indicators.extractItem(slot, 1, false);
        if(!removed.m_41619_()) Angler.give(player, removed);
    }

    public DeviceEntity(BlockPos pos, BlockState state) { super(TalriLia.DEVICE_ENTITY.get(), pos, state); }
    /**
     * The product comes from the block, so every DeviceEntity must sit on a DeviceBlock.
     */
    public Catalog.Product product() { return ((DeviceBlock)m_58900_().m_60734_()).product; }
    /**
     * Number of rod positions: a stand's tier, 1 for a standalone alarm, and 0 for anything else
     * such as a shelter.
     */
    public int capacity() { return product().kind() == Catalog.Kind.STAND ? product().tier() : product().kind() == Catalog.Kind.ALARM ? 1 : 0; }
    public int storageCapacity() {
        // Reads the shelter's Storage [slots] stat and clamps it to 0 to 18, so a stat of 24 still
        // gives 18 slots and a missing stat gives 0.
        return product().kind() == Catalog.Kind.SHELTER ? Math.max(0, Math.min(18, (int)(double)product().stats().getOrDefault("Storage [slots]", 0.0))) : 0;
    }
    public boolean storageEmpty() {
        // Checks all 18 slots, not just the usable ones, so items beyond the current capacity
        // still count as contents.
        for(int slot = 0; slot < 18; slot++) if(!storage.getStackInSlot(slot).m_41619_()) return false;
        return true;
    }
    /** Large shelter shells must be culled separately from their small anchor block. */
    @Override public AABB getRenderBoundingBox() {
        // Shelters extend the box 3 blocks out on every side around their block.
        return product().kind() == Catalog.Kind.SHELTER ? new AABB(f_58858_).m_82400_(3) : super.getRenderBoundingBox();
    }

    /** Projects the hit point onto the rest's axis to find the rod position. */
    public int slotAt(Vec3 hit) {
        // Moves the hit point to block-centre coordinates, then rotates it by the facing so that
        // local x runs along the rest.
        Vec3 local = hit.m_82546_(Vec3.m_82512_(f_58858_)).m_82524_((float)Math.toRadians(m_58900_().m_61143_(DeviceBlock.FACING).m_122435_() - 180));
        // Maps local x from -0.5 to 0.5 onto the positions; with capacity 3 and x = 0.1, (0.6 * 3)
        // = 1.8 gives slot 1, and the clamp keeps edge hits in range.
        return Math.max(0, Math.min(capacity() - 1, (int)((local.f_82479_ + 0.5) * capacity())));
    }

    public Vec3 rodTip(int slot) {
        ItemStack stack = rods.getStackInSlot(Math.max(0, Math.min(4, slot)));
        Catalog.Product spec = Gear.spec(stack);
        double length = spec == null ? 3 : spec.stats().getOrDefault("Length [m]", 3.0);
        // Spreads positions evenly from -0.375 to 0.375; with capacity 3, slot 2 gives -0.375 + 2
        // * 0.75 / 2 = 0.375.
        double position = capacity() <= 1 ? 0 : -0.375 + slot * 0.75 / (capacity()-1);
        boolean carp = product().kind() == Catalog.Kind.ALARM;
        // Tilt angle in degrees: standalone alarms and stand positions without an alarm use the
        // lower angle, and single-position devices tilt more.
        double angle = (carp || alarms.getStackInSlot(slot).m_41619_()) ? (capacity()==1 ? 6.8 : 4.0) : (capacity()==1 ? 14.2 : 7.9);
        // Starts from the rest's height and reach, rises by length times sin(angle) and extends by
        // length times cos(angle); a 3 m rod at 4 degrees on a stand ends near y 0.65 and z -2.07.
        Vec3 tip = new Vec3(position, (carp ? .82 : .44) + length * Math.sin(Math.toRadians(angle)), (carp ? .28 : .92) - length * Math.cos(Math.toRadians(angle)));
        float yaw = (float)Math.toRadians(180 - m_58900_().m_61143_(DeviceBlock.FACING).m_122435_());
        return Vec3.m_82539_(f_58858_).m_82549_(tip.m_82524_(yaw));
    }

    /**
     * Lets through everyone when there is no owner, the owner, or a player who passes the check
     * with level 2.
     */
    public boolean access(ServerPlayer player) { return owner == null || owner.equals(player.m_20148_()) || player.m_20310_(2); }
    /**
     * The level update is sent only on the server side and only when the entity is in a level.
     */
    public void changed() { m_6596_(); if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3); }

    /** Tackle anchored to this stand. */
    public List<TackleEntity> tackles() {
        if(f_58857_ == null) return List.of();
        // Searches 160 blocks around the block and keeps only tackle whose stand position is this
        // block.
        return f_58857_.m_6443_(TackleEntity.class, new AABB(f_58858_).m_82400_(160),
                tackle -> f_58858_.equals(tackle.standPos()));
    }

    public void installAlarm(ServerPlayer player, InteractionHand hand, int slot) {
        if (!access(player) || product().kind() != Catalog.Kind.STAND || slot < 0 || slot >= capacity()) return;
        ItemStack held = player.m_21120_(hand); Catalog.Product spec = Gear.spec(held);
        if (spec == null || spec.kind() != Catalog.Kind.ALARM || !alarms.getStackInSlot(slot).m_41619_()) { Angler.message(player, "This position already has an alarm."); return; }
        ItemStack item = held.m_255036_(1); CompoundTag data = item.m_41784_();
        // Clears any stored channel and carries a DeviceBattery value over to AlarmBattery when
        // the alarm has no AlarmBattery of its own.
        data.m_128473_("AlarmChannel"); if (!data.m_128441_("AlarmBattery") && data.m_128441_("DeviceBattery")) data.m_128405_("AlarmBattery", data.m_128451_("DeviceBattery"));
        alarms.setStackInSlot(slot, item); held.m_41774_(1); owner = player.m_20148_(); changed();
        Angler.message(player, "Alarm fitted at the front of rod position " + (slot + 1) + ".");
    }

    public void removeAlarm(ServerPlayer player, int slot) {
        if(!access(player) || slot < 0 || slot >= capacity()) return;
        // An alarm under a mounted rod can't be removed, so the rod must be taken first.
        if(!rods.getStackInSlot(slot).m_41619_()) { Angler.message(player, "Pick up the rod from this position first."); return; }
        ItemStack alarm = alarms.getStackInSlot(slot); if(alarm.m_41619_()) return;
        alarms.setStackInSlot(slot, ItemStack.f_41583_); Angler.give(player, alarm); changed();
    }

    public void mountAt(ServerPlayer p, InteractionHand h, int slot) { mount(p, h, slot); }
    public void mount(ServerPlayer p, InteractionHand h) { mount(p, h, -1); }
    /**
     * A preferred slot below zero means the first free position is used; otherwise only that
     * position is tried.
     */
    private void mount(ServerPlayer p, InteractionHand h, int preferred) {
        Catalog.Product spec = Gear.spec(p.m_21120_(h));
        if (!access(p) || spec == null || spec.kind() != Catalog.Kind.ROD) return;
        p.m_5810_();
        // Only the first matching free slot is filled, then the method returns; reaching the end
        // means no chosen position was free.
        for (int i = 0; i < capacity(); i++) if ((preferred < 0 || i == preferred) && rods.getStackInSlot(i).m_41619_()) {
            // If the player's active tackle belongs to this rod, the cast rig is moved onto the
            // stand at this position.
            ItemStack rod = p.m_21120_(h); TackleEntity active = FishingEvents.active(p); boolean cast = active != null && active.matchesRod(rod);
            rods.setStackInSlot(i, rod.m_255036_(1));
            if (cast) active.putOnStand(f_58858_, i);
            signals[i] = 0; tensions[i] = 0; rod.m_41774_(1); owner = p.m_20148_(); changed();
            Angler.message(p, cast ? "Rod placed. Shift + right-click with an empty hand: pick up and strike on a bite." : "Rod placed without a cast rig. Cast it by hand first.");
            return;
        }
        Angler.message(p, "All rod positions are occupied.");
    }

    public void take(ServerPlayer p, int slot) {
        if (slot < 0 || slot >= capacity() || !access(p)) return;
        ItemStack rod = rods.getStackInSlot(slot); if (rod.m_41619_()) return;
        if (FishingEvents.active(p) != null) { Angler.message(p, "Put down or retrieve the held rod first."); return; }
        // A free slot is needed so the currently selected item can be moved out of the way.
        int empty = p.m_150109_().m_36062_(); if (empty < 0) { Angler.message(p, "Make room in your inventory"); return; }
        int selected = p.m_150109_().f_35977_;
        // Moves the selected item into the free slot first so that placing the rod in the selected
        // slot does not overwrite it.
        if (empty != selected) p.m_150109_().m_6836_(empty, p.m_150109_().m_8020_(selected));
        p.m_150109_().m_6836_(selected, rod);
        rods.setStackInSlot(slot, ItemStack.f_41583_);
        // Hands any tackle anchored at this position back to the player, using the selected slot
        // index.
        for (TackleEntity tackle : tackles()) if (tackle.standSlot() == slot) tackle.take(selected);
        signals[slot] = 0; tensions[slot] = 0; if (selected < 9) p.m_150109_().f_35977_ = selected; changed();
        Angler.message(p, "Rod in hand. Right-click on a bite to strike.");
    }

    /**
     * A strike restarts the 12-tick countdown while other calls keep it; tension is always
     * replaced, depth is unused, and slots outside 0 to 4 are ignored.
     */
    public void signal(int slot, boolean strike, float tension, double depth) { if (slot >= 0 && slot < 5) { signals[slot] = strike ? 12 : signals[slot]; tensions[slot] = tension; } }

    public static void tick(Level level, BlockPos pos, BlockState state, DeviceEntity device) {
        device.ticks++; boolean active = false;
        // Any running countdown marks the device active for the refresh further down.
        for (int i = 0; i < 5; i++) if (device.signals[i] > 0) { active = true; device.signals[i]--; }
        // Starts at -1 so AlarmState.of gets one extra index besides each position; a live alarm
        // with battery beeps every max(4, 20 - sensitivity / 6) ticks, so sensitivity 50 beeps
        // every 12 ticks and 120 or more every 4, costing one battery unit per beep, at pitch 0.5
        // + tone / 80.
        if (level instanceof ServerLevel server) for (int s = -1; s < device.capacity(); s++) { AlarmState alarm = AlarmState.of(device, s); if (alarm != null && alarm.active() && alarm.battery() > 0 && device.ticks % Math.max(4, 20 - alarm.sensitivity() / 6) == 0) { alarm.battery(alarm.battery()-1); level.m_5594_(null, pos, SoundEvents.f_12216_.get(), SoundSource.BLOCKS, alarm.volume() / 100F, .5F + alarm.tone() / 80F); ReceiverLinks.notify(server, alarm); } }
        // While a countdown runs, clients are refreshed every fifth tick instead of every tick.
        if (active && device.ticks % 5 == 0) device.changed();
    }

    /**
     * Drops all contents at the block; storage items fall lower than the others.
     */
    public void drop() {
        if(f_58857_ == null) return;
        for(int slot = 0; slot < 18; slot++) { Containers.m_18992_(f_58857_, f_58858_.m_123341_()+.5, f_58858_.m_123342_()+.2, f_58858_.m_123343_()+.5, storage.getStackInSlot(slot)); storage.setStackInSlot(slot, ItemStack.f_41583_); }
        for(int slot = 0; slot < 5; slot++) { Containers.m_18992_(f_58857_, f_58858_.m_123341_()+.5, f_58858_.m_123342_()+.5, f_58858_.m_123343_()+.5, indicators.getStackInSlot(slot)); indicators.setStackInSlot(slot, ItemStack.f_41583_); Containers.m_18992_(f_58857_, f_58858_.m_123341_()+.5, f_58858_.m_123342_()+.5, f_58858_.m_123343_()+.5, alarms.getStackInSlot(slot)); alarms.setStackInSlot(slot, ItemStack.f_41583_); }
        // Tackle anchored here is cancelled before the rods are dropped.
        for(TackleEntity tackle : tackles()) tackle.cancel();
        for(int slot = 0; slot < 5; slot++) Containers.m_18992_(f_58857_, f_58858_.m_123341_()+.5, f_58858_.m_123342_()+.5, f_58858_.m_123343_()+.5, rods.getStackInSlot(slot));
    }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Works on a copy, so filling in the Wear and Ceiling defaults does not change itemData
        // itself.
        CompoundTag equipment = itemData.m_6426_();
        if(!equipment.m_128441_("Wear")) equipment.m_128347_("Wear", 0);
        if(!equipment.m_128441_("Ceiling")) equipment.m_128347_("Ceiling", 1);
        tag.m_128365_("Equipment", equipment);
        if (owner != null) tag.m_128362_("Owner", owner);
        tag.m_128365_("Rods", rods.serializeNBT()); tag.m_128365_("Alarms", alarms.serializeNBT()); tag.m_128365_("Indicators", indicators.serializeNBT()); tag.m_128365_("Storage", storage.serializeNBT()); tag.m_128379_("DoorOpen", doorOpen);
        tag.m_128405_("Battery", battery); tag.m_128405_("Volume", volume); tag.m_128405_("Tone", tone); tag.m_128405_("Sensitivity", sensitivity); tag.m_128405_("Led", led); tag.m_128405_("Channel", channel);
        // Tensions are stored as thousandths in an int array; signals are stored as they are.
        tag.m_128385_("Tensions", IntStream.range(0, 5).map(i -> (int)(tensions[i] * 1000)).toArray()); tag.m_128385_("Signals", signals);
    }
    @Override public void m_142466_(CompoundTag tag) {
        // itemData is also a copy of the stored tag, and a missing Owner leaves the device without
        // an owner.
        super.m_142466_(tag); itemData = tag.m_128469_("Equipment").m_6426_(); owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        // Alarms, Indicators and Storage keep their current contents when the tag lacks them, and
        // a missing DoorOpen reads as open.
        rods.deserializeNBT(tag.m_128469_("Rods")); if(tag.m_128441_("Alarms")) alarms.deserializeNBT(tag.m_128469_("Alarms")); if(tag.m_128441_("Indicators")) indicators.deserializeNBT(tag.m_128469_("Indicators")); if(tag.m_128441_("Storage")) storage.deserializeNBT(tag.m_128469_("Storage")); doorOpen = !tag.m_128441_("DoorOpen") || tag.m_128471_("DoorOpen");
        // floorMod keeps channel in 0 to 4 even for negative values, so -1 becomes 4.
        battery = tag.m_128451_("Battery"); volume = tag.m_128451_("Volume"); tone = tag.m_128451_("Tone"); sensitivity = tag.m_128451_("Sensitivity"); led = tag.m_128451_("Led"); channel = Math.floorMod(tag.m_128451_("Channel"), 5);
        // Shorter arrays only overwrite their own entries and longer ones are cut to five.
        int[] readTensions = tag.m_128465_("Tensions"); for(int i=0;i<Math.min(5,readTensions.length);i++) tensions[i] = readTensions[i]/1000F;
        int[] readSignals = tag.m_128465_("Signals"); System.arraycopy(readSignals, 0, signals, 0, Math.min(5, readSignals.length));
    }
    @Override public CompoundTag m_5995_() { return m_187482_(); }
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    @Override public Packet<ClientGamePacketListener> m_58483_() { return getUpdatePacket(); }
}
