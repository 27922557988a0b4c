// Stand-in for Minecraft 1.20.1's net.minecraft.client.Minecraft: the client: its tick, the frame it draws, and the player's right-click.
package net.minecraft.client;

import java.util.List;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * The client. The host creates it once; it holds the options, font, window, renderers, the open screen,
 * and the player and level the host puts in. Each tick it hears what the server sent, ticks its world and
 * draws a frame: the HUD, then the open screen, keeping the text each drew, then the world's renderers.
 */
public class Minecraft {
    private static final NamedGuiOverlay HOTBAR = new NamedGuiOverlay(new ResourceLocation("minecraft", "hotbar"));
    private static Minecraft instance;

    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    public final MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    /** Where the mouse is, in GUI units; it stays where the last click left it. */
    public double mouseX = -1, mouseY = -1;
    private final Window window = new Window(854, 480);
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private GuiGraphics hud = new GuiGraphics(), screen = new GuiGraphics();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    public Window m_91268_() { return window; }

    public BlockEntityRenderDispatcher m_167982_() { return blockEntityRenderDispatcher; }

    public EntityModelSet m_167973_() { return entityModels; }

    public ItemRenderer m_91291_() { return itemRenderer; }

    /** How far the current frame is between two ticks; the stand-in only ever draws on whole ticks. */
    public float m_91296_() { return 0f; }

    /** Closes the open screen (removed) and opens the new one at the window's size. */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        f_91080_ = screen;
        if (old != null) old.m_7861_();
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    /** One client tick: the player and the level take what the server sent, everything ticks, then a frame is drawn. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) {
            f_91074_.mirror(f_91074_.connection.f_9743_);
            f_91073_.sync();
            f_91074_.f_19797_++;
            f_91074_.m_8119_();
            f_91073_.tickEntities();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        render();
    }

    /** A frame: the HUD's layers, then the open screen on top, then the world's entities and block entities. */
    public void render() {
        hud = new GuiGraphics();
        if (f_91074_ != null) MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(hud, m_91296_(), HOTBAR));
        screen = new GuiGraphics();
        if (f_91080_ != null) f_91080_.m_88315_(screen, (int) mouseX, (int) mouseY, m_91296_());
        if (f_91074_ != null) levelRenderer.renderLevel(this, m_91296_());
    }
    /** The text the HUD drew in the last frame. */
    public List<String> hudText() { return hud.drawnText(); }
    /** The text the open screen drew in the last frame. */
    public List<String> screenText() { return screen.drawnText(); }

    /**
     * A right-click at a block, an entity or nothing (both null): each hand in turn, the entity or block first,
     * then the held item, until one uses the click up.
     */
    public void startUseItem(BlockHitResult block, Entity entity, Vec3 at) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = f_91074_.m_21120_(hand);
            if (entity != null && f_91072_.interact(f_91074_, entity, hand, at).consumesAction()) return;
            if (block != null) {
                InteractionResult result = f_91072_.useItemOn(f_91074_, hand, block);
                if (result.consumesAction() || result == InteractionResult.FAIL) return;
            }
            if (!stack.m_41619_() && f_91072_.useItem(f_91074_, hand).consumesAction()) return;
        }
    }
}
