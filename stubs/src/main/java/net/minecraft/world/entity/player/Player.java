// Stand-in of the Minecraft host: a player with a name, a game mode, pose-dependent size and tick events.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * Creative and spectator players ignore all damage here, even from sources that bypass
 * invulnerability. The game rules that turn off drowning, fall, fire and freeze damage are not
 * checked. The attack hits for the plain attack damage attribute, with no cooldown, critical hit,
 * sweep or enchantment bonus, and it returns a result where the game's player attack returns
 * nothing.
 */
public class Player extends LivingEntity {
    private static final EntityDataAccessor<Integer> DATA_GAME_MODE = SynchedEntityData.m_135353_(Player.class, EntityDataSerializers.f_135028_);
    private static final List<String> GAME_MODES = List.of("survival", "creative", "adventure", "spectator");

    private final String name;

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    @Override
    protected void defineSynchedData() {
        super.defineSynchedData();
        entityData.m_135372_(DATA_GAME_MODE, 0);
    }

    @Override
    protected void registerAttributes(AttributeMap map) {
        map.add(Attributes.f_22279_, 0.1).add(Attributes.ATTACK_DAMAGE, 1.0);
    }

    /** Host-internal: the player's name. */
    public String name() {
        return name;
    }

    /** Host-internal: "survival", "creative", "adventure" or "spectator". */
    public void setGameMode(String mode) {
        int index = GAME_MODES.indexOf(mode);
        if (index < 0) throw new IllegalArgumentException("Unknown game mode " + mode);
        entityData.m_135381_(DATA_GAME_MODE, index);
    }

    /** Host-internal. */
    public String getGameMode() {
        return GAME_MODES.get(entityData.m_135370_(DATA_GAME_MODE));
    }

    public boolean m_7500_() {
        return getGameMode().equals("creative");
    }

    @Override
    public boolean m_5833_() {
        return getGameMode().equals("spectator");
    }

    @Override
    public boolean canBeSeenAsEnemy() {
        return super.canBeSeenAsEnemy() && !m_7500_() && !m_5833_();
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return m_7500_() || m_5833_();
    }

    @Override
    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return switch (pose) {
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> EntityDimensions.m_20395_(0.6F, 0.6F);
            case CROUCHING -> EntityDimensions.m_20395_(0.6F, 1.5F);
            case SLEEPING, DYING -> EntityDimensions.fixed(0.2F, 0.2F);
            default -> super.m_6972_(pose);
        };
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dims) {
        return switch (pose) {
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> 0.4F;
            case CROUCHING -> 1.27F;
            case SLEEPING, DYING -> 0.2F;
            default -> 1.62F;
        };
    }

    /** Host-internal: hits the entity with the player's attack damage and swings the main hand. */
    public boolean attack(Entity target) {
        m_6674_(InteractionHand.MAIN_HAND);
        return target.m_6469_(m_9236_().m_269111_().m_269075_(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /** Posts the player tick START, ticks as a living entity, then posts END. */
    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        m_7910_((float) getAttributeValue(Attributes.f_22279_));
        super.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** A dead player stays in the level (until respawn, which the stand-in does not do). */
    @Override
    protected void tickDeath() {
        f_20919_++;
    }

    @Override
    public String toString() {
        return "Player[" + name + " " + m_19879_() + " " + getGameMode() + "]";
    }
}
