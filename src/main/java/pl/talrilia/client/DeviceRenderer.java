/*
 * Draws a placed device from its block entity each frame: an optional shelter, then per slot the
 * bite indicators, stand forks or fitted alarms, rods and signal diodes, and finally a standalone
 * alarm's own LEDs. All geometry sits in a pose frame centred on the block and turned to its
 * facing, and each nested push is matched by a pop so slots do not inherit each other's
 * transforms. Slot contents come from the entity's slot inventories and animation from its signals
 * and tensions arrays, indexed up to capacity(), so those must hold at least that many entries.
 * Time is the level's game time plus the partial tick and drives bobbing and blinking.
 */
package pl.talrilia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import pl.talrilia.TalriLia;
import pl.talrilia.core.EquipmentUse;
import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;
import pl.talrilia.world.AlarmState;
import pl.talrilia.world.DeviceBlock;
import pl.talrilia.world.DeviceEntity;

/** Renders placed equipment models, markers and rods from block entity state. */
public final class DeviceRenderer implements BlockEntityRenderer<DeviceEntity>
{
    /**
     * The rod model comes from EquipmentRenderer; diode and rest are baked once in the constructor
     * and reused for every slot and device.
     */
    private final ModelPart rod = EquipmentRenderer.rodModel(),
            diode, rest;
    /**
     * Ten shelter models built with variants 1 to 10; a product picks index variant - 1, so its
     * variant must lie in that range.
     */
    private final ShelterModel[] shelters = IntStream.rangeClosed(1, 10)
            .mapToObj(ShelterModel::new).toArray(ShelterModel[]::new);

    /**
     * Both meshes use a 32 x 32 texture; the diode is a 2-unit cube centred on its origin, so
     * scaling keeps it centred on the translated point, and the fork is two upright prongs joined
     * by a bar at their base.
     */
    public DeviceRenderer(BlockEntityRendererProvider.Context context)
    {
        var diodeMesh = new MeshDefinition();
        diodeMesh.m_171576_().m_171599_("led", CubeListBuilder.m_171558_().m_171514_(16, 16)
                .m_171481_(-1, -1, -1, 2, 2, 2), PartPose.f_171404_);
        var forkMesh = new MeshDefinition();
        forkMesh.m_171576_().m_171599_("fork", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171481_(-0.8F, 0.0F, -0.15F, 0.25F, 2.0F, 0.3F)
                .m_171481_(0.55F, 0.0F, -0.15F, 0.25F, 2.0F, 0.3F)
                .m_171481_(-0.8F, 0.0F, -0.15F, 1.6F, 0.3F, 0.3F), PartPose.f_171404_);
        rest = LayerDefinition.m_171565_(forkMesh, 32, 32).m_171564_();
        diode = LayerDefinition.m_171565_(diodeMesh, 32, 32).m_171564_();
    }

    @Override
    public void m_6922_(DeviceEntity device, float partial, PoseStack pose,
                        MultiBufferSource buffers, int light, int overlay)
    {
        var product = device.product();
        // With no level attached, time stays 0 and every animation freezes.
        float time = device.m_58904_() == null ? 0
                : device.m_58904_().m_46467_() + partial;
        pose.m_85836_();
        // Moves to the block's horizontal centre and turns about the vertical axis by 180 minus
        // the facing's yaw, so later offsets are in the device's own frame.
        pose.m_85837_(.5, 0, .5);
        pose.m_252781_(Axis.f_252436_.m_252977_(180 - device.m_58900_()
                .m_61143_(DeviceBlock.FACING).m_122435_()));
        if (product.kind() == Catalog.Kind.SHELTER)
            shelters[product.variant() - 1].render(pose, buffers.m_6299_(RenderType.m_110458_(TalriLia.id(
                            "textures/entity/shelters/" + product.id() + ".png"))),
                    light, overlay, device.doorOpen);
        if (device.capacity() > 0)
        {
            for (int i = 0; i < device.capacity(); i++)
            {
                ItemStack indicator = device.indicators.getStackInSlot(i);
                if (indicator.m_41619_()) continue;
                // Spreads slots evenly from -0.375 to 0.375: capacity 3 gives -0.375, 0 and 0.375,
                // and a single slot sits at 0, which also avoids dividing by zero.
                double xp = device.capacity() == 1 ? 0
                        : -0.375 + i * .75 / (device.capacity() - 1);
                // A signalled slot bobs between 0.04 and 0.12; otherwise lift grows by 0.08 per
                // unit of tension up to 0.1, so tension 0.5 gives 0.04 and tension 2 is capped at
                // 0.1.
                double lift = device.signals[i] > 0 ? .08 + Math.sin(time * .5) * .04
                        : Math.min(.1, device.tensions[i] * .08);
                // Hanger indicators get a nonzero line width and a warm diode tint; others use
                // width 0 and a blue tint.
                boolean hanger = EquipmentUse.type(indicator).equals("hanger");
                Vec3 top = new Vec3(xp, .5, device.capacity() == 1 ? .1 : -.8);
                Vec3 end = top.m_82520_(0, -.18 + lift, .12);
                RenderGeometry.line(pose, buffers.m_6299_(RenderType.m_110504_()), top, end,
                        hanger ? .035 : 0, 0x9BA4A5);
                pose.m_85836_();
                pose.m_85837_(end.f_82479_, end.f_82480_, end.f_82481_);
                pose.m_85841_(.28F, .45F, .28F);
                diode.m_104306_(pose, buffers.m_6299_(RenderType.m_110452_(EquipmentTextures.get(
                        product.id(), "stand_1"))), light, overlay, hanger ? .8F : .3F,
                        hanger ? .6F : .7F, hanger ? .3F : .9F, 1);
                pose.m_85849_();
            }
            // On stands, a slot with no alarm state gets the bare fork, and a fitted one gets the
            // alarm item plus two LEDs.
            if (product.kind() == Catalog.Kind.STAND)
                for (int i = 0; i < device.capacity(); i++)
                {
                    var alarm = AlarmState.of(device, i);
                    if (alarm == null)
                    {
                        double xp = device.capacity() == 1 ? 0
                                : -0.375 + i * .75 / (device.capacity() - 1);
                        pose.m_85836_(); pose.m_85837_(xp,
                                device.capacity() == 1 ? .53125 : .55,
                                device.capacity() == 1 ? 0 : -29 / 32D);
                        rest.m_104301_(pose, buffers.m_6299_(RenderType.m_110452_(TalriLia.id(
                                "textures/block/materials/" + product.id() + ".png"))),
                                light, overlay); pose.m_85849_();
                    }
                    else
                    {
                    double xp = device.capacity() == 1 ? 0
                            : -0.375 + i * .75 / (device.capacity() - 1);
                    pose.m_85836_(); pose.m_85837_(xp, device.capacity() == 1 ? .649 : .668,
                            device.capacity() == 1 ? 0 : -29 / 32D); pose.m_85841_(.6F, .6F, .6F);
                    Minecraft.m_91087_().m_91291_().m_269128_(device.alarms.getStackInSlot(i),
                            ItemDisplayContext.NONE, light, overlay, pose, buffers,
                            device.m_58904_(), 0); pose.m_85849_();
                    int[] led = {0x63B9A9, 0x91BEE5, 0xD5B775, 0xB594D2, 0xE38873};
                    // LEDs show three ticks on, three off: (int) time / 3 alternates parity, so
                    // time 7.4 gives 2 (lit) and 3.2 gives 1 (dark); the alarm must also be on
                    // with battery left.
                    int color = led[alarm.led()]; boolean active = alarm.active()
                    && alarm.battery() > 0 && (int) time / 3 % 2 == 0;
                    for (double side : new double[]{-.023, .023}) { pose.m_85836_();
                    pose.m_85837_(xp + side, device.capacity() == 1 ? .722 : .741,
                            device.capacity() == 1 ? -.033 : -1.878 / 2);
                    pose.m_85841_(.085F, .14F, .025F);
                    // A lit LED uses full-bright packed light 0xF000F0 and alpha 1; an unlit one
                    // uses world light and alpha 0.3.
                    diode.m_104306_(pose, buffers.m_6299_(RenderType.m_110452_(EquipmentTextures.get(
                            product.id(), "stand_1"))), active ? 0xF000F0 : light, overlay,
                            (color >> 16 & 255) / 255F, (color >> 8 & 255) / 255F,
                            (color & 255) / 255F, active ? 1 : .3F); pose.m_85849_(); }
                    }
                }
            for (int i = 0; i < device.capacity(); i++)
            {
                if (device.rods.getStackInSlot(i).m_41619_()) continue;
                pose.m_85836_();
                pose.m_85837_(device.capacity() == 1 ? 0 : -.375 + i * .75 / (device.capacity() - 1),
                        product.kind() == Catalog.Kind.ALARM ? .82 : .44,
                        product.kind() == Catalog.Kind.ALARM ? .28 : .92);
                // Rods lean back from horizontal by 14.2 or 7.9 degrees on a stand with an alarm
                // in that slot, otherwise 6.8 or 4; the first value of each pair applies when
                // capacity is 1.
                pose.m_252781_(Axis.f_252529_.m_252977_(-90 + (product.kind() == Catalog.Kind.STAND && !device.alarms
                        .getStackInSlot(i).m_41619_() ? device.capacity() == 1 ? 14.2F : 7.9F
                        : device.capacity() == 1 ? 6.8F : 4)));
                var spec = Gear.spec(device.rods.getStackInSlot(i));
                // Length scales the rod relative to 3 m, so a 3.6 m rod scales by 1.2, and a rod
                // with no spec or length stat keeps scale 1.
                pose.m_85841_(.8F, spec == null ? 1 : spec.stats()
                        .getOrDefault("Length [m]", 3.0).floatValue() / 3, .8F);
                EquipmentRenderer.drawRod(rod, pose, buffers,
                        light, overlay, device.tensions[i], time, false,
                        device.rods.getStackInSlot(i));
                pose.m_85849_();
                pose.m_85836_();
                // Non-alarm devices add a signal diode per rod, spaced slightly wider than the
                // rods, bobbing and full-bright only while that slot is signalled.
                if (product.kind() != Catalog.Kind.ALARM)
                {
                    pose.m_85837_(device.capacity() == 1 ? 0 : -.38 + i * .76 / (device.capacity() - 1),
                            .5 + Math.sin(time * .4) * .05 * (device.signals[i] > 0 ? 1 : 0), -.22);
                    pose.m_85841_(.4F, .7F, .4F);
                    diode.m_104301_(pose, buffers.m_6299_(RenderType.m_110452_(EquipmentTextures.get(
                            product.id(), "stand_1"))), device.signals[i] > 0 ? 0xF000F0 : light, overlay);
                }
                pose.m_85849_();
            }
        }
        if (product.kind() == Catalog.Kind.ALARM)
        {
            boolean active = device.signals[0] > 0 && (int) time / 3 % 2 == 0;
            int[] led = {0x63B9A9, 0x91BEE5, 0xD5B775, 0xB594D2, 0xE38873};
            // floorMod wraps any stored LED index into the five colours, so 7 gives 2 and -1 gives
            // 4.
            int color = led[Math.floorMod(device.led, led.length)];
            for (double side : new double[]{-.058, .058})
            {
                pose.m_85836_(); pose.m_85837_(side, .86, -.055);
                pose.m_85841_(.17F, .26F, .045F);
                // Here dimming multiplies the colour by 0.3 and keeps alpha at 1, unlike the stand
                // LEDs.
                diode.m_104306_(pose, buffers.m_6299_(RenderType.m_110452_(EquipmentTextures.get(
                        product.id(), "alarm_1"))), active ? 0xF000F0 : light, overlay,
                        ((color >> 16) & 255) / 255F * (active ? 1 : .3F),
                        ((color >> 8) & 255) / 255F * (active ? 1 : .3F),
                        (color & 255) / 255F * (active ? 1 : .3F), 1); pose.m_85849_();
            }
        }
        pose.m_85849_();
    }

    /**
     * Returning true keeps this renderer drawing while the block itself is off screen, so rods and
     * shelters reaching beyond it are not culled with it.
     */
    @Override public boolean m_5932_(DeviceEntity device) { return true; }
}
