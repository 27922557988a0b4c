/*
 * Registers the mod's items, blocks, block entity, entities, menu and creative tabs with Forge
 * deferred registers, most of them driven by the Catalog product list. Field initializers and the
 * static block run in text order, so the loop fills PRODUCTS and DEVICES before DEVICE_ENTITY and
 * the tabs are declared over them. The constructor then attaches every register to the mod event
 * bus, adds the attribute listener and game-bus handlers and sets up networking. Other code turns
 * catalog ids into items through item(id) and into namespaced keys through id(path).
 */
package pl.talrilia;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import pl.talrilia.data.Catalog;
import pl.talrilia.data.CreativeCategories;
import pl.talrilia.entity.FishEntity;
import pl.talrilia.entity.FishingBoat;
import pl.talrilia.entity.TackleEntity;
import pl.talrilia.item.DeviceItem;
import pl.talrilia.item.EquipmentItem;
import pl.talrilia.item.GuideBookItem;
import pl.talrilia.item.HeadlampItem;
import pl.talrilia.menu.FishingMenu;
import pl.talrilia.network.Network;
import pl.talrilia.world.DeviceBlock;
import pl.talrilia.world.DeviceEntity;
import pl.talrilia.world.FishingEvents;
import pl.talrilia.world.HeadlampLightBlock;

@Mod(TalriLia.ID)
public final class TalriLia {
    public static final String ID = "talrilia";

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, ID);
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, ID);
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, ID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, ID);
    /**
     * Creative tabs are kept in a deferred register like the other registries, and the constructor
     * attaches it to the mod bus too.
     */
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, ID);

    /**
     * Both maps are keyed by catalog product id and keep catalog order; a later product with the
     * same id would replace the earlier map entry.
     */
    public static final Map<String, RegistryObject<Item>> PRODUCTS = new LinkedHashMap<>();
    public static final Map<String, RegistryObject<DeviceBlock>> DEVICES = new LinkedHashMap<>();

    /**
     * Left unassigned here because its supplier reads DEVICES, which the loop in the static block
     * fills first.
     */
    public static final RegistryObject<BlockEntityType<DeviceEntity>> DEVICE_ENTITY;
    public static final RegistryObject<Block> HEADLAMP_LIGHT =
            BLOCKS.register("headlamp_light", HeadlampLightBlock::new);

    public static final RegistryObject<EntityType<TackleEntity>> TACKLE = ENTITIES.register("tackle",
            () -> EntityType.Builder.<TackleEntity>m_20704_(TackleEntity::new, MobCategory.MISC).m_20699_(.2f, .2f).m_20702_(10).m_20717_(1).m_20712_("tackle"));
    public static final RegistryObject<EntityType<FishEntity>> FISH = ENTITIES.register("fish",
            () -> EntityType.Builder.<FishEntity>m_20704_(FishEntity::new, MobCategory.WATER_AMBIENT).m_20699_(.65f, .35f).m_20702_(8).m_20712_("fish"));
    public static final RegistryObject<EntityType<FishingBoat>> BOAT = ENTITIES.register("fishing_boat",
            () -> EntityType.Builder.<FishingBoat>m_20704_(FishingBoat::new, MobCategory.MISC).m_20699_(1.4f, .55f).m_20702_(12).m_20717_(2).m_20712_("fishing_boat"));
    public static final RegistryObject<MenuType<FishingMenu>> MENU =
            MENUS.register("fishing", () -> IForgeMenuType.create(FishingMenu::new));
    public static final RegistryObject<Item> GUIDE_BOOK = ITEMS.register("guide_book", GuideBookItem::new);

    static {
        for (Catalog.Product p : Catalog.PRODUCTS) {
            // placeable kinds get a block plus an item for it
            if (EnumSet.of(Catalog.Kind.STAND, Catalog.Kind.ALARM, Catalog.Kind.WORKBENCH, Catalog.Kind.MIXER,
                    Catalog.Kind.SHELTER, Catalog.Kind.CHAIR, Catalog.Kind.LIGHT, Catalog.Kind.MAT).contains(p.kind())) {
                // The block supplier captures the product p, so each DeviceBlock is built for its
                // own catalog entry when the register fires.
                RegistryObject<DeviceBlock> block = BLOCKS.register(p.id(), () -> new DeviceBlock(p));
                DEVICES.put(p.id(), block);
                // block.get() sits inside the item supplier, so it runs when the item registers,
                // not while this static block runs; a tier-3 LIGHT becomes a HeadlampItem instead
                // of a DeviceItem.
                PRODUCTS.put(p.id(), ITEMS.register(p.id(),
                        () -> p.kind() == Catalog.Kind.LIGHT && p.tier() == 3 ? new HeadlampItem(p) : new DeviceItem(block.get(), p)));
            } else {
                // Non-placeable kinds get only an EquipmentItem and no DEVICES entry, so they are
                // left out of the device block entity's block list.
                PRODUCTS.put(p.id(), ITEMS.register(p.id(), () -> new EquipmentItem(p)));
            }
        }

        // Every registered device block shares this one block entity type, and the block array is
        // only collected when the supplier runs.
        DEVICE_ENTITY = BLOCK_ENTITIES.register("device", () -> BlockEntityType.Builder.m_155273_(
                DeviceEntity::new, DEVICES.values().stream().map(RegistryObject::get).toArray(Block[]::new)).m_58966_(null));

        // One creative tab is registered per category, keyed by the category id.
        for (CreativeCategories.Category group : CreativeCategories.ALL) {
            TABS.register(group.id(), () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237113_("Legendary Fishing \u00b7 " + group.name()))
                    .m_257737_(() -> item(group.icon()).m_7968_())
                    .m_257501_((parameters, out) -> {
                        // A tab lists visible products that its category accepts, in catalog
                        // order; the "panels" tab also holds the guide book, which is outside the
                        // catalog.
                        Catalog.PRODUCTS.stream().filter(Catalog::visible).filter(group::accepts)
                                .forEach(product -> out.m_246326_(item(product.id())));
                        if (group.id().equals("panels"))
                            out.m_246326_(GUIDE_BOOK.get());
                    }).m_257652_());
        }
    }

    public TalriLia() {
        // Every deferred register must be attached to this bus, or its entries are never created.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(bus);
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
        ENTITIES.register(bus);
        MENUS.register(bus);
        TABS.register(bus);
        bus.addListener(this::attributes);
        // FishingEvents listens on the game event bus, while attributes listens on the mod bus.
        MinecraftForge.EVENT_BUS.register(new FishingEvents());
        Network.register();
    }

    private void attributes(EntityAttributeCreationEvent event) {
        // FISH gets its attribute set here; without it the fish entity type has no attributes
        // registered.
        event.put(FISH.get(), FishEntity.m_27495_().m_22265_());
    }

    /**
     * The guide book is checked first because it is not stored in PRODUCTS; an unknown id falls
     * back to a fixed vanilla item instead of null.
     */
    public static Item item(String id) {
        if (id.equals("guide_book"))
            return GUIDE_BOOK.get();
        RegistryObject<Item> r = PRODUCTS.get(id);
        return r == null ? Items.f_41852_ : r.get();
    }

    /**
     * Builds a key in the mod namespace, for example id("fish") gives talrilia:fish.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(ID, path);
    }
}
