/*
 * Builds one Forge configuration spec for the mod and exposes each setting as a public static
 * handle. A single static initializer creates a builder and works through the sections in turn.
 * For each one it opens a named section with push, defines that section's keys (some with attached
 * comment text, numeric bounds or list validators), and closes it with pop. Once every section is
 * done it builds the spec and stores it in SPEC. Because every handle is assigned inside that one
 * block, all of them are set together when the class is first initialized, and SPEC is built only
 * after every define call has run.
 */
package com.example.zombiepursuit;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Holds only static state, and the private constructor at the end keeps it from being
 * instantiated.
 */
public final class ZombiePursuitConfig {

    /**
     * Assigned last in the static block, from the builder after every section is defined, so any
     * define call placed after the build would not belong to this spec.
     */
    public static final ForgeConfigSpec SPEC;

    // general
    public static final ForgeConfigSpec.BooleanValue ENABLE_MOD;
    /**
     * Elements must pass the instanceof String validator given at its definition, and the default
     * is an empty immutable list.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ZOMBIE_BEHAVIOR_ENTITIES;
    /**
     * Same element rule and empty default as the whitelist above, but stored under
     * general.huskBehaviorEntities.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> HUSK_BEHAVIOR_ENTITIES;

    // features
    public static final ForgeConfigSpec.BooleanValue ENABLE_CHASING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_CLIMBING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_LEDGE_GRAB;
    public static final ForgeConfigSpec.BooleanValue ENABLE_EASY_STEP_UP;
    public static final ForgeConfigSpec.BooleanValue ENABLE_GLASS_BREAKING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_BURNING_PANIC;
    public static final ForgeConfigSpec.BooleanValue ENABLE_MELEE_ATTACKS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_MEGA_ALERT;
    public static final ForgeConfigSpec.BooleanValue ENABLE_PARKOUR;
    public static final ForgeConfigSpec.BooleanValue ENABLE_AGGRESSIVE_PATHFINDING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_DOOR_BREAKING;
    public static final ForgeConfigSpec.BooleanValue CLEAR_SPAWN_WEAPONS;

    // not in Left 4 Dead
    public static final ForgeConfigSpec.BooleanValue ENABLE_HUMAN_SWIMMING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_VANILLA_RANGED_WEAPONS;

    // balance
    public static final ForgeConfigSpec.DoubleValue CALM_SPEED;
    public static final ForgeConfigSpec.DoubleValue CHASE_SPEED;
    public static final ForgeConfigSpec.DoubleValue BURNING_SPEED;

    // music
    public static final ForgeConfigSpec.BooleanValue ENABLE_HORDE_MUSIC;
    public static final ForgeConfigSpec.DoubleValue QUIET_MUSIC_VOLUME;
    public static final ForgeConfigSpec.DoubleValue LOUD_MUSIC_VOLUME;

    // riot zombie
    public static final ForgeConfigSpec.BooleanValue ENABLE_RIOT_ZOMBIE;
    public static final ForgeConfigSpec.DoubleValue RIOT_ZOMBIE_SPAWN_CHANCE;

    // Jimmy Gibbs Jr.
    public static final ForgeConfigSpec.BooleanValue ENABLE_JIMMY_GIBBS;
    public static final ForgeConfigSpec.DoubleValue JIMMY_GIBBS_SPAWN_CHANCE;

    // Ceda zombie
    public static final ForgeConfigSpec.BooleanValue ENABLE_CEDA_ZOMBIE;
    public static final ForgeConfigSpec.DoubleValue CEDA_ZOMBIE_SPAWN_CHANCE;

    // clown zombie
    public static final ForgeConfigSpec.BooleanValue ENABLE_CLOWN_ZOMBIE;
    public static final ForgeConfigSpec.DoubleValue CLOWN_ZOMBIE_SPAWN_CHANCE;
    public static final ForgeConfigSpec.DoubleValue CLOWN_GATHER_RADIUS;

    // worker zombie
    public static final ForgeConfigSpec.BooleanValue ENABLE_WORKER_ZOMBIE;
    public static final ForgeConfigSpec.DoubleValue WORKER_ZOMBIE_SPAWN_CHANCE;

    // beaten music (quiet theme when a player is being beaten by a pack of zombies)
    public static final ForgeConfigSpec.BooleanValue ENABLE_BEATEN_MUSIC;
    /**
     * An integer count rather than a fraction, and only zombies inside beatenMusicRadius are meant
     * to be counted toward it.
     */
    public static final ForgeConfigSpec.IntValue BEATEN_MUSIC_ZOMBIES;
    public static final ForgeConfigSpec.DoubleValue BEATEN_MUSIC_RADIUS;
    public static final ForgeConfigSpec.DoubleValue BEATEN_MUSIC_VOLUME;

    // husks crawl on all fours while they run at the player
    public static final ForgeConfigSpec.BooleanValue ENABLE_HUSK_CRAWL;
    public static final ForgeConfigSpec.DoubleValue HUSK_STAND_UP_DISTANCE;
    public static final ForgeConfigSpec.DoubleValue HUSK_CRAWL_SPEED_BONUS;

    // client-side zombie animation polish
    public static final ForgeConfigSpec.BooleanValue ENABLE_ENHANCED_ANIMATIONS;

    // idle zombies occasionally get sick (vomit, lean on walls, lie down)
    public static final ForgeConfigSpec.BooleanValue ENABLE_SICK_ZOMBIES;
    public static final ForgeConfigSpec.IntValue SICK_EPISODE_INTERVAL_SECONDS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SICK_LIE_DOWN;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SICK_WALL_LEAN;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SICK_VOMIT;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SICK_SIT;

    // idle zombies occasionally brawl with a neighbour
    public static final ForgeConfigSpec.BooleanValue ENABLE_ZOMBIE_FIGHTS;
    public static final ForgeConfigSpec.IntValue FIGHT_INTERVAL_SECONDS;
    public static final ForgeConfigSpec.IntValue FIGHT_DURATION_SECONDS;
    public static final ForgeConfigSpec.DoubleValue FIGHT_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue FIGHT_PLAYER_NOTICE_DISTANCE;

    // fallen survivor
    public static final ForgeConfigSpec.BooleanValue ENABLE_FALLEN_SURVIVOR;
    public static final ForgeConfigSpec.DoubleValue FALLEN_SURVIVOR_SPAWN_CHANCE;
    public static final ForgeConfigSpec.DoubleValue FALLEN_SURVIVOR_HEALTH_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue FALLEN_SURVIVOR_AGGRESSIVE_CHANCE;
    public static final ForgeConfigSpec.DoubleValue FALLEN_SURVIVOR_FLEE_SPEED_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue FALLEN_SURVIVOR_FLEE_GIVE_UP_DISTANCE;
    /**
     * Measured in game ticks, unlike the other timing settings in this class (sick interval, fight
     * interval and duration, memory), which are in seconds.
     */
    public static final ForgeConfigSpec.IntValue FALLEN_SURVIVOR_LOSE_SIGHT_TICKS;

    // long target memory
    public static final ForgeConfigSpec.BooleanValue ENABLE_LONG_MEMORY;
    public static final ForgeConfigSpec.IntValue MEMORY_SECONDS;
    public static final ForgeConfigSpec.DoubleValue MEMORY_DISTANCE;

    // music discs as dungeon loot
    public static final ForgeConfigSpec.BooleanValue ENABLE_DISC_LOOT;
    public static final ForgeConfigSpec.DoubleValue RE_YOUR_BRAINS_DISC_CHANCE;
    public static final ForgeConfigSpec.DoubleValue ONE_BAD_MAN_DISC_CHANCE;
    public static final ForgeConfigSpec.DoubleValue MIDNIGHT_RIDE_DISC_CHANCE;
    /**
     * Holds loot table IDs as strings, separate from the three per-disc chances, which are
     * fractions from 0.0 to 1.0.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DISC_LOOT_TABLES;

    static {
        // Builder shared by every section below, and its push and pop calls must stay balanced so
        // each key lands under the intended section path.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Opens the general table, so keys defined until the next pop are stored as
        // general.enableMod, general.zombieBehaviorEntities and so on.
        b.push("general");
        // The strings passed to comment attach to the next key defined, here enableMod, which
        // defaults to true.
        ENABLE_MOD = b.comment("Master switch: enable all Zombies Are Runners behavior.")
                .define("enableMod", true);
        // defineList takes a default list plus a per-element validator, so any element that is not
        // a String fails validation; with the default this key holds no IDs.
        ZOMBIE_BEHAVIOR_ENTITIES = b.comment(
                "Whitelist: only these entity IDs get runner skills.",
                "Empty list = every entity that extends Zombie.",
                "Examples: minecraft:zombie, minecraft:husk, minecraft:drowned.")
                .defineList("zombieBehaviorEntities", Collections.emptyList(), o -> o instanceof String);
        // Uses the same validator and empty default as the zombie whitelist, so a file may leave
        // both lists empty.
        HUSK_BEHAVIOR_ENTITIES = b.comment(
                "Entity IDs with husk-like behavior (sand splash, Jimmy).",
                "Empty list = only minecraft:husk.")
                .defineList("huskBehaviorEntities", Collections.emptyList(), o -> o instanceof String);
        // Closes general, and without it the abilities table would be nested inside general
        // instead of sitting beside it.
        b.pop();

        // All twelve flags in this section default to true, and they live under abilities, so a
        // path reads abilities.enableChasing rather than using the features label above the
        // fields.
        b.push("abilities");
        ENABLE_CHASING = b.comment("Enable zombie chasing behavior.").define("enableChasing", true);
        ENABLE_CLIMBING = b.comment("Enable climbing fences, walls and iron bars.").define("enableClimbing", true);
        ENABLE_LEDGE_GRAB = b.comment("Enable jumping to and grabbing higher ledges.").define("enableLedgeGrab", true);
        ENABLE_EASY_STEP_UP = b.comment("Zombies walk up a one-block step without jumping (step height 1.0 instead of 0.6).")
                .define("enableEasyStepUp", true);
        ENABLE_GLASS_BREAKING = b.comment("Enable zombies breaking glass while chasing.").define("enableGlassBreaking", true);
        ENABLE_BURNING_PANIC = b.comment("Enable zombies panicking while burning.").define("enableBurningPanic", true);
        ENABLE_MELEE_ATTACKS = b.comment("Enable custom zombie melee attack timing.").define("enableMeleeAttacks", true);
        ENABLE_MEGA_ALERT = b.comment("Enable mega mob incoming alert.").define("enableMegaAlert", true);
        ENABLE_PARKOUR = b.comment("Enable parkour while chasing.").define("enableParkour", true);
        ENABLE_AGGRESSIVE_PATHFINDING = b.comment("Enable aggressive pathfinding.").define("enableAggressivePathfinding", true);
        ENABLE_DOOR_BREAKING = b.comment("Enable door breaking on any difficulty.").define("enableDoorBreaking", true);
        CLEAR_SPAWN_WEAPONS = b.comment("Strip weapons when a zombie spawns.").define("clearSpawnWeapons", true);
        b.pop();

        // Not in Left 4 Dead – optional player-like swimming and vanilla ranged weapons.
        b.push("notInLeft4Dead");
        // Both flags in this section default to false, whereas every flag in the abilities section
        // defaults to true.
        ENABLE_HUMAN_SWIMMING = b.comment("Player-like swimming; do not convert into Drowned.").define("enableHumanSwimming", false);
        ENABLE_VANILLA_RANGED_WEAPONS = b.comment("Zombies can use bows, crossbows and throw a trident.").define("enableVanillaRangedWeapons", false);
        b.pop();

        // These speeds carry no comment text, and defineInRange bounds each one to 0.05 through
        // 1.0; the 0.38 chase default is about 3.5 times the 0.11 calm default, with burning at
        // 0.20 in between.
        b.push("movement");
        CALM_SPEED = b.defineInRange("calmSpeed", 0.11, 0.05, 1.0);
        CHASE_SPEED = b.defineInRange("chaseSpeed", 0.38, 0.05, 1.0);
        BURNING_SPEED = b.defineInRange("burningSpeed", 0.20, 0.05, 1.0);
        b.pop();

        // Both volumes are bounded to 0.0 through 1.0, with the quiet default of 0.4 below the
        // loud default of 0.75.
        b.push("hordeMusic");
        ENABLE_HORDE_MUSIC = b.define("enableHordeMusic", true);
        QUIET_MUSIC_VOLUME = b.defineInRange("quietMusicVolume", 0.4, 0.0, 1.0);
        LOUD_MUSIC_VOLUME = b.defineInRange("loudMusicVolume", 0.75, 0.0, 1.0);
        b.pop();

        // Each special-zombie section pairs an on/off flag with a spawn chance bounded to 0.0
        // through 1.0, so the default of 0.05 here is five percent.
        b.push("riotZombie");
        ENABLE_RIOT_ZOMBIE = b.define("enableRiotZombie", true);
        RIOT_ZOMBIE_SPAWN_CHANCE = b.defineInRange("riotZombieSpawnChance", 0.05, 0.0, 1.0);
        b.pop();

        // The default chance of 0.01 is one fifth of the 0.05 default used by the riot and CEDA
        // sections.
        b.push("jimmyGibbsJunior");
        ENABLE_JIMMY_GIBBS = b.define("enableJimmyGibbsJunior", true);
        JIMMY_GIBBS_SPAWN_CHANCE = b.defineInRange("jimmyGibbsSpawnChance", 0.01, 0.0, 1.0);
        b.pop();

        b.push("cedaZombie");
        ENABLE_CEDA_ZOMBIE = b.define("enableCedaZombie", true);
        CEDA_ZOMBIE_SPAWN_CHANCE = b.defineInRange("cedaZombieSpawnChance", 0.05, 0.0, 1.0);
        b.pop();

        b.push("clownZombie");
        b.comment("Taiga clown: attracts inactive undead while chasing; replaces horde music.");
        ENABLE_CLOWN_ZOMBIE = b.comment("Enable clown zombies in taiga biomes.")
                .define("enableClownZombie", true);
        CLOWN_ZOMBIE_SPAWN_CHANCE = b.comment("Chance for a taiga zombie to become a clown (default 10%).")
                .defineInRange("clownZombieSpawnChance", 0.1, 0.0, 1.0);
        // Bounded from 4.0 to 64.0 blocks with a default of 30.0, unlike the spawn chance beside
        // it, which is a fraction.
        CLOWN_GATHER_RADIUS = b.comment("Radius in which inactive undead run to an aggressive clown.")
                .defineInRange("clownGatherRadius", 30.0, 4.0, 64.0);
        b.pop();

        b.push("workerZombie");
        ENABLE_WORKER_ZOMBIE = b.comment("Enable worker zombies (anywhere, own skin, not attracted by clown).")
                .define("enableWorkerZombie", true);
        // The default of 0.08 gives eight in a hundred zombies, and the bounds allow anything from
        // none to every one.
        WORKER_ZOMBIE_SPAWN_CHANCE = b.comment("Chance for a zombie to become a worker (default 8%).")
                .defineInRange("workerZombieSpawnChance", 0.08, 0.0, 1.0);
        b.pop();

        b.push("beatenMusic");
        b.comment("Quiet theme (zombies_rules) for a player who is being beaten by a group of zombies.");
        ENABLE_BEATEN_MUSIC = b.comment("Enable the zombies_rules music.")
                .define("enableBeatenMusic", true);
        // An IntValue bounded from 2 to 50, so the lowest allowed setting still needs two zombies
        // at once, and the default is 5.
        BEATEN_MUSIC_ZOMBIES = b.comment("How many zombies must be on the player at once.")
                .defineInRange("beatenMusicZombies", 5, 2, 50);
        // Bounded from 1.5 to 16.0 blocks with a default of 4.0, and it works together with
        // beatenMusicZombies to decide when the theme applies.
        BEATEN_MUSIC_RADIUS = b.comment("Zombies targeting the player closer than this many blocks count as beating him.")
                .defineInRange("beatenMusicRadius", 4.0, 1.5, 16.0);
        // Shares the 0.0 to 1.0 volume range of the horde music, with a default of 0.25, below
        // both horde volumes.
        BEATEN_MUSIC_VOLUME = b.comment("Music volume (kept quiet on purpose).")
                .defineInRange("beatenMusicVolume", 0.25, 0.0, 1.0);
        b.pop();

        b.push("husk");
        b.comment("Husks run at the player on all fours (1 block tall) and stand up to hit.");
        ENABLE_HUSK_CRAWL = b.comment("Enable the on-all-fours run.")
                .define("enableHuskCrawl", true);
        // Bounded from 0.5 to 32.0 blocks, so with the default of 1.0 a husk 5 blocks from its
        // target is farther than the threshold and crawls.
        HUSK_STAND_UP_DISTANCE = b.comment("Stand up when the target is closer than this many blocks (1.0 = at the last moment). Husks crawl at any distance farther than this.")
                .defineInRange("huskStandUpDistance", 1.0, 0.5, 32.0);
        // Bounded from 0.0 to 2.0, so the largest bonus allowed is +200% and 0.0 adds nothing.
        HUSK_CRAWL_SPEED_BONUS = b.comment("Extra speed while running on all fours (0.4 = +40%).")
                .defineInRange("huskCrawlSpeedBonus", 0.4, 0.0, 2.0);
        b.pop();

        b.push("animations");
        ENABLE_ENHANCED_ANIMATIONS = b.comment("Sick shamble when calm (sway, drooped head, loose arms, dragging leg) and a leaning, twisting sprint when chasing. Client side.")
                .define("enableEnhancedAnimations", true);
        b.pop();

        b.push("sickZombies");
        b.comment("Idle zombies sometimes have a sick episode: clutch their stomach, grab their head, lean on a wall, collapse or throw up.");
        ENABLE_SICK_ZOMBIES = b.comment("Enable sick episodes for idle zombies.")
                .define("enableSickZombies", true);
        // The stored key ends in V3 and differs from the field name, and the key string decides
        // where the value sits in the file, so a value saved under any other key name is not read
        // into this handle; the default is 22 seconds, within bounds of 3 to 600.
        SICK_EPISODE_INTERVAL_SECONDS = b.comment("Average time between episodes of one idle zombie, in seconds.")
                .defineInRange("sickEpisodeIntervalSecondsV3", 22, 3, 600);
        ENABLE_SICK_LIE_DOWN = b.comment("Zombies may collapse and lie on the ground for a while.")
                .define("enableSickLieDown", true);
        ENABLE_SICK_WALL_LEAN = b.comment("Zombies next to a wall may lean on it to keep their balance.")
                .define("enableSickWallLean", true);
        ENABLE_SICK_VOMIT = b.comment("Zombies may throw up (pixel vomit particles).")
                .define("enableSickVomit", true);
        ENABLE_SICK_SIT = b.comment("Zombies may sit down on the ground for a while and get up heavily.")
                .define("enableSickSit", true);
        b.pop();

        b.push("zombieFights");
        b.comment("Now and then two idle zombies brawl. They stop as soon as they notice a player.");
        ENABLE_ZOMBIE_FIGHTS = b.comment("Enable zombie vs zombie fights.")
                .define("enableZombieFights", true);
        // The default of 400 seconds is 6 minutes 40 seconds, and the range runs from 10 seconds
        // up to 3600, one hour.
        FIGHT_INTERVAL_SECONDS = b.comment("Average time (seconds) between fights of one idle zombie that has a neighbour.")
                .defineInRange("fightIntervalSeconds", 400, 10, 3600);
        // Bounded from 3 to 60 seconds with a default of 12, giving the upper limit on a single
        // fight's length.
        FIGHT_DURATION_SECONDS = b.comment("Max length of one fight in seconds.")
                .defineInRange("fightDurationSeconds", 12, 3, 60);
        // Bounded from 0.0 to 6.0 per hit, so 0.0 is an allowed setting, and the default is 1.0.
        FIGHT_DAMAGE = b.comment("Max damage per hit between fighting zombies (fighters never kill each other).")
                .defineInRange("fightDamage", 1.0, 0.0, 6.0);
        // Bounded from 4.0 to 64.0 blocks with a default of 24.0, which is also the distance at
        // which the fighters turn on the player.
        FIGHT_PLAYER_NOTICE_DISTANCE = b.comment("A fight ends (and the fighters turn on the player) when a visible player is closer than this.")
                .defineInRange("fightPlayerNoticeDistance", 24.0, 4.0, 64.0);
        b.pop();

        b.push("fallenSurvivor");
        b.comment("Fallen survivor: 3x HP, fireproof, ignores pipe bombs and bile, drops a pipe bomb and a molotov, runs away from players.");
        ENABLE_FALLEN_SURVIVOR = b.comment("Enable fallen survivor zombies.").define("enableFallenSurvivor", true);
        // The default of 0.04 is four percent, half the worker default of 0.08.
        FALLEN_SURVIVOR_SPAWN_CHANCE = b.comment("Chance for a zombie to become a fallen survivor (default 4%).")
                .defineInRange("fallenSurvivorSpawnChance", 0.04, 0.0, 1.0);
        // Bounded from 1.0 to 50.0, where 1.0 gives the same max health as a normal zombie, and
        // the default of 3.0 matches the 3x HP in the section text.
        FALLEN_SURVIVOR_HEALTH_MULTIPLIER = b.comment("Max health multiplier compared to a normal zombie.")
                .defineInRange("fallenSurvivorHealthMultiplier", 3.0, 1.0, 50.0);
        // At 0.0 a fallen survivor never attacks and always flees on sight, and at 1.0 it always
        // attacks first; the default of 0.5 splits evenly.
        FALLEN_SURVIVOR_AGGRESSIVE_CHANCE = b.comment("When a player is spotted: chance to attack (and flee once hurt). Otherwise it flees right away. Default 50/50.")
                .defineInRange("fallenSurvivorAggressiveChance", 0.5, 0.0, 1.0);
        // Bounded from 0.1 to 3.0 times the chase speed, so with the default of 1.0 and a
        // chaseSpeed of 0.38 it flees at 0.38.
        FALLEN_SURVIVOR_FLEE_SPEED_MULTIPLIER = b.comment("Flee speed relative to chase speed.")
                .defineInRange("fallenSurvivorFleeSpeedMultiplier", 1.0, 0.1, 3.0);
        // Bounded from 16.0 to 128.0 blocks with a default of 48.0.
        FALLEN_SURVIVOR_FLEE_GIVE_UP_DISTANCE = b.comment("Stop fleeing when the player is farther than this many blocks.")
                .defineInRange("fallenSurvivorFleeGiveUpDistance", 48.0, 16.0, 128.0);
        // The default of 100 ticks is 5 seconds at the 20 ticks per second given in its text, and
        // the bounds of 20 to 600 span 1 to 30 seconds.
        FALLEN_SURVIVOR_LOSE_SIGHT_TICKS = b.comment("Stop fleeing after this many ticks without line of sight to the player (and 12+ blocks away). 20 ticks = 1 second.")
                .defineInRange("fallenSurvivorLoseSightTicks", 100, 20, 600);
        b.pop();

        b.push("memory");
        b.comment("Zombies keep hunting a player they can no longer see (vanilla forgets after ~3 seconds).");
        ENABLE_LONG_MEMORY = b.comment("Enable long target memory.").define("enableLongMemory", true);
        // The default of 300 seconds is five minutes, the upper bound of 86400 is one day, and the
        // lower bound of 0 is included so that the never-forget setting passes the range check.
        MEMORY_SECONDS = b.comment("How long (seconds) a zombie keeps chasing a player it cannot see. 0 = never forget (while within memoryDistance).")
                .defineInRange("memorySeconds", 300, 0, 86400);
        // The default of 64 blocks is about 1.8 times the vanilla 35, and the bounds run from 16
        // to 128.
        MEMORY_DISTANCE = b.comment("Max distance (blocks) at which a zombie still remembers the player. Vanilla is 35. Bigger values = heavier pathfinding.")
                .defineInRange("memoryDistance", 64.0, 16.0, 128.0);
        b.pop();

        b.push("discLoot");
        ENABLE_DISC_LOOT = b.comment("Add the music discs to dungeon chests.")
                .define("enableDiscLoot", true);
        // The default of 0.03 is three times the 0.01 default of each of the other two discs, and
        // each chance is a fraction from 0.0 to 1.0.
        RE_YOUR_BRAINS_DISC_CHANCE = b.comment("Chance per chest to contain the Re: Your Brains disc (default 3%).")
                .defineInRange("reYourBrainsChance", 0.03, 0.0, 1.0);
        ONE_BAD_MAN_DISC_CHANCE = b.comment("Chance per chest to contain the One Bad Man disc (default 1%).")
                .defineInRange("oneBadManChance", 0.01, 0.0, 1.0);
        MIDNIGHT_RIDE_DISC_CHANCE = b.comment("Chance per chest to contain the Midnight Ride disc (default 1%).")
                .defineInRange("midnightRideChance", 0.01, 0.0, 1.0);
        // The default holds 17 loot table IDs built with Arrays.asList, and each element must pass
        // the same String check as the general lists.
        DISC_LOOT_TABLES = b.comment("Loot tables (chests) that can contain the discs.")
                .defineList("lootTables", Arrays.asList(
                        "minecraft:chests/simple_dungeon",
                        "minecraft:chests/abandoned_mineshaft",
                        "minecraft:chests/stronghold_corridor",
                        "minecraft:chests/stronghold_crossing",
                        "minecraft:chests/stronghold_library",
                        "minecraft:chests/desert_pyramid",
                        "minecraft:chests/jungle_temple",
                        "minecraft:chests/woodland_mansion",
                        "minecraft:chests/ancient_city",
                        "minecraft:chests/ancient_city_ice_box",
                        "minecraft:chests/nether_bridge",
                        "minecraft:chests/bastion_treasure",
                        "minecraft:chests/bastion_other",
                        "minecraft:chests/bastion_bridge",
                        "minecraft:chests/bastion_hoglin_stable",
                        "minecraft:chests/end_city_treasure",
                        "minecraft:chests/pillager_outpost"),
                        o -> o instanceof String);
        // Closes discLoot, the last section opened, so that the push and pop pairs are balanced
        // before the spec is built.
        b.pop();

        // Turns every section and key collected by the builder into the spec, which must come
        // after all define calls so that none of them are left out.
        SPEC = b.build();
    }

    /**
     * Takes no arguments and does nothing, and its being private means the class is used only
     * through its static fields.
     */
    private ZombiePursuitConfig() {
    }
}
