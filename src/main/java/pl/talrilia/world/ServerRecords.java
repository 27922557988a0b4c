/*
 * Level saved data that holds per-species record catches and a single shared tournament. The
 * tournament starts on demand: the first paid entry in join opens a 12000-unit window, and record
 * tracks the heaviest entrant catch while it runs. settle, which join and snapshot call first,
 * pays the leader and resets the tournament once the window has passed. Each method that changes
 * state calls m_77762_, and load and m_7176_ use the same keys.
 */
package pl.talrilia.world;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

import pl.talrilia.data.Catalog;

/** Persistent server records and tournament state. */
public final class ServerRecords extends SavedData {
    private CompoundTag records = new CompoundTag();
    private long ends;
    private final CompoundTag entrants = new CompoundTag();
    private String leader = "";
    private double best;

    /**
     * Always reads the storage of the level from m_129783_, whichever level is passed in.
     */
    public static ServerRecords get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(ServerRecords::load,
                ServerRecords::new, "talrilia_records");
    }

    public void record(ServerPlayer p, Catalog.Species species, double weight, double length) {
        // A species with no record yields an empty tag whose Weight reads 0, so any positive
        // weight sets it; an equal weight keeps the older record.
        CompoundTag old = records.m_128469_(species.id());
        if (weight > old.m_128459_("Weight")) {
            old.m_128347_("Weight", weight);
            old.m_128347_("Length", length);
            old.m_128359_("Player", p.m_36316_().getName());
            records.m_128365_(species.id(), old);
        }
        // Only registered entrants count, and only before ends; the leader is stored as a UUID
        // string.
        if (ends > p.m_284548_().m_46467_() && entrants.m_128441_(p.m_20149_()) && weight > best) {
            best = weight;
            leader = p.m_20149_();
        }
        m_77762_();
    }

    public boolean join(ServerPlayer p) {
        long now = p.m_284548_().m_7654_().m_129783_().m_46467_();
        settle(p);
        if (ends > 0 && now >= ends) return false;
        if (entrants.m_128441_(p.m_20149_())) return true;
        // Entry costs 20; if Angler.pay fails, the player is not registered.
        if (!Angler.pay(p, 20)) return false;
        // ends == 0 means no tournament, so this entrant opens a new window and resets best and
        // leader.
        if (ends == 0) {
            ends = now + 12000;
            best = 0;
            leader = "";
        }
        entrants.m_128359_(p.m_20149_(), p.m_36316_().getName());
        m_77762_();
        return true;
    }

    public void settle(ServerPlayer p) {
        long now = p.m_284548_().m_7654_().m_129783_().m_46467_();
        if (ends == 0 || now < ends) return;
        if (!leader.isEmpty()) {
            UUID winnerId = UUID.fromString(leader);
            ServerPlayer winner = p.f_8924_.m_6846_().m_11259_(winnerId);
            if (winner != null) {
                // The prize is 100 plus 20 per entrant, so 3 entrants pay 160; a winner not found
                // in the player list gets nothing, but the reset still happens.
                Angler.credit(winner, 100 + entrants.m_128440_() * 20);
                Angler.message(winner, "You won the tournament: " + Angler.format(best) + " kg");
            }
        }
        // Keys are copied to an array first so removal does not change the set being iterated.
        for (String entrant : entrants.m_128431_().toArray(String[]::new)) entrants.m_128473_(entrant);
        ends = 0;
        leader = "";
        best = 0;
        m_77762_();
    }

    public CompoundTag snapshot(ServerPlayer p) {
        settle(p);
        CompoundTag snapshot = records.m_6426_();
        // Clamped at zero; with no tournament, ends is 0 and this gives 0.
        snapshot.m_128356_("TournamentLeft", Math.max(0, ends - p.f_8924_.m_129783_().m_46467_()));
        snapshot.m_128379_("Joined", entrants.m_128441_(p.m_20149_()));
        snapshot.m_128347_("TournamentBest", best);
        return snapshot;
    }

    public static ServerRecords load(CompoundTag tag) {
        ServerRecords data = new ServerRecords();
        data.records = tag.m_128469_("Records");
        data.ends = tag.m_128454_("Ends");
        data.leader = tag.m_128461_("Leader");
        data.best = tag.m_128459_("Best");
        // Entries are merged into the final entrants tag, since that field cannot be reassigned.
        data.entrants.m_128391_(tag.m_128469_("Entrants"));
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("Records", records);
        tag.m_128356_("Ends", ends);
        tag.m_128359_("Leader", leader);
        tag.m_128347_("Best", best);
        tag.m_128365_("Entrants", entrants);
        return tag;
    }
}
