/*
 * Marks some regular zombies as clowns and keeps that mark in two places: the entity's persistent
 * tag and two synced data fields. Forge events drive the rest. When a spawn is finalized, a zombie
 * rolls for the clown flag. When it joins a level, its synced fields are rebuilt from the
 * persistent tag. Each tick, a clown chasing a live target pulls idle undead toward itself, and it
 * turns music on for nearby players once enough zombies hunt its player. Pulled zombies carry an
 * attract flag that holds them at chase speed until they find a target, or the clown stops chasing
 * or dies.
 */
package com.example.zombiepursuit;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "zombies_are_runners", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClownZombie {
    /**
     * Keys in each zombie's Forge persistent tag. CLOWN_KEY is the flag that the synced CLOWN_DATA
     * is rebuilt from whenever a zombie joins a level.
     */
    private static final String CLOWN_KEY = "zombie_pursuit.clown";
    private static final String STEP_CD_KEY = "zombie_pursuit.clown_step_cd";
    private static final String MUSIC_KEY = "zombie_pursuit.clown_music";
    private static final String ATTRACT_KEY = "zombie_pursuit.clown_attract";
    private static final String SKIN_KEY = "zombie_pursuit.clown_skin";
    /**
     * Skin indices run from 0 to SKIN_COUNT - 1. Every stored value is folded into that range with
     * floorMod before use.
     */
    public static final int SKIN_COUNT = 2;

    private static final double PATH_SPEED = 1.25D;
    /**
     * Pulled mobs stop pathing within this distance of the clown. It is compared squared, so the
     * real test is 7.5625.
     */
    private static final double STOP_DISTANCE = 2.75D;

    /**
     * Music starts once at least this many living zombies in the gather box target the clown's
     * player. The clown itself is in the box and targets that player, so it counts toward the
     * total.
     */
    private static final int MUSIC_PACK_SIZE = 11;

    /**
     * Synced flag defined against Zombie. ensureData adds it to a zombie's data with a default
     * whenever it is absent.
     */
    public static final EntityDataAccessor<Boolean> CLOWN_DATA =
        SynchedEntityData.m_135353_(Zombie.class, EntityDataSerializers.f_135035_);

    public static final EntityDataAccessor<Integer> CLOWN_SKIN_DATA =
        SynchedEntityData.m_135353_(Zombie.class, EntityDataSerializers.f_135028_);

    private ClownZombie() {
    }

    /**
     * Only the exact EntityType.f_20501_ qualifies. Zombie instances of any other entity type
     * never become clowns.
     */
    public static boolean isRegularZombie(Zombie zombie) {
        return zombie.m_6095_() == EntityType.f_20501_;
    }

    /**
     * True if either the synced flag or the persistent flag is set. This lets a clown be
     * recognised even before onEntityJoin has brought the two back in line.
     */
    public static boolean isClown(Zombie zombie) {
        if (!isRegularZombie(zombie)) {
            return false;
        }

        ensureData(zombie);

        if (zombie.m_20088_().m_135370_(CLOWN_DATA)) {
            return true;
        }

        return zombie.getPersistentData().m_128471_(CLOWN_KEY);
    }

    public static boolean isAttracted(Zombie zombie) {
        return zombie.getPersistentData().m_128471_(ATTRACT_KEY);
    }

    /**
     * Writes the flag to the synced data and the persistent tag together. Turning it on first
     * clears the riot and Ceda roles, so the roles never overlap, then assigns a skin. Turning it
     * off removes the music and skin keys and resets the synced skin to 0.
     */
    public static void setClown(Zombie zombie, boolean clown) {
        if (!isRegularZombie(zombie)) {
            return;
        }

        ensureData(zombie);

        if (clown) {
            if (RiotZombie.isRiot(zombie)) {
                RiotZombie.setRiot(zombie, false);
            }
            if (CedaZombie.isCeda(zombie)) {
                CedaZombie.setCeda(zombie, false);
            }
        }

        zombie.m_20088_().m_135381_(CLOWN_DATA, clown);
        zombie.getPersistentData().m_128379_(CLOWN_KEY, clown);

        if (clown) {
            ensureSkin(zombie);
        } else {
            zombie.getPersistentData().m_128473_(MUSIC_KEY);
            zombie.getPersistentData().m_128473_(SKIN_KEY);
            zombie.m_20088_().m_135381_(CLOWN_SKIN_DATA, 0);
        }
    }

    /**
     * Non-clowns report 0. The persistent skin takes precedence over the synced one; for example,
     * a stored -1 gives floorMod(-1, 2) = 1.
     */
    public static int getSkin(Zombie zombie) {
        if (!isClown(zombie)) {
            return 0;
        }
        ensureData(zombie);

        if (zombie.getPersistentData().m_128441_(SKIN_KEY)) {
            return Math.floorMod(zombie.getPersistentData().m_128451_(SKIN_KEY), SKIN_COUNT);
        }
        return Math.floorMod(zombie.m_20088_().m_135370_(CLOWN_SKIN_DATA), SKIN_COUNT);
    }

    /**
     * Draws a random skin only when the tag has none, so a clown keeps the same look across
     * reloads. The synced value is written only when it differs from the chosen skin.
     */
    private static void ensureSkin(Zombie zombie) {
        ensureData(zombie);
        if (!isClown(zombie)) {
            return;
        }

        CompoundTag data = zombie.getPersistentData();
        int skin;
        if (data.m_128441_(SKIN_KEY)) {
            skin = Math.floorMod(data.m_128451_(SKIN_KEY), SKIN_COUNT);
        } else {
            skin = zombie.m_217043_().m_188503_(SKIN_COUNT);
            data.m_128405_(SKIN_KEY, skin);
        }

        if (zombie.m_20088_().m_135370_(CLOWN_SKIN_DATA) != skin) {
            zombie.m_20088_().m_135381_(CLOWN_SKIN_DATA, skin);
        }
    }

    /**
     * Defines both synced fields, with defaults false and 0, if this zombie's data lacks them.
     * Every method here that reads or writes those fields calls this first.
     */
    public static void ensureData(Zombie zombie) {
        SynchedEntityData data = zombie.m_20088_();
        if (!data.m_285897_(CLOWN_DATA)) {
            data.m_135372_(CLOWN_DATA, false);
        }
        if (!data.m_285897_(CLOWN_SKIN_DATA)) {
            data.m_135372_(CLOWN_SKIN_DATA, 0);
        }
    }

    /**
     * Sets the attribute in movement to the configured chase speed. The write is skipped when the
     * attribute is absent or already holds that value.
     */
    private static void applyFastSpeed(Mob mob) {
        double chase = ZombiePursuitConfig.CHASE_SPEED.get();
        AttributeInstance movement = mob.m_21051_(Attributes.f_22279_);
        if (movement != null && movement.m_22115_() != chase) {
            movement.m_22100_(chase);
        }
    }

    /**
     * Treats the persistent flag as the authority when a regular zombie joins. The synced flag is
     * overwritten to match it, and a clown then has its skin ensured.
     */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) {
            return;
        }

        if (!isRegularZombie(zombie)) {
            return;
        }
        ensureData(zombie);

        boolean fromNbt = zombie.getPersistentData().m_128471_(CLOWN_KEY);
        if (zombie.m_20088_().m_135370_(CLOWN_DATA) != fromNbt) {
            zombie.m_20088_().m_135381_(CLOWN_DATA, fromNbt);
        }

        if (fromNbt || zombie.m_20088_().m_135370_(CLOWN_DATA)) {
            ensureSkin(zombie);
        }
    }

    /**
     * When the feature is enabled, this decides clown status once at spawn. A flag already present
     * is reapplied through setClown, so role clearing and skin choice still run. Otherwise, only
     * zombies standing in a biome with the BiomeTags.f_207609_ tag roll against the configured
     * chance.
     */
    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (!(event.getEntity() instanceof Zombie zombie)) {
            return;
        }

        if (!isRegularZombie(zombie)) {
            return;
        }
        if (zombie.m_9236_().m_5776_()) {
            return;
        }

        if (!ZombiePursuitConfig.ENABLE_CLOWN_ZOMBIE.get()) {
            return;
        }

        CompoundTag state = zombie.getPersistentData();
        if (state.m_128441_(CLOWN_KEY)) {
            setClown(zombie, state.m_128471_(CLOWN_KEY));
            return;
        }

        Holder<Biome> biome = zombie.m_9236_().m_204166_(zombie.m_20183_());
        if (!biome.m_203656_(BiomeTags.f_207609_)) {
            return;
        }

        boolean clown = zombie.m_217043_().m_188500_() < ZombiePursuitConfig.CLOWN_ZOMBIE_SPAWN_CHANCE.get();
        setClown(zombie, clown);
    }

    /**
     * Runs at lowest priority. Clowns run their step and behaviour ticks. Other zombies matter
     * here only while attracted: they keep chase speed until they gain any live target, and that
     * clears the flag.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) {
            return;
        }

        if (zombie.m_9236_().m_5776_() || !zombie.m_6084_()) {
            return;
        }

        if (isClown(zombie)) {
            tickSteps(zombie);
            tickClown(zombie);
            return;
        }

        if (!isAttracted(zombie)) {
            return;
        }

        LivingEntity target = zombie.m_5448_();
        if (target instanceof Player player && player.m_6084_() && !player.m_5833_() && !player.m_7500_()) {
            zombie.getPersistentData().m_128473_(ATTRACT_KEY);
            return;
        }
        if (target != null && target.m_6084_()) {
            zombie.getPersistentData().m_128473_(ATTRACT_KEY);
            return;
        }

        applyFastSpeed(zombie);
    }

    /**
     * The cooldown drops by one each tick. A step sound also needs the m_20096_ check to pass and
     * a velocity value above 0.003. Setting the cooldown to 6 while chasing gives one step every
     * 7th tick; the value 10 gives one every 11th tick.
     */
    private static void tickSteps(Zombie zombie) {
        CompoundTag data = zombie.getPersistentData();
        int cd = data.m_128451_(STEP_CD_KEY);
        if (cd > 0) {
            data.m_128405_(STEP_CD_KEY, cd - 1);
            return;
        }

        if (!zombie.m_20096_()) {
            return;
        }
        if (zombie.m_20184_().m_165925_() < 0.003D) {
            return;
        }

        // Quiet step at volume 0.30. The pitch is 0.95 plus a random value times 0.10, so it
        // varies slightly from step to step.
        zombie.m_9236_().m_6263_(
            null,
            zombie.m_20185_(), zombie.m_20186_(), zombie.m_20189_(),
            ZombiePursuitSounds.CLOWN_STEP.get(), SoundSource.HOSTILE,
            0.30F, 0.95F + zombie.m_217043_().m_188501_() * 0.10F
        );

        data.m_128405_(STEP_CD_KEY, ZombiePursuitEvents.isChasing(zombie) ? 6 : 10);
    }

    /**
     * Only a clown chasing a live target gathers others. Otherwise it turns its music off and
     * clears attract flags around it.
     */
    private static void tickClown(Zombie clown) {
        if (!(clown.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        ensureSkin(clown);

        boolean aggressive = ZombiePursuitEvents.isChasing(clown) && clown.m_5448_() != null && clown.m_5448_().m_6084_();
        if (!aggressive) {
            stopMusic(clown);
            clearAttract(level, clown);
            return;
        }

        // The centre is captured once, so every mob pulled in this tick paths to the same point.
        double radius = ZombiePursuitConfig.CLOWN_GATHER_RADIUS.get();
        double cx = clown.m_20185_();
        double cy = clown.m_20186_();
        double cz = clown.m_20189_();

        AABB box = clown.m_20191_().m_82400_(radius);

        // Candidates are living mobs of MobType.f_21641_ inside the box, excluding the clown
        // itself.
        List<Mob> undead = level.m_6443_(Mob.class, box, mob ->
            mob.m_6084_() &&
            mob != clown &&
            mob.m_6336_() == MobType.f_21641_
        );

        LivingEntity clownTarget = clown.m_5448_();
        // Counts zombies in the box that target the clown's own player target. For example, the
        // clown plus ten others makes 11, which starts the music.
        int packOnPlayer = 0;
        if (clownTarget instanceof Player playerTarget && playerTarget.m_6084_() && !playerTarget.m_5833_()) {
            List<Zombie> pack = level.m_6443_(Zombie.class, box, z -> z.m_6084_());
            for (Zombie z : pack) {
                if (z.m_5448_() == playerTarget) {
                    packOnPlayer++;
                }
            }
        }

        if (packOnPlayer >= MUSIC_PACK_SIZE) {
            startMusic(clown);
        } else {
            stopMusic(clown);
        }

        // Other clowns, workers and fleeing fallen survivors are never pulled. Mobs hunting a
        // qualifying player lose the attract flag and are left alone, mobs with any other live
        // target are skipped, and only mobs with no live target are pulled.
        for (Mob mob : undead) {
            if (mob instanceof Zombie otherZombie) {
                if (isClown(otherZombie)) {
                    continue;
                }
                if (WorkerZombie.isWorker(otherZombie)) {
                    continue;
                }
                if (FallenSurvivorZombie.isFleeing(otherZombie)) {
                    continue;
                }
            }

            LivingEntity mobTarget = mob.m_5448_();
            boolean hasPlayerTarget = mobTarget instanceof Player p && p.m_6084_() && !p.m_5833_() && !p.m_7500_();
            if (hasPlayerTarget) {
                if (mob instanceof Zombie z) {
                    z.getPersistentData().m_128473_(ATTRACT_KEY);
                }
                continue;
            }

            boolean inactive = mobTarget == null || !mobTarget.m_6084_();
            if (!inactive) {
                continue;
            }

            // Only zombies carry the attract flag that onTick uses to keep their speed up. Other
            // mobs just get the speed and a path.
            if (mob instanceof Zombie z) {
                z.getPersistentData().m_128379_(ATTRACT_KEY, true);
            }
            applyFastSpeed(mob);

            double distSq = mob.m_20275_(cx, cy, cz);
            // Inside STOP_DISTANCE the navigation is stopped. Otherwise the mob paths to the
            // centre at PATH_SPEED.
            if (distSq <= STOP_DISTANCE * STOP_DISTANCE) {
                mob.m_21573_().m_26573_();
                continue;
            }
            mob.m_21573_().m_26519_(cx, cy, cz, PATH_SPEED);
        }
    }

    /**
     * Clears the attract flag on every zombie within the gather radius plus 8, so zombies that
     * moved just outside the gather box are released too.
     */
    private static void clearAttract(ServerLevel level, Zombie clown) {
        double radius = ZombiePursuitConfig.CLOWN_GATHER_RADIUS.get() + 8.0D;
        AABB box = clown.m_20191_().m_82400_(radius);
        for (Zombie z : level.m_45976_(Zombie.class, box)) {
            z.getPersistentData().m_128473_(ATTRACT_KEY);
        }
    }

    /**
     * MUSIC_KEY records the last state sent. Start and stop therefore send packets only when the
     * state actually changes.
     */
    private static void startMusic(Zombie clown) {
        CompoundTag data = clown.getPersistentData();
        if (data.m_128471_(MUSIC_KEY)) {
            return;
        }
        data.m_128379_(MUSIC_KEY, true);
        broadcastMusic(clown, true);
    }

    private static void stopMusic(Zombie clown) {
        CompoundTag data = clown.getPersistentData();
        if (!data.m_128471_(MUSIC_KEY)) {
            return;
        }
        data.m_128379_(MUSIC_KEY, false);
        broadcastMusic(clown, false);
    }

    /**
     * Sends the state to each player within 128 blocks of the clown; the squared distance is
     * compared against 16384.
     */
    private static void broadcastMusic(Zombie clown, boolean playing) {
        if (!(clown.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20280_(clown) > 128.0D * 128.0D) {
                continue;
            }
            ZombiePursuitNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClownMusicPacket(playing));
        }
    }

    /**
     * Plays the clown damage sound at volume 0.90 on every hurt event for a clown.
     */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) {
            return;
        }

        if (zombie.m_9236_().m_5776_()) {
            return;
        }

        if (!isClown(zombie)) {
            return;
        }

        zombie.m_9236_().m_6263_(
            null,
            zombie.m_20185_(), zombie.m_20186_(), zombie.m_20189_(),
            ZombiePursuitSounds.CLOWN_DAMAGED.get(), SoundSource.HOSTILE,
            0.90F, 1.0F
        );
    }

    /**
     * When a clown dies, this turns its music off for nearby players and releases any zombies it
     * had attracted.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie)) {
            return;
        }

        if (zombie.m_9236_().m_5776_()) {
            return;
        }

        if (!isClown(zombie)) {
            return;
        }

        stopMusic(zombie);
        if (zombie.m_9236_() instanceof ServerLevel level) {
            clearAttract(level, zombie);
        }
    }
}
