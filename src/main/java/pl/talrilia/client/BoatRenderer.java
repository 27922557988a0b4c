/*
 * Renders the fishing boat entity with five hand-built part models, one per family, each paired
 * with a BoatHull mesh. The constructor builds both arrays once. build first adds six empty
 * movable parts so that every family exposes the same names, then adds that family's boxes through
 * small helpers. Each frame the renderer picks a family from the entity's VARIANT and scales and
 * rocks the pose. It sets oar, lid and propeller angles from synced entity data and elapsed time,
 * then draws the hull and the parts with one texture.
 */
package pl.talrilia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import pl.talrilia.entity.FishingBoat;

public final class BoatRenderer extends EntityRenderer<FishingBoat> {
	/**
	 * Both arrays are indexed by family 0 to 4, so their length must match the variant % 5 used in
	 * render.
	 */
	private final ModelPart[] models = new ModelPart[5];
	private final BoatHull[] hulls = new BoatHull[5];

	public BoatRenderer(EntityRendererProvider.Context context) {
		super(context);
		for (int i = 0; i < models.length; i++) {
			models[i] = build(i);
			hulls[i] = BoatHull.create(i);
		}
		f_114477_ = 0.5F;
	}

	private static void box(PartDefinition root, String name, int u, int v, float x, float y, float z, float w, float h, float d) {
		root.m_171599_(name, CubeListBuilder.m_171558_().m_171514_(u, v).m_171481_(x, y, z, w, h, d), PartPose.f_171404_);
	}

	private static ModelPart build(int family) {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.m_171576_();
		// These placeholders let render look up "lid", "oar_left" and the other names on any
		// family; families with hatches or oars declare the same name again later with real
		// geometry.
		for (String movable : new String[]{"lid", "lid_right", "propeller", "oar_left", "oar_right", "radar"}) {
			root.m_171599_(movable, CubeListBuilder.m_171558_(), PartPose.f_171404_);
		}

		if (family == 0) {
			// narrow cockpit with seat, backrest, lashed bow deck and oars
			box(root, "cockpit", 0, 80, -2.6F, -1.0F, -10.0F, 5.2F, 1.0F, 22.0F);
			box(root, "seat", 82, 0, -2.7F, 0.2F, -5.0F, 5.4F, 1.3F, 6.0F);
			box(root, "backrest", 82, 0, -2.7F, 1.5F, -6.0F, 5.4F, 3.0F, 1.0F);
			box(root, "bow_deck", 0, 80, -0.9F, 1.5F, 12.0F, 1.8F, 0.5F, 6.0F);
			// Planks sit at z 11, 13 and 15.
			for (int plank = 0; plank < 3; plank++) box(root, "bow_lashing_" + plank, 90, 18, -2.2F, 2.0F, 11 + plank * 2, 4.4F, 0.3F, 0.5F);
			paddles(root, 4.0F);
		} else if (family == 1) {
			// flat floor, bench, transom, side ropes, oars and a single motor
			box(root, "floor", 0, 80, -5.0F, -1.0F, -13.0F, 10.0F, 1.0F, 25.0F);
			box(root, "bench", 82, 0, -6.0F, 2.0F, -4.0F, 12.0F, 1.1F, 4.0F);
			box(root, "transom", 82, 0, -6.0F, -1.0F, -14.0F, 12.0F, 4.0F, 1.4F);
			// Side 0 spans x -9.2 to -5.2 and side 1 spans 5.2 to 9.2, each with ropes at z -8, 0
			// and 8.
			for (int side = 0; side < 2; side++) for (int n = 0; n < 3; n++) box(root, "rope_" + side + "_" + n, 90, 18, side == 0 ? -9.2F : 5.2F, 3.2F, -8 + n * 8, 4.0F, 0.4F, 1.0F);
			paddles(root, 10.0F);
			motor(root, 0.0F, -16.0F);
		} else if (family == 2) {
			// single hatch, battery cover, antenna and one motor
			box(root, "scout_deck", 0, 80, -6.2F, 1.7F, -10.0F, 12.4F, 0.6F, 20.0F);
			// Example: with z -3 and length 10, the bin runs from z -13 to -3, and the lid hinges
			// at z -3, y 3.9.
			hopper(root, "lid", -4.0F, 2.4F, -3.0F, 8.0F, 10.0F);
			box(root, "battery_cover", 82, 0, -3.0F, 2.4F, 7.0F, 6.0F, 1.5F, 5.0F);
			handle(root, 0.0F, 3.0F, -9.0F, 8.0F);
			box(root, "antenna", 90, 18, 5.0F, 2.5F, -7.0F, 0.5F, 10.0F, 0.5F);
			lights(root, 5.0F, 10.0F, 3.0F);
			motor(root, 0.0F, -15.0F);
		} else if (family == 3) {
			// two hatches, control deck, two antennas and twin motors
			box(root, "bridge", 0, 80, -8.0F, 1.0F, -11.0F, 16.0F, 1.2F, 23.0F);
			hopper(root, "lid", -7.4F, 2.3F, -3.0F, 6.3F, 10.0F);
			hopper(root, "lid_right", 1.1F, 2.3F, -3.0F, 6.3F, 10.0F);
			handle(root, 0.0F, 2.7F, 4.0F, 11.0F);
			box(root, "control_deck", 82, 0, -4.0F, 2.4F, 8.0F, 8.0F, 1.3F, 5.0F);
			for (int side = 0; side < 2; side++) box(root, "antenna_" + side, 90, 18, side == 0 ? -6.0F : 5.5F, 2.3F, -10.0F, 0.5F, 12.0F, 0.5F);
			lights(root, 8.0F, 12.0F, 3.0F);
			motor(root, -7.2F, -17.0F);
			motor(root, 7.2F, -17.0F);
		} else {
			// two hatches, electronics, GPS puck, two antennas and twin motors
			box(root, "gps_deck", 0, 80, -8.2F, 2.1F, -11.0F, 16.4F, 0.7F, 23.0F);
			hopper(root, "lid", -7.2F, 2.9F, -3.0F, 6.1F, 10.0F);
			hopper(root, "lid_right", 1.1F, 2.9F, -3.0F, 6.1F, 10.0F);
			handle(root, 0.0F, 3.2F, 5.0F, 12.0F);
			box(root, "electronics", 82, 0, -4.0F, 3.0F, 9.0F, 8.0F, 1.8F, 5.0F);
			box(root, "gps_puck", 90, 18, -1.6F, 4.8F, 10.0F, 3.2F, 1.0F, 3.2F);
			for (int side = 0; side < 2; side++) box(root, "antenna_" + side, 90, 18, side == 0 ? -7.0F : 6.5F, 2.9F, -9.0F, 0.5F, 13.0F, 0.5F);
			lights(root, 6.5F, 13.5F, 3.5F);
			motor(root, -6.0F, -16.0F);
			motor(root, 6.0F, -16.0F);
		}
		return LayerDefinition.m_171565_(mesh, 128, 128).m_171564_();
	}

	/**
	 * Each call uses fixed suffixes on name, so the two hatches of families 3 and 4 must pass
	 * distinct names ("lid" and "lid_right"), which render then rotates.
	 */
	private static void hopper(PartDefinition root, String name, float x, float y, float z, float width, float length) {
		// A recessed bin with two raised edges, then a lid part pivoting at z
		// so it can be rotated open.
		box(root, name + "_bin", 0, 80, x, y - 2.0F, z - length, width, 2.0F, length);
		box(root, name + "_edge_left", 82, 0, x, y, z - length, 0.6F, 1.4F, length);
		box(root, name + "_edge_right", 82, 0, x + width - 0.6F, y, z - length, 0.6F, 1.4F, length);
		// The lid's cubes run from local z -length to 0, so the pivot sits on its back edge; the
		// 2-wide knob is centred with x + width / 2 - 1.
		root.m_171599_(name, CubeListBuilder.m_171558_()
				.m_171514_(80, 40).m_171481_(x, 0.0F, -length, width, 0.7F, length)
				.m_171514_(90, 18).m_171481_(x + width / 2.0F - 1.0F, 0.7F, -length + 2.0F, 2.0F, 0.5F, 1.0F), PartPose.m_171419_(0.0F, y + 1.5F, z));
	}

	/**
	 * The posts stand at x ± width / 2, each inset by its 0.7 thickness, and the grip at y + 3.4
	 * overlaps the top of the 4-tall posts; part names are fixed, so it is called once per family.
	 */
	private static void handle(PartDefinition root, float x, float y, float z, float width) {
		box(root, "handle_left", 90, 18, x - width / 2.0F, y, z, 0.7F, 4.0F, 0.8F);
		box(root, "handle_right", 90, 18, x + width / 2.0F - 0.7F, y, z, 0.7F, 4.0F, 0.8F);
		box(root, "carry_grip", 82, 0, x - width / 2.0F, y + 3.4F, z, width, 0.8F, 0.8F);
	}

	/**
	 * Parameters are ordered x, z, y, so lights(root, 5, 10, 3) puts the lamps 5 out at z 10,
	 * height 3; the left lamp starts at -x and the right ends at x, mirroring them.
	 */
	private static void lights(PartDefinition root, float x, float z, float y) {
		for (int side = 0; side < 2; side++) {
			box(root, "nav_lamp_" + side, 90, 18, side == 0 ? -x : x - 1.6F, y, z, 1.6F, 0.8F, 1.1F);
			box(root, "lamp_socket_" + side, 82, 0, side == 0 ? -x - 0.3F : x - 1.9F, y - 0.4F, z - 0.2F, 2.2F, 0.5F, 1.4F);
		}
	}

	/**
	 * Left shaft spans -13 to 2 with its blade at -16 to -12, mirrored on the right; the ±0.18
	 * here matches the base that render reassigns each frame.
	 */
	private static void paddles(PartDefinition root, float pivotX) {
		for (int side = 0; side < 2; side++) {
			boolean leftOar = side == 0;
			root.m_171599_(leftOar ? "oar_left" : "oar_right", CubeListBuilder.m_171558_()
					.m_171514_(90, 18).m_171481_(leftOar ? -13.0F : -2.0F, 0.0F, -0.4F, 15.0F, 0.6F, 0.8F)
					.m_171514_(82, 0).m_171481_(leftOar ? -16.0F : 13.0F, -0.2F, -2.0F, 4.0F, 1.0F, 4.0F),
					PartPose.m_171423_(leftOar ? -pivotX : pivotX, 3.0F, -2.0F, 0.0F, leftOar ? 0.18F : -0.18F, leftOar ? -0.2F : 0.2F));
		}
	}

	private static void motor(PartDefinition root, float x, float z) {
		// The name comes from x, so twin motors at -7.2 and 7.2 get distinct names, while a single
		// motor is "motor_0.0".
		String part = "motor_" + x;
		// The blades go under the shared "propeller" part so they can be spun when rendering.
		box(root, part, 82, 0, x - 1.2F, -4.0F, z - 1.0F, 2.4F, 4.0F, 2.0F);
		root.m_171597_("propeller").m_171599_(part, CubeListBuilder.m_171558_()
				.m_171514_(84, 60).m_171481_(-2.2F, -0.25F, -0.3F, 4.4F, 0.5F, 0.6F)
				.m_171514_(84, 66).m_171481_(-0.25F, -2.2F, -0.3F, 0.5F, 4.4F, 0.6F),
				PartPose.m_171419_(x, -4.0F, z - 1.0F));
	}

	@Override
	public ResourceLocation m_5478_(FishingBoat entity) {
		// The texture name is variant + 1, so variant 0 gives "boat_1"; this reads VARIANT without
		// the clamp applied in render.
		return EquipmentTextures.get("boat_" + (entity.m_20088_().m_135370_(FishingBoat.VARIANT) + 1), "boat_1");
	}

	@Override
	public void m_7392_(FishingBoat entity, float yaw, float partial, PoseStack poseStack, MultiBufferSource buffers, int light) {
		// Variant is clamped to 0..9: a negative value draws as 0 and anything above 9 as 9.
		// Families repeat every five variants, so variant 7 uses family 2.
		int variant = Math.max(0, Math.min(9, entity.m_20088_().m_135370_(FishingBoat.VARIANT)));
		int family = variant % 5;
		ModelPart model = models[family];
		float time = entity.f_19797_ + partial;
		poseStack.m_85836_();
		poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
		// The roll swings between -0.5 and 0.5, taking about 105 units of time per cycle (2π /
		// 0.06).
		poseStack.m_252781_(Axis.f_252403_.m_252977_((float) Math.sin(time * 0.06D) * 0.5F));
		// Example: variant 7 gives 0.75 × 1.12 = 0.84, variant 6 gives 1.12, and variant 3 gives
		// 0.75.
		float scale = (family < 2 ? 1.0F : 0.75F) * (variant >= 5 ? 1.12F : 1.0F);
		poseStack.m_85841_(scale, scale, scale);
		// Below 0.008 the oars hold their base angle and the blades stop.
		boolean moving = entity.m_20184_().m_165924_() > 0.008D;
		model.m_171324_("oar_left").f_104204_ = 0.18F + (moving ? (float) Math.sin(time * 0.25D) * 0.45F : 0.0F);
		model.m_171324_("oar_right").f_104204_ = -0.18F - (moving ? (float) Math.sin(time * 0.25D) * 0.45F : 0.0F);
		// a lid stays closed only while its bay holds cargo and is not the bay being dropped
		int mask = entity.m_20088_().m_135370_(FishingBoat.CARGO_MASK);
		int dropBay = entity.m_20088_().m_135370_(FishingBoat.DROP_BAY);
		// Example: mask 3 with dropBay 1 keeps the left lid closed at 0 and opens the right to
		// 0.95; mask 0 opens both.
		model.m_171324_("lid").f_104203_ = (mask & 1) != 0 && dropBay != 0 ? 0.0F : 0.95F;
		model.m_171324_("lid_right").f_104203_ = (mask & 2) != 0 && dropBay != 1 ? 0.0F : 0.95F;
		ModelPart props = model.m_171324_("propeller");
		// The propeller part itself is skipped, so only the blade children added by motor spin, at
		// time × 0.65.
		for (ModelPart engine : props.m_171331_().toList()) if (engine != props) engine.f_104205_ = moving ? time * 0.65F : 0.0F;
		// hull mesh first, then the model parts, both with the boat texture
		ResourceLocation texture = m_5478_(entity);
		// BoatHull gets a different RenderType than the parts, but the same texture.
		hulls[family].render(poseStack, buffers.m_6299_(RenderType.m_110458_(texture)), light, OverlayTexture.f_118083_);
		model.m_104301_(poseStack, buffers.m_6299_(RenderType.m_110452_(texture)), light, OverlayTexture.f_118083_);
		poseStack.m_85849_();
		// This runs after the pose calls are balanced, so the base renderer sees the untransformed
		// stack.
		super.m_7392_(entity, yaw, partial, poseStack, buffers, light);
	}
}
