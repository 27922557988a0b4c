/*
 * Implements the single block class shared by the placeable fishing devices, with its behaviour
 * chosen by the kind of the catalog product passed in. It sets shape, light and rendering per kind
 * and seeds the DeviceEntity from the placed item's tag. Right-clicks are routed to pairing,
 * mounting, indicator install, removal or a device screen. When the block is replaced, the entity
 * is asked to drop its contents, and ticking runs only on the server through DeviceEntity.tick.
 */
package pl.talrilia.world;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import pl.talrilia.TalriLia;
import pl.talrilia.core.EquipmentUse;
import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;
import pl.talrilia.menu.FishingMenu;
import pl.talrilia.menu.UiMode;

public final class DeviceBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;
    public final Catalog.Product product;

    public DeviceBlock(Catalog.Product p) {
        // Only LIGHT devices emit light, at level 14 while POWERED is true; every other kind gives
        // 0.
        super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_).m_60978_(1.5f).m_60955_()
                .m_60953_(state -> p.kind() == Catalog.Kind.LIGHT && state.m_61143_(POWERED) ? 14 : 0));
        this.product = p;
        // New states face north and start powered.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(POWERED, true));
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(FACING, POWERED); }
    /**
     * The device faces opposite to the placer's horizontal direction, that is, toward the player.
     */
    public BlockState m_5573_(BlockPlaceContext c) { return m_49966_().m_61124_(FACING, c.m_8125_().m_122424_()); }
    /**
     * Shelters are drawn by their block entity renderer instead of a block model.
     */
    public RenderShape m_7514_(BlockState state) { return product.kind() == Catalog.Kind.SHELTER ? RenderShape.ENTITYBLOCK_ANIMATED : RenderShape.MODEL; }
    /**
     * Shelters block no light, get full shade brightness and let skylight through, while other
     * kinds keep the defaults.
     */
    @Override public int m_7753_(BlockState s, BlockGetter l, BlockPos p) { return product.kind() == Catalog.Kind.SHELTER ? 0 : super.m_7753_(s, l, p); }
    @Override public float m_7749_(BlockState s, BlockGetter l, BlockPos p) { return product.kind() == Catalog.Kind.SHELTER ? 1.0f : super.m_7749_(s, l, p); }
    @Override public boolean m_7420_(BlockState s, BlockGetter l, BlockPos p) { return product.kind() == Catalog.Kind.SHELTER || super.m_7420_(s, l, p); }

    public VoxelShape m_5939_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
        // A shelter collides only with a half-pixel floor, so it can be walked into while its
        // outline stays nearly full-sized.
        if (product.kind() == Catalog.Kind.SHELTER) return m_49796_(0,0,0,16,0.5,16);
        return m_5940_(s, l, p, c);
    }

    public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
        if (product.kind() == Catalog.Kind.SHELTER) return m_49796_(1,0,1,15,16,15);
        if (product.kind() == Catalog.Kind.ALARM) return m_49796_(6.5,0,7,9.5,15.2,9);
        if (product.kind() == Catalog.Kind.MAT) {
            // Mats are longer along their facing axis, reaching 6 pixels past each end: 28 pixels
            // long against 14 wide. Tier 3 and above are 9 pixels tall instead of 2.5.
            boolean across = s.m_61143_(FACING).m_122434_() == Direction.Axis.X;
            double height = product.tier() < 3 ? 2.5 : 9;
            return across ? m_49796_(-6,0,1,22,height,15) : m_49796_(1,0,-6,15,height,22);
        }
        // A stand always reaches 8 pixels past its block to the north and south, whatever its
        // facing; unlisted kinds fill the full block.
        return product.kind() == Catalog.Kind.STAND ? m_49796_(0,0,-8,16,12,24) : Shapes.m_83144_();
    }

    public BlockEntity m_142194_(BlockPos p, BlockState s) { return new DeviceEntity(p, s); }

    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level l, BlockState s, BlockEntityType<T> t) {
        // No ticker is returned on the client, so DeviceEntity.tick runs only server-side.
        return l.f_46443_ ? null : m_152132_(t, TalriLia.DEVICE_ENTITY.get(), (level, pos, state, entity) -> DeviceEntity.tick(level, pos, state, entity));
    }

    public void m_6402_(Level l, BlockPos pos, BlockState s, LivingEntity placer, ItemStack stack) {
        // Without a living placer or a DeviceEntity at the position, nothing is copied into the
        // entity.
        if (placer == null || !(l.m_7702_(pos) instanceof DeviceEntity d)) return;
        // The item's tag is copied so later edits to the entity leave the stack untouched; an
        // untagged item gives an empty tag.
        d.owner = placer.m_20148_(); d.itemData = stack.m_41782_() ? stack.m_41783_().m_6426_() : new CompoundTag();
        // DeviceBattery is clamped to 0-24000. For alarms, an AlarmBattery key then replaces it as
        // stored.
        if (d.itemData.m_128441_("DeviceBattery")) d.battery = Math.max(0, Math.min(24000, d.itemData.m_128451_("DeviceBattery")));
        if (product.kind() == Catalog.Kind.ALARM) {
            if (d.itemData.m_128441_("AlarmBattery")) d.battery = d.itemData.m_128451_("AlarmBattery");
            int[] props = {0, 1, 2, 3, 5};
            String[] keys = {"Volume", "Tone", "Sensitivity", "Led", "Channel"};
            // AlarmState.of returns non-null here because the product is an ALARM and bay is -1.
            // Passing stored values through setting keeps them clamped or wrapped.
            AlarmState alarm = AlarmState.of(d, -1);
            for (int i = 0; i < props.length; i++) if (d.itemData.m_128441_("Alarm" + keys[i])) alarm.setting(props[i], d.itemData.m_128451_("Alarm" + keys[i]));
        }
        d.m_6596_();
    }

    public InteractionResult m_6227_(BlockState s, Level l, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Non-server players and blocks without a DeviceEntity get the side-dependent default
        // result, which also covers the client half of the click.
        if (!(player instanceof ServerPlayer p) || !(l.m_7702_(pos) instanceof DeviceEntity d)) return InteractionResult.m_19078_(l.f_46443_);
        // Players refused by the entity's access check get FAIL before any action.
        if (!d.access(p)) return InteractionResult.FAIL;
        Catalog.Product held = Gear.spec(p.m_21120_(hand));
        // The bay is chosen from where the hit landed, and is -1 on devices with no capacity.
        int bay = d.capacity() > 0 ? d.slotAt(hit.m_82450_()) : -1;
        // The checks run in a fixed order, so a held receiver pairs before any mounting. An alarm
        // pairs as a whole with bay -1, and a stand pairs by the clicked bay.
        if (held != null && held.kind() == Catalog.Kind.RECEIVER && (product.kind() == Catalog.Kind.ALARM || product.kind() == Catalog.Kind.STAND)) {
            ReceiverLinks.pair(p, p.m_21120_(hand), d, product.kind() == Catalog.Kind.ALARM ? -1 : bay);
            return InteractionResult.SUCCESS;
        }
        if (product.kind() == Catalog.Kind.STAND && held != null && held.kind() == Catalog.Kind.ALARM) {
            // The mount screen is told which inventory slot holds the alarm: 40 for the off hand,
            // otherwise the selected hotbar slot.
            FishingMenu.open(p, UiMode.ALARM_MOUNT, hand == InteractionHand.OFF_HAND ? 40 : p.m_150109_().f_35977_, pos, null);
            return InteractionResult.SUCCESS;
        }
        if (d.capacity() > 0 && held != null && held.kind() == Catalog.Kind.ROD) {
            d.mountAt(p, hand, bay);
            return InteractionResult.SUCCESS;
        }
        if (product.kind() == Catalog.Kind.STAND && Set.of("swinger", "hanger").contains(EquipmentUse.type(p.m_21120_(hand)))) {
            d.installIndicator(p, hand, bay);
            return InteractionResult.SUCCESS;
        }
        // Sneaking with an empty hand empties the clicked slot. On a stand whose rod slot there is
        // empty but whose alarm slot is filled, the alarm is removed; every other case takes the
        // rod.
        if (d.capacity() > 0 && p.m_6144_() && p.m_21120_(hand).m_41619_()) {
            int slot = d.slotAt(hit.m_82450_());
            if (d.rods.getStackInSlot(slot).m_41619_() && product.kind() == Catalog.Kind.STAND && !d.alarms.getStackInSlot(slot).m_41619_()) d.removeAlarm(p, slot);
            else d.take(p, slot);
            return InteractionResult.SUCCESS;
        }
        // Anything else opens the screen for the device kind, and any unlisted kind falls back to
        // the LIGHT screen.
        UiMode mode = switch (product.kind()) {
            case STAND -> UiMode.STAND; case ALARM -> UiMode.ALARM; case MIXER -> UiMode.MIXER;
            case WORKBENCH -> UiMode.WORKSHOP; case CHAIR -> UiMode.CHAIR; case SHELTER -> UiMode.SHELTER;
            case MAT -> UiMode.MAT;
            default -> UiMode.LIGHT;
        };
        FishingMenu.open(p, mode, -1, pos, null);
        return InteractionResult.m_19078_(l.f_46443_);
    }

    @Override
    public void m_6810_(BlockState old, Level l, BlockPos p, BlockState next, boolean moving) {
        // Contents drop only when the block itself changes and only on the server, so a state
        // change such as facing or power keeps them.
        if (old.m_60734_() != next.m_60734_() && l.m_7702_(p) instanceof DeviceEntity d && !l.f_46443_) d.drop();
        super.m_6810_(old, l, p, next, moving);
    }
}
