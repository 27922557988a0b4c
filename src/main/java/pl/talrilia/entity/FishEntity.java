/*
 * A fish entity whose species is kept as an index into Catalog.SPECIES and synced to clients,
 * alongside a tag of fish data set by initialize. A player holding bucket gear can catch it:
 * WaterData must first accept the removal, and then the player gets an item carrying the fish
 * data. On the server, once every 20 ticks the fish flees a nearby player or follows a fish of its
 * own species, and once every 200 ticks it checks the water. It may take damage there or be
 * removed.
 */
package pl.talrilia.entity;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.AbstractFish;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import pl.talrilia.TalriLia;
import pl.talrilia.core.FishBehavior;
import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;
import pl.talrilia.world.Angler;
import pl.talrilia.world.WaterData;

public final class FishEntity extends AbstractFish {
    /**
     * Index of the fish's species in Catalog.SPECIES, registered with a default of 0 in m_8097_.
     */
    public static final EntityDataAccessor<Integer> SPECIES = SynchedEntityData.m_135353_(FishEntity.class, EntityDataSerializers.f_135028_);
    private CompoundTag fishData = new CompoundTag();
    public FishEntity(EntityType<? extends FishEntity> type, Level level) { super(type, level); }
    /**
     * Attribute builder giving the fish two base values, 6.0 and 0.8.
     */
    public static AttributeSupplier.Builder m_27495_() { return net.minecraft.world.entity.Mob.m_21552_().m_22268_(Attributes.f_22276_, 6.0D).m_22268_(Attributes.f_22279_, 0.8D); }
    protected void m_8097_() { super.m_8097_(); this.f_19804_.m_135372_(SPECIES, 0); }
    /**
     * indexOf returns -1 for a species missing from the list, and Math.max turns that into 0, so
     * an unknown species becomes the first catalog entry.
     */
    public void initialize(CompoundTag data) { fishData = data.m_6426_(); this.f_19804_.m_135381_(SPECIES, Math.max(0, Catalog.SPECIES.indexOf(Catalog.species(data.m_128461_("Species"))))); }
    public int speciesIndex() { return this.f_19804_.m_135370_(SPECIES); }
    /**
     * The item id is "fish_" plus the species id, so a species with id "carp" gives item
     * "fish_carp", and the stack carries the fish data.
     */
    public ItemStack m_28282_() { ItemStack stack = new ItemStack(TalriLia.item("fish_" + Catalog.SPECIES.get(speciesIndex()).id())); stack.m_41751_(fishData.m_6426_()); return stack; }
    protected SoundEvent m_5699_() { return SoundEvents.f_11760_; }
    protected SoundEvent m_7515_() { return SoundEvents.f_11758_; }
    protected SoundEvent m_7975_(DamageSource source) { return SoundEvents.f_11761_; }
    protected SoundEvent m_5592_() { return SoundEvents.f_11759_; }
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        Catalog.Product product = Gear.spec(player.m_21120_(hand));
        // Anything other than a bucket product leaves the interaction to other handlers.
        if (product == null || product.kind() != Catalog.Kind.BUCKET) return InteractionResult.PASS;
        if (player instanceof ServerPlayer serverPlayer) {
            WaterData water = WaterData.get(serverPlayer.m_284548_());
            // The item and the 0.002 wear are applied only if WaterData removes the fish;
            // otherwise the fish stays in the world and the player gets nothing.
            if (water.remove(serverPlayer.m_284548_(), this.m_20183_(), Catalog.SPECIES.get(speciesIndex()).id())) { Angler.give(serverPlayer, m_28282_()); Gear.wear(player.m_21120_(hand), 0.002); this.m_146870_(); }
        }
        // The result comes from the level's f_46443_ flag, the same flag that keeps the tick logic
        // off one side.
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }
    public void m_8119_() {
        super.m_8119_();
        // Only runs where f_46443_ is false, and only on ticks divisible by 20.
        if (this.m_9236_().f_46443_ || this.f_19797_ % 20 != 0) return;
        Player nearest = this.m_9236_().m_45930_(this, 5.0D);
        if (nearest == null || nearest.m_5833_()) {
            // No player nearby: stay close to another fish of the same species
            List<FishEntity> school = this.m_9236_().m_6443_(FishEntity.class, this.m_20191_().m_82400_(5.0D), other -> other != this && other.speciesIndex() == speciesIndex());
            // The first matching fish is the leader, and the fish only paths to it when m_20280_
            // exceeds 3.0.
            if (!school.isEmpty()) { FishEntity leader = school.get(0); if (this.m_20280_(leader) > 3.0D) this.m_21573_().m_5624_(leader, Catalog.SPECIES.get(speciesIndex()).speed()); }
        } else {
            // Swim horizontally away from the player if the spot is still water
            Vec3 flight = this.m_20182_().m_82546_(nearest.m_20182_()).m_82541_().m_82490_(4.0D);
            Vec3 target = this.m_20182_().m_82520_(flight.f_82479_, 0.0D, flight.f_82481_);
            // The speed comes from FishBehavior.activity using the species, the game time, the
            // m_46471_ flag and 12.0.
            if (this.m_9236_().m_6425_(net.minecraft.core.BlockPos.m_274446_(target)).m_205070_(net.minecraft.tags.FluidTags.f_13131_)) this.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, FishBehavior.activity(Catalog.SPECIES.get(speciesIndex()), this.m_9236_().m_46467_(), this.m_9236_().m_46471_(), 12.0D));
        }
        // Periodically check water conditions; hurt the fish in unsuitable water and drop it when the pool is empty
        if (this.f_19797_ % 200 == 0 && this.m_9236_() instanceof net.minecraft.server.level.ServerLevel level) { WaterData water = WaterData.get(level); WaterData.Profile profile = water.inspect(level, this.m_20183_()); if (profile.water()) { Catalog.Species species = Catalog.SPECIES.get(speciesIndex()); if (profile.salt() < species.saltMin() || profile.salt() > species.saltMax() || profile.oxygen() < 0.25D) this.m_6469_(this.m_269291_().m_269063_(), 1.0F); if (water.pool(level, this.m_20183_(), profile).total() == 0) this.m_146870_(); } }
    }
    public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128365_("FishData", fishData); tag.m_128405_("SpeciesIndex", speciesIndex()); }
    /**
     * The stored index is clamped to the catalog, so 9 with five species becomes 4.
     */
    public void m_7378_(CompoundTag tag) { super.m_7378_(tag); fishData = tag.m_128469_("FishData"); this.f_19804_.m_135381_(SPECIES, Math.max(0, Math.min(Catalog.SPECIES.size() - 1, tag.m_128451_("SpeciesIndex")))); }
}
