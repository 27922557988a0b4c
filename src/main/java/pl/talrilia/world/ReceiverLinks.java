/*
 * Stores a receiver item's alarm pairings in its tag and uses them to relay alarm bites to
 * players. links moves an older "Paired" long array into the "AlarmLinks" list of Pos/Bay
 * compounds. pair adds up to five entries, all tied to one dimension, and paired tests membership.
 * snapshot builds per-channel state for display, and notify scans every player's stacks to alert
 * the receivers that are paired and within range.
 */
package pl.talrilia.world;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;

/** Links between personal receivers and deployed bite alarms. */
public final class ReceiverLinks {
    /**
     * On first access, each packed position in "Paired" becomes a link with Bay -1; because the
     * key then exists, the migration runs only once per stack.
     */
    public static ListTag links(ItemStack receiver) {
        CompoundTag tag = receiver.m_41784_();
        if (!tag.m_128441_("AlarmLinks")) {
            ListTag links = new ListTag();
            for (long packed : tag.m_128467_("Paired")) {
                CompoundTag link = new CompoundTag();
                link.m_128356_("Pos", packed);
                link.m_128405_("Bay", -1);
                links.add(link);
            }
            tag.m_128365_("AlarmLinks", links);
        }
        // Type 10 selects compound elements.
        return tag.m_128437_("AlarmLinks", 10);
    }

    public static void pair(ServerPlayer p, ItemStack receiver, DeviceEntity device, int bay) {
        if (!device.access(p)) return;
        if (AlarmState.of(device, bay) == null) {
            Angler.message(p, "Fit an alarm to this position first.");
            return;
        }
        ListTag links = links(receiver);
        CompoundTag tag = receiver.m_41784_();
        String dimension = p.m_9236_().m_46472_().m_135782_().toString();
        // A stored dimension that differs from the player's clears every link, and a receiver with
        // no "Dimension" set also counts as different, so links carried over from "Paired" are
        // dropped on its first pair.
        if (!tag.m_128461_("Dimension").equals(dimension)) links.clear();
        // Duplicates are matched on both packed position and bay, so one device can hold several
        // links on different bays.
        for (int i = 0; i < links.size(); i++) {
            if (links.m_128728_(i).m_128454_("Pos") == device.m_58899_().m_121878_()
                    && links.m_128728_(i).m_128451_("Bay") == bay) {
                Angler.message(p, "This alarm is already paired.");
                return;
            }
        }
        // Five links is the cap, matching the five channels.
        if (links.size() >= 5) {
            Angler.message(p, "All five receiver channels are occupied.");
            return;
        }
        CompoundTag link = new CompoundTag();
        link.m_128356_("Pos", device.m_58899_().m_121878_());
        link.m_128405_("Bay", bay);
        links.add(link);
        tag.m_128365_("AlarmLinks", links);
        tag.m_128359_("Dimension", dimension);
        // Bay -1 names no rod; bay 0 prints "rod 1".
        Angler.message(p, "Alarm paired" + (bay < 0 ? "" : " at rod " + (bay + 1)) + ".");
    }

    public static boolean paired(ItemStack receiver, DeviceEntity device, int bay) {
        ListTag links = links(receiver);
        for (int i = 0; i < links.size(); i++) if (links.m_128728_(i).m_128454_("Pos") == device.m_58899_().m_121878_()
                && links.m_128728_(i).m_128451_("Bay") == bay) return true;
        return false;
    }

    /**
     * Works on a copy of the receiver tag; each link adds one channel entry, left as an empty
     * compound when offline, so channel order always matches link order.
     */
    public static CompoundTag snapshot(ServerPlayer p, ItemStack receiver) {
        CompoundTag t = receiver.m_41784_().m_6426_();
        ListTag channels = new ListTag();
        // A spec without a "Range [m]" stat falls back to 128 metres.
        double range = Gear.spec(receiver).stats().getOrDefault("Range [m]", 128.0);
        boolean sameDimension = t.m_128461_("Dimension").equals(p.m_9236_().m_46472_().m_135782_().toString());
        ListTag links = links(receiver);
        for (int i = 0; i < links.size(); i++) {
            CompoundTag link = links.m_128728_(i);
            BlockPos pos = BlockPos.m_122022_(link.m_128454_("Pos"));
            CompoundTag state = new CompoundTag();
            // A channel is online only in the same dimension, within range (compared squared, for
            // example 128 × 128 = 16384), where m_46805_ passes, and where the block entity is a
            // DeviceEntity the player may access.
            if (sameDimension && p.m_20238_(Vec3.m_82512_(pos)) <= range * range
                    && p.m_284548_().m_46805_(pos) && p.m_9236_().m_7702_(pos) instanceof DeviceEntity device
                    && device.access(p)) {
                AlarmState alarm = AlarmState.of(device, link.m_128451_("Bay"));
                if (alarm != null) {
                    state = alarm.snapshot();
                    state.m_128379_("Online", true);
                    state.m_128405_("Bay", link.m_128451_("Bay"));
                }
            }
            channels.add(state);
        }
        t.m_128365_("Channels", channels);
        // The range is truncated to an int for display, so 127.9 shows as 127.
        t.m_128405_("Range", (int) range);
        return t;
    }

    public static void notify(ServerLevel level, AlarmState alarm) {
        for (ServerPlayer p : level.m_6907_()) {
            // Both inventory lists are joined into one list, so a receiver in either of them is
            // alerted.
            for (ItemStack stack : Stream.concat(p.m_150109_().f_35974_.stream(),
                    p.m_150109_().f_35976_.stream()).toList()) {
                Catalog.Product spec = Gear.spec(stack);
                // Skips non-receivers, stacks without a tag, receivers bound to another dimension,
                // those whose Battery count has reached 24000, and devices the player cannot
                // access.
                if (spec == null || spec.kind() != Catalog.Kind.RECEIVER || !stack.m_41782_()
                        || !stack.m_41783_().m_128461_("Dimension").equals(level.m_46472_().m_135782_().toString())
                        || stack.m_41783_().m_128451_("Battery") >= 24_000 || !alarm.device.access(p)) continue;
                double range = spec.stats().getOrDefault("Range [m]", 128.0);
                if (!paired(stack, alarm.device, alarm.bay)
                        || p.m_20238_(Vec3.m_82512_(alarm.device.m_58899_())) > range * range) continue;
                // Battery counts up by one per alert, which brings it closer to the 24000 cutoff
                // above.
                stack.m_41783_().m_128405_("Battery", stack.m_41783_().m_128451_("Battery") + 1);
                Angler.message(p, "Receiver: bite · " + (alarm.bay < 0 ? "channel " + (alarm.channel() + 1)
                        : "rod " + (alarm.bay + 1)));
                // Volume defaults to 60, giving 0.6; pitch is 0.8 + tone / 80, so a tone of 16
                // plays at 1.0.
                p.m_6330_(SoundEvents.f_12216_.get(), SoundSource.PLAYERS,
                        (stack.m_41783_().m_128441_("Volume") ? stack.m_41783_().m_128451_("Volume") : 60) / 100f,
                        .8f + alarm.tone() / 80f);
            }
        }
    }
}
