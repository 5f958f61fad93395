// Stand-in of the Minecraft host: the zombie, with its goals, baby flag, door-breaking flag and drowning conversion.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingConversionEvent;

/**
 * Unlike the game's zombie, its only goals are a melee attack, a plain stroll, and targeting
 * whoever hurt it or the nearest player. It has no village wandering, no looking at players and no
 * targeting of villagers, iron golems or turtles. Setting the door-breaking flag only stores it,
 * where the game also adds or removes a door-breaking goal. A baby gets no speed boost, and the
 * attributes lack armor and the reinforcement chance. Conversion copies only position, rotation,
 * the baby and no-AI flags, door breaking and equipment, while the game also keeps the custom name
 * and persistence.
 */
public class Zombie extends Monster {
    private static final EntityDataAccessor<Boolean> DATA_BABY = SynchedEntityData.m_135353_(Zombie.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_DROWNED_CONVERSION = SynchedEntityData.m_135353_(Zombie.class, EntityDataSerializers.f_135035_);

    private boolean canBreakDoors;
    private int inWaterTime;
    private int conversionTime;

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    /** Host-internal. */
    public Zombie(Level level) {
        this(EntityType.f_20501_, level);
    }

    @Override
    protected void defineSynchedData() {
        super.defineSynchedData();
        entityData.m_135372_(DATA_BABY, false);
        entityData.m_135372_(DATA_DROWNED_CONVERSION, false);
    }

    @Override
    protected void registerAttributes(AttributeMap map) {
        super.registerAttributes(map);
        map.add(Attributes.f_22277_, 35.0).add(Attributes.f_22279_, 0.23).add(Attributes.ATTACK_DAMAGE, 3.0);
    }

    @Override
    protected void registerGoals() {
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        f_21345_.m_25352_(7, new RandomStrollGoal(this, 1.0));
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public void m_34336_(boolean canBreakDoors) {
        this.canBreakDoors = canBreakDoors;
    }

    /** Host-internal. */
    public boolean canBreakDoors() {
        return canBreakDoors;
    }

    @Override
    public boolean m_6162_() {
        return entityData.m_135370_(DATA_BABY);
    }

    /** The standing eye height: 0.93 for a baby, 1.74 otherwise, whatever the pose. */
    @Override
    protected float m_6431_(Pose pose, EntityDimensions dims) {
        return m_6162_() ? 0.93F : 1.74F;
    }

    /** Host-internal: a baby is half size. */
    public void setBaby(boolean baby) {
        entityData.m_135381_(DATA_BABY, baby);
        m_6210_();
    }

    @Override
    public MobType m_6336_() {
        return MobType.f_21641_;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.f_12598_;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.f_12608_;
    }

    // ---- conversion under water ----

    /** True while the zombie shakes before turning into another kind under water. */
    public boolean m_34329_() {
        return entityData.m_135370_(DATA_DROWNED_CONVERSION);
    }

    /** Host-internal: whether this kind converts after a time under water. */
    protected boolean convertsInWater() {
        return true;
    }

    /** Host-internal: what this kind becomes under water. */
    protected EntityType<? extends Zombie> conversionType() {
        return EntityType.f_20562_;
    }

    /** Host-internal: starts the shaking that ends in the conversion. */
    public void startUnderWaterConversion(int ticks) {
        conversionTime = ticks;
        entityData.m_135381_(DATA_DROWNED_CONVERSION, true);
    }

    @Override
    public void tick() {
        super.tick();
        if (m_9236_().m_5776_() || !m_6084_() || m_21525_()) return;
        if (m_34329_()) {
            if (--conversionTime < 0) {
                EntityType<? extends Zombie> outcome = conversionType();
                LivingConversionEvent.Pre pre = new LivingConversionEvent.Pre(this, outcome, timer -> conversionTime = timer);
                if (!MinecraftForge.EVENT_BUS.post(pre)) convertTo(outcome);
            }
        } else if (convertsInWater()) {
            if (m_5842_()) {
                if (++inWaterTime >= 600) startUnderWaterConversion(300);
            } else {
                inWaterTime = -1;
            }
        }
    }

    /** Host-internal: replaces this zombie by a new one of the type at the same place. */
    protected Mob convertTo(EntityType<? extends Zombie> type) {
        Zombie converted = type.m_20615_(m_9236_());
        if (converted == null) return null;
        converted.m_7678_(m_20185_(), m_20186_(), m_20189_(), m_146908_(), m_146909_());
        converted.setBaby(m_6162_());
        converted.setNoAi(m_21525_());
        converted.m_34336_(canBreakDoors);
        for (EquipmentSlot slot : EquipmentSlot.values()) converted.m_8061_(slot, getItemBySlot(slot));
        m_9236_().m_7967_(converted);
        MinecraftForge.EVENT_BUS.post(new LivingConversionEvent.Post(this, converted));
        m_146870_();
        return converted;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128379_("IsBaby", m_6162_());
        tag.m_128379_("CanBreakDoors", canBreakDoors);
        tag.m_128405_("InWaterTime", inWaterTime);
        tag.m_128405_("DrownedConversionTime", m_34329_() ? conversionTime : -1);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setBaby(tag.m_128471_("IsBaby"));
        canBreakDoors = tag.m_128471_("CanBreakDoors");
        inWaterTime = tag.m_128451_("InWaterTime");
        if (tag.m_128441_("DrownedConversionTime") && tag.m_128451_("DrownedConversionTime") > -1) {
            startUnderWaterConversion(tag.m_128451_("DrownedConversionTime"));
        }
    }
}
