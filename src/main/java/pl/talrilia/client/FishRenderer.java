/*
 * Renders fish entities with FishModel, picking the texture by species id and scaling the model
 * per species before drawing.
 */
package pl.talrilia.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

import pl.talrilia.TalriLia;
import pl.talrilia.core.FishBehavior;
import pl.talrilia.data.Catalog;
import pl.talrilia.entity.FishEntity;

public final class FishRenderer extends MobRenderer<FishEntity, FishModel> {
    public FishRenderer(EntityRendererProvider.Context context) {
        super(context, new FishModel(context.m_174023_(ClientEvents.FISH_LAYER)), 0.25f);
    }

    @Override
    public ResourceLocation m_5478_(FishEntity fish) {
        // Unlike FishModel.animate, this lookup does not clamp, so speciesIndex must lie within
        // Catalog.SPECIES.
        return TalriLia.id("textures/entity/" + Catalog.SPECIES.get(fish.speciesIndex()).id() + ".png");
    }

    @Override
    protected void m_7546_(FishEntity fish, PoseStack pose, float partialTick) {
        int index = fish.speciesIndex();
        String id = Catalog.SPECIES.get(index).id();
        boolean elongated = id.equals("pike") || id.equals("catfish") || id.equals("zander")
                || id.equals("eel") || id.equals("asp");
        float girth = (float) FishBehavior.silhouette(Catalog.SPECIES.get(index));
        // Width is girth, cut to 0.75 × girth for the five elongated ids. Height is 1.55 for
        // bream, 0.7 for elongated fish, 1.2 for species 0, and girth otherwise. Length is 1.9 for
        // catfish, 1.6 for other elongated fish, 1.3 for cod, and 1 otherwise. A pike with girth 1
        // gets 0.75, 0.7 and 1.6.
        pose.m_85841_((elongated ? 0.75f : 1) * girth, id.equals("bream") ? 1.55f
                : elongated ? 0.7f : index == 0 ? 1.2f : girth,
                id.equals("catfish") ? 1.9f : elongated ? 1.6f : id.equals("cod") ? 1.3f : 1);
    }
}
