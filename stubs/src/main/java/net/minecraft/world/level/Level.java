// Stand-in of the Minecraft host: a level: blocks in a map (air where unset), entities, time, weather, biome, sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor {
    /** Host-internal: the key of the one dimension the host has. */
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("overworld"));
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;

    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final GameRules gameRules = new GameRules();
    private final DamageSources damageSources = new DamageSources();
    private final List<PlayedSound> playedSounds = new ArrayList<>();
    private final List<AddedParticle> addedParticles = new ArrayList<>();
    private final List<DestroyedBlock> destroyedBlocks = new ArrayList<>();
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private ResourceKey<Biome> biome = Biomes.PLAINS;
    private int loadedRadius = 1024;

    /** A sound the level played (after PlayLevelSoundEvent, with its final values). */
    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
    }

    /** A particle the level was asked to show. */
    public record AddedParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
    }

    /** A block destroyed through destroyBlock, with the entity that broke it (or null). */
    public record DestroyedBlock(BlockPos pos, BlockState state, boolean drop, Entity breaker) {
    }

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean m_5776_() {
        return clientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return OVERWORLD;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.m_49966_();
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /** Sets the state at pos; false when nothing changed or pos is outside the loaded area. */
    public boolean m_46597_(BlockPos pos, BlockState state, int flags) {
        if (!m_46749_(pos) || m_8055_(pos).equals(state)) return false;
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos.m_7949_(), state);
        return true;
    }

    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_46597_(pos, Blocks.AIR.m_49966_(), 3);
    }

    public boolean m_46961_(BlockPos pos, boolean drop) {
        return m_46953_(pos, drop, null);
    }

    /** Removes a non-air block and records it in destroyedBlocks(). */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        boolean removed = m_46597_(pos, Blocks.AIR.m_49966_(), 3);
        if (removed) destroyedBlocks.add(new DestroyedBlock(pos.m_7949_(), state, drop, breaker));
        return removed;
    }

    /** Host-internal: sets every block in the box between two corners. */
    public void fill(BlockPos from, BlockPos to, BlockState state) {
        for (int x = Math.min(from.m_123341_(), to.m_123341_()); x <= Math.max(from.m_123341_(), to.m_123341_()); x++)
            for (int y = Math.min(from.m_123342_(), to.m_123342_()); y <= Math.max(from.m_123342_(), to.m_123342_()); y++)
                for (int z = Math.min(from.m_123343_(), to.m_123343_()); z <= Math.max(from.m_123343_(), to.m_123343_()); z++)
                    m_46597_(new BlockPos(x, y, z), state, 3);
    }

    /** Host-internal: blocks destroyed through destroyBlock, in order. */
    public List<DestroyedBlock> destroyedBlocks() {
        return destroyedBlocks;
    }

    /** Host-internal: world-space boxes of every block collision shape that overlaps area. */
    public List<AABB> collisionBoxes(AABB area) {
        List<AABB> result = new ArrayList<>();
        int x0 = Mth.m_14107_(area.minX), x1 = Mth.m_14107_(area.maxX);
        int y0 = Mth.m_14107_(area.f_82289_) - 1, y1 = Mth.m_14107_(area.f_82292_);
        int z0 = Mth.m_14107_(area.minZ), z1 = Mth.m_14107_(area.maxZ);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = blocks.get(pos);
                    if (state == null) continue;
                    for (AABB local : state.m_60812_(this, pos).m_83299_()) {
                        AABB box = local.m_82386_(x, y, z);
                        if (box.intersects(area)) result.add(box);
                    }
                }
            }
        }
        return result;
    }

    /** No block collision in the box (entities never block here). */
    public boolean m_45756_(Entity entity, AABB box) {
        return collisionBoxes(box).isEmpty();
    }

    public boolean m_45786_(Entity entity) {
        return m_45756_(entity, entity.m_20191_());
    }

    /** Inside the loaded area: |x| and |z| within the loaded radius, y within the build height. */
    public boolean m_46749_(BlockPos pos) {
        return Math.abs(pos.m_123341_()) <= loadedRadius && Math.abs(pos.m_123343_()) <= loadedRadius
                && pos.m_123342_() >= MIN_Y && pos.m_123342_() < MAX_Y;
    }

    public boolean m_46805_(BlockPos pos) {
        return m_46749_(pos);
    }

    /** Host-internal: the half width of the loaded square around the origin. */
    public void setLoadedRadius(int radius) {
        this.loadedRadius = radius;
    }

    // ---- time, weather, biome, difficulty ----

    public long m_46467_() {
        return gameTime;
    }

    /** Host-internal: sets the game time. */
    public void setGameTime(long time) {
        this.gameTime = time;
    }

    public long m_46468_() {
        return dayTime;
    }

    /** Host-internal: sets the time of day. */
    public void setDayTime(long time) {
        this.dayTime = time;
    }

    /** Host-internal: one tick of the clocks (day time only while the daylight rule is on). */
    protected void advanceTime() {
        gameTime++;
        if (gameRules.m_46207_(GameRules.RULE_DAYLIGHT)) dayTime++;
    }

    public boolean m_46471_() {
        return raining;
    }

    /** Host-internal: starts or stops rain. */
    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    /** The biome of the level (the host has one biome for the whole level). */
    public Holder<Biome> m_204166_(BlockPos pos) {
        return Biomes.holder(biome);
    }

    /** Host-internal: sets the biome of the whole level. */
    public void setBiome(ResourceKey<Biome> key) {
        Biomes.holder(key);
        this.biome = key;
    }

    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance(Difficulty.NORMAL);
    }

    // ---- entities ----

    /** Posts EntityJoinLevelEvent; unless canceled adds the entity (replacing one of the same id). */
    public boolean m_7967_(Entity entity) {
        return add(entity, false);
    }

    /** Host-internal: an entity read from a saved chunk joins, its join event marked loadedFromDisk. */
    public boolean loadEntity(Entity entity) {
        return add(entity, true);
    }

    private boolean add(Entity entity, boolean loadedFromDisk) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk))) return false;
        Entity old = entitiesById.put(entity.m_19879_(), entity);
        if (old != null) entities.remove(old);
        entities.add(entity);
        entity.onAddedToWorld();
        return true;
    }

    /** Host-internal: every entity in add order (live list; removed ones stay until dropped). */
    public List<Entity> allEntities() {
        return Collections.unmodifiableList(entities);
    }

    /** Host-internal: forgets the entities that were removed. */
    public void dropRemovedEntities() {
        entities.removeIf(Entity::m_213877_);
        entitiesById.values().removeIf(Entity::m_213877_);
    }

    public Entity m_6815_(int id) {
        Entity e = entitiesById.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> result = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.m_213877_() && type.isInstance(e) && e.m_20191_().intersects(area)) {
                T t = type.cast(e);
                if (filter.test(t)) result.add(t);
            }
        }
        return result;
    }

    /** Entities of the class in the area, spectators left out. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        return m_6443_(type, area, e -> !e.m_5833_());
    }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.m_213877_()) players.add(p);
        return players;
    }

    /** The nearest living non-spectator player within distance of the entity (any distance if negative). */
    public Player m_45930_(Entity from, double distance) {
        Player best = null;
        double bestSqr = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player p : m_6907_()) {
            if (p.m_5833_() || !p.m_6084_()) continue;
            double d = p.m_20275_(from.m_20185_(), from.m_20186_(), from.m_20189_());
            if (d <= bestSqr) {
                best = p;
                bestSqr = d;
            }
        }
        return best;
    }

    // ---- sounds and particles ----

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** Posts PlayLevelSoundEvent.AtPosition and, unless canceled, records the sound. */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        PlayLevelSoundEvent event = new PlayLevelSoundEvent.AtPosition(this, new Vec3(x, y, z), Holder.direct(sound), source, volume, pitch);
        if (!MinecraftForge.EVENT_BUS.post(event)) record(event, x, y, z);
    }

    /** Posts PlayLevelSoundEvent.AtEntity and, unless canceled, records the sound at the entity. */
    public void m_6269_(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        PlayLevelSoundEvent event = new PlayLevelSoundEvent.AtEntity(entity, Holder.direct(sound), source, volume, pitch);
        if (!MinecraftForge.EVENT_BUS.post(event)) record(event, entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
    }

    private void record(PlayLevelSoundEvent event, double x, double y, double z) {
        if (event.getSound() == null) return;
        playedSounds.add(new PlayedSound(event.getSound().m_203334_(), event.getSource(), x, y, z, event.getNewVolume(), event.getNewPitch()));
    }

    /** Host-internal: every sound played, in order. */
    public List<PlayedSound> playedSounds() {
        return playedSounds;
    }

    /** Records the particle (the client level shows it). */
    public void m_7106_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        addedParticles.add(new AddedParticle(options, x, y, z, xd, yd, zd));
    }

    /** Host-internal: every particle asked for through addParticle, in order. */
    public List<AddedParticle> addedParticles() {
        return addedParticles;
    }
}
