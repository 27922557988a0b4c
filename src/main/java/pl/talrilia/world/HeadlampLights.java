/*
 * Places and maintains temporary light blocks along a player's line of sight, and lets several
 * players share one position through per-owner leases. update works out which positions one player
 * lights on this call and writes a lease for each. It then releases the positions that player lit
 * on its previous call but not now. apply turns a position's remaining leases into a block state,
 * with the strongest lease winning, or removes the light once no lease is left. expire handles a
 * single position and drops leases whose expiry value has passed. LIGHTS and PLAYERS index the
 * same leases per level, one by position and one by player.
 */
package pl.talrilia.world;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import pl.talrilia.TalriLia;

/** Temporary server-authoritative lights emitted by head-lamp headgear. */
public final class HeadlampLights {
    /**
     * Per level, maps position to owner UUID to lease; the WeakHashMap keys let a level's entries
     * go once the level itself is no longer referenced.
     */
    private static final Map<ServerLevel, Map<BlockPos, Map<UUID, Lease>>> LIGHTS = new WeakHashMap<>();
    /**
     * Per level, maps each owner to the positions it lit on its last update; the release loop in
     * update reads it.
     */
    private static final Map<ServerLevel, Map<UUID, Set<BlockPos>>> PLAYERS = new WeakHashMap<>();

    /**
     * When serviceable is false or the player checks on the next line fail, current stays empty,
     * so the release loop removes every lease this player held.
     */
    public static void update(ServerPlayer p, boolean serviceable, boolean sealed) {
        ServerLevel level = p.m_284548_();
        Map<BlockPos, Map<UUID, Lease>> levelLights = LIGHTS.computeIfAbsent(level, ignored -> new HashMap<>());
        Map<UUID, Set<BlockPos>> levelPlayers = PLAYERS.computeIfAbsent(level, ignored -> new HashMap<>());
        Set<BlockPos> current = new HashSet<>();
        if (serviceable && p.m_6084_() && !p.m_5833_()) {
            Vec3 eye = p.m_146892_();
            Vec3 forward = p.m_20154_();
            // Sideways axis for the fan of samples: two forward components placed in a Vec3 with a
            // zero y, then normalized.
            Vec3 right = new Vec3(-forward.f_82481_, 0, forward.f_82479_).m_82541_();
            int distance = sealed ? 7 : 6;
            for (int step = 1; step <= distance; step++) {
                Vec3 center = eye.m_82549_(forward.m_82490_(step));
                // Steps 3 to 5 sample three points, 0.65 left, centred and 0.65 right; the other
                // steps sample one, so an unsealed lamp tests 12 points and a sealed one 13.
                double[] offsets = step >= 3 && step <= 5 ? new double[]{-.65, 0, .65} : new double[]{0};
                for (double offset : offsets) {
                    Vec3 target = center.m_82549_(right.m_82490_(offset));
                    BlockHitResult hit = level.m_45547_(new ClipContext(eye, target, ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, p));
                    // Skips a sample when the clip from the eye stops short of the target,
                    // comparing squared distances with a 0.1 margin so a hit at the target itself
                    // still counts.
                    if (hit.m_6662_() != HitResult.Type.MISS && hit.m_82450_().m_82557_(eye) < target.m_82557_(eye) - .1) continue;
                    BlockPos pos = BlockPos.m_274446_(target);
                    // A light is placed only where m_46805_ passes, the fluid state passes
                    // m_76178_, and the block either passes m_60795_ or is already a headlamp
                    // light.
                    if (!level.m_46805_(pos) || !level.m_6425_(pos).m_76178_()
                            || !level.m_8055_(pos).m_60795_() && !level.m_8055_(pos).m_60713_(TalriLia.HEADLAMP_LIGHT.get())) continue;
                    current.add(pos);
                    // Fades by one level every two steps, with a floor of 8; for example an
                    // unsealed step 1 gives 13 - 0 = 13 and step 6 gives 13 - 3 = 10.
                    int brightness = Math.max(8, (sealed ? 14 : 13) - step / 2);
                    // Re-putting the same player's UUID refreshes that player's lease, while other
                    // players' leases on the position stay side by side.
                    levelLights.computeIfAbsent(pos, ignored -> new HashMap<>()).put(p.m_20148_(), new Lease(level.m_46467_() + 20, brightness));
                    apply(level, pos, levelLights.get(pos));
                }
            }
        }
        // Releases positions from the previous set that this call did not relight.
        for (BlockPos pos : levelPlayers.getOrDefault(p.m_20148_(), Set.of())) if (!current.contains(pos)) {
            Map<UUID, Lease> owners = levelLights.get(pos);
            // expire may already have removed this position's entry, so a missing owners map is
            // skipped.
            if (owners == null) continue;
            owners.remove(p.m_20148_());
            apply(level, pos, owners);
            if (owners.isEmpty()) levelLights.remove(pos);
        }
        // Players with nothing lit are removed rather than stored with an empty set.
        if (current.isEmpty()) levelPlayers.remove(p.m_20148_());
        else levelPlayers.put(p.m_20148_(), current);
    }

    private static void apply(ServerLevel level, BlockPos pos, Map<UUID, Lease> owners) {
        if (owners.isEmpty()) {
            if (level.m_8055_(pos).m_60713_(TalriLia.HEADLAMP_LIGHT.get())) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
            return;
        }
        // The brightest remaining lease sets the level; for example leases of 13 and 10 give 13.
        int brightness = owners.values().stream().mapToInt(Lease::brightness).max().orElse(0);
        BlockState desired = TalriLia.HEADLAMP_LIGHT.get().m_49966_().m_61124_(HeadlampLightBlock.LEVEL, brightness);
        // Writes with flag 2 only when the state differs, so a refresh at unchanged brightness
        // causes no block update.
        if (!level.m_8055_(pos).equals(desired)) level.m_7731_(pos, desired, 2);
        // Queues a tick 20 ahead for this block unless m_183582_ reports one already pending.
        if (!level.m_183326_().m_183582_(pos, TalriLia.HEADLAMP_LIGHT.get())) level.m_186460_(pos, TalriLia.HEADLAMP_LIGHT.get(), 20);
    }

    public static void expire(ServerLevel level, BlockPos pos) {
        Map<BlockPos, Map<UUID, Lease>> levelLights = LIGHTS.get(level);
        Map<UUID, Lease> owners = levelLights == null ? null : levelLights.get(pos);
        // No lease record exists for this position, for example because the static maps were empty
        // when the block was placed, so any headlamp light found there is replaced with the
        // default state of Blocks.f_50016_.
        if (owners == null) {
            if (level.m_8055_(pos).m_60713_(TalriLia.HEADLAMP_LIGHT.get())) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
            return;
        }
        // The comparison is strict, so a lease whose expires equals the current m_46467_ value
        // survives this call.
        owners.values().removeIf(lease -> lease.expires < level.m_46467_());
        apply(level, pos, owners);
        // PLAYERS is left as it is; update tolerates the missing position through its null check.
        if (owners.isEmpty()) levelLights.remove(pos);
    }

    /**
     * expires is an m_46467_ value 20 past the time of writing; brightness is the light level this
     * owner asks for.
     */
    private record Lease(long expires, int brightness) {}
}
