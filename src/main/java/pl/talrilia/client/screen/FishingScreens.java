/*
 * Maps a menu's UiMode to the screen class that draws it, so one menu type can open many different
 * screens. create reads menu.mode and builds the matching screen with the same three arguments.
 */
package pl.talrilia.client.screen;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import pl.talrilia.client.FishingScreen;
import pl.talrilia.menu.FishingMenu;

public final class FishingScreens {
    public static FishingScreen create(FishingMenu menu, Inventory inventory, Component title) {
        // This is a switch expression over the enum with no default. A new UiMode constant then
        // needs its own case here, or the switch no longer compiles.
        return switch (menu.mode) {
            case ASSEMBLY -> new AssemblyScreen(menu, inventory, title);
            case WORKSHOP -> new WorkshopScreen(menu, inventory, title);
            case MIXER -> new BaitMixerScreen(menu, inventory, title);
            case ALARM -> new AlarmScreen(menu, inventory, title);
            case ALARM_MOUNT -> new AlarmMountScreen(menu, inventory, title);
            case STAND -> new StandScreen(menu, inventory, title);
            case RECEIVER -> new ReceiverScreen(menu, inventory, title);
            case SONAR -> new SonarScreen(menu, inventory, title);
            // These four modes share one screen, which picks its buttons and values by checking
            // the mode itself.
            case SCALE, MEASURE, MAT, FISH -> new FishHandlingScreen(menu, inventory, title);
            case BAG -> new BagScreen(menu, inventory, title);
            case ATLAS -> new AtlasScreen(menu, inventory, title);
            case HISTORY -> new HistoryScreen(menu, inventory, title);
            case RECIPES -> new RecipeBookScreen(menu, inventory, title);
            case SHOP -> new ShopScreen(menu, inventory, title);
            case HUB -> new AnglerPanelScreen(menu, inventory, title);
            case SETTINGS -> new WorldSettingsScreen(menu, inventory, title);
            case USED_SHOP -> new UsedShopScreen(menu, inventory, title);
            case PROGRESSION -> new ProgressionScreen(menu, inventory, title);
            case SHELTER -> new ShelterScreen(menu, inventory, title);
            // Chair and light share one screen; SHELTER has its own case above, so it never
            // reaches DeviceControlScreen's shelter branch from this factory.
            case CHAIR, LIGHT -> new DeviceControlScreen(menu, inventory, title);
            case ITEM -> new ItemDetailsScreen(menu, inventory, title);
        };
    }
}
