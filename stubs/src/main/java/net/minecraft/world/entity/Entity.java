// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Entity (with Forge's persistent data): only what TalriLia calls or overrides.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    public boolean f_19850_;
    private double x, y, z;
    private Vec3 motion = Vec3.f_82478_;
    private float yRot, xRot;
    private boolean removed, shiftKeyDown;
    private CompoundTag persistentData;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type; this.level = level;
        m_8097_();
    }

    protected abstract void m_8097_();
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);

    public Level m_9236_() { return level; }
    public EntityType<?> getType() { return type; }
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public String m_20149_() { return uuid.toString(); }
    public void m_20084_(UUID id) { uuid = id; }
    public SynchedEntityData m_20088_() { return f_19804_; }
    public RandomSource m_217043_() { return f_19796_; }
    /**
     * Builds a new DamageSources on each call, whereas Minecraft returns the one its level holds.
     */
    public DamageSources m_269291_() { return new DamageSources(); }
    /** Forge: data other mods keep on the entity; saved with it. */
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    /**
     * Ignores the partial tick and gives the current position, whereas Minecraft interpolates from
     * the previous tick's position. The same goes for the eye position and the view vector below.
     */
    public Vec3 m_20318_(float partialTick) { return m_20182_(); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_146884_(Vec3 v) { m_6034_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public Vec3 m_20184_() { return motion; }
    public void m_20256_(Vec3 v) { motion = v; }
    public void m_20334_(double x, double y, double z) { motion = new Vec3(x, y, z); }
    public float m_146908_() { return yRot; }
    public void m_146922_(float yaw) { yRot = yaw; }
    public float m_146909_() { return xRot; }
    public void m_146926_(float pitch) { xRot = pitch; }

    public float m_20192_() { return type.m_20679_() * .85f; }
    public Vec3 m_146892_() { return new Vec3(x, y + m_20192_(), z); }
    public Vec3 m_20299_(float partialTick) { return m_146892_(); }
    /** The unit vector the entity looks along, from its pitch and yaw. */
    public Vec3 m_20154_() { return m_20252_(1); }
    public Vec3 m_20252_(float partialTick) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    public AABB m_20191_() {
        double half = type.m_20678_() / 2;
        return new AABB(x - half, y, z - half, x + half, y + type.m_20679_(), z + half);
    }
    public double m_20238_(Vec3 v) { return m_20182_().m_82557_(v); }
    public double m_20280_(Entity other) { return m_20238_(other.m_20182_()); }
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }
    /**
     * Uses a fixed 64-block limit whatever the entity's size, whereas Minecraft scales the limit
     * by the bounding box size and the view scale.
     */
    public boolean m_6783_(double distanceSqr) { return distanceSqr < 64 * 64; }

    /** Moves by the vector, stopping at solid blocks one axis at a time. */
    public void m_6478_(MoverType mover, Vec3 move) {
        // Does no step-up, ignores the mover type and leaves f_19850_ as it was. Minecraft's move
        // also steps up onto blocks and sets the on-ground flag.
        AABB box = m_20191_();
        List<AABB> blocks = level.collisionBoxes(box.m_82386_(move.f_82479_, move.f_82480_, move.f_82481_).m_82400_(1));
        double dy = move.f_82480_, dx = move.f_82479_, dz = move.f_82481_;
        for (AABB b : blocks) if (b.f_82288_ < box.f_82291_ && b.f_82291_ > box.f_82288_ && b.f_82290_ < box.f_82293_ && b.f_82293_ > box.f_82290_) {
            if (dy > 0 && b.f_82289_ >= box.f_82292_) dy = Math.min(dy, b.f_82289_ - box.f_82292_);
            if (dy < 0 && b.f_82292_ <= box.f_82289_) dy = Math.max(dy, b.f_82292_ - box.f_82289_);
        }
        box = box.m_82386_(0, dy, 0);
        for (AABB b : blocks) if (b.f_82289_ < box.f_82292_ && b.f_82292_ > box.f_82289_ && b.f_82290_ < box.f_82293_ && b.f_82293_ > box.f_82290_) {
            if (dx > 0 && b.f_82288_ >= box.f_82291_) dx = Math.min(dx, b.f_82288_ - box.f_82291_);
            if (dx < 0 && b.f_82291_ <= box.f_82288_) dx = Math.max(dx, b.f_82291_ - box.f_82288_);
        }
        box = box.m_82386_(dx, 0, 0);
        for (AABB b : blocks) if (b.f_82289_ < box.f_82292_ && b.f_82292_ > box.f_82289_ && b.f_82288_ < box.f_82291_ && b.f_82291_ > box.f_82288_) {
            if (dz > 0 && b.f_82290_ >= box.f_82293_) dz = Math.min(dz, b.f_82290_ - box.f_82293_);
            if (dz < 0 && b.f_82293_ <= box.f_82290_) dz = Math.max(dz, b.f_82293_ - box.f_82290_);
        }
        m_6034_(x + dx, y + dy, z + dz);
    }
    public boolean m_20069_() { return level.m_6425_(m_20183_()).m_205070_(FluidTags.f_13131_); }

    /**
     * Does nothing in this stub, whereas Minecraft's tick runs the base entity tick for fire,
     * fluids and portals.
     */
    public void m_8119_() {}
    public void m_146870_() { removed = true; }
    public boolean m_213877_() { return removed; }
    public boolean m_6084_() { return !removed; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    /** Nobody sprints in the stand-in: there is no input to do it with. */
    public boolean m_20142_() { return false; }
    public boolean m_5833_() { return false; }

    public boolean m_6087_() { return false; }
    public boolean m_5829_() { return false; }
    protected boolean m_7310_(Entity passenger) { return passengers.isEmpty(); }
    public double m_6048_() { return type.m_20679_() * .75; }
    public List<Entity> m_20197_() { return List.copyOf(passengers); }
    public Entity m_146895_() { return passengers.isEmpty() ? null : passengers.get(0); }
    public Entity getVehicle() { return vehicle; }
    public void stopRiding() { if (vehicle != null) vehicle.passengers.remove(this); vehicle = null; }
    /** A passenger sits on its vehicle, at the vehicle's riding height. */
    protected void rideTick() { m_6034_(vehicle.x, vehicle.y + vehicle.m_6048_(), vehicle.z); }
    public boolean m_20329_(Entity target) {
        // Refuses an entity that is already riding, whereas Minecraft's startRiding makes it
        // dismount its current vehicle first.
        if (target == this || vehicle != null || !target.m_7310_(this)) return false;
        vehicle = target; target.passengers.add(this);
        return true;
    }
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public InteractionResult m_7111_(Player player, Vec3 at, InteractionHand hand) { return InteractionResult.PASS; }
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) { m_6034_(x, y, z); m_146922_(yaw); m_146926_(pitch); }

    public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        // Spawns the item on a client level too, whereas Minecraft returns null there and spawns
        // only on the server.
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        level.m_7967_(item);
        return item;
    }
    public void m_5496_(SoundEvent sound, float volume, float pitch) { level.m_5594_(null, m_20183_(), sound, null, volume, pitch); }
    public Packet<ClientGamePacketListener> m_5654_() { return null; }

    public CompoundTag m_20240_(CompoundTag tag) {
        // Saves position, motion and rotation together in one compound under Pos, whereas
        // Minecraft writes Pos, Motion and Rotation as separate lists.
        CompoundTag pos = new CompoundTag();
        pos.m_128347_("X", x); pos.m_128347_("Y", y); pos.m_128347_("Z", z);
        pos.m_128347_("MotionX", motion.f_82479_); pos.m_128347_("MotionY", motion.f_82480_); pos.m_128347_("MotionZ", motion.f_82481_);
        pos.m_128350_("Yaw", yRot); pos.m_128350_("Pitch", xRot);
        tag.m_128365_("Pos", pos);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }
    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("Pos")) {
            CompoundTag pos = tag.m_128469_("Pos");
            m_6034_(pos.m_128459_("X"), pos.m_128459_("Y"), pos.m_128459_("Z"));
            motion = new Vec3(pos.m_128459_("MotionX"), pos.m_128459_("MotionY"), pos.m_128459_("MotionZ"));
            yRot = pos.m_128457_("Yaw"); xRot = pos.m_128457_("Pitch");
        }
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
    }
}
