/*
 * Starts one server for the whole class and has each test join its own numbered player, so tests
 * share the world but never a player's inventory or saved data. Each test drives the mod through
 * the server's player list (logout, then login), its command dispatcher, the world's water data or
 * server ticks. It then checks inventories, coins, messages, registries, or the client's HUD and
 * screen. Item checks sum stack counts, so the four-item starter kit counts as 4.
 */
package pl.talrilia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.registries.ForgeRegistries;

import pl.talrilia.client.ClientState;
import pl.talrilia.client.screen.WorldSettingsScreen;
import pl.talrilia.data.Catalog;
import pl.talrilia.menu.FishingMenu;
import pl.talrilia.menu.UiMode;
import pl.talrilia.world.Angler;
import pl.talrilia.world.WaterData;

/** The mod as the stand-in host starts it: loading, joining and console commands. */
class StartTest {
    /**
     * Static so that one server serves every test, since JUnit creates a new StartTest instance
     * for each test method.
     */
    private static final MinecraftServer SERVER = Main.startServer();
    /**
     * Counter behind the player names; join increments it before use, so the first name is
     * Angler1.
     */
    private static int players;

    private static ServerPlayer join() { return Main.join(SERVER, "Angler" + ++players); }
    /**
     * Sums stack sizes over the main inventory, so it counts items, not occupied slots.
     */
    private static int count(ServerPlayer p) { return p.m_150109_().f_35974_.stream().mapToInt(ItemStack::m_41613_).sum(); }
    /**
     * Returns the dispatcher's result; the tests read 1 as success and 0 as refused or unparsed.
     */
    private static int run(ServerPlayer p, String command) { return SERVER.m_129892_().m_230957_(new CommandSourceStack(p), command); }
    /**
     * Throws if the player has had no messages yet.
     */
    private static String lastMessage(ServerPlayer p) { return p.messages.get(p.messages.size() - 1).text(); }

    @Test
    void modLoadsItsRegistriesAndTabs() {
        // Every catalog product must be an item under the mod's id, and only products that are
        // devices may also exist as blocks.
        for (Catalog.Product product : Catalog.PRODUCTS) {
            assertEquals(TalriLia.id(product.id()), ForgeRegistries.ITEMS.getKey(TalriLia.item(product.id())));
            boolean device = TalriLia.DEVICES.containsKey(product.id());
            assertEquals(device, ForgeRegistries.BLOCKS.getValue(TalriLia.id(product.id())) != null, product.id());
        }
        // Collects the path of every item shown in any creative tab; duplicates across tabs count
        // once, and the set must equal the expected set exactly.
        Set<String> listed = BuiltInRegistries.f_279662_.getValues().stream().flatMap(tab -> tab.getDisplayItems().stream())
                .map(stack -> ForgeRegistries.ITEMS.getKey(stack.m_41720_()).m_135815_()).collect(Collectors.toSet());
        Set<String> visible = Catalog.PRODUCTS.stream().filter(Catalog::visible).map(Catalog.Product::id).collect(Collectors.toSet());
        // The tabs show the guide book too; if the catalog already lists it as visible, this add
        // changes nothing.
        visible.add("guide_book");
        assertEquals(visible, listed);
        // Being listed somewhere is not enough: the guide book must be in the panels tab itself.
        CreativeModeTab panels = BuiltInRegistries.f_279662_.getValue(TalriLia.id("panels"));
        assertTrue(panels.getDisplayItems().stream().anyMatch(stack -> stack.m_150930_(TalriLia.GUIDE_BOOK.get())));
    }

    @Test
    void firstLoginGivesTheStarterKitOnce() {
        ServerPlayer player = join();
        // Names of non-empty stacks in slot order, so the kit's order in the inventory is part of
        // the check.
        List<String> kit = player.m_150109_().f_35974_.stream().filter(s -> !s.m_41619_())
                .map(s -> ForgeRegistries.ITEMS.getKey(s.m_41720_()).m_135815_()).toList();
        assertEquals(List.of("rod_1", "journal_4", "journal_5", "guide_book"), kit);
        // Logging out and back in must not hand out the kit again, so the total stays 4.
        SERVER.m_6846_().m_11286_(player);
        SERVER.m_6846_().m_11261_(player);
        assertEquals(4, count(player));
    }

    @Test
    void loginGivesOnlyTheStarterItemsStillMissing() {
        ServerPlayer player = join();
        // With the GuideGiven flag removed and the inventory emptied, a relog brings back only the
        // guide book, not the rest of the kit.
        Angler.data(player).m_128473_("GuideGiven");
        player.m_150109_().m_6211_();
        SERVER.m_6846_().m_11286_(player);
        SERVER.m_6846_().m_11261_(player);
        assertEquals(1, count(player));
        assertEquals(1, player.m_150109_().m_18947_(TalriLia.GUIDE_BOOK.get()));
    }

    @Test
    void fishingCommandsNeedAnOperator() {
        // A player created directly and logged in through the player list, instead of by join,
        // which the other tests use for players the commands accept.
        ServerPlayer visitor = new ServerPlayer(SERVER, SERVER.m_129783_(), new GameProfile(UUID.randomUUID(), "Visitor"));
        SERVER.m_6846_().m_11261_(visitor);
        assertEquals(0, run(visitor, "uf kit 1"));
        assertEquals(0, run(visitor, "uf stock 1"));
        // The refusal arrives as an unknown-command parse error, not as a message from the command
        // itself.
        assertEquals("Unknown or incomplete command, see below for error", visitor.messages.get(0).text());
        assertEquals(4, count(visitor));
    }

    @Test
    void kitCommandGivesTheRigAndCoinsButRefusesUnknownModels() {
        ServerPlayer player = join();
        // Baselines are taken first, because the player already holds the starter kit.
        int coins = Angler.coins(player), items = count(player);
        assertEquals(1, run(player, "uf kit 3"));
        assertEquals("Test rig 3 ready", lastMessage(player));
        // The kit adds exactly 1000 coins on top of what the player had.
        assertEquals(coins + 1000, Angler.coins(player));
        assertEquals(1, player.m_150109_().m_18947_(TalriLia.item("rod_3")));
        assertEquals(1, player.m_150109_().m_18947_(TalriLia.item("stand_3")));
        int afterKit = count(player);
        // Model 99 fails in argument parsing because the upper bound is 15, so nothing is given
        // and the count is unchanged.
        assertEquals(0, run(player, "uf kit 99"));
        assertTrue(player.messages.stream().anyMatch(m -> m.text().equals("Integer must not be more than 15, found 99")));
        assertEquals(afterKit, count(player));
        assertTrue(afterKit > items);
        // After the inventory is cleared, model 12 gets rod_12 but stand_10, so the stand's number
        // does not always match the rod's.
        player.m_150109_().m_6211_();
        run(player, "uf kit 12");
        assertEquals(1, player.m_150109_().m_18947_(TalriLia.item("rod_12")));
        assertEquals(1, player.m_150109_().m_18947_(TalriLia.item("stand_10")));
    }

    @Test
    void stockCommandStocksThePondLookedAtOnly() {
        ServerPlayer player = join();
        // Casts a ray from the eyes 16 blocks along the look direction, stopping at fluids as well
        // as blocks, to find the pond the command stocks.
        BlockHitResult hit = player.m_284548_().m_45547_(new ClipContext(player.m_146892_(),
                player.m_146892_().m_82549_(player.m_20154_().m_82490_(16)), ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, player));
        WaterData water = WaterData.get(player.m_284548_());
        String species = Catalog.SPECIES.get(0).id();
        // Counts the first species in the pool that holds the hit block; a species that is absent
        // counts as 0.
        int before = water.pool(player.m_284548_(), hit.m_82425_(), water.inspect(player.m_284548_(), hit.m_82425_())).fish.getOrDefault(species, 0);
        assertEquals(1, run(player, "uf stock 1"));
        assertEquals(before + 10, water.pool(player.m_284548_(), hit.m_82425_(), water.inspect(player.m_284548_(), hit.m_82425_())).fish.get(species));
        assertEquals("Fish stocked: " + Catalog.SPECIES.get(0).name() + " × 10", lastMessage(player));
        int messages = player.messages.size();
        // After a turn of 180 the look ray no longer meets the pond, and the command still returns
        // 1 but prints nothing.
        player.m_146922_(180);
        assertEquals(1, run(player, "uf stock 1"));
        assertEquals(messages, player.messages.size());
    }

    @Test
    void playerTicksFeedTheHudAndOpenTheWorldSettingsOnce() {
        ServerPlayer player = join();
        ClientState.hud = new CompoundTag(); // forget what the players before sent
        // Runs enough server ticks for the HUD data and the one-time settings screen to reach the
        // client.
        for (int tick = 0; tick < 70; tick++) Main.tick(SERVER);
        assertTrue(ClientState.hud.m_128441_("Hints"));
        assertInstanceOf(WorldSettingsScreen.class, Minecraft.m_91087_().f_91080_);
        // On the server, the open container is the fishing menu in settings mode, matching the
        // client screen.
        assertEquals(UiMode.SETTINGS, ((FishingMenu) player.f_36096_).mode);
        // Closing the screen on the client must return the server to the inventory menu
        // (f_36095_), and 100 more ticks must not reopen it.
        Minecraft.m_91087_().f_91080_.m_7379_();
        for (int tick = 0; tick < 100; tick++) Main.tick(SERVER);
        assertEquals(player.f_36095_, player.f_36096_);
        assertNull(Minecraft.m_91087_().f_91080_);
    }
}
