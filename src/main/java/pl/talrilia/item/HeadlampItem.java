/*
 * Headworn lamp whose battery lives in the item's own tag. The toggle method, which the LampToggle
 * packet calls, either recharges the lamp from the main-hand item or flips the LampOff flag. The
 * tick method drains LampCharge for the player it is given and passes the resulting on and
 * advanced state to HeadlampLights. The Product given at construction picks the texture and the
 * drain rate. A client extension swaps in HeadlampModel for rendering.
 */
package pl.talrilia.item;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import pl.talrilia.client.HeadlampModel;
import pl.talrilia.data.Catalog;
import pl.talrilia.world.Angler;
import pl.talrilia.world.HeadlampLights;

/** Front headlamp backed by a real armor slot. */
public final class HeadlampItem extends ArmorItem {
    /**
     * Catalog entry this lamp was built for; only its advanced() flag is read here, and it chooses
     * both the texture and the drain rate.
     */
    private final Catalog.Product product;

    public HeadlampItem(Catalog.Product p) {
        // Leather material and HELMET type make this a head armor piece, the same slot that toggle
        // and tick read back through EquipmentSlot.HEAD.
        super(ArmorMaterials.LEATHER, Type.HELMET, new Item.Properties().m_41487_(1));
        product = p;
    }

    public Catalog.Product product() {
        return product;
    }

    /**
     * The lamp counts as on unless the stack's LampOff flag is set, so a lamp with no such flag
     * starts enabled.
     */
    public static boolean enabled(ItemStack stack) {
        return !stack.m_41784_().m_128471_("LampOff");
    }

    public static void toggle(ServerPlayer p) {
        ItemStack stack = p.m_6844_(EquipmentSlot.HEAD);
        // Does nothing unless the head slot holds a headlamp; in that case the held item is not
        // examined at all.
        if (!(stack.m_41720_() instanceof HeadlampItem)) {
            return;
        }
        // Holding the item checked here recharges the lamp instead of toggling it: the charge is
        // reset to the full 24000 and the on/off flag is left unchanged.
        if (p.m_21205_().m_150930_(Items.f_42451_)) {
            // One held item is used up per charge unless p.m_7500_() is true.
            if (!p.m_7500_()) {
                p.m_21205_().m_41774_(1);
            }
            stack.m_41784_().m_128405_("LampCharge", 24_000);
            Angler.message(p, "Headlamp charged.");
            return;
        }
        // Writing the current on state as LampOff inverts it: an on lamp (LampOff false) becomes
        // LampOff true, and the message that follows reads the updated state.
        stack.m_41784_().m_128379_("LampOff", enabled(stack));
        Angler.message(p, enabled(stack) ? "Headlamp switched on." : "Headlamp switched off.");
    }

    public static void tick(ServerPlayer p) {
        ItemStack stack = p.m_6844_(EquipmentSlot.HEAD);
        CompoundTag data = Angler.data(p);
        // on starts true only for an enabled headlamp in the head slot; an empty charge later
        // turns it false without touching LampOff.
        boolean on = stack.m_41720_() instanceof HeadlampItem && enabled(stack);
        if (on) {
            CompoundTag tag = stack.m_41784_();
            // A lamp that never had a charge stored is filled to 24000 on its first powered tick,
            // matching the 100% the tooltip shows for it.
            if (!tag.m_128441_("LampCharge")) {
                tag.m_128405_("LampCharge", 24_000);
            }
            int charge = tag.m_128451_("LampCharge");
            on = charge > 0;
            // Drains only when p.f_19797_ is a multiple of 20, by 20 normally or 12 for an
            // advanced product, so a full 24000 lasts 1200 steps or 2000 steps; Math.max stops it
            // at 0.
            if (on && p.f_19797_ % 20 == 0) {
                tag.m_128405_("LampCharge", Math.max(0, charge
                    - (stack.m_41720_() instanceof HeadlampItem lamp && lamp.product.advanced() ? 12 : 20)));
            }
        }
        // The HeadlampVision flag in the player's Angler data is handled once. MobEffects.f_19611_
        // is removed only when its m_19557_() is at most 220 and its m_19564_() is 0. The flag is
        // then cleared whatever the effect was.
        if (data.m_128471_("HeadlampVision")) {
            MobEffectInstance effect = p.m_21124_(MobEffects.f_19611_);
            if (effect != null && effect.m_19557_() <= 220 && effect.m_19564_() == 0) {
                p.m_21195_(MobEffects.f_19611_);
            }
            data.m_128473_("HeadlampVision");
        }
        // Called on every tick whatever the state, so HeadlampLights also hears when the lamp goes
        // off, is taken off, or runs flat.
        HeadlampLights.update(p, on, advanced(stack));
    }

    /**
     * False for any stack that is not a headlamp, including an empty head slot.
     */
    private static boolean advanced(ItemStack stack) {
        return stack.m_41720_() instanceof HeadlampItem lamp && lamp.product.advanced();
    }

    @Override
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        return product.advanced()
            ? "talrilia:textures/models/armor/headlamp_pro.png"
            : "talrilia:textures/models/armor/headlamp.png";
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // A single extension instance holds the model, which is built on the first render and
        // reused for every later call.
        consumer.accept(new IClientItemExtensions() {
            private HeadlampModel model;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(
                    LivingEntity e, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> original) {
                if (model == null) {
                    model = new HeadlampModel();
                }
                // Each render copies state from the original model before returning it.
                // m_8009_(false) runs before f_104207_ is set on f_102808_, so that bulk call
                // cannot undo the flag.
                model.f_102808_.m_104315_(original.f_102808_);
                model.f_102610_ = original.f_102610_;
                model.f_102609_ = original.f_102609_;
                model.m_8009_(false);
                model.f_102808_.f_104207_ = true;
                return model;
            }
        });
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Right-click: equip \u00b7 Y: toggle light")
            .m_130940_(ChatFormatting.GREEN));
        tooltip.add(Component.m_237113_("Hold redstone + Y: charge the headlamp")
            .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Lights the area 6-7 blocks ahead.")
            .m_130940_(ChatFormatting.GRAY));
        // The percent is charge / 240 with integer division: 24000 shows 100%, 12000 shows 50% and
        // 239 shows 0%. A stack without a tag or without LampCharge shows 100%.
        tooltip.add(Component.m_237113_("Battery: " + (stack.m_41782_() && stack.m_41783_().m_128441_("LampCharge")
            ? stack.m_41783_().m_128451_("LampCharge") / 240 : 100) + "%")
            .m_130940_(ChatFormatting.GRAY));
    }
}
