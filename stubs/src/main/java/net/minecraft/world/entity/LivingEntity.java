// Stand-in of the Minecraft host: living entities with health, attributes, equipment, damage, swing and walking physics.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.FLOAT);
    /** The hand in use (0 main, 1 off) or -1. */
    private static final EntityDataAccessor<Integer> DATA_USING_HAND = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Fixed at six ticks in this stub, while the host shortens the swing with haste and lengthens
     * it with mining fatigue.
     */
    private static final int SWING_DURATION = 6;
    private static final double GRAVITY = 0.08;

    private final AttributeMap attributes = new AttributeMap();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public boolean f_20911_;
    public int f_20913_;
    /** Host-internal: the hand of the current swing. */
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    /** Host-internal: swing progress 0..1 now and a tick ago. */
    public float attackAnim;
    public float oAttackAnim;
    public int f_20916_;
    /** Host-internal: length of the current hurt animation. */
    public int hurtDuration;
    public int f_20919_;
    /** Host-internal: ticks left in which smaller damage is ignored. */
    public int invulnerableTime;
    private float lastHurt;
    /** Host-internal: movement input (strafe, up, forward), scaled by getSpeed() when walking. */
    public float xxa;
    public float yya;
    public float zza;
    protected boolean jumping;
    private int noJumpDelay;
    private float speed;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    protected boolean dead;
    private float swimAmount;
    private float swimAmountO;
    private int useItemTicks;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes.add(Attributes.f_22276_, 20.0).add(Attributes.f_22279_, 0.7).add(Attributes.KNOCKBACK_RESISTANCE, 0.0);
        registerAttributes(attributes);
        m_21153_(m_21233_());
        m_274367_(0.6F);
        f_20885_ = m_146908_();
        f_20883_ = m_146908_();
    }

    /** Host-internal: subclasses give their attributes and base values here (called from the constructor). */
    protected void registerAttributes(AttributeMap map) {
    }

    @Override
    protected void defineSynchedData() {
        super.defineSynchedData();
        entityData.m_135372_(DATA_HEALTH, 1.0F);
        entityData.m_135372_(DATA_USING_HAND, -1);
    }

    // ---- attributes and health ----

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.getInstance(attribute);
    }

    /** Host-internal. */
    public AttributeMap getAttributes() {
        return attributes;
    }

    /** Host-internal. */
    public double getAttributeValue(Attribute attribute) {
        return attributes.getValue(attribute);
    }

    public float m_21223_() {
        return entityData.m_135370_(DATA_HEALTH);
    }

    /** Sets the health, kept between 0 and max health. */
    public void m_21153_(float health) {
        entityData.m_135381_(DATA_HEALTH, Mth.m_14036_(health, 0.0F, m_21233_()));
    }

    /** Host-internal. */
    public void heal(float amount) {
        // No LivingHealEvent is posted here, unlike Forge, where that event can change or cancel
        // the amount before it is added.
        if (m_21223_() > 0.0F) m_21153_(m_21223_() + amount);
    }

    public float m_21233_() {
        return (float) getAttributeValue(Attributes.f_22276_);
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    /** Host-internal. */
    public boolean isDeadOrDying() {
        return m_21223_() <= 0.0F;
    }

    public boolean m_6162_() {
        return false;
    }

    /** Host-internal: size factor (babies are half size). */
    public float getScale() {
        return m_6162_() ? 0.5F : 1.0F;
    }

    public MobType m_6336_() {
        return MobType.UNDEFINED;
    }

    /** True when this entity may attack the target: the target is alive and may be seen as an enemy. */
    public boolean m_6779_(LivingEntity target) {
        return target != null && target.canBeSeenAsEnemy();
    }

    /** Host-internal: living, and (for players) neither creative nor spectator. */
    public boolean canBeSeenAsEnemy() {
        return m_6084_();
    }

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    /** Host-internal. */
    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = f_19797_;
    }

    /** Host-internal: tickCount at the last hurt by a mob. */
    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    // ---- size, swimming, eyes ----

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return super.m_6972_(pose).scale(getScale());
    }

    @Override
    protected float standingEyeHeight(Pose pose, EntityDimensions dims) {
        return m_6431_(pose, dims);
    }

    protected float m_6431_(Pose pose, EntityDimensions dims) {
        return dims.f_20378_ * 0.85F;
    }

    /** Visually swimming: the swimming pose, or the fall-flying pose (no fall-flying flag here). */
    @Override
    public boolean m_6067_() {
        return super.m_6067_() || m_20089_() == Pose.FALL_FLYING;
    }

    public float m_20998_(float partialTick) {
        return Mth.m_14179_(partialTick, swimAmountO, swimAmount);
    }

    // ---- rotation ----

    @Override
    public void m_5618_(float yBodyRot) {
        f_20883_ = yBodyRot;
    }

    @Override
    public void m_5616_(float yHeadRot) {
        f_20885_ = yHeadRot;
    }

    @Override
    public float getYHeadRot() {
        return f_20885_;
    }

    @Override
    public void setOldPosAndRot() {
        super.setOldPosAndRot();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
    }

    @Override
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        super.m_7678_(x, y, z, yRot, xRot);
        f_20883_ = f_20884_ = f_20885_ = f_20886_ = m_146908_();
    }

    // ---- equipment and items ----

    /** Host-internal. */
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        ItemStack stack = equipment.get(slot);
        return stack != null ? stack : ItemStack.f_41583_;
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** Host-internal. */
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public HumanoidArm m_5737_() {
        // Always the right arm in this stub, while in the host each subclass decides, so a mob can
        // be left-handed.
        return HumanoidArm.RIGHT;
    }

    public boolean m_6117_() {
        return entityData.m_135370_(DATA_USING_HAND) >= 0;
    }

    public InteractionHand m_7655_() {
        return entityData.m_135370_(DATA_USING_HAND) == 1 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    /** Starts using (drawing, charging) the item in that hand. */
    public void m_6672_(InteractionHand hand) {
        if (m_21120_(hand).m_41619_() || m_6117_()) return;
        entityData.m_135381_(DATA_USING_HAND, hand == InteractionHand.MAIN_HAND ? 0 : 1);
        useItemTicks = 0;
    }

    public void m_5810_() {
        entityData.m_135381_(DATA_USING_HAND, -1);
        useItemTicks = 0;
    }

    /** Ticks the current item has been in use. */
    public int m_21252_() {
        return m_6117_() ? useItemTicks : 0;
    }

    /** Host-internal. */
    public ItemStack getUseItem() {
        return m_6117_() ? m_21120_(m_7655_()) : ItemStack.f_41583_;
    }

    // ---- swing ----

    public void m_6674_(InteractionHand hand) {
        if (!f_20911_ || f_20913_ >= SWING_DURATION / 2 || f_20913_ < 0) {
            f_20913_ = -1;
            f_20911_ = true;
            swingingArm = hand;
        }
    }

    private void updateSwingTime() {
        oAttackAnim = attackAnim;
        if (f_20911_) {
            if (++f_20913_ >= SWING_DURATION) {
                f_20913_ = 0;
                f_20911_ = false;
            }
        } else {
            f_20913_ = 0;
        }
        attackAnim = (float) f_20913_ / SWING_DURATION;
    }

    /** Host-internal: swing progress between ticks. */
    public float getAttackAnim(float partialTick) {
        float d = attackAnim - oAttackAnim;
        if (d < 0.0F) d += 1.0F;
        return oAttackAnim + d * partialTick;
    }

    // ---- damage ----

    /** Host-internal: damage this entity ignores altogether. */
    public boolean isInvulnerableTo(DamageSource source) {
        // Always false in this stub, while the host's check also honours the entity's invulnerable
        // flag and fire immunity against fire damage.
        return false;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().m_5776_() || m_213877_() || isDeadOrDying() || isInvulnerableTo(source)) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        // Nothing is stopped by a raised shield here, while the host checks shield blocking before
        // this invulnerable-time rule.
        boolean lessened = invulnerableTime > 10;
        if (lessened) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtDuration = 10;
            f_20916_ = 10;
        }
        if (source.m_7639_() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        Entity direct = source.m_7640_();
        if (!lessened && direct != null) {
            double dx = direct.m_20185_() - m_20185_();
            double dz = direct.m_20189_() - m_20189_();
            if (dx * dx + dz * dz < 1.0E-4) {
                dx = (random.m_188500_() - random.m_188500_()) * 0.01;
                dz = (random.m_188500_() - random.m_188500_()) * 0.01;
            }
            knockback(0.4, dx, dz);
        }
        // The host checks for a totem of undying and plays the death sound at this point, before
        // die. This stub skips the totem and plays the sound inside die.
        if (isDeadOrDying()) {
            die(source);
        } else if (!lessened) {
            playSound(getHurtSound(source), 1.0F, voicePitch());
        }
        return true;
    }

    /** Host-internal: LivingHurtEvent, then the (possibly changed) amount comes off the health. */
    protected void actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0.0F) return;
        // The amount comes off the health unchanged, while the host first lowers it for armor,
        // protection enchantments and absorption hearts.
        m_21153_(m_21223_() - event.getAmount());
    }

    /** Host-internal: LivingDeathEvent; unless cancelled the entity is dead and is removed 20 ticks later. */
    public void die(DamageSource source) {
        if (m_213877_() || dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        // Only the flag and the sound are set here, while the host's die also drops loot, gives
        // kill credit and sets the dying pose.
        dead = true;
        playSound(getDeathSound(), 1.0F, voicePitch());
    }

    /** Host-internal: pushes the entity away from (x, z) relative to it, after LivingKnockBackEvent. */
    public void knockback(double strength, double x, double z) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        strength = event.getStrength() * (1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        if (strength <= 0.0) return;
        f_19812_ = true;
        Vec3 d = m_20184_();
        Vec3 push = new Vec3(event.getRatioX(), 0.0, event.getRatioZ()).m_82541_().m_82490_(strength);
        m_20334_(d.f_82479_ / 2.0 - push.f_82479_, m_20096_() ? Math.min(0.4, d.f_82480_ / 2.0 + strength) : d.f_82480_,
                d.f_82481_ / 2.0 - push.f_82481_);
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        if (damage <= 0) return false;
        m_6469_(m_9236_().m_269111_().m_268989_(), damage);
        return true;
    }

    /** Host-internal sounds; none by default. */
    protected SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    protected SoundEvent getDeathSound() {
        return null;
    }

    protected float voicePitch() {
        return (random.m_188501_() - random.m_188501_()) * 0.2F + (m_6162_() ? 1.5F : 1.0F);
    }

    // ---- line of sight ----

    /** Host-internal: no block collision box lies on the line between the two entities' eyes. */
    public boolean hasLineOfSight(Entity other) {
        if (other.m_9236_() != m_9236_()) return false;
        Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_());
        Vec3 to = new Vec3(other.m_20185_(), other.m_20188_(), other.m_20189_());
        double dist = from.m_82554_(to);
        if (dist > 128.0) return false;
        // Samples the eye line every 0.05 block instead of the exact ray clip the host uses, so a
        // collision box thinner than one step can fall between samples.
        int steps = Math.max(1, (int) Math.ceil(dist / 0.05));
        Map<BlockPos, List<AABB>> boxes = new HashMap<>();
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            double px = from.f_82479_ + (to.f_82479_ - from.f_82479_) * t;
            double py = from.f_82480_ + (to.f_82480_ - from.f_82480_) * t;
            double pz = from.f_82481_ + (to.f_82481_ - from.f_82481_) * t;
            BlockPos pos = BlockPos.m_274561_(px, py, pz);
            List<AABB> inBlock = boxes.computeIfAbsent(pos, p -> m_9236_().collisionBoxes(new AABB(p.m_123341_(), p.m_123342_(),
                    p.m_123343_(), p.m_123341_() + 1, p.m_123342_() + 1, p.m_123343_() + 1)));
            for (AABB box : inBlock) {
                if (box.contains(px, py, pz)) return false;
            }
        }
        return true;
    }

    // ---- tick ----

    @Override
    public void tick() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.tick();
        if (f_20916_ > 0) f_20916_--;
        if (invulnerableTime > 0) invulnerableTime--;
        updateSwingTime();
        swimAmountO = swimAmount;
        swimAmount = m_6067_() ? Math.min(1.0F, swimAmount + 0.09F) : Math.max(0.0F, swimAmount - 0.09F);
        if (m_9236_().m_5776_()) return;
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        if (m_6117_()) {
            // The count rises without end in this stub, while the host counts down from the item's
            // use duration and finishes the use, such as eating, when it reaches zero.
            if (getUseItem().m_41619_()) m_5810_();
            else useItemTicks++;
        }
        aiStep();
        tickHeadTurn();
        if (isDeadOrDying()) tickDeath();
    }

    /** Host-internal: thinking (server AI) then walking. */
    protected void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        if (isDeadOrDying()) {
            jumping = false;
            xxa = zza = 0.0F;
        } else {
            serverAiStep();
        }
        if (jumping) {
            if (m_20069_()) {
                m_20256_(m_20184_().m_82520_(0.0, 0.04, 0.0));
            } else if (m_20096_() && noJumpDelay == 0) {
                jumpFromGround();
                noJumpDelay = 10;
            }
        } else {
            noJumpDelay = 0;
        }
        travel(new Vec3(xxa, yya, zza));
    }

    /** Host-internal: the AI step (Mob runs its goals and controls here). */
    protected void serverAiStep() {
    }

    /** Host-internal. */
    public void jumpFromGround() {
        Vec3 d = m_20184_();
        m_20334_(d.f_82479_, 0.42, d.f_82481_);
        f_19812_ = true;
    }

    /** Host-internal. */
    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    /** Host-internal: walking speed in blocks per tick reached on the ground. */
    public float getSpeed() {
        return speed;
    }

    public void m_7910_(float speed) {
        this.speed = speed;
    }

    /** Host-internal: forward input. */
    public void setZza(float zza) {
        this.zza = zza;
    }

    /** Host-internal: strafe input. */
    public void setXxa(float xxa) {
        this.xxa = xxa;
    }

    /** Host-internal: one tick of movement from the input, with friction, gravity, water drag and collision. */
    public void travel(Vec3 input) {
        double gravity = isNoGravity() ? 0.0 : GRAVITY;
        if (m_20069_()) {
            double startY = m_20186_();
            moveRelative(0.02F, input);
            m_6478_(MoverType.SELF, m_20184_());
            Vec3 d = m_20184_().m_82490_(0.8);
            d = new Vec3(d.f_82479_, d.f_82480_ - gravity / 16.0, d.f_82481_);
            if (f_19862_ && m_9236_().collisionBoxes(m_20191_().m_82386_(d.f_82479_, d.f_82480_ + 0.6 - m_20186_() + startY, d.f_82481_)).isEmpty()) {
                d = new Vec3(d.f_82479_, 0.3, d.f_82481_);
            }
            m_20256_(d);
            return;
        }
        // Ground friction is fixed at 0.6 in this stub, while the host takes it from the block
        // underfoot, so ice slides.
        float friction = m_20096_() ? 0.6F * 0.91F : 0.91F;
        // Adds getSpeed() times 0.454, so speed settles at getSpeed(), since v = 0.546v + 0.454s
        // gives v = s. The host adds getSpeed() times 0.216 over friction cubed, which is 1 on
        // ordinary blocks, so it walks about 2.2 times faster.
        moveRelative(m_20096_() ? getSpeed() * (1.0F - friction) : 0.02F, input);
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 d = m_20184_();
        m_20334_(d.f_82479_ * friction, (d.f_82480_ - gravity) * 0.98, d.f_82481_ * friction);
    }

    /** Host-internal: adds amount along the input direction turned by the yaw (no input, no push). */
    public void moveRelative(float amount, Vec3 input) {
        if (input.m_82556_() < 1.0E-7 || amount == 0.0F) return;
        Vec3 dir = input.m_82541_().m_82490_(amount);
        float sin = Mth.m_14031_(m_146908_() * ((float) Math.PI / 180.0F));
        float cos = Mth.m_14089_(m_146908_() * ((float) Math.PI / 180.0F));
        m_20256_(m_20184_().m_82520_(dir.f_82479_ * cos - dir.f_82481_ * sin, dir.f_82480_, dir.f_82481_ * cos + dir.f_82479_ * sin));
    }

    /** Host-internal: the body turns toward the yaw, the head stays within 75 degrees of the body. */
    protected void tickHeadTurn() {
        float body = f_20883_;
        float diff = Mth.m_14177_(m_146908_() - body);
        if (m_20184_().m_165925_() > 2.5E-7 || Math.abs(diff) > 75.0F) body += Mth.m_14036_(diff, -20.0F, 20.0F);
        f_20883_ = body;
        float head = Mth.m_14177_(f_20885_ - body);
        if (Math.abs(head) > 75.0F) f_20885_ = body + Math.signum(head) * 75.0F;
    }

    /** Host-internal: the dying animation; the body is removed after 20 ticks (players stay). */
    protected void tickDeath() {
        if (++f_20919_ >= 20 && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.put("Attributes", attributes.save());
        tag.putFloat("Health", m_21223_());
        tag.m_128405_("HurtTime", f_20916_);
        tag.m_128405_("DeathTime", f_20919_);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.m_128441_("Attributes")) attributes.load(tag.getCompound("Attributes"));
        if (tag.m_128441_("Health")) m_21153_(tag.getFloat("Health"));
        f_20916_ = tag.m_128451_("HurtTime");
        f_20919_ = tag.m_128451_("DeathTime");
    }
}
