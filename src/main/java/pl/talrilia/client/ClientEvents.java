/*
 * Registers the mod's client pieces on the mod bus (a menu screen factory, a "mounted" property
 * for each reel item, eleven key mappings, the fish model layer and four renderers), and the
 * nested Runtime class turns key, scroll and movement input into packets and draws the fishing
 * HUD. Both halves rely on ClientState: hud is the server-sent tag whose "Fight" and "Remote"
 * compounds pick the HUD panel and gate input, and drag is the locally adjusted value sent with
 * each Control packet. holding() and piloting() are the shared gates: rod controls need a ROD item
 * among the two stacks holding() checks, and remote controls also need hud's Remote/Active flag.
 */
package pl.talrilia.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.player.Input;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.lwjgl.glfw.GLFW;

import pl.talrilia.TalriLia;
import pl.talrilia.client.screen.FishingScreens;
import pl.talrilia.core.CastPhysics;
import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;
import pl.talrilia.network.Network;

@Mod.EventBusSubscriber(modid = "talrilia", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientEvents {
    /**
     * Builds a keyboard mapping with translation key key.talrilia.<name> in the
     * key.categories.talrilia group; e.g. "reel" with GLFW_KEY_R gives key.talrilia.reel, bound to
     * R by default.
     */
    private static KeyMapping key(String name, int code) {
        return new KeyMapping("key.talrilia." + name, InputConstants.Type.KEYSYM, code, "key.categories.talrilia");
    }

    /**
     * Default bindings only; a mapping takes effect once keys() registers it, so a new one must be
     * added to that array as well.
     */
    public static final KeyMapping REEL = key("reel", GLFW.GLFW_KEY_R);
    public static final KeyMapping HELP = key("help", GLFW.GLFW_KEY_V);
    public static final KeyMapping DRAG_UP = key("drag_up", GLFW.GLFW_KEY_RIGHT_BRACKET);
    public static final KeyMapping DRAG_DOWN = key("drag_down", GLFW.GLFW_KEY_LEFT_BRACKET);
    public static final KeyMapping DROP = key("drop_bait", GLFW.GLFW_KEY_G);
    public static final KeyMapping HEADLAMP = key("headlamp", GLFW.GLFW_KEY_Y);
    public static final KeyMapping LOAD = key("load_bait", GLFW.GLFW_KEY_B);
    public static final KeyMapping HOME = key("return_home", GLFW.GLFW_KEY_H);
    public static final KeyMapping DEPLOY = key("deploy_rig", GLFW.GLFW_KEY_X);
    public static final KeyMapping SONAR = key("sonar", GLFW.GLFW_KEY_M);
    public static final KeyMapping CHARGE = key("charge_boat", GLFW.GLFW_KEY_N);
    /**
     * keys() binds this layer location to FishModel::layer.
     */
    public static final ModelLayerLocation FISH_LAYER =
            new ModelLayerLocation(TalriLia.id("fish"), "main");

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent e) {
        // Work is queued with enqueueWork so it runs on the main thread after parallel setup; each
        // menu of TalriLia.MENU's type gets its screen from FishingScreens.create.
        e.enqueueWork(() -> MenuScreens.m_96206_(TalriLia.MENU.get(),
                (menu, inventory, title) -> FishingScreens.create(menu, inventory, title)));
        e.enqueueWork(() -> {
            // Reel items are numbered from 1, so the loop runs 1..n inclusive over the REEL
            // catalog size; with 3 entries it registers reel_1, reel_2 and reel_3.
            for (int i = 1; i <= Catalog.of(Catalog.Kind.REEL).size(); i++) {
                ItemProperties.register(TalriLia.item("reel_" + i), TalriLia.id("mounted"),
                        (stack, level, entity, seed) -> stack.m_41782_() && stack.m_41783_().m_128471_("MountedVisual") ? 1f : 0f);
            }
        });
    }

    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent e) {
        // Order here does not matter, but a mapping left out of this array is never registered.
        for (var key : new KeyMapping[]{REEL, HELP, DRAG_UP, DRAG_DOWN, DROP, LOAD, HOME, DEPLOY, SONAR, CHARGE, HEADLAMP}) {
            e.register(key);
        }
    }

    @SubscribeEvent
    public static void layers(EntityRenderersEvent.RegisterLayerDefinitions e) {
        e.registerLayerDefinition(FISH_LAYER, FishModel::layer);
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        e.registerEntityRenderer(TalriLia.TACKLE.get(), TackleRenderer::new);
        e.registerEntityRenderer(TalriLia.FISH.get(), FishRenderer::new);
        e.registerEntityRenderer(TalriLia.BOAT.get(), BoatRenderer::new);
        e.registerBlockEntityRenderer(TalriLia.DEVICE_ENTITY.get(), DeviceRenderer::new);
    }

    /**
     * True if either of the two stacks read from the local player has a Gear spec of the given
     * kind; stacks without a spec never match, and with no player the result is false.
     */
    private static boolean holding(Catalog.Kind kind) {
        var p = Minecraft.m_91087_().f_91074_;
        if (p == null) return false;
        return (Gear.spec(p.m_21205_()) != null && Gear.spec(p.m_21205_()).kind() == kind)
                || (Gear.spec(p.m_21206_()) != null && Gear.spec(p.m_21206_()).kind() == kind);
    }

    /**
     * Needs both the held REMOTE item and the server-reported Active flag, so switching away from
     * the remote stops WASD capture at once, before hud is updated.
     */
    public static boolean piloting() {
        return holding(Catalog.Kind.REMOTE) && ClientState.hud.m_128469_("Remote").m_128471_("Active");
    }

    /**
     * Registered without a bus, so it listens on Forge's default game bus for per-tick input,
     * movement, scroll and HUD events.
     */
    @Mod.EventBusSubscriber(modid = "talrilia", value = Dist.CLIENT)
    public static final class Runtime {
        /**
         * Counts only ticks that get past the player and screen checks; tick % 4 limits
         * RemoteInput movement packets and Control packets to every fourth such tick, and because
         * Integer.MIN_VALUE is a multiple of 4 the cadence holds even after overflow.
         */
        private static int tick;

        @SubscribeEvent
        public static void tick(TickEvent.ClientTickEvent e) {
            // Only the END phase is handled, so each client tick is processed once.
            if (e.phase != TickEvent.Phase.END) return;
            var mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) {
                // Clearing hud with no player keeps a Fight or Remote panel from carrying over
                // into the next session.
                ClientState.hud = new CompoundTag();
                return;
            }
            // Help opens only when no screen is up; once it opens, the next check sees it and the
            // rest of this tick is skipped.
            if (mc.f_91080_ == null && HELP.m_90859_()) {
                mc.m_91152_(new ControlHelpScreen());
            }
            // With any screen open all gameplay input below is skipped and tick does not advance.
            if (mc.f_91080_ != null) {
                return;
            }
            if (HEADLAMP.m_90859_()) Network.CHANNEL.sendToServer(new Network.LampToggle());
            boolean rod = holding(Catalog.Kind.ROD);
            if (rod) {
                // Drag moves in steps of 0.05 within [0.05, 1.0] and only while a rod is held;
                // from 0.35, three DRAG_UP presses give about 0.50.
                if (DRAG_UP.m_90859_()) ClientState.drag = Math.min(1.0, ClientState.drag + 0.05);
                if (DRAG_DOWN.m_90859_()) ClientState.drag = Math.max(0.05, ClientState.drag - 0.05);
            }
            if (piloting()) {
                if (tick % 4 == 0) {
                    // Each axis is one key state minus its opposite, so it is -1, 0 or 1 and
                    // opposing keys cancel to 0.
                    float forward = (mc.f_91066_.f_92085_.m_90857_() ? 1 : 0) - (mc.f_91066_.f_92087_.m_90857_() ? 1 : 0);
                    float turn = (mc.f_91066_.f_92088_.m_90857_() ? 1 : 0) - (mc.f_91066_.f_92086_.m_90857_() ? 1 : 0);
                    // Action 0 keeps these movement packets apart from the 1-based action packets
                    // below.
                    Network.CHANNEL.sendToServer(new Network.RemoteInput(forward, turn, 0));
                }
                // Remote actions are sent as 1-based indices into this array
                KeyMapping[] keys = {HOME, DROP, LOAD, DEPLOY, SONAR, CHARGE};
                for (int i = 0; i < keys.length; i++) {
                    // E.g. a DEPLOY press sends action 4 with zero movement; several keys in one
                    // tick each send their own packet.
                    if (keys[i].m_90859_()) Network.CHANNEL.sendToServer(new Network.RemoteInput(0f, 0f, i + 1));
                }
            } else {
                // Drop queued presses so they don't fire once piloting starts
                for (var key : new KeyMapping[]{HOME, DROP, LOAD, DEPLOY, SONAR, CHARGE}) {
                    while (key.m_90859_()) key.m_7249_(false);
                }
            }
            // Control packets go out only during a fight with a rod held, every fourth counted
            // tick, carrying REEL's state and the current drag.
            if (rod && tick % 4 == 0 && ClientState.hud.m_128441_("Fight")) {
                Network.CHANNEL.sendToServer(new Network.Control(REEL.m_90857_(), ClientState.drag));
            }
            tick++;
        }

        @SubscribeEvent
        public static void movement(MovementInputUpdateEvent e) {
            // The player is non-null past this check because piloting() is false without one.
            if (!piloting() || Minecraft.m_91087_().f_91080_ != null) return;
            Input input = e.getInput();
            // Every movement field of the input is cleared so WASD steers the boat through
            // RemoteInput instead of walking the player.
            input.f_108567_ = 0;
            input.f_108566_ = 0;
            input.f_108568_ = false;
            input.f_108569_ = false;
            input.f_108570_ = false;
            input.f_108571_ = false;
            input.f_108572_ = false;
            var p = Minecraft.m_91087_().f_91074_;
            // The first and third motion components are zeroed and the middle one kept from the
            // current value, so only that component carries over.
            p.m_20334_(0, p.m_20184_().f_82480_, 0);
        }

        @SubscribeEvent
        public static void scroll(InputEvent.MouseScrollingEvent e) {
            var mc = Minecraft.m_91087_();
            // Every condition must hold; otherwise the scroll event passes on untouched.
            if (mc.f_91080_ != null || mc.f_91074_ == null || !mc.f_91074_.m_6144_() || !holding(Catalog.Kind.ROD)
                    || !ClientState.hud.m_128441_("Fight")) return;
            // signum makes each scroll event move drag by exactly 0.05 whatever the delta size,
            // then it is clamped to [0.05, 1.0]; e.g. drag 1.0 with delta +3 stays 1.0, and delta
            // -1 gives 0.95.
            ClientState.drag = Math.max(0.05, Math.min(1.0, ClientState.drag + Math.signum(e.getScrollDelta()) * 0.05));
            // Sent at once rather than waiting for the four-tick Control cadence.
            Network.CHANNEL.sendToServer(new Network.Control(REEL.m_90857_(), ClientState.drag));
            // Cancelling keeps the scroll from also being handled by the game.
            e.setCanceled(true);
        }

        @SubscribeEvent
        public static void hud(RenderGuiOverlayEvent.Post e) {
            // Draws once per frame, after the hotbar overlay only.
            if (!e.getOverlay().id().m_135815_().equals("hotbar")) return;
            var mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || mc.f_91080_ != null) return;
            GuiGraphics g = e.getGuiGraphics();
            int width = mc.m_91268_().m_85445_();
            int height = mc.m_91268_().m_85446_();
            // Panels are exclusive and tried in order: cast power while a rod is being used, then
            // the remote panel, then the fight panel, then rod hints, each returning after it
            // draws.
            if (mc.f_91074_.m_6117_() && Gear.spec(mc.f_91074_.m_21211_()) != null
                    && Gear.spec(mc.f_91074_.m_21211_()).kind() == Catalog.Kind.ROD) {
                // Adding the partial tick to the tick count read from the player fills the bar
                // smoothly between ticks; e.g. power 0.456 shows 45% and fills 127 of 280 pixels.
                double power = CastPhysics.power(mc.f_91074_.m_21252_() + e.getPartialTick());
                int x = width / 2 - 140, y = height - 99;
                g.m_280509_(x - 10, y - 8, x + 290, y + 54, 0xED101D25);
                g.m_280056_(mc.f_91062_, "CAST POWER", x, y, FishingScreen.ACCENT, false);
                g.m_280056_(mc.f_91062_, (int) (power * 100) + "%", x + 248, y, 0xffffff, false);
                g.m_280509_(x, y + 17, x + 280, y + 29, 0xFF34454E);
                // Fixed marker over the last 28 of 280 pixels, the top 10% of the bar; the fill
                // changes color once power passes 0.9.
                g.m_280509_(x + 252, y + 17, x + 280, y + 29, 0xFF466B5B);
                g.m_280509_(x, y + 17, x + (int) (280 * power), y + 29, power > 0.9 ? 0xFFF1D483 : 0xFF77D9B9);
                g.m_280056_(mc.f_91062_, "Release right-click · full bar = longest cast", x, y + 39, 0xDCE6EB, false);
                return;
            }
            // Read before the holding check but used only inside it.
            CompoundTag remote = ClientState.hud.m_128469_("Remote");
            if (holding(Catalog.Kind.REMOTE)) {
                int x = width / 2 - 156, y = height - 126;
                g.m_280509_(x - 8, y - 6, x + 320, y + 70, 0xDF101D25);
                g.m_280056_(mc.f_91062_, remote.m_128471_("Active")
                        ? "REMOTE ACTIVE · WASD controls the boat"
                        : "REMOTE · Right-click to enable control", x, y, FishingScreen.ACCENT, false);
                // Battery is a 0..1 fraction shown as a truncated percent, so 0.734 shows 73%.
                g.m_280056_(mc.f_91062_, remote.m_128471_("Linked")
                                ? "Battery " + (int) (remote.m_128457_("Battery") * 100) + "% · cargo "
                                + remote.m_128451_("Cargo") + " · " + (int) remote.m_128459_("Distance") + " m"
                                : "Click your boat with a remote to pair it.", x, y + 14, FishingScreen.TEXT,
                        false);
                if (remote.m_128471_("Active")) {
                    // SelectedBay is 0-based in the tag and shown 1-based, so bay 0 reads "hopper
                    // 1"; key names come from the current bindings, so rebinding updates the text.
                    g.m_280056_(mc.f_91062_, DROP.m_90863_().getString() + " drop · "
                            + LOAD.m_90863_().getString() + " hopper " + (remote.m_128451_("SelectedBay") + 1)
                            + " · " + HOME.m_90863_().getString() + (remote.m_128471_("GPS") ? " return" : " no GPS"),
                            x, y + 28, 0xA4B9C3, false);
                    // Sonar takes precedence: with both modules it shows "sonar", with GPS alone
                    // "map".
                    g.m_280056_(mc.f_91062_, DEPLOY.m_90863_().getString() + " rig · "
                            + SONAR.m_90863_().getString() + (remote.m_128471_("Sonar") ? " sonar"
                                : remote.m_128471_("GPS") ? " map" : " no modules")
                            + " · Right-click to exit", x, y + 42, 0xA4B9C3, false);
                }
                g.m_280056_(mc.f_91062_, HELP.m_90863_().getString() + " help"
                        + (remote.m_128471_("Auto") ? " · Autopilot navigating" : ""), x, y + 56, FishingScreen.ACCENT, false);
                return;
            }
            if (ClientState.hud.m_128441_("Fight")) {
                CompoundTag fight = ClientState.hud.m_128469_("Fight");
                int x = width / 2 - 144, y = height - 126;
                g.m_280509_(x - 8, y - 6, x + 296, y + 79, 0xDF101D25);
                // Phases -1 to 4 each get a status line; any other value falls back to the generic
                // fight text, which is also what phase 3 shows with no snag and the fish out of
                // landing reach.
                String phase = switch (fight.m_128451_("Phase")) {
                    case -1 -> "Rig on land · Right-click to retrieve and cast again";
                    case 0 -> "Casting";
                    case 1 -> "Waiting for a bite · Right-click to retrieve";
                    case 2 -> "BITE! Right-click to strike";
                    case 3 -> fight.m_128471_("Snag") ? "Snagged · ease off and free the rig"
                            : (fight.m_128471_("CanLand")
                            ? (fight.m_128471_("HandLanding") ? "Within hand reach" : "Within net reach") + " · Right-click to land"
                            : "Fight · " + REEL.m_90863_().getString() + " reel · Right-click to land");
                    case 4 -> "Landing Fish";
                    default -> "Fight · " + REEL.m_90863_().getString() + " reel · Right-click to land";
                };
                g.m_280056_(mc.f_91062_, phase, x, y, FishingScreen.ACCENT, false);
                double tension = fight.m_128459_("Tension");
                g.m_280056_(mc.f_91062_, "Tension", x, y + 15, 0xA4B9C3, false);
                g.m_280509_(x + 76, y + 16, x + 288, y + 21, 0xFF34454E);
                // Tension is capped at 1 for the 212-pixel fill, so higher values still draw a
                // full bar; e.g. 0.5 fills 106 pixels, and the color changes above 0.85.
                g.m_280509_(x + 76, y + 16, x + 76 + (int) (212 * Math.min(1.0, tension)), y + 21,
                        tension > 0.85 ? 0xFFE79C7C : 0xFF77D9B9);
                // Shows the local drag value, which the next Control packet will carry to the
                // server.
                g.m_280056_(mc.f_91062_, "Drag " + (int) (ClientState.drag * 100) + "% · Shift + mouse wheel",
                        x, y + 30, 0xDCE6EB, false);
                g.m_280056_(mc.f_91062_, (int) fight.m_128459_("Distance") + " m · fish strength "
                        + (int) (fight.m_128459_("Stamina") * 100) + "% · "
                        + HELP.m_90863_().getString() + " help", x, y + 45, 0xA4B9C3, false);
                var equipment = fight.m_128469_("Equipment");
                g.m_280056_(mc.f_91062_, "Line " + (int) equipment.m_128459_("LineRemaining") + " / "
                        + (int) equipment.m_128459_("SpoolMeters") + " m · reel "
                        + (int) equipment.m_128459_("Heat") + "°C", x, y + 60, 0xA4B9C3, false);
            } else if (holding(Catalog.Kind.ROD)) {
                // Hints are hidden only when the server sent a Hints key set to false; without
                // that key they show.
                if (ClientState.hud.m_128441_("Hints") && !ClientState.hud.m_128471_("Hints")) return;
                int x = width / 2 - 153, y = height - 67;
                g.m_280509_(x - 7, y - 5, x + 313, y + 23, 0xCF101D25);
                g.m_280056_(mc.f_91062_,
                        "Hold and release right-click: cast · Shift + right-click: assembly",
                        x, y, 0xDCE6EB, false);
                g.m_280056_(mc.f_91062_, HELP.m_90863_().getString() + " help · buy ready rigs in the equipment shop",
                        x, y + 13, 0xA4B9C3, false);
            }
        }
    }
}
