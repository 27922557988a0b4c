// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.LivingEntity: health, effects, hands and item use; only what TalriLia calls or overrides.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected final AttributeSupplier attributes;
    private float health;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining, swingTime;
    public float f_20900_, f_20902_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = DefaultAttributes.m_22297_(type);
        health = m_21233_();
    }

    @Override protected void m_8097_() {}
    public abstract ItemStack m_6844_(EquipmentSlot slot);
    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);

    public float m_21223_() { return health; }
    public float m_21233_() { return (float) attributes.m_22245_(Attributes.f_22276_); }
    public void m_5634_(float amount) { health = Math.min(m_21233_(), health + amount); }
    /**
     * Takes the full amount with no armour, invulnerability ticks or events, and always returns
     * true. Minecraft can refuse damage and return false.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        health = Math.max(0, health - amount);
        // Removes the entity at once, whereas Minecraft's living entities die first and are
        // removed about 20 ticks later.
        if (health <= 0) m_146870_();
        return true;
    }
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }
    protected SoundEvent m_7975_(DamageSource source) { return null; }
    protected SoundEvent m_5592_() { return null; }

    /**
     * Replaces any active effect of the same kind, whereas Minecraft merges the new instance into
     * the one already active.
     */
    public boolean m_7292_(MobEffectInstance effect) { effects.put(effect.m_19544_(), effect); return true; }
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }
    public void m_21011_(InteractionHand hand, boolean broadcast) { swingTime = 6; }
    public float m_21324_(float partialTick) { return swingTime <= 0 ? 0 : 1 - (swingTime - partialTick) / 6f; }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        useItem = stack; usedHand = hand; useItemRemaining = stack.m_41779_();
    }
    public boolean m_6117_() { return !useItem.m_41619_(); }
    public InteractionHand m_7655_() { return usedHand; }
    public ItemStack m_21211_() { return useItem; }
    public int m_21252_() { return m_6117_() ? useItem.m_41779_() - useItemRemaining : 0; }
    public void m_5810_() { useItem = ItemStack.f_41583_; useItemRemaining = 0; }
    /** Lets go of the item in use: it hears how many ticks were left, then use stops. */
    public void releaseUsingItem() {
        if (m_6117_()) useItem.m_41720_().m_5551_(useItem, m_9236_(), this, useItemRemaining);
        m_5810_();
    }

    @Override public void m_8119_() {
        super.m_8119_();
        if (swingTime > 0) swingTime--;
        if (m_6117_()) {
            // The same item still in the hand keeps being used, even as a fresh copy of the stack
            ItemStack held = m_21120_(usedHand);
            if (!held.m_150930_(useItem.m_41720_())) m_5810_();
            else if (--useItemRemaining <= 0) m_5810_();
            else useItem = held;
        }
        MobEffectInstance regeneration = effects.get(MobEffects.f_19605_);
        if (regeneration != null && f_19797_ % Math.max(1, 50 >> regeneration.m_19564_()) == 0) m_5634_(1);
        effects.values().removeIf(effect -> !effect.tick());
    }
}
