/*
 * Runs a per-zombie state machine on the Forge event bus. Each zombie keeps a phase in its
 * persistent data, and onLivingTick moves it from CALM through a timed DETECTION_PAUSE into CHASE,
 * or into BURNING. Every phase change also writes the synced CHASING_DATA flag and the movement
 * speed attribute. Chasing zombies swing on a random cooldown and may break glass ahead of them,
 * while player ticks count the zombies targeting each player for a one-shot alert sound. Spawn,
 * join, fall and hurt handlers adjust equipment, fall distance and client packets, and both sound
 * events go straight to SoundController.
 */
package com.example.zombiepursuit;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.GlassBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ZombiePursuitEvents {
    /**
     * All per-entity state lives under these keys in the entity's getPersistentData() tag, so none
     * of it is held in static fields.
     */
    private static final String PHASE_KEY         = "zombie_pursuit.phase";
    private static final String PAUSE_TICKS_KEY   = "zombie_pursuit.pause_ticks";
    private static final String WAS_BURNING_KEY   = "zombie_pursuit.was_burning";
    private static final String MEGA_ALERT_KEY    = "zombie_pursuit.mega_alert";
    private static final String BURNING_DIRECTION_X_KEY = "zombie_pursuit.burning_direction_x";
    private static final String BURNING_DIRECTION_Z_KEY = "zombie_pursuit.burning_direction_z";
    private static final String BURNING_DIRECTION_TICKS_KEY = "zombie_pursuit.burning_direction_ticks";
    private static final String BURNING_ARM_KEY = "zombie_pursuit.burning_arm";
    private static final String BURNING_ARM_TICKS_KEY = "zombie_pursuit.burning_arm_ticks";

    /**
     * Phase values stored under PHASE_KEY; any stored value other than DETECTION_PAUSE or CHASE,
     * CALM and BURNING included, falls to the default branch of onLivingTick and starts a new
     * detection pause.
     */
    private static final int CALM = 0;
    private static final int DETECTION_PAUSE = 1;
    private static final int CHASE = 2;
    private static final int BURNING = 3;
    /**
     * Stored when a pause begins and counted down by tickDetectionPause, so the zombie switches to
     * CHASE on the 20th pause tick after the one that began it.
     */
    private static final int DETECTION_PAUSE_TICKS = 20;
    /**
     * The alert needs at least 11 zombies targeting the same player inside the player's box grown
     * by 30, counted every 15 player ticks.
     */
    private static final int MEGA_ALERT_ZOMBIE_COUNT = 11;
    private static final double MEGA_ALERT_RADIUS = 30.0D;
    private static final int MEGA_ALERT_CHECK_INTERVAL = 15;
    /**
     * Distances ahead of the zombie, along its horizontal direction, probed for glass on each
     * block row its box spans.
     */
    private static final double[] GLASS_CHECK_DISTANCES = {0.55D, 0.95D};

    private static final String ATTACK_COOLDOWN_KEY = "zombie_pursuit.atk_cd";
    private static final String DUAL_SWING_KEY = "zombie_pursuit.dual_swing";
    private static final int ATTACK_INTERVAL_MIN = 10;
    private static final int ATTACK_INTERVAL_MAX = 18;
    /**
     * Kept squared, 3.5 * 3.5 = 12.25, to match the value it is compared with in tryMeleeSwing.
     */
    private static final double SWING_RANGE_SQ = 3.5D * 3.5D;

    /**
     * Falls up to 10 blocks are cancelled; longer ones lose 10 blocks, get 3 back and have their
     * multiplier halved.
     */
    private static final float FALL_DAMAGE_IMMUNITY_BLOCKS = 10.0F;
    private static final float FALL_DAMAGE_MULTIPLIER = 0.50F;
    private static final float VANILLA_SAFE_FALL_BLOCKS = 3.0F;

    /**
     * Synced boolean mirroring chase mode; setChasing writes it and isChasing reads it, and both
     * define it first through ensureChaseData.
     */
    public static final EntityDataAccessor<Boolean> CHASING_DATA =
            SynchedEntityData.m_135353_(Zombie.class, EntityDataSerializers.f_135035_);

    private static final String BURNING_STAND_KEY = "zombie_pursuit.burning_stand";

    private ZombiePursuitEvents() {
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Zombie zombie) {
            ensureChaseData(zombie);
            // The ENABLE_DOOR_BREAKING value is passed on join and again on every active tick, so
            // a config change also reaches zombies already in the world.
            zombie.m_34336_(ZombiePursuitConfig.ENABLE_DOOR_BREAKING.get());
            // A zombie loaded from a saved chunk keeps what it holds, such as an item it picked up.
            if (ZombiePursuitConfig.CLEAR_SPAWN_WEAPONS.get() && !event.loadedFromDisk()) {
                clearSpawnWeapons(zombie);
            }
        }
    }

    /**
     * Fresh spawns can pass through both this handler and onEntityJoin, so clearSpawnWeapons may
     * run twice, which only rewrites the same slots.
     */
    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (event.getEntity() instanceof Zombie zombie) {
            if (ZombiePursuitConfig.CLEAR_SPAWN_WEAPONS.get()) {
                clearSpawnWeapons(zombie);
            }
        }
    }

    /**
     * LOWEST priority makes this listener run after the others on the same tick event, so its
     * speed and phase writes come last.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Non-zombies return, as does any zombie whose level passes the m_5776_ check.
        if (!(event.getEntity() instanceof Zombie zombie) || zombie.m_9236_().m_5776_()) {
            return;
        }

        // Defines the synced flag before any path below reads or writes it.
        ensureChaseData(zombie);

        // With the mod off, or for a zombie without runner skills, every tick forces CALM, which
        // also puts the speed back to the calm value.
        if (!ZombiePursuitConfig.ENABLE_MOD.get() || !hasRunnerSkills(zombie)) {
            returnToCalm(zombie);
            return;
        }

        zombie.m_34336_(ZombiePursuitConfig.ENABLE_DOOR_BREAKING.get());
        CompoundTag data = zombie.getPersistentData();
        LivingEntity target = zombie.m_5448_();

        // A target player that passes either check is dropped: the target is cleared, the phase
        // reset and navigation and horizontal motion stopped, so the zombie halts that tick.
        if (target instanceof Player player && (player.m_5833_() || player.m_7500_())) {
            zombie.m_6710_(null);
            returnToCalm(zombie);
            zombie.m_21573_().m_26573_();
            stopHorizontalMovement(zombie);
            return;
        }

        // Checked before the WAS_BURNING cleanup, so the zombie stays in tickBurning for as long
        // as this check holds; with burning panic off it is only calmed.
        if (zombie.m_6060_()) {
            if (ZombiePursuitConfig.ENABLE_BURNING_PANIC.get()) {
                tickBurning(zombie, data);
            } else {
                returnToCalm(zombie);
            }
            return;
        }

        // Once WAS_BURNING_KEY is set and the burning branch no longer applies, every burning key
        // is removed, m_146926_ gets 0 and the zombie is calmed; a chasable target then starts a
        // fresh detection pause below.
        if (data.m_128471_(WAS_BURNING_KEY)) {
            data.m_128379_(WAS_BURNING_KEY, false);
            data.m_128473_(BURNING_DIRECTION_X_KEY);
            data.m_128473_(BURNING_DIRECTION_Z_KEY);
            data.m_128473_(BURNING_DIRECTION_TICKS_KEY);
            data.m_128473_(BURNING_ARM_KEY);
            data.m_128473_(BURNING_ARM_TICKS_KEY);
            data.m_128473_(BURNING_STAND_KEY);
            zombie.m_146926_(0.0F);
            returnToCalm(zombie);
        }

        // A zombie in a fight stays in chase mode.
        if (ZombieFight.isFighting(zombie)) {
            // Writing CHASE means that when the fight ends with a target still held, the zombie
            // keeps chasing without a new detection pause.
            data.m_128405_(PHASE_KEY, CHASE);
            tickChase(zombie);
            // Must follow tickChase, which sets CHASE_SPEED; this overwrites it with
            // ZombieFight.speed() for the same tick. Glass breaking is skipped while fighting.
            setMovementSpeed(zombie, ZombieFight.speed());
            return;
        }

        if (!ZombiePursuitConfig.ENABLE_CHASING.get()) {
            // With chasing off the target is cleared every tick, so the zombie never keeps one.
            zombie.m_6710_(null);
            returnToCalm(zombie);
            return;
        }

        // Chasable means present, passing m_6084_, and, for a player, failing both player checks
        // used above.
        boolean targetIsChasable = target != null && target.m_6084_()
                && (!(target instanceof Player targetPlayer) || (!targetPlayer.m_5833_() && !targetPlayer.m_7500_()));
        if (!targetIsChasable) {
            // Attracted or lured zombies return with phase and speed untouched, so returnToCalm
            // does not override them.
            if (ClownZombie.isAttracted(zombie) || DiscHorde.isLured(zombie)) {
                return;
            }
            returnToCalm(zombie);
            return;
        }

        // Example: a calm zombie that gains a target runs beginDetectionPause this tick,
        // tickDetectionPause on the next 20, then tickChase and tryBreakGlass on every tick after
        // that.
        int phase = data.m_128451_(PHASE_KEY);
        switch (phase) {
            case DETECTION_PAUSE -> {
                tickDetectionPause(zombie, data);
            }
            case CHASE -> {
                tickChase(zombie);
                tryBreakGlass(zombie);
            }
            default -> {
                beginDetectionPause(zombie, data);
            }
        }
    }
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on a server player is handled, so each player is checked at most once
        // per tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // f_19797_ % 15 lets one tick in 15 through; for example 0, 15 and 30 pass and 1 to 14 do
        // not.
        if (!ZombiePursuitConfig.ENABLE_MOD.get()
                || !ZombiePursuitConfig.ENABLE_MEGA_ALERT.get()
                || player.m_5833_() || player.m_7500_()
                || player.f_19797_ % MEGA_ALERT_CHECK_INTERVAL != 0) {
            return;
        }
        checkMegaMobAlert(player);
    }

    private static void tryBreakGlass(Zombie zombie) {
        Level level = zombie.m_9236_();
        // Both the glass config and the GameRules.f_46132_ rule must be on.
        if (!ZombiePursuitConfig.ENABLE_GLASS_BREAKING.get()
                || !level.m_46469_().m_46207_(GameRules.f_46132_)) {
            return;
        }

        Vec3 direction = horizontalMovementDirection(zombie);
        // A direction with squared length under 0.0001 points nowhere useful, so nothing is
        // probed.
        if (direction.m_82556_() < 0.0001D) {
            return;
        }

        // Rows run from the floor of the box bottom to the floor of its top; a box from 64.0 to
        // 65.95 gives rows 64 and 65, so up to four positions are probed.
        int minY = Mth.m_14107_(zombie.m_20191_().f_82289_);
        int maxY = Mth.m_14107_(zombie.m_20191_().f_82292_);
        int broken = 0;
        // At most two blocks are broken per call: the inner break leaves the distance loop and
        // broken < 2 ends the row loop.
        for (int y = minY; y <= maxY && broken < 2; y++) {
            for (double distance : GLASS_CHECK_DISTANCES) {
                BlockPos pos = BlockPos.m_274561_(
                        zombie.m_20185_() + direction.f_82479_ * distance,
                        y,
                        zombie.m_20189_() + direction.f_82481_ * distance);
                BlockState state = level.m_8055_(pos);
                // m_46953_ is called only for blocks isGlass accepts, and a block counts only when
                // that call returns true.
                if (isGlass(state) && level.m_46953_(pos, true, zombie)) {
                    broken++;
                    if (broken >= 2) {
                        break;
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onZombieSound(PlayLevelSoundEvent.AtEntity event) {
        SoundController.handle(event);
    }

    @SubscribeEvent
    public static void onZombiePositionSound(PlayLevelSoundEvent.AtPosition event) {
        SoundController.handlePosition(event);
    }


    @SubscribeEvent
    public static void onZombieFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof Zombie) || !ZombiePursuitConfig.ENABLE_MOD.get()) {
            return;
        }
        if (event.getDistance() <= FALL_DAMAGE_IMMUNITY_BLOCKS) {
            event.setCanceled(true);
            return;
        }
        // Example: a 14 block fall reaches later handling as 14 - 10 + 3 = 7 blocks with half the
        // incoming multiplier.
        event.setDistance(event.getDistance() - FALL_DAMAGE_IMMUNITY_BLOCKS + VANILLA_SAFE_FALL_BLOCKS);
        event.setDamageMultiplier(event.getDamageMultiplier() * FALL_DAMAGE_MULTIPLIER);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        Entity source = event.getSource().m_7639_();
        // Only hits by a husk-like zombie on a server player send the packet. The flag tells the
        // client whether that zombie is the special one.
        if (source instanceof Zombie husk && isHuskLike(husk) && event.getEntity() instanceof ServerPlayer player) {
            ZombiePursuitNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new SandSplashPacket(JimmyGibbsZombie.isJimmy(husk)));
        }
    }

    /**
     * Stores 20 pause ticks, clears the chasing flag, applies calm speed and stops, then plays
     * ZOMBIE_ALERT once and calls SoundController.suppress.
     */
    private static void beginDetectionPause(Zombie zombie, CompoundTag data) {
        data.m_128405_(PHASE_KEY, DETECTION_PAUSE);
        data.m_128405_(PAUSE_TICKS_KEY, DETECTION_PAUSE_TICKS);
        setChasing(zombie, false);
        setMovementSpeed(zombie, ZombiePursuitConfig.CALM_SPEED.get());
        stopHorizontalMovement(zombie);
        playStateSound(zombie, ZombiePursuitSounds.ZOMBIE_ALERT.get(), 1.0F, 1.0F);
        SoundController.suppress(zombie);
    }

    private static void tickDetectionPause(Zombie zombie, CompoundTag data) {
        stopHorizontalMovement(zombie);
        setMovementSpeed(zombie, ZombiePursuitConfig.CALM_SPEED.get());
        // Decrements before testing, so a stored 1 ends the pause: the phase becomes CHASE, the
        // counter key is removed, and chase speed and sound start in the same tick.
        int left = data.m_128451_(PAUSE_TICKS_KEY) - 1;
        if (left <= 0) {
            data.m_128405_(PHASE_KEY, CHASE);
            data.m_128473_(PAUSE_TICKS_KEY);
            setChasing(zombie, true);
            setMovementSpeed(zombie, ZombiePursuitConfig.CHASE_SPEED.get());
            SoundController.chase(zombie);
            return;
        }

        data.m_128405_(PAUSE_TICKS_KEY, left);
    }

    /**
     * Runs on every chase tick and reasserts the flag and speed each time. While ZombieLedgeGrab
     * or ZombieClimbing reports activity, f_20911_ and f_20913_ are zeroed and no swing is tried.
     */
    private static void tickChase(Zombie zombie) {
        setChasing(zombie, true);
        setMovementSpeed(zombie, ZombiePursuitConfig.CHASE_SPEED.get());
        SoundController.chase(zombie);
        if (ZombieLedgeGrab.isBusy(zombie) || ZombieClimbing.isClimbing(zombie)) {
            zombie.f_20911_ = false;
            zombie.f_20913_ = 0;
        } else if (ZombiePursuitConfig.ENABLE_MELEE_ATTACKS.get()) {
            tryMeleeSwing(zombie);
        }
    }

    private static void tryMeleeSwing(Zombie zombie) {
        // Repeats the ledge-grab check from tickChase, clearing the same two fields.
        if (ZombieLedgeGrab.isBusy(zombie)) {
            zombie.f_20911_ = false;
            zombie.f_20913_ = 0;
            return;
        }

        LivingEntity target = zombie.m_5448_();
        if (target == null || !target.m_6084_()) return;
        // An out-of-range target returns before the cooldown code, so both counters only count
        // down while the target is within 3.5 blocks.
        if (zombie.m_20280_(target) > SWING_RANGE_SQ) return;

        CompoundTag data = zombie.getPersistentData();
        int cd = data.m_128451_(ATTACK_COOLDOWN_KEY);
        // While cd > 0, the tick only counts down both counters; a swing happens only on a tick
        // that reads 0.
        if (cd > 0) {
            data.m_128405_(ATTACK_COOLDOWN_KEY, cd - 1);
            int dual = data.m_128451_(DUAL_SWING_KEY);
            if (dual > 0) data.m_128405_(DUAL_SWING_KEY, dual - 1);
            return;
        }

        // Husks always swing the main hand and open an 8 tick dual-swing window for
        // isDualSwinging; other zombies pick a hand from the m_188499_ result.
        if (zombie instanceof Husk) {
            data.m_128405_(DUAL_SWING_KEY, 8);
            zombie.m_6674_(InteractionHand.MAIN_HAND);
        } else {
            InteractionHand hand = zombie.m_217043_().m_188499_()
                    ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
            zombie.m_6674_(hand);
        }

        // The draw's bound is 18 - 10 + 1 = 9, so next is 10 plus a draw under 9, giving 10 to 18.
        int next = ATTACK_INTERVAL_MIN
                + zombie.m_217043_().m_188503_(ATTACK_INTERVAL_MAX - ATTACK_INTERVAL_MIN + 1);
        data.m_128405_(ATTACK_COOLDOWN_KEY, next);
    }

    public static boolean isDualSwinging(Zombie zombie) {
        // True while the husk window counts down or while f_20911_ is set.
        return zombie.getPersistentData().m_128451_(DUAL_SWING_KEY) > 0 || zombie.f_20911_;
    }

    /**
     * Several onLivingTick branches call this every tick. It leaves the burning keys in place;
     * only the WAS_BURNING cleanup removes them.
     */
    private static void returnToCalm(Zombie zombie) {
        CompoundTag data = zombie.getPersistentData();
        data.m_128405_(PHASE_KEY, CALM);
        data.m_128473_(PAUSE_TICKS_KEY);
        setChasing(zombie, false);
        setMovementSpeed(zombie, ZombiePursuitConfig.CALM_SPEED.get());
        SoundController.calm(zombie);
    }

    /**
     * Drops target and path each tick and alternates standing spells of 25 plus a draw under 26
     * ticks with wandering spells of 30 plus a draw under 31 ticks.
     */
    private static void tickBurning(Zombie zombie, CompoundTag data) {
        data.m_128405_(PHASE_KEY, BURNING);

        // The configured speed is capped at 0.20 and scaled by 0.30, so a value of 0.35 gives
        // 0.06, which serves as both attribute speed and the horizontal velocity set below.
        double slow = Math.min(ZombiePursuitConfig.BURNING_SPEED.get(), 0.20D) * 0.30D;
        setChasing(zombie, false);
        setMovementSpeed(zombie, slow);
        zombie.m_6710_(null);
        zombie.m_21573_().m_26573_();

        int directionTicks = data.m_128451_(BURNING_DIRECTION_TICKS_KEY);
        boolean standing = data.m_128471_(BURNING_STAND_KEY);

        // When the counter runs out the mode flips; a new wandering spell picks a unit direction
        // (cos, sin) from a random angle, while standing keeps the old direction keys.
        if (directionTicks <= 0) {
            standing = !standing;
            data.m_128379_(BURNING_STAND_KEY, standing);

            if (standing) {
                data.m_128405_(BURNING_DIRECTION_TICKS_KEY, 25 + zombie.m_217043_().m_188503_(26));
            } else {
                double angle = zombie.m_217043_().m_188500_() * Math.PI * 2.0D;
                data.m_128347_(BURNING_DIRECTION_X_KEY, Math.cos(angle));
                data.m_128347_(BURNING_DIRECTION_Z_KEY, Math.sin(angle));
                data.m_128405_(BURNING_DIRECTION_TICKS_KEY, 30 + zombie.m_217043_().m_188503_(31));
            }
        } else {
            data.m_128405_(BURNING_DIRECTION_TICKS_KEY, directionTicks - 1);
        }

        Vec3 motion = zombie.m_20184_();
        if (standing) {
            // Standing phase: damp horizontal motion instead of wandering.
            zombie.m_20334_(motion.f_82479_ * 0.5D, motion.f_82480_, motion.f_82481_ * 0.5D);
        } else {
            Vec3 direction = new Vec3(
                    data.m_128459_(BURNING_DIRECTION_X_KEY),
                    0.0D,
                    data.m_128459_(BURNING_DIRECTION_Z_KEY));
            // The stored direction is renormalised and turned into a yaw: x, z of (0, 1) gives 0
            // and (1, 0) gives -90 degrees; the velocity points along it at once while the yaw
            // moves toward it with a step of 8.
            if (direction.m_82556_() > 0.0001D) {
                direction = direction.m_82541_();
                float targetYaw = (float) (Math.atan2(-direction.f_82479_, direction.f_82481_) * 180.0D / Math.PI);
                float yaw = Mth.m_14148_(zombie.m_146908_(), targetYaw, 8.0F);
                zombie.m_20334_(direction.f_82479_ * slow, motion.f_82480_, direction.f_82481_ * slow);
                zombie.m_146922_(yaw);
                zombie.m_5618_(yaw);
                zombie.m_5616_(yaw);
            }
        }

        SoundController.burning(zombie, data);
    }

    private static void checkMegaMobAlert(Player player) {
        // Counts zombies in the player's box grown by 30 that pass both checks and whose target is
        // this exact player.
        int zombiesTargetingPlayer = player.m_9236_()
                .m_6443_(Zombie.class, player.m_20191_().m_82400_(MEGA_ALERT_RADIUS),
                        zombie -> zombie.m_6084_()
                                && !zombie.m_6060_()
                                && zombie.m_5448_() == player)
                .size();

        CompoundTag playerData = player.getPersistentData();
        // The flag plays the sound once per rise to 11 or more; it resets whenever the count
        // drops, so a later rise plays it again.
        if (zombiesTargetingPlayer >= MEGA_ALERT_ZOMBIE_COUNT) {
            if (!playerData.m_128471_(MEGA_ALERT_KEY)) {
                playerData.m_128379_(MEGA_ALERT_KEY, true);
                playStateSound(player, ZombiePursuitSounds.MEGA_MOB_INCOMING.get(), 1.0F, 1.0F);
            }
        } else {
            playerData.m_128379_(MEGA_ALERT_KEY, false);
        }
    }

    public static boolean isChasing(Zombie zombie) {
        ensureChaseData(zombie);
        return zombie.m_20088_().m_135370_(CHASING_DATA);
    }

    /**
     * Runner skills go to the entity ids on zombieBehaviorEntities; an empty list means every
     * zombie.
     */
    public static boolean hasRunnerSkills(Zombie zombie) {
        List<? extends String> ids = ZombiePursuitConfig.ZOMBIE_BEHAVIOR_ENTITIES.get();
        // Ids are compared as full strings such as "minecraft:zombie"; a zombie missing from a
        // non-empty list is forced calm on every tick.
        return ids.isEmpty() || ids.contains(EntityType.m_20613_(zombie.m_6095_()).toString());
    }

    /**
     * Husk-like behavior (sand splash, Jimmy) goes to the entity ids on huskBehaviorEntities; an
     * empty list means minecraft:husk only.
     */
    public static boolean isHuskLike(Zombie zombie) {
        List<? extends String> ids = ZombiePursuitConfig.HUSK_BEHAVIOR_ENTITIES.get();
        String id = EntityType.m_20613_(zombie.m_6095_()).toString();
        return ids.isEmpty() ? id.equals("minecraft:husk") : ids.contains(id);
    }

    public static void setChasing(Zombie zombie, boolean chasing) {
        ensureChaseData(zombie);
        zombie.m_20088_().m_135381_(CHASING_DATA, chasing);
    }

    /**
     * Defines CHASING_DATA with false only when the m_285897_ check says it is absent, so an
     * existing value is never reset.
     */
    private static void ensureChaseData(Zombie zombie) {
        SynchedEntityData data = zombie.m_20088_();
        if (!data.m_285897_(CHASING_DATA)) {
            data.m_135372_(CHASING_DATA, false);
        }
    }

    /**
     * Writes the base value only when it differs, so per-tick calls with an unchanged speed do
     * nothing; a zombie without the attribute is skipped.
     */
    public static void setMovementSpeed(Zombie zombie, double speed) {
        AttributeInstance attribute = zombie.m_21051_(Attributes.f_22279_);
        if (attribute != null && attribute.m_22115_() != speed) {
            attribute.m_22100_(speed);
        }
    }

    /**
     * Clears navigation and zeroes x and z velocity but keeps vertical velocity, so a stopped
     * zombie still falls.
     */
    private static void stopHorizontalMovement(Zombie zombie) {
        zombie.m_21573_().m_26573_();
        zombie.m_20334_(0.0D, zombie.m_20184_().f_82480_, 0.0D);
    }

    private static void clearSpawnWeapons(Zombie zombie) {
        zombie.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        zombie.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        zombie.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        zombie.m_21409_(EquipmentSlot.OFFHAND, 0.0F);
    }

    /**
     * Returns a unit horizontal vector: current motion normalised when its squared length is at
     * least 0.0001, otherwise one built from the yaw in radians, so a still zombie has a facing to
     * probe along.
     */
    private static Vec3 horizontalMovementDirection(Mob mob) {
        Vec3 movement = mob.m_20184_();
        Vec3 horizontal = new Vec3(movement.f_82479_, 0.0D, movement.f_82481_);
        if (horizontal.m_82556_() >= 0.0001D) {
            return horizontal.m_82541_();
        }

        float yaw = mob.m_146908_() * ((float) Math.PI / 180.0F);
        return new Vec3(-Mth.m_14031_(yaw), 0.0D, Mth.m_14089_(yaw));
    }

    /**
     * Besides GlassBlock instances, any block whose registry path contains "glass", such as
     * glass_pane, is accepted by name alone.
     */
    private static boolean isGlass(BlockState state) {
        Block block = state.m_60734_();
        return block instanceof GlassBlock
                || BuiltInRegistries.f_256975_.m_7981_(block).m_135815_().contains("glass");
    }

    /**
     * Plays at the entity's block position in the HOSTILE category.
     */
    private static void playStateSound(LivingEntity entity, SoundEvent sound, float volume, float pitch) {
        entity.m_9236_().m_5594_(null, entity.m_20183_(), sound, SoundSource.HOSTILE, volume, pitch);
    }
}
