// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Player (with Forge's player tick events): only what TalriLia calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu f_36095_ = new InventoryMenu();
    public AbstractContainerMenu f_36096_ = f_36095_;
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final FoodData food = new FoodData();

    protected Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.profile = profile;
        m_20084_(profile.getId());
    }

    public GameProfile m_36316_() { return profile; }
    public Inventory m_150109_() { return inventory; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    public FoodData m_36324_() { return food; }
    /** Players of the stand-in play in survival mode. */
    public boolean m_7500_() { return false; }
    public boolean m_20310_(int level) { return false; }
    /**
     * Keeps the eyes at a fixed 1.62, whereas Minecraft lowers them when the player crouches or
     * swims.
     */
    @Override public float m_20192_() { return 1.62f; }

    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.ordinal() - 2);
        };
    }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.ordinal() - 2, stack);
        }
    }

    /** Throws the stack out from the player's eyes; the given stack is left as it was. */
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) return null;
        // Spawns the item with no throw motion and no pickup delay, whereas Minecraft's drop gives
        // it a velocity and a pickup delay.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_146892_().f_82480_ - .3, m_20189_(), stack);
        m_9236_().m_7967_(item);
        return item;
    }
    public void m_6915_() { f_36096_ = f_36095_; }
    public void m_5661_(Component message, boolean actionBar) {}

    @Override public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        cooldowns.tick();
        // Sneaking gets a rider off its vehicle, as does the vehicle going
        if (getVehicle() != null && (m_6144_() || getVehicle().m_213877_())) { stopRiding(); setShiftKeyDown(false); }
        if (getVehicle() != null) rideTick();
        if (!m_9236_().f_46443_) for (ItemEntity item : m_9236_().m_6443_(ItemEntity.class, m_20191_().m_82377_(1, .5, 1), e -> true)) item.playerTouch(this);
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override protected void m_7378_(CompoundTag tag) {}
}
