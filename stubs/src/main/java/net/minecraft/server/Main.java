// Stand-in for Minecraft 1.20.1's net.minecraft.server.Main: the start. Loads the mods, runs a world with one joined player (an operator, with its client) and takes the player's commands and inputs at the console.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.TestCommand;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.commands.GiveCommand;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

/**
 * The console is the player at the keyboard. A line is one of the player's inputs below, delivered as the game
 * delivers it, or else a command run as the player's, without the slash; then the game ticks once (time passes
 * only so). What the client shows is printed: messages as they arrive, and the screen, HUD, last frame's renderers,
 * inventory, blocks and entities on request.
 */
public final class Main {
    private static final String STOP = "stop";
    /** The keys that only a screen takes: the arrows, page up and down, home and end (GLFW codes). */
    private static final Map<String, Integer> SCREEN_KEYS = Map.of("down", 264, "up", 265, "page_up", 266, "page_down", 267, "home", 268, "end", 269);
    private final MinecraftServer server;
    private final Minecraft minecraft = Minecraft.m_91087_();
    private ServerPlayer shown;
    private int messages;
    private Screen screen;
    /** Whether `use hold` keeps right-click down. */
    private boolean held;

    public Main(MinecraftServer server) { this.server = server; }

    /** Loads the mods and starts a server whose commands include theirs. */
    public static MinecraftServer startServer() {
        ModLoader.load();
        RandomSource.SEEDS.setSeed(1);
        MinecraftServer server = new MinecraftServer();
        TestCommand.m_127946_(server.m_129892_().m_82094_());
        GiveCommand.register(server.m_129892_().m_82094_());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        return server;
    }

    /** A player joins with its client, which the console plays from then on: it owns the game, is an operator, and stands at the pond's edge looking at the water. */
    public static ServerPlayer join(MinecraftServer server, String name) { return join(server, name, true); }
    /** The same, as the game's owner and an operator or else as a visitor with no rights. */
    private static ServerPlayer join(MinecraftServer server, String name, boolean owner) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        if (owner) {
            server.setSingleplayerOwner(profile);
            server.op(profile, 4);
        }
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        player.m_146884_(ServerLevel.SPAWN);
        player.m_146926_(ServerLevel.SPAWN_PITCH);
        connect(player, new ClientLevel(level));
        server.m_6846_().m_11261_(player);
        return player;
    }
    /** The player's client: its level and its own player, linked to the server player. */
    private static void connect(ServerPlayer player, ClientLevel level) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The player the client played before keeps playing on without it
        if (minecraft.f_91074_ != null) minecraft.f_91074_.connection.f_9743_.f_8906_ = null;
        minecraft.f_91073_ = level;
        minecraft.f_91074_ = new LocalPlayer(level, new ServerGamePacketListenerImpl(player));
        // The chunks a client receives carry the update tag of each block entity in them
        for (BlockEntity entity : player.m_284548_().blockEntities())
            level.handleBlockEntityData(new ClientboundBlockEntityDataPacket(entity.m_58899_(), entity.m_5995_()));
    }

    /** One tick of the server, then of the client. */
    public static void tick(MinecraftServer server) {
        server.tickServer();
        Minecraft.m_91087_().tick();
    }

    /** The client's player's server player: the one the console plays. */
    public ServerPlayer player() { return minecraft.f_91074_.connection.f_9743_; }

    /** Runs one console line, then the game ticks once; returns what the console prints for it. */
    public List<String> run(String line) {
        List<String> out = new ArrayList<>();
        String[] words = line.trim().split("\\s+");
        boolean input;
        try {
            input = input(words, out);
        } catch (Refused | NumberFormatException e) {
            out.add("Cannot " + line.trim() + ": " + e.getMessage());
            input = true;
        }
        if (!input) server.m_129892_().m_230957_(new CommandSourceStack(player()), line.trim());
        tick(server);
        messages(out);
        return out;
    }
    private void ticks(int count, List<String> out) {
        for (int i = 0; i < count; i++) { tick(server); messages(out); }
    }
    /** The messages the player got since the last look, and the screen if another opened. */
    private void messages(List<String> out) {
        if (minecraft.f_91080_ != screen && (screen = minecraft.f_91080_) != null) out.add("[screen] " + screen.m_96636_().getString());
        ServerPlayer player = player();
        if (player != shown) { shown = player; messages = 0; }
        for (; messages < player.messages.size(); messages++) {
            ServerPlayer.Message message = player.messages.get(messages);
            out.add((message.actionBar() ? "[action bar] " : "[chat] ") + message.text());
        }
    }

    /** The player's inputs and the client's displays; false when the line is not one of them. */
    private boolean input(String[] w, List<String> out) {
        LocalPlayer player = minecraft.f_91074_;
        ServerGamePacketListenerImpl connection = player.connection;
        if (minecraft.f_91080_ != null && List.of("hold", "swap", "use", "useon", "break", "interact").contains(w[0]))
            throw new Refused("a screen is open; close it first");
        switch (w[0]) {
            case "hold" -> {
                int slot = (int) number(w, 1);
                if (slot < 0 || slot > 35) throw new Refused("slots are 0-35");
                if (slot < 9) connection.handleSetCarriedItem(slot);
                else connection.handleSwapWithHotbar(slot);
            }
            case "swap" -> connection.handleSwapHands();
            case "sneak", "stand" -> connection.handlePlayerCommand(w[0].equals("sneak"));
            case "look" -> connection.handleMovePlayer(player().m_20182_(), (float) number(w, 1), (float) number(w, 2));
            case "goto" -> connection.handleMovePlayer(new Vec3(number(w, 1), number(w, 2), number(w, 3)), player().m_146908_(), player().m_146909_());
            case "use" -> {
                boolean release = held && player.m_6117_();
                held = false;
                if (release) { minecraft.f_91072_.releaseUsingItem(player); break; }
                minecraft.startUseItem(null, null, null);
                if (!player.m_6117_()) break;
                if (w.length > 1 && w[1].equals("hold")) { held = true; break; }
                ticks(w.length > 1 ? (int) number(w, 1) : 1, out);
                if (minecraft.f_91074_ == player && player.m_6117_()) minecraft.f_91072_.releaseUsingItem(player);
            }
            case "useon" -> minecraft.startUseItem(hit(w), null, null);
            case "break" -> minecraft.f_91072_.destroyBlock(player, BlockPos.m_274561_(number(w, 1), number(w, 2), number(w, 3)));
            case "interact" -> {
                String type = word(w, 1);
                Entity entity = near().stream().filter(e -> e != player && e.getType().toString().equals(type)).findFirst()
                        .orElseThrow(() -> new Refused("no " + type + " near the player"));
                Vec3 center = entity.m_20191_().m_82399_();
                Double along = entity.m_20191_().clipFraction(player.m_146892_(), center);
                Vec3 point = player.m_146892_().m_165921_(center, along == null ? 1 : along);
                minecraft.startUseItem(null, entity, point.m_82546_(entity.m_20182_()));
            }
            case "entities" -> near().forEach(e -> out.add(String.format(Locale.ROOT, "%d %s at %.2f %.2f %.2f", e.m_19879_(), e.getType(), e.m_20185_(), e.m_20186_(), e.m_20189_())));
            case "key" -> {
                if (minecraft.f_91080_ != null && SCREEN_KEYS.containsKey(word(w, 1))) { minecraft.f_91080_.m_7933_(SCREEN_KEYS.get(w[1]), 0, 0); break; }
                KeyMapping key = key(word(w, 1));
                if (minecraft.f_91080_ != null) { minecraft.f_91080_.m_7933_(key.code(), 0, 0); break; }
                key.m_7249_(true);
                ticks(w.length > 2 ? (int) number(w, 2) : 1, out);
                key.m_7249_(false);
            }
            case "scroll" -> {
                double amount = number(w, 1);
                if (minecraft.f_91080_ != null) minecraft.f_91080_.m_6050_(minecraft.mouseX, minecraft.mouseY, amount);
                else if (!MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(amount)))
                    connection.handleSetCarriedItem(Math.floorMod(player.m_150109_().f_35977_ - (int) Math.signum(amount), 9));
            }
            case "click" -> {
                Screen screen = screen();
                if (w.length == 3 && w[1].matches("-?[\\d.]+") && w[2].matches("-?[\\d.]+")) click(screen, number(w, 1), number(w, 2));
                else {
                    AbstractWidget widget = widget(screen, String.join(" ", Arrays.copyOfRange(w, 1, w.length)));
                    Vector3f at = widget.shownAt(widget.m_252754_() + widget.width() / 2.0, widget.m_252907_() + widget.height() / 2.0);
                    click(screen, at.x, at.y);
                }
            }
            case "drag" -> {
                Screen screen = screen();
                click(screen, number(w, 1), number(w, 2), false);
                screen.m_7979_(number(w, 3), number(w, 4), 0, number(w, 3) - number(w, 1), number(w, 4) - number(w, 2));
                minecraft.mouseX = number(w, 3);
                minecraft.mouseY = number(w, 4);
                if (minecraft.f_91080_ == screen) screen.m_6348_(minecraft.mouseX, minecraft.mouseY, 0);
            }
            case "slide" -> {
                Screen screen = screen();
                AbstractWidget widget = widget(screen, String.join(" ", Arrays.copyOfRange(w, 1, w.length - 1)));
                if (!(widget instanceof AbstractSliderButton)) throw new Refused("that is not a slider");
                double value = Math.max(0, Math.min(1, number(w, w.length - 1)));
                Vector3f at = widget.shownAt(widget.m_252754_() + 4 + value * (widget.width() - 8), widget.m_252907_() + widget.height() / 2.0);
                click(screen, at.x, at.y);
            }
            case "type" -> {
                EditBox box = screen().widgets().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).findFirst()
                        .orElseThrow(() -> new Refused("the screen has no text field"));
                for (char c : line(w).toCharArray()) box.m_5534_(c, 0);
            }
            case "close" -> screen().m_7933_(256, 0, 0);
            case "wait" -> ticks((int) number(w, 1) - 1, out);
            case "join" -> { minecraft.m_91152_(null); join(server, word(w, 1), false); }
            case "respawn" -> {
                ServerPlayer fresh = server.m_6846_().respawn(player());
                minecraft.m_91152_(null);
                connect(fresh, minecraft.f_91073_);
            }
            case "screen" -> showScreen(out);
            case "hud" -> minecraft.hudText().forEach(text -> out.add("  " + text));
            case "frame" -> minecraft.levelRenderer.frame().forEach(text -> out.add("  " + text));
            case "inv" -> {
                Inventory inventory = player.m_150109_();
                for (int slot = 0; slot < inventory.m_6643_(); slot++) if (!inventory.m_8020_(slot).m_41619_())
                    out.add((slot == inventory.f_35977_ ? "* " : "  ") + slot + ": " + name(inventory.m_8020_(slot)));
            }
            case "block" -> {
                BlockPos pos = BlockPos.m_274561_(number(w, 1), number(w, 2), number(w, 3));
                ServerLevel level = player().m_284548_();
                BlockState state = level.m_8055_(pos);
                BlockEntity entity = level.m_7702_(pos);
                out.add(ForgeRegistries.BLOCKS.getKey(state.m_60734_()) + ", light " + state.getLightEmission(level, pos)
                        + (entity == null ? "" : ", " + entity.m_187480_()));
            }
            default -> { return false; }
        }
        return true;
    }
    /** The console refuses an input it cannot deliver, and says why. */
    private static final class Refused extends RuntimeException { Refused(String why) { super(why); } }
    private static String word(String[] w, int i) {
        if (i >= w.length || i < 1) throw new Refused("something is missing");
        return w[i];
    }
    private static double number(String[] w, int i) { return Double.parseDouble(word(w, i)); }
    private static String line(String[] w) { return String.join(" ", Arrays.copyOfRange(w, 1, w.length)); }
    private static String name(ItemStack stack) { return stack.m_41786_().getString() + " ×" + stack.m_41613_(); }

    /** A click on a block: whole coordinates mean the middle of the given face (default: the top); others, the point itself and the face nearest to it. */
    private static BlockHitResult hit(String[] w) {
        double x = number(w, 1), y = number(w, 2), z = number(w, 3);
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        Vec3 center = Vec3.m_82512_(pos);
        Direction face = w.length < 5 ? null : Arrays.stream(Direction.values()).filter(f -> f.name().equalsIgnoreCase(w[4])).findFirst()
                .orElseThrow(() -> new Refused("faces are up, down, north, south, west and east"));
        if (x % 1 == 0 && y % 1 == 0 && z % 1 == 0) {
            if (face == null) face = Direction.UP;
            return new BlockHitResult(center.m_82520_(face.m_122429_() / 2.0, face.m_122430_() / 2.0, face.m_122431_() / 2.0), face, pos, false);
        }
        Vec3 point = new Vec3(x, y, z), d = point.m_82546_(center);
        if (face == null) face = Arrays.stream(Direction.values()).max(Comparator.comparingDouble(f -> f.m_122429_() * d.f_82479_ + f.m_122430_() * d.f_82480_ + f.m_122431_() * d.f_82481_)).orElseThrow();
        return new BlockHitResult(point, face, pos, false);
    }
    /** The client's entities within 64 blocks of the player, nearest first: the player itself, then the others. */
    private List<Entity> near() {
        LocalPlayer player = minecraft.f_91074_;
        return minecraft.f_91073_.m_6443_(Entity.class, player.m_20191_().m_82400_(64), e -> true).stream()
                .sorted(Comparator.comparingDouble(player::m_20280_)).toList();
    }
    /** A key mapping by the last part of its name: the mod's (reel, help ...) or a movement key (forward, back, left, right). */
    private KeyMapping key(String name) {
        return Arrays.stream(minecraft.f_91066_.f_92059_).filter(k -> k.getName().endsWith("." + name)).findFirst()
                .orElseThrow(() -> new Refused("no key " + name + "; the keys are " + Arrays.stream(minecraft.f_91066_.f_92059_)
                        .map(k -> k.getName().substring(k.getName().lastIndexOf('.') + 1) + " (" + Component.m_237115_(k.getCategory()).getString() + ": "
                                + Component.m_237115_(k.getName()).getString() + ", " + k.m_90863_().getString() + ")").collect(Collectors.joining(", "))));
    }
    private Screen screen() {
        if (minecraft.f_91080_ == null) throw new Refused("no screen is open");
        return minecraft.f_91080_;
    }
    private static AbstractWidget widget(Screen screen, String label) {
        return screen.widgets().stream().filter(w -> w.f_93624_ && w.m_6035_().getString().toLowerCase(Locale.ROOT).contains(label.toLowerCase(Locale.ROOT))).findFirst()
                .orElseThrow(() -> new Refused("no widget \"" + label + "\""));
    }
    /** A left click, pressed and released, at a point of the window; the mouse stays there. */
    private void click(Screen screen, double x, double y) { click(screen, x, y, true); }
    private void click(Screen screen, double x, double y, boolean release) {
        minecraft.mouseX = x;
        minecraft.mouseY = y;
        screen.m_6375_(x, y, 0);
        if (release && minecraft.f_91080_ == screen) screen.m_6348_(x, y, 0);
    }
    private void showScreen(List<String> out) {
        Screen screen = minecraft.f_91080_;
        if (screen == null) { out.add("No screen is open."); return; }
        out.add("== " + screen.m_96636_().getString() + " ==");
        minecraft.screenText().forEach(text -> out.add("  " + text));
        for (AbstractWidget widget : screen.widgets()) if (widget.f_93624_) {
            Vector3f at = widget.shownAt(widget.m_252754_(), widget.m_252907_());
            out.add(String.format(Locale.ROOT, "  [%s%s] at %.0f %.0f%s", widget.m_6035_().getString(),
                    widget instanceof EditBox box ? ": " + box.value() : "", at.x, at.y, widget.f_93623_ ? "" : " (disabled)"));
        }
        if (!(screen instanceof AbstractContainerScreen<?> container)) return;
        for (Slot slot : container.menu().f_38839_) {
            if (!slot.m_6659_() || slot.f_40218_ instanceof Inventory && !slot.m_6657_()) continue;
            Vector3f at = container.shownAt(slot);
            out.add(String.format(Locale.ROOT, "  slot %d at %.0f %.0f: %s", slot.f_40219_, at.x, at.y, slot.m_6657_() ? name(slot.m_7993_()) : "empty"));
        }
        if (!container.menu().getCarried().m_41619_()) out.add("  carried: " + name(container.menu().getCarried()));
    }

    /** Each line typed runs as above; the end of the input, or 'stop', ends it. */
    public static void main(String[] args) throws IOException {
        MinecraftServer server = startServer();
        ServerPlayer player = join(server, "Angler");
        System.out.println("TalriLia is running. " + player.m_36316_().getName() + " joined, at the pond. Type commands and inputs; 'stop' ends.");
        Main main = new Main(server);
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = reader.readLine(); line != null && !line.trim().equals(STOP); line = reader.readLine()) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.trim());
            main.run(line).forEach(System.out::println);
        }
        server.m_6846_().m_11286_(main.player());
        System.out.println("Stopped.");
    }
}
