/*
 * Maps catalog product ids to texture locations once, in a static block over Catalog.PRODUCTS, and
 * resolves a stack's rod, icon or reel texture through Gear.spec. Rods get both an
 * "icon:"-prefixed item texture and an entity texture. Other kinds get an entity texture in a
 * folder chosen by kind. A missing spec or an unknown id falls back to rod_1 or reel_1.
 */
package pl.talrilia.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import pl.talrilia.TalriLia;
import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;

public final class EquipmentTextures {
    private static final Map<String, ResourceLocation> TEXTURES = new HashMap<>();

    static {
        for (Catalog.Product product : Catalog.PRODUCTS) {
            if (product.kind() == Catalog.Kind.ROD) {
                TEXTURES.put("icon:" + product.id(), TalriLia.id("textures/item/" + product.id() + ".png"));
            }
            String folder = switch (product.kind()) {
                case ROD -> "rods";
                case REEL -> "reels";
                case FLOAT, FEEDER, WEIGHT, LURE -> "tackle";
                case BOAT -> "boats";
                case STAND, ALARM, WORKBENCH, MIXER, SHELTER, CHAIR, LIGHT -> "devices";
                // Kinds not listed here, such as NET, get no entry.
                default -> null;
            };
            if (folder != null) {
                TEXTURES.put(product.id(), TalriLia.id("textures/entity/" + folder + "/" + product.id() + ".png"));
            }
        }
    }

    public static ResourceLocation rod(ItemStack stack) {
        Catalog.Product product = Gear.spec(stack);
        return get(product == null ? "rod_1" : product.id(), "rod_1");
    }

    public static ResourceLocation icon(ItemStack stack) {
        Catalog.Product product = Gear.spec(stack);
        // Only ROD products have icon entries, so any other product resolves to icon:rod_1.
        return get("icon:" + (product == null ? "rod_1" : product.id()), "icon:rod_1");
    }

    public static ResourceLocation reel(ItemStack stack) {
        Catalog.Product product = Gear.spec(stack);
        // Called with the reel attachment stack, not with the rod.
        return get(product == null ? "reel_1" : product.id(), "reel_1");
    }

    public static ResourceLocation get(String id, String fallback) {
        // If the fallback key is also absent, the result is null.
        return TEXTURES.getOrDefault(id, TEXTURES.get(fallback));
    }
}
