// Stand-in of the integrated game: one server level, the client of its player, the server's events and the example world.
package standin.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.example.zombiepursuit.ZombiePursuitEvents;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The integrated game. A world is a {@link ServerLevel} with a flat stone floor: one layer of stone at
 * y = -1 over x and z in [-GROUND_RADIUS, GROUND_RADIUS), so its top is y = 0 and entities stand at
 * y = 0. A tick is a server tick (ServerTickEvent START, the level's tick, END), then, once a player has
 * joined, a client tick and a drawn frame.
 */
public final class Game {
    /** Half the side of the stone floor, in blocks. */
    public static final int GROUND_RADIUS = 48;
    /** The floor's layer; its top face, where entities stand, is y = 0. */
    public static final int GROUND_Y = -1;

    /** Vanilla chest loot tables the server loads: the mod's default list and a few it leaves alone. */
    public static final List<String> CHEST_LOOT_TABLES = List.of(
            "minecraft:chests/simple_dungeon", "minecraft:chests/abandoned_mineshaft",
            "minecraft:chests/stronghold_corridor", "minecraft:chests/stronghold_crossing",
            "minecraft:chests/stronghold_library", "minecraft:chests/desert_pyramid",
            "minecraft:chests/jungle_temple", "minecraft:chests/woodland_mansion",
            "minecraft:chests/ancient_city", "minecraft:chests/ancient_city_ice_box",
            "minecraft:chests/nether_bridge", "minecraft:chests/bastion_treasure",
            "minecraft:chests/bastion_other", "minecraft:chests/bastion_bridge",
            "minecraft:chests/bastion_hoglin_stable", "minecraft:chests/end_city_treasure",
            "minecraft:chests/pillager_outpost", "minecraft:chests/shipwreck_treasure",
            "minecraft:chests/buried_treasure", "minecraft:chests/village/village_weaponsmith");

    private static final String[] PHASES = {"calm", "detection pause", "chase", "burning"};

    private static ServerLevel level;
    private static ServerPlayer clientPlayer;
    private static boolean running;
    private static boolean renderEachTick = true;
    private static final Map<ResourceLocation, LootTable> LOOT_TABLES = new LinkedHashMap<>();

    private Game() {
    }

    // World and server.

    /** Stops the running server if any, then starts a new one with a fresh flat level. */
    public static ServerLevel newWorld() {
        if (running) {
            stopServer();
        }
        RandomSource.reseed(0L);
        level = new ServerLevel();
        clientPlayer = null;
        for (int x = -GROUND_RADIUS; x < GROUND_RADIUS; x++) {
            for (int z = -GROUND_RADIUS; z < GROUND_RADIUS; z++) {
                level.m_46597_(new BlockPos(x, GROUND_Y, z), Blocks.STONE.m_49966_(), 3);
            }
        }
        startServer();
        return level;
    }

    /** The current level (null before {@link #newWorld()}). */
    public static ServerLevel level() {
        return level;
    }

    /** The loot tables loaded at server start, after every LootTableLoadEvent listener ran. */
    public static Map<ResourceLocation, LootTable> lootTables() {
        return LOOT_TABLES;
    }

    private static void startServer() {
        LOOT_TABLES.clear();
        for (String id : CHEST_LOOT_TABLES) {
            ResourceLocation name = new ResourceLocation(id.substring(0, id.indexOf(':')), id.substring(id.indexOf(':') + 1));
            LootTable table = new LootTable();
            boolean canceled = MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(name, table));
            LOOT_TABLES.put(name, canceled ? new LootTable() : table);
        }
        running = true;
    }

    /** Logs every player out, then posts ServerStoppingEvent and ServerStoppedEvent. */
    public static void stopServer() {
        if (!running) {
            return;
        }
        for (ServerPlayer player : new ArrayList<>(level.m_6907_())) {
            logout(player);
        }
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
        running = false;
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    // Entities.

    /** A survival ServerPlayer joins the level at (x, y, z) and becomes the client's player. */
    public static ServerPlayer spawnPlayer(String name, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(level, name);
        player.setGameMode("survival");
        player.m_7678_(x, y, z, 0.0F, 0.0F);
        level.m_7967_(player);
        clientPlayer = player;
        // Packets to a player reach this client only when they are for its own player.
        SimpleChannel.clientPlayerFilter = target -> target == clientPlayer;
        Minecraft.m_91087_().startClient(level, player);
        return player;
    }

    /** Creates an entity of the type at (x, y, z), finalizes a mob's natural spawn, and adds it. */
    public static <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(level);
        if (entity == null) {
            throw new IllegalStateException("entity type " + type.id() + " created nothing");
        }
        entity.m_7678_(x, y, z, 0.0F, 0.0F);
        if (entity instanceof Mob mob) {
            ForgeEventFactory.onFinalizeSpawn(mob, level, level.m_6436_(BlockPos.m_274561_(x, y, z)),
                    MobSpawnType.NATURAL, null, null);
        }
        level.m_7967_(entity);
        return entity;
    }

    /** The player leaves: PlayerLoggedOutEvent, then it is removed from the level. */
    public static void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_146870_();
        if (player == clientPlayer) {
            clientPlayer = null;
        }
    }

    /**
     * The player right-clicks the block with what it holds in the hand: RightClickBlock is posted; unless
     * canceled, a music disc used on an empty jukebox goes in (HAS_RECORD true; a survival player's stack is
     * used up). Returns whether the event was canceled.
     */
    public static boolean rightClickBlock(ServerPlayer player, InteractionHand hand, BlockPos pos) {
        ItemStack stack = player.m_21120_(hand);
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos))) {
            return true;
        }
        BlockState state = level.m_8055_(pos);
        if (stack.m_41720_() instanceof RecordItem && state.m_60713_(Blocks.f_50131_)
                && !state.m_61143_(JukeboxBlock.f_54254_)) {
            level.m_46597_(pos, state.m_61124_(JukeboxBlock.f_54254_, true), 3);
            if (!player.m_7500_()) {
                player.m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND,
                        ItemStack.f_41583_);
            }
        }
        return false;
    }

    // Ticking.

    /** Whether {@link #tick()} draws a frame after the client tick (default true). */
    public static void renderEachTick(boolean render) {
        renderEachTick = render;
    }

    /** One game tick: the server's, then (with a player joined) the client's and a frame. */
    public static void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        if (clientPlayer != null) {
            Minecraft.m_91087_().clientTick();
            if (renderEachTick) {
                renderFrame(1.0F);
            }
        }
    }

    public static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            tick();
        }
    }

    /** Draws one client frame at the partial tick. */
    public static void renderFrame(float partialTick) {
        Minecraft.m_91087_().renderFrame(partialTick);
    }

    // What the example prints.

    /** The mod's pursuit phase of the zombie, from the state it keeps in the zombie's persistent data. */
    public static String phaseOf(Zombie zombie) {
        int phase = zombie.getPersistentData().m_128451_("zombie_pursuit.phase");
        return phase >= 0 && phase < PHASES.length ? PHASES[phase] : "phase " + phase;
    }

    public static String describe(Zombie zombie) {
        AttributeInstance speed = zombie.m_21051_(Attributes.f_22279_);
        return String.format(Locale.ROOT, "%s #%d at (%.1f, %.1f, %.1f) phase %s, %s, speed %.3f",
                zombie.m_6095_().id().m_135815_(), zombie.m_19879_(), zombie.m_20185_(), zombie.m_20186_(),
                zombie.m_20189_(), phaseOf(zombie), ZombiePursuitEvents.isChasing(zombie) ? "chasing" : "not chasing",
                speed == null ? 0.0 : speed.m_22115_());
    }

    /**
     * The example world: flat ground, a survival player at the origin, three zombies and a husk around
     * it, {@code args[0]} ticks (default 400), one line a second for each zombie.
     */
    public static void main(String[] args) {
        int total = args.length > 0 ? Integer.parseInt(args[0]) : 400;
        newWorld();
        Player player = spawnPlayer("Survivor", 0.5, 0.0, 0.5);
        spawn(EntityType.f_20501_, 12.5, 0.0, 0.5);
        spawn(EntityType.f_20501_, -9.5, 0.0, 8.5);
        spawn(EntityType.f_20501_, 0.5, 0.0, -40.5);
        spawn(EntityType.f_20458_, 20.5, 0.0, 20.5);
        System.out.println("Example world: stone floor at y=" + GROUND_Y + ", player " + player.m_19879_()
                + " at the origin, " + total + " ticks");
        for (int t = 1; t <= total; t++) {
            tick();
            if (t % 20 == 0) {
                System.out.printf(Locale.ROOT, "-- %ds: player at (%.1f, %.1f, %.1f), health %.1f%n", t / 20,
                        player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_21223_());
                for (Entity entity : level.allEntities()) {
                    if (entity instanceof Zombie zombie && !zombie.m_213877_()) {
                        System.out.println("   " + describe(zombie));
                    }
                }
            }
        }
        stopServer();
    }
}
