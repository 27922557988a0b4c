/*
 * Builds fixed help tables of controls for fishing, the boat remote, the rod rest and each menu
 * mode, as ordered lists of label–description pairs. Each method makes a new unmodifiable list
 * through List.of on every call, so nothing is cached and callers cannot change the rows. Labels
 * for rebindable controls are read from key mappings when the list is built, so the text follows
 * the player's current bindings; all other labels are fixed English strings. forMode picks a table
 * per UiMode and hands the rod-rest case to stand(), so that table lives in one place.
 */
package pl.talrilia.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

import pl.talrilia.menu.UiMode;

/** Compact per-screen help for controls distributed across the UI. */
public final class ControlsGuide
{
    /**
     * One help entry pairing a control or topic label with the text describing it; both are plain
     * strings, so a label built from a key binding is fixed once the row is made.
     */
    public record Row(String key, String action) {}

    /**
     * Returns nine rows in a fixed order; three labels come from the mod's own key mappings on
     * ClientEvents, and the drag row joins two labels with " / " so the first pairs with
     * "Decrease" and the second with "increase".
     */
    public static List<Row> fishing()
    {
        return List.of(new Row("Hold right-click", "The casting bar rises and falls smoothly."),
                new Row("Release right-click", "A full bar gives the longest cast."),
                new Row("Right-click on a bite", "Set the hook, then reel in with pauses."),
                new Row(ClientEvents.REEL.m_90863_().getString(), "Hold to reel in line."),
                new Row("Right-click near the bank", "Land by hand within 2.5 blocks; a suitable net reaches 4.5."),
                new Row("Shift + right-click", "Open rig assembly before casting."),
                new Row("Shift + mouse wheel", "Adjust the drag during a fight."),
                new Row(ClientEvents.DRAG_DOWN.m_90863_().getString() + " / "
                + ClientEvents.DRAG_UP.m_90863_().getString(), "Decrease / increase drag."),
                new Row("Right-click before a bite", "Retrieve the rig to cast again."));
    }

    /**
     * Mixes fixed rows with labels from both the game's movement bindings and the mod's remote key
     * mappings, ten rows in all.
     */
    public static List<Row> remote()
    {
        // Reads the options from the running game instance, so this only works on the client once
        // that instance exists; each movement pair is joined in the same order as its description,
        // forward before backward and left before right.
        Options keys = Minecraft.m_91087_().f_91066_;
        return List.of(new Row("Right-click the boat", "Pair the remote with your boat."),
                new Row("Right-click in the air", "Enable / disable boat control."),
                new Row(keys.f_92085_.m_90863_().getString()
                + " / " + keys.f_92087_.m_90863_().getString(),
                    "Move forwards / backwards."),
                new Row(keys.f_92086_.m_90863_().getString()
                + " / " + keys.f_92088_.m_90863_().getString(),
                    "Turn left / right."),
                new Row(ClientEvents.DROP.m_90863_().getString(), "Drop cargo from the selected hopper."),
                new Row(ClientEvents.LOAD.m_90863_().getString(), "Select a hopper. Click the boat with bait to load it."),
                new Row(ClientEvents.HOME.m_90863_().getString(), "Return to the bank; requires GPS."),
                new Row(ClientEvents.DEPLOY.m_90863_().getString(), "Deploy the rig from the rod in your other hand."),
                new Row(ClientEvents.SONAR.m_90863_().getString(), "Open the map; available modules depend on the boat."),
                new Row(ClientEvents.CHARGE.m_90863_().getString(), "Charge near the bank; consumes redstone."));
    }

    /**
     * Maps a menu mode to its help rows; modes that share controls share one list.
     */
    public static List<Row> forMode(UiMode mode)
    {
        // Because this switch expression has a default branch, a new UiMode constant still
        // compiles and gets the generic rows until it is given its own case.
        return switch (mode)
        {
            case SETTINGS -> List.of(new Row("Bite frequency", "Fast, balanced or patient."),
                new Row("World", "The owner or an administrator makes this choice."),
                new Row("Personal Panel", "The shop and fish index are in the other panel."));
            case ALARM -> List.of(
                    new Row("Rod on an Alarm", "Right-click with a rod: place. Shift + right-click empty-handed: pick up."),
                    new Row("Volume / tone", "Set the volume and pitch."),
                    new Row("Sensitivity", "Adjusts how frequently the alarm responds to bites."),
                    new Row("Assignment", "The alarm responds only to the rod in its position."),
                    new Row("LED", "Select this alarm's LED colour."),
                    new Row("Test Sound", "Preview the configured signal."),
                    new Row("Charge", "Consumes 1 redstone from your inventory."));
            case ALARM_MOUNT -> List.of(
                    new Row("Position 1, 2, 3...", "Select a fitting position on the rod rest."),
                    new Row("Occupied Position", "Remove the current alarm first."),
                    new Row("Assignment", "The alarm monitors only the rod in this position."),
                    new Row("Esc", "Cancel fitting without consuming the item."));
            case RECEIVER -> List.of(new Row("Pairing", "Click an alarm with the receiver in hand."),
                new Row("Channels", "Only paired alarms appear here."),
                new Row("Out of Range", "Move closer to a loaded alarm."),
                new Row("Remove", "Unpair the selected alarm."),
                new Row("Volume", "Changes this receiver's sound."),
                new Row("Charge", "Consumes 1 redstone."));
            case SONAR -> List.of(new Row("Map", "Each cell covers a 4 x 4 block area."),
                new Row("Count", "Water depth in metres."),
                new Row("Gold Marker", "Shows fish activity."),
                new Row("Click a cell", "Set a GPS waypoint for the boat."),
                new Row("Controls", "Close the window and use the handheld remote."));
            case ASSEMBLY -> List.of(new Row("Drag a Part", "Place a compatible part in the labelled slot."),
                new Row("Order", "Reel, line, leader and hook."),
                new Row("Grey Slot", "Fit the required preceding part first."),
                new Row("Shift + click", "Quickly move a part from your inventory."),
                new Row("Save / Restore", "Restoring a preset requires the parts."),
                new Row("After Closing", "Hold and release right-click to cast."));
            // MIXER and RECIPES get the same groundbait rows.
            case MIXER, RECIPES -> List.of(new Row("Base", "Wheat, bread or a prepared mix."),
                new Row("Bait", "Add worms, sweetcorn or pellets."),
                new Row("Additive", "Optional flavouring or binder."),
                new Row("Water", "A water bucket or a filled container."),
                new Row("Profile", "Lake, method or carp mix."),
                new Row("Prepare", "Proportions are adjusted automatically."));
            // The four fish-handling modes share one table of selection, measuring and release
            // hints.
            case FISH, SCALE, MEASURE, MAT -> List.of(new Row("Select Fish", "Click a fish in your inventory."),
                new Row("Measurement", "Each measuring tool has its own range."),
                new Row("Releasing Fish", "Click water while holding a fish."),
                new Row("Mat", "Protect the fish before releasing it."));
            case BAG -> List.of(new Row("Drag an Item", "Store or retrieve equipment."),
                new Row("Shift + click", "Quickly move an item."),
                new Row("Close Window", "Contents are saved automatically."));
            case SHOP -> List.of(new Row("Categories", "Select an equipment type."),
                new Row("Buy", "Pay coins for the selected item."),
                new Row("Selling Fish", "Select a fish; its weight is read automatically."));
            case USED_SHOP -> List.of(new Row("Condition", "Improves the durability of purchased gear."),
                new Row("Listing", "Each item can only be purchased once."));
            // Delegates so the rod-rest help is identical whether reached through a mode or by
            // calling stand() directly.
            case STAND -> stand();
            case HUB -> List.of(new Row("Getting Started", "Nets add landing reach. Scales are optional for selling fish."),
                new Row("Coins and Levels", "Catch fish, sell them and complete tasks."),
                new Row("Rod Rests", "Available once you reach the required level."));
            case WORKSHOP -> List.of(new Row("Tabs", "Service gear, assemble rigs and prepare groundbait."),
                new Row("Click a part", "Select a rod or fitted component."),
                new Row("Repair", "Consumes a repair kit."),
                new Row("Lubricate", "Service the reel; requires grease."),
                new Row("Line", "Spooling and unspooling happen automatically."),
                new Row("Rod Selection", "Hold the desired rod before opening."));
            // Fallback for every mode not listed above: generic click, hover and close hints.
            default -> List.of(new Row("Click", "Select an available action."),
                new Row("Hover", "Read the button or item description."),
                new Row("Esc", "Close the window and return to the game."));
        };
    }

    /**
     * Seven fixed rows covering opening the menu, fitting and removing alarms, placing and picking
     * up rods and pairing a receiver; no key mappings are read, so it needs no client state.
     */
    public static List<Row> stand()
    {
        return List.of(
                new Row("Right-click with an empty hand",
                        "Open the rod-rest menu, including fitted alarms."),
                new Row("Bite Alarm",
                        "Use the position button to open its alarm settings."),
                new Row("Right-click with an alarm",
                        "Choose a position and fit the alarm head."),
                new Row("Right-click the rest with a rod",
                        "Place the rod in the selected position, such as position 2."),
                new Row("Right-click with a receiver",
                        "Click each alarm to pair it individually."),
                new Row("Shift + right-click",
                        "Pick up the rod from the selected position."),
                new Row("Shift + right-click without a rod",
                        "Remove the alarm from the rod rest.")
        );
    }
}
