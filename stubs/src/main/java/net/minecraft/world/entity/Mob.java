// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Mob: attributes, navigation and interaction; only what TalriLia calls or overrides.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final PathNavigation navigation = new PathNavigation(this);

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder m_21552_() {
        return new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20).m_22268_(Attributes.f_22279_, .1);
    }
    public PathNavigation m_21573_() { return navigation; }
    public double movementSpeed() { return attributes.m_22245_(Attributes.f_22279_); }
    protected SoundEvent m_7515_() { return null; }

    @Override public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    @Override public InteractionResult m_6096_(Player player, InteractionHand hand) { return m_6071_(player, hand); }
    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** Mobs find their way on the server; a client's copy only follows. */
    @Override public void m_8119_() { super.m_8119_(); if (!m_9236_().f_46443_) navigation.tick(); }
    @Override protected void m_7380_(CompoundTag tag) { tag.m_128350_("Health", m_21223_()); }
    /**
     * Reads nothing back, not even the Health written above, whereas Minecraft restores health and
     * equipment from the tag.
     */
    @Override protected void m_7378_(CompoundTag tag) {}
}
