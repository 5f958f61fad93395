// Stand-in of the Minecraft host: the integrated client: mirrors the server's entities, ticks, and draws frames into records.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    /** Host: what one frame drew. */
    public record Frame(MultiBufferSource.Recording entityBuffers, List<EntityRenderDispatcher.Drawn> entities,
                        List<Entity> unrendered, List<BufferUploader.Draw> draws, GuiGraphics gui,
                        List<net.minecraft.resources.ResourceLocation> overlays, PostChain postChain) {
    }

    private static Minecraft instance;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public final GameRenderer f_91063_ = new GameRenderer();
    public final ParticleEngine f_91061_ = new ParticleEngine();
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(entityModels);
    /** Host: the HUD; the GUI is 427 x 240 (854 x 480 at GUI scale 2). */
    public final ForgeGui gui = new ForgeGui(this);
    /**
     * Fixed GUI size in this stub; the host reads the scaled width and height from its window each
     * frame, so they follow window size and GUI scale.
     */
    public int guiWidth = 427;
    public int guiHeight = 240;
    private Entity cameraEntity;
    private ServerLevel serverLevel;
    private ServerPlayer serverPlayer;
    private Frame lastFrame;
    private long clientTicks;

    /**
     * Created on first call here; in the host the single instance is set when the client is
     * constructed at startup, and this getter only returns it.
     */
    public static Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public Entity m_91288_() {
        return cameraEntity;
    }

    /** Host: looks through another entity's eyes (spectating); null goes back to the player. */
    public void setCameraEntity(Entity entity) {
        this.cameraEntity = entity != null ? entity : f_91074_;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public Frame lastFrame() {
        return lastFrame;
    }

    public long clientTicks() {
        return clientTicks;
    }

    /** Host: joins the server's level as that player: a fresh client level and local player mirror. */
    public void startClient(ServerLevel server, ServerPlayer player) {
        soundManager.playing().clear();
        f_91063_.m_109086_();
        this.serverLevel = server;
        this.serverPlayer = player;
        this.f_91073_ = new ClientLevel(server);
        f_91061_.setLevel(f_91073_);
        this.f_91074_ = new LocalPlayer(f_91073_, player.name());
        f_91074_.setId(player.m_19879_());
        f_91074_.setUUID(player.m_20148_());
        copyState(player, f_91074_, false);
        copyAfterTick(player, f_91074_);
        f_91073_.m_7967_(f_91074_);
        f_91074_.m_20088_().copyFrom(player.m_20088_(), true);
        this.cameraEntity = f_91074_;
    }

    /** Host: one client tick: mirror the server's entities, then tick entities, particles and sounds. */
    public void clientTick() {
        if (f_91073_ == null) return;
        clientTicks++;
        // Server entities are copied straight across in-process here, while the host's client
        // learns of entities only from the server's network packets.
        List<Entity[]> pairs = mirror();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        for (Entity e : new ArrayList<>(f_91073_.allEntities())) {
            if (!e.m_213877_()) e.tick();
        }
        for (Entity[] pair : pairs) copyAfterTick(pair[0], pair[1]);
        for (Entity e : f_91073_.allEntities()) if (!e.m_213877_()) entityRenderDispatcher.tickWalk(e);
        for (Entity e : f_91073_.allEntities()) if (e.m_213877_()) entityRenderDispatcher.forget(e);
        f_91073_.dropRemovedEntities();
        if (cameraEntity == null || cameraEntity.m_213877_()) cameraEntity = f_91074_;
        f_91061_.tick();
        soundManager.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Makes the client level hold a copy of each live server entity (same id and type) and drops the rest. */
    private List<Entity[]> mirror() {
        List<Entity[]> pairs = new ArrayList<>();
        List<Integer> live = new ArrayList<>();
        for (Entity server : new ArrayList<>(serverLevel.allEntities())) {
            if (server.m_213877_()) continue;
            Entity client = f_91073_.m_6815_(server.m_19879_());
            if (client == null) {
                // Other players are mirrored as remote players; the client's own is its LocalPlayer.
                client = server instanceof Player p ? new net.minecraft.client.player.RemotePlayer(f_91073_, p.name())
                        : server.m_6095_().m_20615_(f_91073_);
                if (client == null) continue;
                client.setId(server.m_19879_());
                client.setUUID(server.m_20148_());
                copyState(server, client, false);
                copyAfterTick(server, client);
                if (!f_91073_.m_7967_(client)) continue;
                // The pairing data (the values that differ from their defaults) follows the add, so it wins
                // over what join handlers wrote; an entry the client's copy never defined fails it.
                client.m_20088_().copyFrom(server.m_20088_(), true);
                client.m_6210_();
            } else {
                copyState(server, client, true);
            }
            live.add(server.m_19879_());
            pairs.add(new Entity[] {server, client});
        }
        for (Entity client : new ArrayList<>(f_91073_.allEntities())) {
            if (!live.contains(client.m_19879_()) && !client.m_213877_()) client.m_146870_();
        }
        return pairs;
    }

    /** What the entity tracker sends each tick: position, rotation, motion, pose, ground, fire, equipment, changed synced data. */
    private static void copyState(Entity from, Entity to, boolean data) {
        if (data) to.m_20088_().copyFrom(from.m_20088_(), false);
        to.m_6034_(from.m_20185_(), from.m_20186_(), from.m_20189_());
        to.m_146922_(from.m_146908_());
        to.m_146926_(from.m_146909_());
        to.m_20256_(from.m_20184_());
        to.m_20124_(from.m_20089_());
        to.setOnGround(from.m_20096_());
        to.f_19862_ = from.f_19862_;
        to.setRemainingFireTicks(from.getRemainingFireTicks());
        if (from instanceof Player p && to instanceof Player q) q.setGameMode(p.getGameMode());
        if (from instanceof LivingEntity a && to instanceof LivingEntity b) {
            b.f_20883_ = a.f_20883_;
            b.f_20885_ = a.f_20885_;
            for (EquipmentSlot slot : EquipmentSlot.values()) b.m_8061_(slot, a.getItemBySlot(slot));
        }
        to.m_6210_();
    }

    /** Old positions and animation timers, which the client's own tick would otherwise overwrite. */
    private static void copyAfterTick(Entity from, Entity to) {
        to.f_19854_ = from.f_19854_;
        to.f_19855_ = from.f_19855_;
        to.f_19856_ = from.f_19856_;
        to.f_19859_ = from.f_19859_;
        to.f_19860_ = from.f_19860_;
        if (from instanceof LivingEntity a && to instanceof LivingEntity b) {
            b.f_20884_ = a.f_20884_;
            b.f_20886_ = a.f_20886_;
            b.f_20916_ = a.f_20916_;
            b.f_20919_ = a.f_20919_;
            b.f_20911_ = a.f_20911_;
            b.f_20913_ = a.f_20913_;
            b.attackAnim = a.attackAnim;
            b.oAttackAnim = a.oAttackAnim;
        }
    }

    /** Host: draws one frame from the camera entity: entities, particles, the post chain, then the HUD. */
    public void renderFrame(float partialTick) {
        if (f_91073_ == null) return;
        BufferUploader.draws().clear();
        entityRenderDispatcher.drawn().clear();
        Entity camEntity = cameraEntity != null ? cameraEntity : f_91074_;
        Camera camera = f_91063_.getMainCamera();
        camera.setup(camEntity, partialTick);
        Vec3 cam = camera.m_90583_();
        MultiBufferSource.Recording buffers = new MultiBufferSource.Recording();
        PoseStack poseStack = new PoseStack();
        List<Entity> unrendered = new ArrayList<>();
        for (Entity e : f_91073_.allEntities()) {
            if (e.m_213877_() || e == camEntity || e.m_5833_()) continue;
            double x = Mth.m_14139_(partialTick, e.f_19854_, e.m_20185_()) - cam.f_82479_;
            double y = Mth.m_14139_(partialTick, e.f_19855_, e.m_20186_()) - cam.f_82480_;
            double z = Mth.m_14139_(partialTick, e.f_19856_, e.m_20189_()) - cam.f_82481_;
            float yaw = Mth.m_14179_(partialTick, e.f_19859_, e.m_146908_());
            int light = LevelRenderer.m_109541_(f_91073_, e.m_20183_());
            if (!entityRenderDispatcher.render(e, x, y, z, yaw, partialTick, poseStack, buffers, light)) unrendered.add(e);
        }
        buffers.endBatch();
        f_91061_.render(camera, partialTick, textureManager);
        PostChain post = f_91063_.m_109149_();
        if (post != null) post.process(partialTick);
        GuiGraphics graphics = new GuiGraphics(guiWidth, guiHeight);
        gui.render(graphics, partialTick);
        lastFrame = new Frame(buffers, List.copyOf(entityRenderDispatcher.drawn()), unrendered,
                List.copyOf(BufferUploader.draws()), graphics, List.copyOf(gui.drawn()), post);
    }
}
