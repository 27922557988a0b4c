/*
 * Server-side Forge event handlers tie the fishing systems to player and world activity. Water
 * bucket clicks are queued as placements. One tick later the level tick registers with WaterData
 * any that became water. Block breaks protect devices and invalidate water data. Every fifth tick
 * each real player gets a snapshot packet with hint, fight and remote-control state, and every 200
 * ticks a fish may be spawned where they look. The /uf command gives operators test kits and
 * stocking.
 */
package pl.talrilia.world;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

import pl.talrilia.TalriLia;
import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;
import pl.talrilia.entity.FishEntity;
import pl.talrilia.entity.TackleEntity;
import pl.talrilia.item.HeadlampItem;
import pl.talrilia.menu.FishingMenu;
import pl.talrilia.menu.UiMode;
import pl.talrilia.network.Network;

public final class FishingEvents {
    // Water bucket placements, checked once their tick has passed.
    private record Placement(ServerLevel level, BlockPos pos, long tick) {}
    /**
     * Shared by the bucket and level-tick handlers; entries for every level sit in this one list
     * and leave it only once they have been checked.
     */
    private final List<Placement> placements = new ArrayList<>();

    /**
     * Searches the player's bounding box grown by 512 blocks for tackle owned by the player and
     * not set on a stand. The first match wins and null means none is out. The tick snapshot and
     * market selling both rely on it.
     */
    public static TackleEntity active(ServerPlayer p) {
        return p.m_284548_().m_6443_(TackleEntity.class,
                p.m_20191_().m_82400_(512.0),
                e -> e.ownedBy(p) && !e.onStand()).stream().findFirst().orElse(null);
    }

    @SubscribeEvent public void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer p) Angler.starter(p);
    }

    @SubscribeEvent public void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer p)
            HeadlampLights.update(p, false, false);
    }

    /**
     * The compound is copied, so the old and new entity never share one tag.
     */
    @SubscribeEvent public void clonePlayer(PlayerEvent.Clone event) {
        // Carry the persisted data over to the new player entity.
        if (event.getOriginal().getPersistentData().m_128441_("PlayerPersisted"))
            event.getEntity().getPersistentData().m_128365_("PlayerPersisted",
                    event.getOriginal().getPersistentData().m_128469_("PlayerPersisted").m_6426_());
    }

    @SubscribeEvent public void bucket(PlayerInteractEvent.RightClickBlock event) {
        // Only water-bucket clicks with a face are queued. The target is the block next to the
        // clicked face, due one game tick later, so the check runs after the click has been
        // handled.
        if (event.getEntity() instanceof ServerPlayer p
                && event.getItemStack().m_150930_(Items.f_42447_) && event.getFace() != null)
            placements.add(new Placement(p.m_284548_(),
                    event.getPos().m_121945_(event.getFace()), p.m_284548_().m_46467_() + 1L));
    }

    @SubscribeEvent public void changed(BlockEvent.BreakEvent event) {
        // Only players with access may break a device.
        if (event.getPlayer() instanceof ServerPlayer p && p.m_9236_().m_7702_(event.getPos())
                instanceof DeviceEntity d && !d.access(p)) {
            event.setCanceled(true);
            return;
        }
        // Any break that is not blocked, including ones without a player, invalidates the water
        // record at that position.
        if (event.getLevel() instanceof ServerLevel l)
            WaterData.get(l).invalidate(event.getPos());
    }

    @SubscribeEvent public void levelTick(TickEvent.LevelTickEvent event) {
        // Runs once per tick for each server level, in the end phase only.
        if (event.phase != TickEvent.Phase.END
                || !(event.level instanceof ServerLevel l)) return;
        // One pass: register water from due placements and drop those entries.
        Iterator<Placement> pending = placements.iterator();
        while (pending.hasNext()) {
            var placement = pending.next();
            // Entries for other levels, or not yet due, stay queued for a later tick.
            if (placement.level() != l || placement.tick() > l.m_46467_()) continue;
            if (l.m_6425_(placement.pos()).m_205070_(FluidTags.f_13131_))
                WaterData.get(l).placed(placement.pos());
            // Removed whether water appeared or not, so a placement that produced no water is
            // dropped after a single check.
            pending.remove();
        }
    }

    @SubscribeEvent public void tick(TickEvent.PlayerTickEvent event) {
        // Runs every fifth tick, only for real server players; fake players are skipped.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer p)
                || p instanceof FakePlayer
                || p.f_19797_ % 5 != 0) return;
        var t = new CompoundTag();
        HeadlampItem.tick(p);
        var data = Angler.data(p);
        // Hints default to on when the player's data has no Hints entry at all.
        t.m_128379_("Hints", !data.m_128441_("Hints") || data.m_128471_("Hints"));
        // The settings screen opens once, a few seconds in, when no other menu is open.
        if (!data.m_128471_("SetupShown") && p.f_19797_ > 60
                && p.f_36096_ == p.f_36095_) {
            // Stays -1 when no journal_5 item is in inventory slots 0 to 35, and is passed to the
            // menu as is.
            int settingsSlot = -1;
            for (int slot = 0; slot < 36; slot++)
                if (p.m_150109_().m_8020_(slot).m_150930_(TalriLia.item("journal_5"))) {
                    settingsSlot = slot;
                    break;
                }
            // Marked before opening, so the screen is not offered again even if the player closes
            // it at once.
            data.m_128379_("SetupShown", true);
            FishingMenu.open(p, UiMode.SETTINGS,
                    settingsSlot, null, null);
        }
        var active = active(p);
        if (active != null) t.m_128365_("Fight", active.snapshot());
        var remote = RemoteControls.snapshot(p);
        if (!remote.m_128456_()) t.m_128365_("Remote", remote);
        // The snapshot goes to this player only, with -1 as its first value.
        Network.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> p),
                new Network.Snapshot(-1, t));
        // 200 is a multiple of 5, so this check is reached every 200 ticks, ten seconds at 20
        // ticks per second.
        if (p.f_19797_ % 200 == 0) visibleFish(p);
    }

    /**
     * Spawns at most one fish where the player looks, picked uniformly among pool species with a
     * positive count. Nothing happens with six or more fish within 24 blocks. Nothing happens
     * either if the 24-block look ray, which also stops at fluids, does not end in water, or if
     * the pool has no fish.
     */
    private static void visibleFish(ServerPlayer p) {
        if (p.m_9236_().m_45976_(FishEntity.class, p.m_20191_().m_82400_(24.0)).size() >= 6)
            return;
        BlockHitResult hit = p.m_9236_().m_45547_(new ClipContext(p.m_146892_(), p.m_146892_()
                .m_82549_(p.m_20154_().m_82490_(24.0)), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.ANY, p));
        BlockPos pos = hit.m_82425_();
        if (!p.m_9236_().m_6425_(pos).m_205070_(FluidTags.f_13131_)) return;
        var water = WaterData.get(p.m_284548_());
        var profile = water.inspect(p.m_284548_(), pos);
        var pool = water.pool(p.m_284548_(), pos, profile);
        var available = Catalog.SPECIES.stream()
                .filter(s -> pool.fish.getOrDefault(s.id(), 0) > 0).toList();
        if (available.isEmpty()) return;
        var species = available.get(p.m_217043_().m_188503_(available.size()));
        // A uniform number raised to 2.5 favours small fish: 0.5 gives about 0.177, so weight
        // lands 17.7% of the way up the species range.
        double size = Math.pow(p.m_217043_().m_188500_(), 2.5);
        var fish = new CompoundTag();
        fish.m_128359_("Species", species.id());
        fish.m_128347_("Weight", species.minWeight()
                + (species.maxWeight() - species.minWeight()) * size);
        // The cube root spreads length wider: size 0.177 puts length about 56% of the way up its
        // range.
        fish.m_128347_("Length", species.minLength()
                + (species.maxLength() - species.minLength()) * Math.cbrt(size));
        fish.m_128359_("Sex", p.m_217043_().m_188499_() ? "Female" : "Male");
        // Size stays below 1, so age runs from 1 to 15; size 0.177 gives 1 + 2 = 3.
        fish.m_128405_("Age", 1 + (int) (size * 15.0));
        fish.m_128359_("Color", "Natural");
        fish.m_128347_("Condition", 1.0);
        FishEntity entity = new FishEntity(TalriLia.FISH.get(), p.m_9236_());
        // Centred on the hit block and lowered by the water depth minus one, capped at two: depth
        // 1 keeps the block's level, depth 4 sinks two blocks, then 0.3 is added.
        entity.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() - Math.min(profile.depth() - 1, 2) + 0.3,
                pos.m_123343_() + 0.5);
        entity.initialize(fish);
        p.m_284548_().m_7967_(entity);
    }

    /**
     * Registers /uf kit <model> and /uf stock <species>, both needing permission level 2 and a
     * player source; the bounds are 1-based counts of catalog rods and species.
     */
    @SubscribeEvent public void commands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("uf")
                .then(Commands.m_82127_("kit").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("model", IntegerArgumentType.integer(1,
                                        Catalog.of(Catalog.Kind.ROD).size()))
                                .executes(c -> {
                                    var p = c.getSource().m_81375_();
                                    kit(p, IntegerArgumentType.getInteger(c, "model"));
                                    return 1;
                                }))
                )
                .then(Commands.m_82127_("stock").requires(s -> s.m_6761_(2))
                        .then(Commands.m_82129_("species", IntegerArgumentType.integer(1, Catalog.SPECIES.size()))
                                .executes(c -> {
                                    var p = c.getSource().m_81375_();
                                    var hit = p.m_9236_().m_45547_(new ClipContext(p.m_146892_(),
                                            p.m_146892_().m_82549_(p.m_20154_().m_82490_(16.0)),
                                            ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, p));
                                    // If the 16-block look ray does not end in water, nothing is
                                    // stocked and the command still returns 1.
                                    if (p.m_9236_().m_6425_(hit.m_82425_()).m_205070_(FluidTags.f_13131_)) {
                                        // The argument is 1-based, so 1 selects the first catalog
                                        // species.
                                        var s = Catalog.SPECIES.get(IntegerArgumentType.getInteger(c, "species") - 1);
                                        for (int i = 0; i < 10; i++)
                                            WaterData.get(p.m_284548_()).stock(p.m_284548_(), hit.m_82425_(), s.id());
                                        Angler.message(p, "Fish stocked: " + s.name() + " × 10");
                                    }
                                    return 1;
                                })
                        )
                )
        );
    }

    /**
     * Gives a ready rod of the chosen model and one of each equipment kind. Equipment models stop
     * at 10, so model 14 gets rod 14 with stand_10, while the workbench is always model 1. Mix,
     * bait and tool come as 16, the rest as 1. Then come three vanilla stacks, 1000 coins and a
     * message.
     */
    private static void kit(ServerPlayer p, int model) {
        var rod = Gear.readyRig(model);
        int equipmentModel = Math.min(model, 10);
        Angler.give(p, rod);
        for (String kind : new String[]{"stand", "alarm", "receiver", "boat", "remote",
                "workbench", "mixer", "bag", "net", "scale", "measure", "mat", "bucket",
                "tool", "mix", "bait", "journal"})
            Angler.give(p, new ItemStack(TalriLia.item(kind + "_"
                    + (kind.equals("workbench") ? 1 : equipmentModel)),
                    Set.of("mix", "bait", "tool").contains(kind) ? 16 : 1));
        Angler.give(p, new ItemStack(Items.f_42405_, 32));
        Angler.give(p, new ItemStack(Items.f_42447_));
        Angler.give(p, new ItemStack(Items.f_42451_, 32));
        Angler.credit(p, 1000);
        Angler.message(p, "Test rig " + model + " ready");
    }
}
