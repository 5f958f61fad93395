// Stand-in of the Minecraft host: entities with position, motion, box, collision, water, fire and synced data.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    /** Host-internal: why an entity left its level. */
    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final EntityDataAccessor<Boolean> DATA_ON_FIRE = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_SWIMMING = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135035_);

    private final EntityType<?> type;
    private final Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid;
    protected final RandomSource random = RandomSource.m_216327_();
    protected final SynchedEntityData entityData;
    private CompoundTag persistentData;
    private double x;
    private double y;
    private double z;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    private float yRot;
    private float xRot;
    public float f_19859_;
    public float f_19860_;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private EntityDimensions dimensions;
    private float f_19816_;
    private Pose pose = Pose.STANDING;
    private boolean onGround;
    public boolean f_19862_;
    /** Host-internal: the last move was stopped vertically. */
    public boolean verticalCollision;
    public boolean f_19812_;
    public float f_19789_;
    public int f_19797_;
    private float maxUpStep;
    private boolean noGravity;
    /** Host-internal: moves ignore blocks. */
    public boolean noPhysics;
    private int remainingFireTicks;
    private boolean wasTouchingWater;
    private boolean wasEyeInWater;
    private RemovalReason removalReason;
    private boolean addedToWorld;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
        this.entityData = new SynchedEntityData(this);
        // Only fire and swimming are synced here; Minecraft's Entity also syncs shared flags, air,
        // custom name, silence, no-gravity, pose and frozen ticks.
        entityData.m_135372_(DATA_ON_FIRE, false);
        entityData.m_135372_(DATA_SWIMMING, false);
        defineSynchedData();
        this.dimensions = m_6972_(Pose.STANDING);
        this.f_19816_ = m_6380_(Pose.STANDING, dimensions);
        m_6034_(0.0, 0.0, 0.0);
    }

    /** Host-internal: subclasses define their synced values here (called from the constructor). */
    protected void defineSynchedData() {
    }

    // ---- identity ----

    public int m_19879_() {
        return id;
    }

    /** Host-internal: the client mirror takes the server entity's id. */
    public void setId(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    /** Host-internal. */
    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public SynchedEntityData m_20088_() {
        return entityData;
    }

    public RandomSource m_217043_() {
        return random;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public boolean isAddedToWorld() {
        return addedToWorld;
    }

    public void onAddedToWorld() {
        addedToWorld = true;
    }

    public void onRemovedFromWorld() {
        addedToWorld = false;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Entity e && e.id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " " + type + " at " + String.format("%.2f, %.2f, %.2f", x, y, z) + "]";
    }

    // ---- life ----

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    /** Host-internal. */
    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_20159_() {
        // Always false: this stub has no riding, where Minecraft answers whether the entity has a
        // vehicle.
        return false;
    }

    public boolean m_20160_() {
        // Always false here; Minecraft answers whether any passenger rides this entity.
        return false;
    }

    /** Host-internal: damage; plain entities take none. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    // ---- position and rotation ----

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    /** The height at that fraction of the box: 0 the feet, 1 the top. */
    public double m_20227_(double scale) {
        return y + m_20206_() * scale;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = this.yRot;
        f_19860_ = this.xRot;
    }

    /** Host-internal: remembers this tick's start position and rotation (xo, yRotO ...). */
    public void setOldPosAndRot() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = xRot;
    }

    public void m_5618_(float yBodyRot) {
    }

    public void m_5616_(float yHeadRot) {
    }

    /** Host-internal: head yaw (the body yaw for plain entities). */
    public float getYHeadRot() {
        // Minecraft's Entity answers 0 here; this stub answers the body yaw.
        return yRot;
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public double m_20275_(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Host-internal. */
    public float distanceTo(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    // ---- motion ----

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    public void m_20334_(double dx, double dy, double dz) {
        deltaMovement = new Vec3(dx, dy, dz);
    }

    public boolean m_20096_() {
        return onGround;
    }

    /** Host-internal (the client mirror copies it). */
    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public float m_274421_() {
        return maxUpStep;
    }

    public void m_274367_(float step) {
        maxUpStep = step;
    }

    public void m_20242_(boolean noGravity) {
        // A plain field here; Minecraft keeps no-gravity in synced data.
        this.noGravity = noGravity;
    }

    /** Host-internal. */
    public boolean isNoGravity() {
        return noGravity;
    }

    /** Moves by the given amount as far as blocks allow, stepping up by maxUpStep; sets the collision flags. */
    public void m_6478_(MoverType mover, Vec3 motion) {
        // Ignores the mover type and block effects; Minecraft's move limits piston pushes, applies
        // block speed factors and cobweb slowdown, and checks the blocks the entity is inside.
        if (noPhysics) {
            m_6034_(x + motion.f_82479_, y + motion.f_82480_, z + motion.f_82481_);
            return;
        }
        Vec3 moved = collide(motion);
        if (moved.m_82556_() > 1.0E-7) m_6034_(x + moved.f_82479_, y + moved.f_82480_, z + moved.f_82481_);
        boolean xHit = Math.abs(motion.f_82479_ - moved.f_82479_) > 1.0E-5;
        boolean zHit = Math.abs(motion.f_82481_ - moved.f_82481_) > 1.0E-5;
        f_19862_ = xHit || zHit;
        verticalCollision = motion.f_82480_ != moved.f_82480_;
        onGround = verticalCollision && motion.f_82480_ < 0.0;
        checkFallDamage(moved.f_82480_, onGround);
        if (f_19862_ || verticalCollision) {
            Vec3 d = deltaMovement;
            m_20334_(xHit ? 0.0 : d.f_82479_, verticalCollision ? 0.0 : d.f_82480_, zHit ? 0.0 : d.f_82481_);
        }
    }

    private Vec3 collide(Vec3 motion) {
        AABB box = bb;
        List<AABB> boxes = level.collisionBoxes(box.expandTowards(motion.f_82479_, motion.f_82480_, motion.f_82481_));
        Vec3 result = Collisions.collide(motion, box, boxes);
        boolean horizontal = result.f_82479_ != motion.f_82479_ || result.f_82481_ != motion.f_82481_;
        boolean landing = onGround || (motion.f_82480_ < 0.0 && result.f_82480_ != motion.f_82480_);
        if (maxUpStep > 0.0F && horizontal && landing) {
            AABB reach = box.expandTowards(motion.f_82479_, maxUpStep, motion.f_82481_).expandTowards(0, Math.min(motion.f_82480_, 0), 0);
            List<AABB> stepBoxes = level.collisionBoxes(reach);
            Vec3 up = Collisions.collide(new Vec3(motion.f_82479_, maxUpStep, motion.f_82481_), box, stepBoxes);
            Vec3 down = Collisions.collide(new Vec3(0.0, motion.f_82480_ - up.f_82480_, 0.0),
                    box.m_82386_(up.f_82479_, up.f_82480_, up.f_82481_), stepBoxes);
            Vec3 stepped = up.m_82549_(down);
            if (stepped.m_165925_() > result.m_165925_() + 1.0E-7) return stepped;
        }
        return result;
    }

    /** Host-internal: counts fall distance while falling and hands it to causeFallDamage on landing. */
    protected void checkFallDamage(double dy, boolean landed) {
        if (landed) {
            if (f_19789_ > 0.0F) causeFallDamage(f_19789_, 1.0F);
            f_19789_ = 0.0F;
        } else if (dy < 0.0) {
            f_19789_ -= (float) dy;
        }
    }

    /** Host-internal: plain entities take no fall damage. */
    public boolean causeFallDamage(float distance, float multiplier) {
        return false;
    }

    // ---- size, pose and eyes ----

    public EntityDimensions m_6972_(Pose pose) {
        return type.getDimensions();
    }

    public void m_6210_() {
        Pose p = m_20089_();
        EntityDimensions dims = m_6972_(p);
        this.dimensions = dims;
        this.f_19816_ = m_6380_(p, dims);
        this.bb = dims.makeBoundingBox(x, y, z);
    }

    protected float m_6380_(Pose pose, EntityDimensions dims) {
        return standingEyeHeight(pose, dims);
    }

    /** Host-internal: the eye height for a pose before any entity-specific change (LivingEntity asks m_6431_). */
    protected float standingEyeHeight(Pose pose, EntityDimensions dims) {
        return dims.f_20378_ * 0.85F;
    }

    public final float m_20192_() {
        return f_19816_;
    }

    public double m_20188_() {
        return y + m_20192_();
    }

    public final Vec3 m_20299_(float partialTick) {
        return new Vec3(Mth.m_14139_(partialTick, f_19854_, x), Mth.m_14139_(partialTick, f_19855_, y) + m_20192_(),
                Mth.m_14139_(partialTick, f_19856_, z));
    }

    /** Host-internal: the eye position now. */
    public Vec3 getEyePosition() {
        return new Vec3(x, m_20188_(), z);
    }

    public AABB m_20191_() {
        return bb;
    }

    /** Host-internal. */
    public void setBoundingBox(AABB box) {
        bb = box;
    }

    /** Host-internal: the current dimensions. */
    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public float m_20205_() {
        return dimensions.f_20377_;
    }

    public float m_20206_() {
        return dimensions.f_20378_;
    }

    public Pose m_20089_() {
        return pose;
    }

    /** Sets the pose; a new pose rebuilds the box and eye height, as the host does when the pose changes. */
    public void m_20124_(Pose pose) {
        if (this.pose != pose) {
            // The pose is a plain field here; Minecraft keeps it in synced data, so clients see
            // the change.
            this.pose = pose;
            m_6210_();
        }
    }

    public boolean m_6069_() {
        return entityData.m_135370_(DATA_SWIMMING);
    }

    public void m_20282_(boolean swimming) {
        entityData.m_135381_(DATA_SWIMMING, swimming);
    }

    public boolean m_6067_() {
        return m_20089_() == Pose.SWIMMING;
    }

    // ---- water and fire ----

    public boolean m_20069_() {
        return wasTouchingWater;
    }

    public boolean m_20072_() {
        // Water only; Minecraft also counts rain and bubble columns.
        return wasTouchingWater;
    }

    public boolean m_5842_() {
        return wasEyeInWater;
    }

    /** Host-internal: reads the water the box and the eyes are in. */
    public void updateInWaterState() {
        // No water current pushes the entity here, unlike Minecraft, which pushes it along flowing
        // water.
        AABB box = bb.m_82406_(0.001);
        boolean touching = false;
        for (int bx = Mth.m_14107_(box.minX); bx <= Mth.m_14107_(box.maxX) && !touching; bx++) {
            for (int by = Mth.m_14107_(box.f_82289_); by <= Mth.m_14107_(box.f_82292_) && !touching; by++) {
                for (int bz = Mth.m_14107_(box.minZ); bz <= Mth.m_14107_(box.maxZ) && !touching; bz++) {
                    double h = waterHeight(new BlockPos(bx, by, bz));
                    touching = h > 0.0 && by + h >= box.f_82289_;
                }
            }
        }
        wasTouchingWater = touching;
        if (touching) {
            f_19789_ = 0.0F;
            m_20095_();
        }
        double eyeY = m_20188_() - 0.11;
        BlockPos eye = BlockPos.m_274561_(x, eyeY, z);
        double h = waterHeight(eye);
        wasEyeInWater = h > 0.0 && eyeY < eye.m_123342_() + h;
    }

    /** Height of the water surface in a block (0 when there is none; 1 when water lies above). */
    private double waterHeight(BlockPos pos) {
        FluidState fluid = level.m_6425_(pos);
        if (fluid.m_76178_() || !fluid.m_205070_(FluidTags.f_13131_)) return 0.0;
        FluidState above = level.m_6425_(pos.m_7494_());
        if (!above.m_76178_() && above.m_205070_(FluidTags.f_13131_)) return 1.0;
        return fluid.m_76186_() / 9.0;
    }

    public boolean m_6060_() {
        return !fireImmune() && entityData.m_135370_(DATA_ON_FIRE);
    }

    /** Host-internal: sets the entity burning for at least this many seconds. */
    public void setSecondsOnFire(int seconds) {
        // No fire protection shortens the time here; Minecraft reduces it for living entities by
        // their armor's enchantment.
        setRemainingFireTicks(Math.max(remainingFireTicks, seconds * 20));
    }

    /** Host-internal. */
    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
        entityData.m_135381_(DATA_ON_FIRE, ticks > 0);
    }

    /** Host-internal. */
    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    /** Puts the fire out. */
    public void m_20095_() {
        setRemainingFireTicks(0);
    }

    /** Host-internal: true for entities fire does not hurt. */
    public boolean fireImmune() {
        return false;
    }

    // ---- tick ----

    public void tick() {
        baseTick();
    }

    /** Host-internal: old position, tick count, water, and (server side) burning. */
    public void baseTick() {
        // Only these steps run; Minecraft's baseTick also handles lava, portals, freezing and
        // falling out of the world, and puts fire out on the client, which this stub does not.
        setOldPosAndRot();
        f_19797_++;
        updateInWaterState();
        if (!level.m_5776_() && remainingFireTicks > 0) {
            if (fireImmune()) {
                setRemainingFireTicks(Math.max(0, remainingFireTicks - 4));
            } else {
                // Minecraft skips this damage while the entity is in lava; this stub does not.
                if (remainingFireTicks % 20 == 0) m_6469_(level.m_269111_().m_269387_(), 1.0F);
                setRemainingFireTicks(remainingFireTicks - 1);
            }
        }
    }

    // ---- sounds ----

    /** Host-internal: the category this entity's sounds play in. */
    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    /** Host-internal: plays a sound at the entity, heard by everyone. */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        // No silence check; Minecraft plays nothing for a silent entity.
        if (sound != null) level.m_6263_(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    // ---- saving ----

    /** Host-internal: writes the entity's state, its persistent data under "ForgeData". */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Saves PosX, MotionX, Yaw and similar single values; Minecraft writes Pos, Motion and
        // Rotation lists, so these saves differ from the game's.
        tag.m_128347_("PosX", x);
        tag.m_128347_("PosY", y);
        tag.m_128347_("PosZ", z);
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128347_("Yaw", yRot);
        tag.m_128347_("Pitch", xRot);
        tag.m_128347_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) tag.put("ForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    /** Host-internal: reads what saveWithoutId wrote. */
    public void load(CompoundTag tag) {
        m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"),
                (float) tag.m_128459_("Yaw"), (float) tag.m_128459_("Pitch"));
        m_20334_(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        f_19789_ = (float) tag.m_128459_("FallDistance");
        setRemainingFireTicks(tag.m_128451_("Fire"));
        onGround = tag.m_128471_("OnGround");
        noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("ForgeData")) persistentData = tag.getCompound("ForgeData").copy();
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }
}
