/*
 * Drives every fishing screen from one container menu, with the UiMode chosen at open time
 * deciding which slots show and which actions apply. The constructor always adds slots in the same
 * order: 10 rig-part slots, 4 bait ingredients, 18 storage slots backed by a shelter or a bag, and
 * then the 36 player inventory slots starting at INVENTORY_START. On the server, m_38946_ rebuilds
 * an NBT snapshot on every tenth call and sends it to the player. Client requests arrive through
 * action(), which checks the mode and m_6875_, changes state, stores a message in result and sends
 * the snapshot again. The parts container mirrors the rod's NBT through Gear.parts and Gear.save,
 * and the refreshing flag keeps those two directions from feeding back into each other.
 */
package pl.talrilia.menu;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.items.SlotItemHandler;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import pl.talrilia.TalriLia;
import pl.talrilia.core.EquipmentUse;
import pl.talrilia.core.Gear;
import pl.talrilia.core.RigSystems;
import pl.talrilia.core.TerminalRig;
import pl.talrilia.data.Catalog;
import pl.talrilia.entity.FishingBoat;
import pl.talrilia.entity.TackleEntity;
import pl.talrilia.network.Network;
import pl.talrilia.world.AlarmState;
import pl.talrilia.world.Angler;
import pl.talrilia.world.DeviceBlock;
import pl.talrilia.world.DeviceEntity;
import pl.talrilia.world.FishingEvents;
import pl.talrilia.world.FishingWorldState;
import pl.talrilia.world.ReceiverLinks;
import pl.talrilia.world.RemoteControls;
import pl.talrilia.world.ServerRecords;

/**
 * Slot indices are fixed by the order in which the constructor adds them. Parts are 0 to 9,
 * ingredients 10 to 13, storage 14 to 31 and the player inventory 32 to 67, and m_7648_ relies on
 * these ranges.
 */
public final class FishingMenu extends AbstractContainerMenu {
    /**
     * 10 part slots, 4 ingredient slots and 18 storage slots add up to 32, so the player inventory
     * slots begin at this index.
     */
    public static final int INVENTORY_START = 32;
    /**
     * The player the menu was built for; m_6875_ returns false for any other player.
     */
    private final Player player;

    public final UiMode mode;
    /**
     * Inventory index of the item that opened the screen, or -1 when there is none. The value 40
     * is treated as the offhand by the alarm-mount checks and by mount_alarm.
     */
    public final int itemSlot;
    /**
     * Inventory index of the rod. In ALARM mode, openBay stores the stand bay number here instead,
     * and alarmBay() reads it back.
     */
    public final int rodSlot;
    public final BlockPos devicePos;
    public final UUID boatId;

    /**
     * Registry key of the source item, captured once at construction; m_6875_ compares it with the
     * current source so the screen closes if a different item takes that slot.
     */
    private final String sourceId;

    /**
     * RodId read from the rod when the menu opens; if the rod in rodSlot later lacks this id or
     * has another one, m_6875_ fails.
     */
    private UUID boundRod;
    /**
     * Set while rod data is being copied into parts, so the parts change callback does not wind
     * and save the rod during that copy.
     */
    private boolean refreshing;

    /**
     * A SimpleContainer that can hand its contents over as a list, the form that Gear and
     * RigSystems take.
     */
    public static final class RigContainer extends SimpleContainer {
        public RigContainer(int size) { super(size); }
        /**
         * Builds a new list on every call by reading each slot in index order, so list position i
         * matches part slot i.
         */
        public List<ItemStack> getItems() {
            ArrayList<ItemStack> list = new ArrayList<>();
            for (int i = 0; i < m_6643_(); i++) list.add(m_8020_(i));
            return list;
        }
    }

    /**
     * Part slots in the same index order as Gear.parts; slot 7 stacks to 64 and every other slot
     * holds one item.
     */
    public final RigContainer parts = new RigContainer(10);
    /**
     * Bait ingredients: slot 0 base, 1 bait, 2 additive, 3 water. The mix reads them at these same
     * indices.
     */
    public final SimpleContainer ingredients = new SimpleContainer(4);

    /**
     * Backing store for the 18 storage slots whenever no shelter is found; it is only filled in
     * BAG mode.
     */
    public final SimpleContainer bag = new SimpleContainer(18);
    /**
     * When true, every part, ingredient and storage slot reports itself inactive.
     */
    public boolean showHelp;
    public boolean showParts = true;
    /**
     * Workshop tab: page 1 shows the part slots and page 2 the ingredient slots. The workshop_page
     * action clamps it to 0–2.
     */
    public int workshopPage;
    /**
     * Last snapshot built; SONAR reuses its Boat entry on every other send.
     */
    public CompoundTag snapshot = new CompoundTag();
    private int ticks;
    /**
     * Mixer sliders, each kept within 0 to 100 by action() and copied into the tag of the mix
     * output.
     */
    private int moisture = 55;
    private int binding = 50;
    /**
     * Last user-facing message; buildSnapshot sends it as "Result".
     */
    private String result = "";

    /**
     * Reads the buffer in the same order that open() and openBay() write it: mode, itemSlot,
     * rodSlot, then a boolean flag before each optional block position and boat UUID.
     */
    public FishingMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv, buf.m_130066_(UiMode.class), buf.readInt(), buf.readInt(),
                buf.readBoolean() ? buf.m_130135_() : null, buf.readBoolean() ? buf.m_130259_() : null);
    }

    /**
     * The steps run in a fixed order: fill parts from the rod, load persisted containers on the
     * server, register the change callbacks, then add all slots so that their indices line up with
     * INVENTORY_START.
     */
    public FishingMenu(int id, Inventory inv, UiMode mode, int itemSlot, int rodSlot, BlockPos device, UUID boat) {
        super(TalriLia.MENU.get(), id);
        this.player = inv.f_35978_;
        this.mode = mode; this.itemSlot = itemSlot; this.rodSlot = rodSlot; this.devicePos = device; this.boatId = boat;
        this.sourceId = source().m_41619_() ? "" : String.valueOf(ForgeRegistries.ITEMS.getKey(source().m_41720_()));
        ItemStack rod = rod();
        if (rod.m_41782_() && rod.m_41783_().m_128403_("RodId")) boundRod = rod.m_41783_().m_128342_("RodId");
        var rig = Gear.parts(rod);
        // Runs before the change callbacks below are registered, so filling the slots from the rod
        // does not trigger a save back into it.
        for (int i = 0; i < 10; i++) parts.m_6836_(i, rig.get(i));
        if (player instanceof ServerPlayer p) {
            // Mixer and workshop ingredients are kept per player under "Ingredients" and written
            // back in m_6877_ when the menu closes.
            if (mode == UiMode.MIXER || mode == UiMode.WORKSHOP) loadContainer(ingredients, Angler.data(p).m_128469_("Ingredients"));
            if (mode == UiMode.BAG) {
                CompoundTag bagTag = source().m_41784_();
                // The bag item's own BagContents wins. Otherwise the player's "Bag" entry is used,
                // copied onto the item and then removed from the player, so the contents live on
                // the item from then on.
                loadContainer(bag, bagTag.m_128441_("BagContents") ? bagTag.m_128469_("BagContents") : Angler.data(p).m_128469_("Bag"));
                bagTag.m_128365_("BagContents", saveContainer(bag));
                Angler.data(p).m_128473_("Bag");
            }
        }
        // Every change to the bag rewrites BagContents on whatever stack is currently in itemSlot,
        // so the item always matches the slots.
        bag.m_19164_(c -> { if (mode == UiMode.BAG && player instanceof ServerPlayer) source().m_41784_().m_128365_("BagContents", saveContainer(bag)); });
        // A player edit to the parts re-runs the line winding and saves the rig into the rod. It
        // is skipped while refreshing is set, without a rod, on the client, and in modes other
        // than assembly and workshop.
        parts.m_19164_(c -> {
            if (!refreshing && !rod().m_41619_() && player instanceof ServerPlayer && (mode == UiMode.ASSEMBLY || mode == UiMode.WORKSHOP)) {
                RigSystems.wind(parts.getItems(), false);
                Gear.save(rod(), parts.getItems());
            }
        });
        // Used or filled part slots are laid out first; empty unused ones keep their own index
        int renderedPart = 0;
        for (int i = 0; i < 10; i++) {
            int idx = i;
            // Position comes from the rod as it was at open time. Example: slots 0, 1 and 3 used
            // and slot 2 unused and empty gives positions 0, 1, 2 and 2. Slot 2 shares a spot but
            // stays inactive, because activity requires a used slot or an item.
            int position = !Gear.slotUsed(rod, i) && parts.m_8020_(i).m_41619_() ? i : renderedPart++;
            // Five slots to a row, 62 px apart, with rows 52 px apart; the workshop starts 12 px
            // lower. Position 7 in assembly lands at x 42+2·62=166 and y 82+52=134.
            m_38897_(new Slot(parts, i, 42 + position % 5 * 62, (mode == UiMode.WORKSHOP ? 94 : 82) + position / 5 * 52) {
                // Placement is allowed only on the parts view, for a part that Gear.compatible
                // accepts for this index on the current rod, and only while Gear.unlocked allows
                // the index given the other fitted parts.
                @Override public boolean m_5857_(ItemStack s) { return (mode == UiMode.ASSEMBLY || mode == UiMode.WORKSHOP && workshopPage == 1) && Gear.compatible(rod(), idx, s) && Gear.unlocked(parts.getItems(), idx); }
                @Override public boolean m_8010_(Player p) {
                    // Taking from slot 0 or 1 on the server first runs the winding with the unwind
                    // flag; the take itself is always allowed.
                    if (idx <= 1 && p instanceof ServerPlayer) RigSystems.wind(parts.getItems(), true);
                    return true;
                }
                @Override public int m_6641_() { return idx == 7 ? 64 : 1; }
                // Visible only on the parts view, with showParts on and help hidden, and only if
                // the current rod model uses this index or the slot still holds something. That
                // way a leftover item can still be removed.
                @Override public boolean m_6659_() { return (mode == UiMode.ASSEMBLY || mode == UiMode.WORKSHOP && workshopPage == 1) && showParts && (Gear.slotUsed(rod(), idx) || m_6657_()) && !showHelp; }
            });
        }
        for (int i = 0; i < 4; i++) {
            int idx = i;
            // Ingredient slots sit 78 px apart in one row.
            m_38897_(new Slot(ingredients, i, 48 + i * 78, mode == UiMode.WORKSHOP ? 100 : 80) {
                @Override public boolean m_6659_() { return (mode == UiMode.MIXER || mode == UiMode.WORKSHOP && workshopPage == 2) && !showHelp; }
                @Override public boolean m_5857_(ItemStack s) {
                var spec = Gear.spec(s);
                // Slot 0 takes either of two vanilla items or a MIX or BAIT part; slot 1 takes
                // only BAIT; slot 2 only ADDITIVE; slot 3 a vanilla item or a BUCKET part.
                return switch (idx) {
                case 0 -> s.m_150930_(Items.f_42405_) || s.m_150930_(Items.f_42406_) || spec != null && (spec.kind() == Catalog.Kind.MIX || spec.kind() == Catalog.Kind.BAIT);
                case 1 -> spec != null && spec.kind() == Catalog.Kind.BAIT;
                case 2 -> spec != null && spec.kind() == Catalog.Kind.ADDITIVE;
                default -> s.m_150930_(Items.f_42447_) || spec != null && spec.kind() == Catalog.Kind.BUCKET;
                };
            }
            });
        }
        // The shelter is looked up once. When it exists, all 18 storage slots point into its item
        // handler; otherwise they point into bag, so storage always covers indices 14 to 31.
        DeviceEntity shelter = mode == UiMode.SHELTER && devicePos != null && player.m_9236_().m_7702_(devicePos) instanceof DeviceEntity d ? d : null;
        for (int i = 0; i < 18; i++) {
            if (shelter != null) {
                int idx = i;
                m_38897_(new SlotItemHandler(shelter.storage, i, 42 + i % 9 * 34, 89 + i / 9 * 30) {
                    // Slots at or beyond the shelter's current storage capacity are inactive, and
                    // inactive slots refuse both placing and taking.
                    @Override public boolean m_6659_() { return idx < shelter.storageCapacity() && !showHelp; }
                    @Override public boolean m_5857_(ItemStack stack) { return m_6659_() && super.m_5857_(stack); }
                    @Override public boolean m_8010_(Player player) { return m_6659_() && super.m_8010_(player); }
                });
            } else {
                int idx = i;
                m_38897_(new Slot(bag, i, 42 + i % 9 * 34, 82 + i / 9 * 34) {
                    // Active only in BAG mode and below bagCapacity(); the source item decides
                    // through EquipmentUse which stacks it accepts.
                    @Override public boolean m_6659_() { return mode == UiMode.BAG && idx < bagCapacity() && !showHelp; }
                    @Override public boolean m_5857_(ItemStack stack) {
                        return m_6659_() && EquipmentUse.acceptsInBag(source(), stack);
                    }
                });
            }
        }
        // Rows 0–2 map to inventory indices 9–35 and are drawn from y 262. Row 3 is the hotbar,
        // indices 0–8, drawn at y 322. For example, y=1 and x=4 gives index 22 at y 280.
        for (int y = 0; y < 4; y++) for (int x = 0; x < 9; x++) {
            int idx = y == 3 ? x : x + y * 9 + 9;
            m_38897_(new Slot(inv, idx, 18 + x * 18, y == 3 ? 322 : 262 + y * 18) {
                // Locked indices can be neither taken nor filled, so the item or rod this menu
                // depends on cannot be moved while it is open.
                @Override public boolean m_8010_(Player p) { return !locked(idx); }
                @Override public boolean m_5857_(ItemStack s) { return !locked(idx); }
                @Override public boolean m_6659_() { return mode.inventory(); }
            });
        }
    }
    /**
     * Starts from the item's "Capacity [slots]" stat, with 18 if there is no stat or no spec, then
     * grows to cover the highest occupied slot so stored items never fall into hidden slots.
     * Example: capacity 9 with an item in slot 12 gives 13, and the result is finally clamped to
     * 0–18.
     */
    public int bagCapacity() {
        var spec = Gear.spec(source());
        int capacity = spec == null ? 18 : (int) (double) spec.stats().getOrDefault("Capacity [slots]", 18.0);
        for (int i = 0; i < 18; i++) if (!bag.m_8020_(i).m_41619_()) capacity = Math.max(capacity, i + 1);
        return Math.max(0, Math.min(18, capacity));
    }
    /**
     * The source slot is always locked; the rod slot is locked only while the rig can be edited.
     */
    private boolean locked(int i) { return i == itemSlot || (mode == UiMode.ASSEMBLY || mode == UiMode.WORKSHOP) && i == rodSlot; }
    /**
     * Settings opened without an item, and a MAT device, both produce a newly built stack on every
     * call; in all other cases this reads the live stack at itemSlot, or the empty stack if the
     * index is out of range.
     */
    public ItemStack source() {
        if (mode == UiMode.SETTINGS && itemSlot == -1) {
            return new ItemStack(TalriLia.item("journal_5"));
        }
        if (mode == UiMode.MAT && devicePos != null && player.m_9236_().m_7702_(devicePos) instanceof DeviceEntity d && d.product().kind() == Catalog.Kind.MAT)
            return new ItemStack(TalriLia.item(d.product().id()));
        return itemSlot >= 0 && itemSlot < player.m_150109_().m_6643_() ? player.m_150109_().m_8020_(itemSlot) : ItemStack.f_41583_;
    }
    /**
     * True only for a tier-4 JOURNAL opened from an item rather than a device; it gates the
     * navigate action.
     */
    public boolean personalPanel() {
        var spec = Gear.spec(source());
        return devicePos == null && spec != null && spec.kind() == Catalog.Kind.JOURNAL && spec.tier() == 4;
    }
    /**
     * Reads the live stack at rodSlot, or the empty stack when the index is out of range.
     */
    public ItemStack rod() { return rodSlot >= 0 && rodSlot < player.m_150109_().m_6643_() ? player.m_150109_().m_8020_(rodSlot) : ItemStack.f_41583_; }
    /**
     * Unpacks into a list sized to the container, so slots missing from the tag come back empty,
     * and then copies the list slot by slot.
     */
    private static void loadContainer(SimpleContainer c, CompoundTag t) { var items = NonNullList.m_122780_(c.m_6643_(), ItemStack.f_41583_); ContainerHelper.m_18980_(t, items); for (int i = 0; i < items.size(); i++) c.m_6836_(i, items.get(i)); }
    /**
     * Copies every slot into a list of the container's size and serialises it with
     * ContainerHelper.
     */
    private static CompoundTag saveContainer(SimpleContainer c) { CompoundTag t = new CompoundTag(); var list = NonNullList.m_122780_(c.m_6643_(), ItemStack.f_41583_); for (int i = 0; i < list.size(); i++) list.set(i, c.m_8020_(i)); ContainerHelper.m_18973_(t, list); return t; }

    /**
     * Assembly edits the item in itemSlot itself. Other modes use the selected hotbar slot if the
     * main-hand item is a ROD, and otherwise whatever Angler.firstRod returns.
     */
    public static void open(ServerPlayer p, UiMode mode, int itemSlot, BlockPos device, UUID boat) {
        int selected = p.m_150109_().f_35977_;
        int rodSlot = mode == UiMode.ASSEMBLY ? itemSlot : Gear.spec(p.m_21205_()) != null && Gear.spec(p.m_21205_()).kind() == Catalog.Kind.ROD ? selected : Angler.firstRod(p);
        if (mode == UiMode.ASSEMBLY) {
            TackleEntity active = FishingEvents.active(p);
            // Compared by identity: the rig is refused only when the active tackle holds this
            // exact rod stack object.
            if (active != null && active.rod() == p.m_150109_().m_8020_(rodSlot)) {
                Angler.message(p, "Retrieve the rig before changing parts.");
                return;
            }
        }
        // The server builds its menu from the arguments directly, while the client rebuilds it
        // from the buffer written below, so both sides agree on mode, slots, device and boat.
        NetworkHooks.openScreen(p, new SimpleMenuProvider((id, inv, who) -> new FishingMenu(id, inv, mode, itemSlot, rodSlot, device, boat), Component.m_237113_(mode.title())), buf -> {
            buf.m_130068_(mode); buf.writeInt(itemSlot); buf.writeInt(rodSlot); buf.writeBoolean(device != null); if (device != null) buf.m_130064_(device); buf.writeBoolean(boat != null); if (boat != null) buf.m_130077_(boat);
        });
    }
    /**
     * Opens a single-bay alarm view only if the stand exists, grants access and has an alarm at
     * that bay. The bay is passed in the rod slot position, and the title shows it counted from 1.
     */
    public static void openBay(ServerPlayer p, BlockPos stand, int bay) {
        if (!(p.m_9236_().m_7702_(stand) instanceof DeviceEntity d) || !d.access(p) || AlarmState.of(d, bay) == null) return;
        NetworkHooks.openScreen(p, new SimpleMenuProvider((id, inv, who) -> new FishingMenu(id, inv, UiMode.ALARM, -1, bay, stand, null), Component.m_237113_("Alarm · rod " + (bay + 1))), buf -> {
            buf.m_130068_(UiMode.ALARM); buf.writeInt(-1); buf.writeInt(bay); buf.writeBoolean(true); buf.m_130064_(stand); buf.writeBoolean(false);
        });
    }
    /**
     * Returns the bay number only for ALARM mode on a STAND device, and -1 otherwise.
     */
    public int alarmBay() { return mode == UiMode.ALARM && devicePos != null && player.m_9236_().m_7702_(devicePos) instanceof DeviceEntity d && d.product().kind() == Catalog.Kind.STAND ? rodSlot : -1; }
    private AlarmState alarm(ServerPlayer p) { DeviceEntity d = device(p); return d == null ? null : AlarmState.of(d, alarmBay()); }
    /**
     * Null unless the mode works with devices (or is MAT with a position), m_20238_ to the block
     * centre is at most 64, and the position passes m_46805_. The block entity must then be a
     * DeviceEntity that grants access and whose product kind matches mode.source(), or in ALARM
     * mode has an alarm at the bay.
     */
    public DeviceEntity device(ServerPlayer p) { if (!mode.device() && (mode != UiMode.MAT || devicePos == null) || devicePos == null || p.m_20238_(Vec3.m_82512_(devicePos)) > 64 || !p.m_284548_().m_46805_(devicePos)) return null; return p.m_9236_().m_7702_(devicePos) instanceof DeviceEntity d && d.access(p) && (d.product().kind() == mode.source() || mode == UiMode.ALARM && AlarmState.of(d, rodSlot) != null) ? d : null; }
    /**
     * The remote's linked boat counts only if its UUID equals the boat this menu was opened for.
     */
    public FishingBoat boat(ServerPlayer p) { var boat = RemoteControls.boat(p, source()); return boatId != null && boat != null && boat.m_20148_().equals(boatId) ? boat : null; }

    /**
     * Also called at the start of action(), so every request re-checks that the source, rod,
     * device or boat is still valid.
     */
    @Override public boolean m_6875_(Player p) {
        if (p != player || !p.m_6084_()) return false;
        // An alarm being mounted must still be the same alarm item, held either in the offhand
        // index 40 or in the currently selected hotbar slot.
        if (mode == UiMode.ALARM_MOUNT) {
            var spec = Gear.spec(source());
            if (spec == null || spec.kind() != Catalog.Kind.ALARM
                    || !sourceId.equals(String.valueOf(ForgeRegistries.ITEMS.getKey(source().m_41720_())))
                    || itemSlot != 40 && p.m_150109_().f_35977_ != itemSlot) return false;
        }
        // Item screens need the same item id and, when the mode names one, the right kind. Device
        // screens need device() only on the server, because the client skips that check.
        if (!mode.device() && !(mode == UiMode.MAT && devicePos != null)) { var spec = Gear.spec(source()); if (spec == null || mode.source() != null && spec.kind() != mode.source() || !sourceId.equals(String.valueOf(ForgeRegistries.ITEMS.getKey(source().m_41720_())))) return false; }
        else if (p instanceof ServerPlayer s && device(s) == null) return false;
        // While editing a rig, the stack in rodSlot must still be a ROD carrying the same RodId it
        // had at open time.
        if ((mode == UiMode.ASSEMBLY || mode == UiMode.WORKSHOP) && rodSlot >= 0) { var spec = Gear.spec(rod()); if (spec == null || spec.kind() != Catalog.Kind.ROD) return false; if (boundRod != null && (!rod().m_41784_().m_128403_("RodId") || !boundRod.equals(rod().m_41783_().m_128342_("RodId")))) return false; }
        // SONAR stays open on the server only while the remote's boat is still the boat from open
        // time.
        return mode != UiMode.SONAR || !(p instanceof ServerPlayer s) || boat(s) != null;
    }
    /**
     * Clicks on inactive or out-of-range slots are dropped, while negative slot numbers still
     * reach the superclass. For a SWAP, button is the inventory index swapped with, so locked
     * indices are refused there too.
     */
    @Override public void m_150399_(int slot, int button, ClickType type, Player p) {
        if (slot >= 0 && (slot >= f_38839_.size() || !f_38839_.get(slot).m_6659_())) return;
        if (type == ClickType.SWAP && locked(button)) return;
        super.m_150399_(slot, button, type, p);
    }
    @Override public boolean m_5882_(ItemStack s, Slot slot) { return slot.m_6659_() && super.m_5882_(s, slot); }
    /**
     * Slots below INVENTORY_START move into the inventory range, filled from its end. Inventory
     * stacks go to the part, ingredient or storage range that the current mode or workshop page
     * shows.
     */
    @Override public ItemStack m_7648_(Player p, int index) {
        if (index < 0 || index >= f_38839_.size()) return ItemStack.f_41583_;
        Slot slot = f_38839_.get(index); if (!slot.m_6659_() || !slot.m_6657_() || !slot.m_8010_(p)) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_(), original = stack.m_41777_(); boolean moved = false;
        if (index < INVENTORY_START) {
            moved = m_38903_(stack, INVENTORY_START, INVENTORY_START + 36, true);
        } else if (mode == UiMode.ASSEMBLY || mode == UiMode.WORKSHOP && workshopPage == 1) {
            // Each part slot is tried separately and only if it accepts the stack, and the loop
            // stops after the first merge.
            for (int i = 0; i < 10; i++) if (f_38839_.get(i).m_5857_(stack) && m_38903_(stack, i, i + 1, false)) { moved = true; break; }
        } else if (mode == UiMode.MIXER || mode == UiMode.WORKSHOP && workshopPage == 2) moved = m_38903_(stack, 10, 14, false);
        else if (mode == UiMode.SHELTER && p instanceof ServerPlayer s && device(s) != null) moved = m_38903_(stack, 14, 14 + device(s).storageCapacity(), false);
        else if (mode == UiMode.BAG) moved = m_38903_(stack, 14, 14 + bagCapacity(), false);
        // Returning empty when nothing moved stops the caller from repeating the move; otherwise
        // the copy from before the move is returned.
        if (!moved) return ItemStack.f_41583_; if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_(); slot.m_142406_(p, stack); return original;
    }
    /**
     * Ingredients and bag contents are written to storage once more on close, on the server only.
     */
    @Override public void m_6877_(Player p) { super.m_6877_(p); if (p instanceof ServerPlayer s) { if (mode == UiMode.MIXER || mode == UiMode.WORKSHOP) Angler.data(s).m_128365_("Ingredients", saveContainer(ingredients)); if (mode == UiMode.BAG) source().m_41784_().m_128365_("BagContents", saveContainer(bag)); } }
    /**
     * The counter is checked before it increments, so the first call sends at once and every tenth
     * call after that sends again.
     */
    @Override public void m_38946_() { if (player instanceof ServerPlayer p && ticks++ % 10 == 0) sendSnapshot(p); super.m_38946_(); }
    /**
     * In rig modes the parts are refreshed from the rod first, replacing only slots that differ
     * under ItemStack.m_41728_. This is done with refreshing set, so the callback does not save
     * the same data straight back.
     */
    private void sendSnapshot(ServerPlayer p) {
        if (mode == UiMode.ASSEMBLY || mode == UiMode.WORKSHOP) {
            refreshing = true;
            var latest = Gear.parts(rod());
            for (int i = 0; i < 10; i++) if (!ItemStack.m_41728_(parts.m_8020_(i), latest.get(i))) parts.m_6836_(i, latest.get(i));
            refreshing = false;
        }
        // The snapshot is stored even for fake players, but only sent to real ones.
        snapshot = buildSnapshot(p); if (!(p instanceof FakePlayer)) Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new Network.Snapshot(f_38840_, snapshot)); }
    public CompoundTag buildSnapshot(ServerPlayer p) {
        CompoundTag t = new CompoundTag(); t.m_128359_("Result", result); t.m_128405_("Level", Angler.level(p)); t.m_128405_("WorkshopPage", workshopPage);
        // Fields are added only for the modes whose screens use them, so each snapshot carries
        // just what that screen reads.
        if (mode == UiMode.SETTINGS || mode == UiMode.SHOP) t.m_128365_("Settings", FishingWorldState.get(p.m_284548_()).settings(p));
        if (mode == UiMode.USED_SHOP) t.m_128365_("Market", FishingWorldState.get(p.m_284548_()).market(p));
        if (!source().m_41619_()) t.m_128365_("Source", source().m_41739_(new CompoundTag()));
        if (mode == UiMode.ASSEMBLY || mode == UiMode.WORKSHOP) {
            t.m_128347_("Strength", rod().m_41619_() ? 0 : Gear.strength(rod())); t.m_128359_("Validation", Gear.validate(rod())); t.m_128365_("Presets", Angler.data(p).m_128469_("Presets").m_6426_()); t.m_128365_("Equipment", RigSystems.snapshot(rod(), 0)); t.m_128365_("Terminal", TerminalRig.snapshot(rod()));
        }
        if (mode == UiMode.MIXER || mode == UiMode.WORKSHOP) { t.m_128405_("Moisture", moisture); t.m_128405_("Binding", binding); }
        if (mode == UiMode.ATLAS || mode == UiMode.HISTORY || mode == UiMode.SHOP || mode == UiMode.PROGRESSION || mode == UiMode.HUB || mode == UiMode.USED_SHOP) {
            t.m_128365_("Angler", Angler.data(p).m_6426_()); t.m_128365_("Server", ServerRecords.get(p.m_284548_()).snapshot(p));
        }
        DeviceEntity d = device(p);
        if (d != null) {
            // Starts from the block entity's own tag, drops the Storage entry and adds derived
            // values such as capacities, rain protection and the POWERED state.
            CompoundTag dt = d.m_5995_();
            dt.m_128359_("Name", d.product().name());
            dt.m_128473_("Storage");
            dt.m_128405_("Capacity", d.capacity());
            dt.m_128405_("StorageCapacity", d.storageCapacity());
            dt.m_128405_("RainProtection", (int) (double) d.product().stats().getOrDefault("Rain protection [%]", 0.0));
            dt.m_128379_("Enabled", d.m_58900_().m_61143_(DeviceBlock.POWERED));
            if (d.product().kind() == Catalog.Kind.SHELTER) {
                long now = p.m_284548_().m_46467_();
                long nextRest = Angler.data(p).m_128454_("NextCampRest");
                // The cast applies to the stat before halving, so the halving is integer division.
                // Rain protection 60 and storage 9 give 35+30+18=83, clamped to 20–100. The rest
                // action uses the same formula.
                int comfort = Math.max(20, Math.min(100, 35
                        + (int) (double) d.product().stats().getOrDefault("Rain protection [%]", 0.0) / 2
                        + d.storageCapacity() * 2));
                dt.m_128405_("Comfort", comfort);
                dt.m_128379_("CampFocus", Angler.campFocused(p));
                dt.m_128405_("FocusSeconds", (int) Angler.campFocusSeconds(p));
                // Matches the bite bonus quoted by the rest action: tier 3 gives 4+6=10.
                dt.m_128405_("FocusPercent", 4 + Angler.campFocusTier(p) * 2);
                // Rounds the remaining ticks up to whole seconds: 21 ticks gives (21+19)/20=2, and
                // a past deadline gives 0.
                dt.m_128405_("RestIn", (int) Math.max(0, (nextRest - now + 19) / 20));
                dt.m_128405_("RestCount", Angler.data(p).m_128451_("CampRestCount"));
            }
            if (mode == UiMode.STAND || mode == UiMode.ALARM || mode == UiMode.ALARM_MOUNT) {
                ListTag list = new ListTag();
                // A single-alarm view lists just its own bay; stand and mount views list one entry
                // per rod position.
                int count = mode == UiMode.ALARM ? 1 : d.capacity();
                for (int i = 0; i < count; i++) {
                    int slot = mode == UiMode.ALARM && alarmBay() >= 0 ? alarmBay() : i;
                    CompoundTag entry = new CompoundTag();
                    ItemStack rod = d.rods.getStackInSlot(slot);
                    AlarmState alarm = AlarmState.of(d, slot);
                    entry.m_128379_("MountedAlarm", alarm != null);
                    entry.m_128379_("Indicator", !d.indicators.getStackInSlot(slot).m_41619_());
                    if (alarm != null)
                        entry.m_128359_("Alarm", alarm.name());
                    entry.m_128359_("Rod", rod.m_41619_() ? "Empty position" : rod.m_41786_().getString());
                    // Only the first tackle cast from this stand position contributes a Fight
                    // entry.
                    d.tackles().stream().filter(tackle -> tackle.standSlot() == slot).findFirst()
                            .ifPresent(tackle -> entry.m_128365_("Fight", tackle.snapshot()));
                    list.add(entry);
                }
                dt.m_128365_("Stations", list);
            }
            // In the alarm view the alarm's own snapshot is merged over the device tag, and
            // capacity is forced to 1 to match the single entry.
            if (mode == UiMode.ALARM && alarm(p) != null) {
                dt.m_128391_(alarm(p).snapshot());
                dt.m_128405_("Capacity", 1);
                if (alarmBay() >= 0) dt.m_128359_("Name", alarm(p).name() + " · rod " + (alarmBay() + 1));
            }
            t.m_128365_("Device", dt);
        }
        if (mode == UiMode.RECEIVER) t.m_128365_("Receiver", receiverSnapshot(p));
        // Sends run when ticks is 1, 11, 21 and so on, so ticks%20 alternates between 1 and 11. A
        // fresh boat snapshot is taken every other send, and the previous one is reused in
        // between.
        if (mode == UiMode.SONAR) { FishingBoat boat = boat(p); if (boat != null) t.m_128365_("Boat", ticks % 20 < 10 ? boat.snapshot() : snapshot.m_128469_("Boat")); }
        return t; }
    private CompoundTag receiverSnapshot(ServerPlayer p) { return ReceiverLinks.snapshot(p, source()); }

    public void action(ServerPlayer p, String type, int a, int b) {
        // Journal navigation is checked before mode.allows, and it returns whether or not an index
        // matched, so a journal can switch between its six pages by reopening the menu.
        if (type.equals("navigate") && personalPanel() && m_6875_(p)) {
            UiMode next = switch (a) { case 0 -> UiMode.HUB; case 1 -> UiMode.SHOP; case 2 -> UiMode.USED_SHOP; case 3 -> UiMode.ATLAS; case 4 -> UiMode.HISTORY; case 5 -> UiMode.PROGRESSION; default -> null; };
            if (next != null) open(p, next, itemSlot, null, null); return;
        }
        // Every other request needs the mode to allow its type and the menu to still be valid.
        // Cases that return early skip the closing snapshot send.
        if (!mode.allows(type) || !m_6875_(p)) return;
        switch (type) {
        case "buy" -> {
            // a indexes Catalog.PRODUCTS. Fish and products hidden by Catalog.visible cannot be
            // bought, and when p.m_7500_() is true both the level check and payment are skipped.
            if (a < 0 || a >= Catalog.PRODUCTS.size()) break;
            var item = Catalog.PRODUCTS.get(a);
            if (item.kind() == Catalog.Kind.FISH || !Catalog.visible(item)) break;
            if (Angler.level(p) < FishingWorldState.unlockLevel(item) && !p.m_7500_()) { result = "Required level " + FishingWorldState.unlockLevel(item); break; }
            // Consumables are sold in packs of 8 and everything else singly; the price goes
            // through the world's price scaling.
            int count = EnumSet.of(Catalog.Kind.BAIT, Catalog.Kind.MIX, Catalog.Kind.ADDITIVE).contains(item.kind()) ? 8 : 1;
            if (p.m_7500_() || Angler.pay(p, FishingWorldState.get(p.m_284548_()).price(item.price()))) Angler.give(p, new ItemStack(TalriLia.item(item.id()), count)); else { result = "Not enough coins."; break; }
            result = "Purchased: " + item.name();
        }
        case "buy_rig" -> {
            // a is the rod number counted from 1, checked against the number of ROD products, and
            // it also selects the "rod_" product for the level requirement.
            if (a < 1 || a > Catalog.of(Catalog.Kind.ROD).size()) break;
            if (Angler.level(p) < FishingWorldState.unlockLevel(Catalog.product("rod_" + a)) && !p.m_7500_()) {
                result = "This rig requires level " + FishingWorldState.unlockLevel(Catalog.product("rod_" + a)) + ".";
                break;
            }
            if (p.m_7500_() || Angler.pay(p, FishingWorldState.get(p.m_284548_()).price(Gear.readyRigPrice(a)))) {
                Angler.give(p, Gear.readyRig(a));
                result = "Ready rig purchased. Hold the rod and right-click to cast.";
            } else result = "Not enough coins for a ready rig.";
        }
        case "sell" -> {
            // a is only a preferred slot; fishSlot falls back to the first tagged fish in the
            // inventory.
            int slot = fishSlot(p, a);
            if (slot < 0) break;
            ItemStack fish = p.m_150109_().m_8020_(slot);
            CompoundTag tag = fish.m_41784_();
            double weight = tag.m_128459_("Weight");
            if (!Double.isFinite(weight) || weight <= 0) { result = "This fish has no recorded weight."; break; }
            tag.m_128379_("Weighed", true);
            tag.m_128379_("Measured", true);
            int coinsPerKg = 12;
            // The sale price is 12 coins per kg plus 5, truncated: a 2.4 kg fish gives
            // 28.8+5=33.8, so 33 coins. One fish is removed and the rest of the stack is kept.
            int price = (int) (weight * coinsPerKg + 5);
            Angler.credit(p, price);
            fish.m_41774_(1);
            result = "Sold for " + price + " coins.";
        }
        case "buy_used" -> result = FishingWorldState.get(p.m_284548_()).buy(p, a, b);
        case "sell_gear" -> result = FishingWorldState.get(p.m_284548_()).sell(p, a);
        case "setting" -> result = FishingWorldState.get(p.m_284548_()).setting(p, a, b) ? "World settings saved." : "Only the world owner or an administrator can change world settings.";
        case "hints" -> { Angler.data(p).m_128379_("Hints", a != 0); result = "Help preference saved."; }
        // Closes the screen and returns before the snapshot send.
        case "finish_setup" -> { Angler.data(p).m_128379_("SetupShown", true); p.m_6915_(); return; }
        case "workshop_page" -> workshopPage = Math.max(0, Math.min(2, a));
        case "wind_line", "unwind_line" -> {
            // Line changes are refused while this rod has a rig in the water.
            if (FishingEvents.active(p) != null && FishingEvents.active(p).matchesRod(rod())) {
                result = "Retrieve the rig before changing line.";
                break;
            }
            // Wind, save, then signal a change with refreshing set, so the parts callback does not
            // wind and save a second time.
            result = RigSystems.wind(parts.getItems(), type.equals("unwind_line"));
            Gear.save(rod(), parts.getItems());
            refreshing = true;
            parts.m_6596_();
            refreshing = false;
        }
        case "fill_feeder", "fill_pva" -> result = TerminalRig.fill(p, rod(), type.equals("fill_pva"));
        case "remove_tip" -> {
            ItemStack tip = ItemStack.m_41712_(rod().m_41784_().m_128469_("Tip"));
            if (!tip.m_41619_()) {
                rod().m_41783_().m_128473_("Tip");
                Angler.give(p, tip);
                result = "The tip is back in your inventory.";
            }
        }
        case "rig_depth" -> {
            if (!rod().m_41619_()) {
                // a is in tenths of a metre: 35 gives 3.5 m, and values are clamped to 0.2–64 m.
                rod().m_41784_().m_128347_("RigDepth", Math.max(0.2, Math.min(64.0, a / 10.0)));
                result = "Fishing depth set to " + Angler.format(rod().m_41784_().m_128459_("RigDepth")) + " m.";
            }
        }
        case "moisture" -> moisture = Math.max(0, Math.min(100, a));
        case "binding" -> binding = Math.max(0, Math.min(100, a));
        case "mix" -> {
            // Presets 0, 1 and 2 set moisture and binding to 55/35, 65/65 and 45/75. Any other a
            // keeps the current sliders, and a is clamped to 0–4 as the process number.
            if (a >= 0 && a <= 2) {
                moisture = new int[]{55, 65, 45}[a];
                binding = new int[]{35, 65, 75}[a];
            }
            mix(p, Math.max(0, Math.min(4, a)));
        }
        // a picks the component: -1 is the rod itself and 0–9 are part slots. Servicing always
        // works on part slot 0.
        case "repair" -> repair(p, a, false);
        case "service" -> repair(p, 0, true);
        case "upgrade" -> {
            ItemStack part = component(a);
            if (part.m_41619_() || device(p) == null) {
                result = "Select a fitted part.";
                break;
            }
            // Each part can take at most three upgrades, counted in its "Upgrade" tag.
            if (part.m_41784_().m_128451_("Upgrade") >= 3) {
                result = "Maximum upgrades reached.";
                break;
            }
            // The item count is checked before paying, so coins are never taken when the ingredots
            // are missing; the two items are consumed only after payment succeeds.
            if (count(p, Items.f_42416_) >= 2 && Angler.pay(p, 40)) {
                consumeVanilla(p, Items.f_42416_, 2);
                part.m_41784_().m_128405_("Upgrade", part.m_41783_().m_128451_("Upgrade") + 1);
                parts.m_6596_();
                result = "Strength increased by 5%.";
            } else result = "Requires 40 coins and 2 iron ingots.";
        }
        case "mount_alarm" -> {
            DeviceEntity d = device(p);
            // The position must be within the device's capacity and have no alarm yet. Holding the
            // item in index 40 mounts it from the offhand.
            if (d == null || a < 0 || a >= d.capacity() || !d.alarms.getStackInSlot(a).m_41619_()) {
                result = "This position is occupied.";
                break;
            }
            d.installAlarm(p, itemSlot == 40 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND, a);
            p.m_6915_();
            return;
        }
        case "alarm_panel" -> {
            DeviceEntity d = device(p);
            if (d == null || AlarmState.of(d, a) == null)
                break;
            openBay(p, devicePos, a);
            return;
        }
        case "remove_alarm" -> {
            DeviceEntity d = device(p);
            if (d != null)
                d.removeAlarm(p, a);
        }
        case "remove_indicator" -> {
            DeviceEntity d = device(p);
            if (d != null)
                d.removeIndicator(p, a);
        }
        case "take" -> {
            DeviceEntity d = device(p);
            // a is bounds-checked, but in a single-alarm view the item is taken from that view's
            // bay instead.
            if (d != null && a >= 0 && a < d.capacity())
                d.take(p, alarmBay() >= 0 ? alarmBay() : a);
        }
        case "door" -> {
            DeviceEntity d = device(p);
            if (d != null) {
                d.doorOpen = !d.doorOpen;
                d.changed();
                result = d.doorOpen ? "Cover opened." : "Cover closed.";
            }
        }
        case "pack" -> {
            DeviceEntity d = device(p);
            if (d == null)
                break;
            // Storage must be empty because only itemData is copied onto the returned item. The
            // menu closes and m_7471_ runs on the device position before the item is given.
            if (!d.storageEmpty()) {
                result = "Empty the storage first.";
                break;
            }
            ItemStack item = new ItemStack(TalriLia.item(d.product().id()));
            item.m_41751_(d.itemData.m_6426_());
            p.m_6915_();
            p.m_9236_().m_7471_(devicePos, false);
            Angler.give(p, item);
            return;
        }
        case "rest" -> {
            DeviceEntity shelter = device(p);
            if (shelter != null) {
                long now = p.m_9236_().m_46467_();
                var attached = Angler.data(p);
                // A rest is allowed once every 1200 ticks, the deadline stored in NextCampRest,
                // and only with a food level of at least 8.
                if (attached.m_128441_("NextCampRest") && now < attached.m_128454_("NextCampRest")) {
                    result = "Rest available in " + (attached.m_128454_("NextCampRest") - now + 19) / 20 + " s.";
                    break;
                }
                if (p.m_36324_().m_38702_() < 8) {
                    result = "Eat something before resting.";
                    break;
                }
                // Tier clamped to 1–5 sets the rewards. Tier 3 gives food +1 (3/2), healing 2.5,
                // and focus for (240+180)·20 ticks, which is 7 minutes, with a 10% bite bonus.
                int magnitude = Math.max(1, Math.min(5, shelter.product().tier()));
                int comfort = Math.max(20, Math.min(100, 35
                        + (int) (double) shelter.product().stats().getOrDefault("Rain protection [%]", 0.0) / 2
                        + shelter.storageCapacity() * 2));
                int reward = Math.max(1, magnitude / 2);
                p.m_36324_().m_38703_(0.5F);
                // Food is capped at 20, and saturation is capped at the new food level.
                p.m_36324_().m_38705_(Math.min(20, p.m_36324_().m_38702_() + reward));
                p.m_36324_().m_38717_(Math.min(p.m_36324_().m_38702_(),
                        p.m_36324_().m_38722_() + 0.5F + magnitude * 0.2F));
                p.m_5634_(1.0F + magnitude * 0.5F);
                p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 0));
                attached.m_128356_("NextCampRest", now + 1200);
                attached.m_128356_("CampFocusUntil", now + (240L + magnitude * 60L) * 20L);
                attached.m_128405_("CampFocusTier", magnitude);
                attached.m_128405_("CampRestCount", attached.m_128451_("CampRestCount") + 1);
                attached.m_128405_("CampComfort", comfort);
                p.getPersistentData().m_128356_("FishingRest", now);
                result = "Resting (comfort " + comfort + "%). +" + reward + " food, healing and "
                        + (240 + magnitude * 60) / 60 + " minutes of focus: +" + (4 + magnitude * 2) + "% bite chance.";
            }
        }
        case "camp" -> {
            if (device(p) != null) {
                BlockPos anchor = null;
                // Tries radius 1, 2 and 3 at the device's height, scanning x then z, and keeps the
                // first spot where the block below passes the m_60783_ check facing up, the spot
                // and the block above pass m_46859_, and its fluid state passes m_76178_.
                for (int radius = 1; radius <= 3 && anchor == null; radius++) {
                    for (int x = -radius; x <= radius && anchor == null; x++) {
                        for (int z = -radius; z <= radius && anchor == null; z++) {
                            BlockPos candidate = devicePos.m_7918_(x, 0, z);
                            if (p.m_9236_().m_8055_(candidate.m_7495_())
                                    .m_60783_(p.m_9236_(), candidate.m_7495_(), Direction.UP)
                                    && p.m_9236_().m_46859_(candidate)
                                    && p.m_9236_().m_46859_(candidate.m_7494_())
                                    && p.m_9236_().m_6425_(candidate).m_76178_())
                                anchor = candidate;
                        }
                    }
                }
                if (anchor == null) {
                    result = "No safe spot near the camp.";
                    break;
                }
                // Sets the player's respawn to that spot in the current dimension, keeping the
                // current yaw.
                p.m_9158_(p.m_9236_().m_46472_(), anchor, p.m_146908_(), true, true);
                result = "Safe respawn point set near the camp.";
            }
        }
        case "light" -> {
            DeviceEntity d = device(p);
            if (d != null)
                p.m_9236_().m_7731_(devicePos, d.m_58900_().m_61122_(DeviceBlock.POWERED), 3);
        }
        case "alarm" -> {
            AlarmState alarm = alarm(p);
            if (alarm == null)
                break;
            // Setting 4 means charging: one vanilla item sets the battery to 24000. Every other
            // setting index goes straight to AlarmState.setting with value b.
            if (a == 4) {
                if (consumeVanilla(p, Items.f_42451_, 1)) {
                    alarm.battery(24000);
                    alarm.device.changed();
                    result = "Battery charged.";
                } else
                    result = "You need redstone.";
                break;
            }
            alarm.setting(a, b);
        }
        case "alarm_test" -> {
            AlarmState alarm = alarm(p);
            if (alarm == null)
                break;
            // Volume maps 0–100 to 0–1, and the pitch is 0.5 plus tone/80, so tone 40 plays at
            // 1.0. The bay's signal is set to 12 (bay 0 when no bay is set) and linked receivers
            // are notified.
            p.m_9236_().m_5594_(null, devicePos, SoundEvents.f_12216_.get(), SoundSource.BLOCKS, alarm.volume() / 100f, .5f + alarm.tone() / 80f);
            alarm.device.signals[alarm.bay < 0 ? 0 : alarm.bay] = 12;
            alarm.device.changed();
            ReceiverLinks.notify(p.m_284548_(), alarm);
            result = "Test signal played.";
        }
        // Receiver volume is stored on the item, clamped to 0–100.
        case "receiver_volume" -> source().m_41784_().m_128405_("Volume", Math.max(0, Math.min(100, a)));
        case "unpair" -> {
            ListTag links = ReceiverLinks.links(source());
            // Removes one pairing by index and writes the shortened list back under AlarmLinks.
            if (a >= 0 && a < links.size()) {
                links.remove(a);
                source().m_41784_().m_128365_("AlarmLinks", links);
                result = "Pairing removed.";
            }
        }
        case "charge" -> {
            if (consumeVanilla(p, Items.f_42451_, 1)) {
                source().m_41784_().m_128405_("Battery", 0);
                result = "Receiver charged.";
            } else
                result = "You need redstone.";
        }
        case "gps" -> {
            FishingBoat boat = boat(p);
            // The boat must have GPS and battery, and a and b are grid steps from -4 to 4, each 4
            // blocks, so at most 16 blocks away: a=2, b=-3 targets x+8, z-12. The message depends
            // on whether autopilot is engaged after navigate.
            if (boat != null && boat.hasGps() && boat.m_20088_().m_135370_(FishingBoat.BATTERY) > 0
                    && Math.abs(a) <= 4 && Math.abs(b) <= 4) {
                boat.navigate(
                        new Vec3(boat.m_20185_() + a * 4, boat.m_20186_(), boat.m_20189_() + b * 4));
                result = boat.autopilot() ? "GPS waypoint set. Close the map to return to the remote."
                        : "The point is outside the boat's range.";
            }
        }
        // MEASURE mode measures length; every other mode allowing this action weighs.
        case "measure" -> measure(p, a, mode == UiMode.MEASURE);
        case "protect" -> {
            int slot = fishSlot(p, a);
            if (slot < 0)
                break;
            ItemStack item = p.m_150109_().m_8020_(slot);
            if (item.m_41784_().m_128471_("Protected")) {
                result = "This fish has already been protected.";
                break;
            }
            item.m_41784_().m_128379_("Protected", true);
            // Wear applies only to a mat held as an item; mats placed as devices take none.
            if (devicePos == null)
                Gear.wear(source(), .003);
            result = "Fish safely placed on the mat.";
        }
        case "task" -> task(p, a);
        case "skill" -> {
            if (a < 0 || a > 2)
                break;
            CompoundTag attached = Angler.data(p);
            int allocated = attached.m_128451_("Spent");
            String key = new String[]{"Focus", "Mechanic", "BaitCraft"}[a];
            // Players get one skill point per level after the first, counted in "Spent", and each
            // skill caps at 10. At level 4 with 3 points spent, the request is refused.
            if (allocated >= Angler.level(p) - 1 || attached.m_128451_(key) >= 10)
                result = "No skill points available, or the maximum level was reached.";
            else {
                attached.m_128405_(key, attached.m_128451_(key) + 1);
                attached.m_128405_("Spent", allocated + 1);
                result = "Skill improved.";
            }
        }
        case "tournament" -> result = ServerRecords.get(p.m_284548_()).join(p) ? "Joined the tournament."
                : "Not enough coins, or the tournament is ending.";
        case "save" -> {
            // Five preset slots, 0–4, store the rod model id and the id of every part slot that
            // holds a known part.
            if (a < 0 || a >= 5 || rod().m_41619_())
                break;
            var presets = Angler.data(p).m_128469_("Presets");
            var preset = new CompoundTag();
            preset.m_128359_("Rod", Gear.spec(rod()).id());
            for (int i = 0; i < 10; i++) {
                var spec = Gear.spec(parts.m_8020_(i));
                if (spec != null) preset.m_128359_("Part" + i, spec.id());
            }
            presets.m_128365_("Preset" + a, preset);
            Angler.data(p).m_128365_("Presets", presets);
            result = "Saved preset " + (a + 1) + ".";
        }
        case "load" -> loadPreset(p, a);
        }
        // Every action that reaches here sends the snapshot and syncs slots immediately instead of
        // waiting for the next tenth call.
        sendSnapshot(p); super.m_38946_();
    }
    /**
     * -1 selects the rod, 0–9 a part slot, and anything else the empty stack.
     */
    private ItemStack component(int i) { return i == -1 ? rod() : i >= 0 && i < 10 ? parts.m_8020_(i) : ItemStack.f_41583_; }
    /**
     * The checks run in order: a part is selected, a plain repair is needed, the bench is near,
     * and a tool is consumed.
     */
    private void repair(ServerPlayer p, int i, boolean service) {
        ItemStack stack = component(i);
        if (stack.m_41619_()) {
            result = "Select a fitted part first.";
            return;
        }
        if (!service && Gear.condition(stack) > .995) {
            result = "This part is in good condition and needs no repair.";
            return;
        }
        if (device(p) == null) {
            result = "Move closer to the workbench";
            return;
        }
        String id = service ? "tool_2" : "tool_1";
        String premium = service ? "tool_7" : "tool_6";
        // If any premium tool (tool_7 for service, tool_6 for repair) is in the inventory, it is
        // consumed instead of the basic one and gives the stronger effect.
        boolean premiumConsumed = count(p, TalriLia.item(premium)) > 0;
        if (premiumConsumed) id = premium;
        if (!Angler.consume(p, id, 1)) {
            result = "Required: " + Catalog.product(id).name();
            return;
        }
        if (service) {
            // Servicing lowers Wear by 0.03, or 0.05 with the premium tool, and bearing and
            // mechanism wear by 0.08 or 0.12, never below 0. It also sets Lubricated to 12000, or
            // 18000 with the premium tool.
            stack.m_41784_()
                    .m_128347_("Wear", Math.max(0, stack.m_41784_().m_128459_("Wear") - (premiumConsumed ? .05 : .03)));
            stack.m_41784_().m_128405_("Lubricated", premiumConsumed ? 18000 : 12000);
            for (String key : new String[]{"BearingWear", "MechanismWear"})
                stack.m_41784_().m_128347_(key,
                        Math.max(0, stack.m_41784_().m_128459_(key) - (premiumConsumed ? .12 : .08)));
        } else {
            // The ceiling is read before Gear.repair. With the premium tool it is then set to the
            // old value minus 0.015, never below 0.45: 0.80 becomes 0.785.
            double ceiling = Gear.ceiling(stack);
            Gear.repair(stack);
            if (premiumConsumed) stack.m_41784_().m_128347_("Ceiling", Math.max(.45, ceiling - .015));
        }
        parts.m_6596_();
        result = service ? "Reel lubricated" : "Repaired; maximum strength reduced";
    }
    private void mix(ServerPlayer p, int process) {
        if (device(p) == null) {
            result = "Move closer to the bait station";
            return;
        }
        var base = ingredients.m_8020_(0);
        var bait = ingredients.m_8020_(1);
        var additive = ingredients.m_8020_(2);
        var water = ingredients.m_8020_(3);
        // Water counts as either the vanilla water item or a BUCKET part flagged WaterFilled.
        if (base.m_41619_() || bait.m_41619_() || !(water.m_150930_(Items.f_42447_) || Gear.spec(water) != null && Gear.spec(water).kind() == Catalog.Kind.BUCKET && water.m_41784_().m_128471_("WaterFilled"))) {
            result = "Add base, bait and water";
            return;
        }
        var baseSpec = Gear.spec(base);
        if (!base.m_150930_(Items.f_42405_) && !base.m_150930_(Items.f_42406_) && (baseSpec == null || baseSpec.kind() != Catalog.Kind.MIX && baseSpec.kind() != Catalog.Kind.BAIT)) {
            result = "Invalid base ingredient";
            return;
        }
        var baitSpec = Gear.spec(bait);
        if (baitSpec == null || baitSpec.kind() != Catalog.Kind.BAIT) {
            result = "The second slot needs bait";
            return;
        }
        if (!additive.m_41619_() && (Gear.spec(additive) == null || Gear.spec(additive).kind() != Catalog.Kind.ADDITIVE)) {
            result = "The third slot needs an additive";
            return;
        }
        // The output id is "mix_" plus process+1, plus 5 more for advanced bait: process 2 with
        // advanced bait gives mix_8. The count is 4 plus half of BaitCraft, capped at +5, so
        // BaitCraft 7 gives 7.
        ItemStack output = new ItemStack(
                TalriLia.item("mix_" + (process + 1 + (baitSpec.advanced() ? 5 : 0))),
                4 + Math.min(5, Angler.data(p).m_128451_("BaitCraft") / 2));
        CompoundTag tag = output.m_41784_();
        tag.m_128405_("Moisture", moisture);
        tag.m_128405_("Binding", binding);
        tag.m_128405_("Process", process);
        tag.m_128359_("Aroma", additive.m_41619_() ? "natural" : Gear.spec(additive).id());
        // Working time is moisture·0.8 + binding·1.2, at least 5: the 55/35 preset gives 44+42=86.
        tag.m_128347_("Dissolve", Math.max(5, moisture * .8 + binding * 1.2));
        base.m_41774_(1);
        bait.m_41774_(1);
        additive.m_41774_(1);
        // A vanilla water item is swapped for another vanilla item; a bucket part is kept but
        // marked no longer filled.
        if (water.m_150930_(Items.f_42447_))
            ingredients.m_6836_(3, new ItemStack(Items.f_42446_));
        else
            water.m_41784_().m_128379_("WaterFilled", false);
        ingredients.m_6596_();
        Angler.give(p, output);
        result = "Mix prepared · working time " + tag.m_128459_("Dissolve") + " s";
    }
    /**
     * The preferred slot is used if it holds any fish, tagged or not. Otherwise the first fish
     * stack with a tag in indices 0–35 is chosen, and -1 means none.
     */
    public static int fishSlot(ServerPlayer p, int preferred) {
        if (preferred >= 0 && preferred < 36 && Gear.spec(p.m_150109_().m_8020_(preferred)) != null
                && Gear.spec(p.m_150109_().m_8020_(preferred)).kind() == Catalog.Kind.FISH)
            return preferred;
        for (int i = 0; i < 36; i++) {
            var spec = Gear.spec(p.m_150109_().m_8020_(i));
            if (spec != null && spec.kind() == Catalog.Kind.FISH && p.m_150109_().m_8020_(i).m_41782_())
                return i;
        }
        return -1;
    }

    private void measure(ServerPlayer p, int fish, boolean length) {
        int fishSlot = fishSlot(p, fish);
        if (fishSlot < 0) {
            result = "Select a caught fish.";
            return;
        }
        ItemStack fishStack = p.m_150109_().m_8020_(fishSlot);
        var spec = Gear.spec(source());
        String measurement = length ? "Length" : "Weight";
        double value = fishStack.m_41784_().m_128459_(measurement);
        // The limit is the tool's "Range [cm]" or "Range [kg]" stat, 0 if missing. With 0, every
        // fish that has data exceeds the range and is refused.
        double limit = spec.stats()
                .getOrDefault(length ? "Range [cm]" : "Range [kg]", 0.0);
        if (value <= 0) {
            result = "This fish has no catch data.";
            return;
        }
        if (value > limit) {
            result = "The fish exceeds this tool's measuring range.";
            return;
        }
        fishStack.m_41784_().m_128379_(length ? "Measured" : "Weighed", true);
        // Only successful measurements add wear to the tool.
        Gear.wear(source(), .0005);
        result = fishStack.m_41786_().getString() + ": " + Angler.format(value) + (length ? " cm" : " kg");
    }

    private void task(ServerPlayer p, int task) {
        if (task < 0 || task > 4)
            return;
        CompoundTag data = Angler.data(p);
        if (data.m_128471_("Task" + task)) {
            result = "Reward already claimed";
            return;
        }
        // Tasks 0–4 check counters in the player's data; task 4 reads the "carp" record value,
        // which must be at least 5.
        boolean done = switch (task) {
            case 0 -> data.m_128451_("Caught") >= 1;
            case 1 -> data.m_128451_("Released") >= 3;
            case 2 -> data.m_128469_("Records").m_128440_() >= 3;
            case 3 -> data.m_128451_("Caught") >= 10;
            default -> data.m_128469_("Records").m_128459_("carp") >= 5;
        };
        if (done) {
            data.m_128379_("Task" + task, true);
            // Coins scale with the task number, 50·(task+1), so task 4 pays 250, and XP passes 50
            // through the world's experience scaling.
            Angler.credit(p, 50 * (task + 1));
            data.m_128405_("XP", data.m_128451_("XP")
                    + FishingWorldState.get(p.m_284548_()).experience(50));
            result = "Reward claimed";
        } else
            result = "Objective not completed yet";
    }

    private void loadPreset(ServerPlayer p, int index) {
        if (index < 0 || index > 4 || rod().m_41619_())
            return;
        var preset = Angler.data(p).m_128469_("Presets").m_128469_("Preset" + index);
        // A preset can only be applied to the same rod model it was saved from.
        if (!preset.m_128461_("Rod").equals(Gear.spec(rod()).id())) {
            result = "This preset is for another rod model";
            return;
        }
        // Counts how many of each part id the preset needs, then pools the counts from the
        // inventory list f_35974_ and the parts currently fitted. If any id falls short, the
        // method stops before touching a slot.
        var missing = new HashMap<String, Integer>();
        for (int i = 0; i < 10; i++) {
            if (preset.m_128441_("Part" + i))
                missing.merge(preset.m_128461_("Part" + i), 1, Integer::sum);
        }
        var available = new HashMap<String, Integer>();
        for (var stack : p.m_150109_().f_35974_) {
            var spec = Gear.spec(stack);
            if (spec != null)
                available.merge(spec.id(), stack.m_41613_(), Integer::sum);
        }
        for (var stack : parts.getItems()) {
            var spec = Gear.spec(stack);
            if (spec != null)
                available.merge(spec.id(), stack.m_41613_(), Integer::sum);
        }
        if (missing.entrySet().stream().anyMatch(entry -> available.getOrDefault(entry.getKey(), 0) < entry.getValue())) {
            result = "Missing parts to restore the rig";
            return;
        }
        // Fitted parts are copied aside and the slots cleared, so each needed part comes first
        // from what was fitted and then from the inventory, one at a time; anything left over from
        // the old fit goes back to the player.
        var removed = new ArrayList<ItemStack>();
        for (var stack : parts.getItems())
            removed.add(stack.m_41777_());
        for (int i = 0; i < 10; i++)
            parts.m_6836_(i, ItemStack.f_41583_);
        for (int i = 0; i < 10; i++) {
            String id = preset.m_128461_("Part" + i);
            if (id.isEmpty())
                continue;
            ItemStack found = ItemStack.f_41583_;
            for (ItemStack candidate : removed) {
                if (candidate.m_150930_(TalriLia.item(id)) && !candidate.m_41619_()) {
                    found = candidate.m_41620_(1);
                    break;
                }
            }
            if (found.m_41619_()) {
                for (ItemStack candidate : p.m_150109_().f_35974_) {
                    if (candidate.m_150930_(TalriLia.item(id)) && !candidate.m_41619_()) {
                        found = candidate.m_41620_(1);
                        break;
                    }
                }
            }
            parts.m_6836_(i, found);
        }
        for (var stack : removed)
            if (!stack.m_41619_())
                Angler.give(p, stack);
        result = "Rig preset restored";
    }
    /**
     * Counts matching items across the inventory list f_35974_ only.
     */
    private static int count(ServerPlayer p, Item item) { return p.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum(); }
    /**
     * Checks the full amount first so nothing is taken when there is too little, then takes from
     * stacks in inventory order. Needing 2 with stacks of 1 and 5 takes 1 from each.
     */
    private static boolean consumeVanilla(ServerPlayer p, Item item, int amount) { if (count(p, item) < amount) return false; for (ItemStack s : p.m_150109_().f_35974_) if (s.m_150930_(item)) { int taken = Math.min(amount, s.m_41613_()); s.m_41774_(taken); amount -= taken; if (amount == 0) break; } return true; }
}
