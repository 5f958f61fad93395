// Stand-in of the Minecraft host: mobs with a target, goal and target selectors, navigation and controls.
package net.minecraft.world.entity;

import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/**
 * Runs both goal selectors in full every tick, whereas the game does a full goal selection only on
 * alternate ticks and otherwise just updates the goals already running.
 */
public abstract class Mob extends LivingEntity {
    private static final EntityDataAccessor<Boolean> DATA_AGGRESSIVE = SynchedEntityData.m_135353_(Mob.class, EntityDataSerializers.f_135035_);

    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    private final Sensing sensing;
    private LivingEntity target;
    /** Ticks toward the next ambient sound (negative after one played). */
    public int f_21363_;
    private final float[] dropChances = new float[EquipmentSlot.values().length];
    private boolean noAi;
    private MobSpawnType spawnType;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        lookControl = new LookControl(this);
        moveControl = new MoveControl(this);
        jumpControl = new JumpControl(this);
        navigation = new PathNavigation(this, level);
        sensing = new Sensing(this);
        Arrays.fill(dropChances, 0.085F);
        registerGoals();
    }

    @Override
    protected void registerAttributes(AttributeMap map) {
        map.add(Attributes.f_22277_, 16.0).add(Attributes.ATTACK_DAMAGE, 2.0);
    }

    @Override
    protected void defineSynchedData() {
        super.defineSynchedData();
        entityData.m_135372_(DATA_AGGRESSIVE, false);
    }

    /** Host-internal: subclasses add their goals here (called from the constructor). */
    protected void registerGoals() {
    }

    public LivingEntity m_5448_() {
        return target;
    }

    /** Posts LivingChangeTargetEvent; unless cancelled the event's new target becomes the target. */
    public void m_6710_(LivingEntity newTarget) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        target = event.getNewTarget();
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public MoveControl m_21566_() {
        return moveControl;
    }

    public LookControl m_21563_() {
        return lookControl;
    }

    /** Host-internal. */
    public JumpControl getJumpControl() {
        return jumpControl;
    }

    public Sensing m_21574_() {
        return sensing;
    }

    public void m_21409_(EquipmentSlot slot, float chance) {
        dropChances[slot.ordinal()] = chance;
    }

    /** Host-internal. */
    public float getDropChance(EquipmentSlot slot) {
        return dropChances[slot.ordinal()];
    }

    public boolean m_21525_() {
        return noAi;
    }

    /** Host-internal. */
    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public void m_21561_(boolean aggressive) {
        entityData.m_135381_(DATA_AGGRESSIVE, aggressive);
    }

    /** Host-internal. */
    public boolean isAggressive() {
        return entityData.m_135370_(DATA_AGGRESSIVE);
    }

    /** Sets the walking speed and walks forward at it. */
    @Override
    public void m_7910_(float speed) {
        super.m_7910_(speed);
        setZza(speed);
    }

    @Override
    protected void serverAiStep() {
        if (noAi) {
            setZza(0.0F);
            return;
        }
        sensing.tick();
        f_21346_.tick();
        f_21345_.tick();
        navigation.tick();
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }

    @Override
    public void tick() {
        super.tick();
        if (!m_9236_().m_5776_() && m_6084_() && random.m_188503_(1000) < f_21363_++) {
            f_21363_ = -80;
            playSound(getAmbientSound(), 1.0F, voicePitch());
        }
    }

    /** Host-internal: the idle sound; none by default. */
    protected SoundEvent getAmbientSound() {
        return null;
    }

    /** Host-internal: hits the target with this mob's attack damage. */
    public boolean doHurtTarget(Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        return target.m_6469_(m_9236_().m_269111_().m_269333_(this), damage);
    }

    /** Host-internal: the spawn finish step (ForgeEventFactory.onFinalizeSpawn calls it). */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType type,
            SpawnGroupData data, CompoundTag tag) {
        // Only records the spawn type, whereas the game's version also gives a random follow-range
        // bonus and may make the mob left-handed.
        spawnType = type;
        return data;
    }

    /** Host-internal: how the mob was spawned, or null. */
    public MobSpawnType getSpawnType() {
        return spawnType;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only the NoAI flag is saved and read back, whereas the game also stores equipment, drop
        // chances, persistence and leash data.
        super.addAdditionalSaveData(tag);
        tag.m_128379_("NoAI", noAi);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        noAi = tag.m_128471_("NoAI");
    }
}
