/*
 * Checks the client-side poses the mod gives zombies by running a Game world and reading what the
 * last rendered frame holds. Most tests build a scene, tick it, then read parts of the
 * HumanoidModel from model() or the body matrix from bodyPose(), which finds the drawn entity by
 * its m_19879_ id. Several tests compare a pose with a config switch on against a frame rendered
 * with it off. Every switch a test changes is set back in a finally block, so an assertion failure
 * cannot leak settings into later tests. The scene helpers fill, ticksUntil and zombie come from
 * MovementTest.
 */
package com.example.zombiepursuit;

import static com.example.zombiepursuit.MovementTest.fill;
import static com.example.zombiepursuit.MovementTest.ticksUntil;
import static com.example.zombiepursuit.MovementTest.zombie;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import com.mojang.blaze3d.vertex.BufferBuilder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.DrownedOuterLayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ForgeConfigSpec;
import standin.host.Game;

@ExtendWith(InHost.class)
class ClientRenderTest {
    /**
     * A float copy of Math.PI, so angle expectations such as -PI / 4 stay in float arithmetic and
     * use the float assertEquals overloads.
     */
    static final float PI = (float) Math.PI;

    static LivingEntityRenderer<?, ?> renderer(EntityType<?> type) {
        // The cast throws ClassCastException if the renderer registered for the type is not a
        // LivingEntityRenderer.
        return (LivingEntityRenderer<?, ?>) Minecraft.m_91087_().getEntityRenderDispatcher().renderers().get(type);
    }

    static HumanoidModel<?> model(EntityType<?> type) {
        // Tests fetch this once and read it again after ticking, so they rely on the renderer
        // keeping the same model object whose parts each frame rewrites.
        return (HumanoidModel<?>) renderer(type).m_7200_();
    }

    static Matrix4f bodyPose(Entity server) {
        // Matches the draw by id rather than by reference, because the server entity passed in is
        // compared against what the client drew; orElseThrow fails the test if the entity was not
        // drawn in the last frame.
        return Minecraft.m_91087_().lastFrame().entities().stream()
                .filter(d -> d.entity().m_19879_() == server.m_19879_()).findFirst().orElseThrow().bodyPose();
    }

    static float arms(HumanoidModel<?> m) {
        // Mean f_104203_ of f_102811_ and f_102812_, used as one number for both; for example -2.5
        // and -2.7 give -2.6, the value the climb test expects.
        return (m.f_102811_.f_104203_ + m.f_102812_.f_104203_) / 2;
    }

    /** A world with a creative player (zombies stay calm) and one zombie of the type. */
    static Zombie calmWorld(EntityType<? extends Zombie> type) {
        // The zombie spawns 6 blocks along x from the player.
        Game.newWorld();
        Game.spawnPlayer("P", 0.5, 0, 0.5).setGameMode("creative");
        return Game.spawn(type, 6.5, 0, 0.5);
    }

    static void setSick(Zombie z, int type, float progress) {
        // Packs type into the low byte and the scaled progress above it; shift binds tighter than
        // |, so progress 0.5 gives round(127.5) = 128, and 128 << 8 = 32768 is ORed with type.
        z.m_20088_().m_135381_(ZombieSickness.DATA, type | Math.round(progress * 255) << 8);
    }

    /**
     * A player 18 blocks away is noticed; the test then checks a per-tick body twist and, against
     * a frame with enhanced animations off, the sprint lean and arm pump.
     */
    @Test
    void chasingZombieShakesAndSprints() {
        Game.newWorld();
        Game.spawnPlayer("P", 0.5, 0, 0.5);
        Zombie z = Game.spawn(EntityType.f_20501_, 18.5, 0, 0.5);
        // Ticks until the server zombie chases, at most 200 ticks, then 15 more before the client
        // copy is checked; the cap itself asserts nothing.
        for (int i = 0; i < 200 && !ZombiePursuitEvents.isChasing(z); i++) Game.tick();
        Game.ticks(15);
        assertTrue(ZombiePursuitEvents.isChasing(QuietConfig.clientCopy(z)));
        Zombie c = QuietConfig.clientCopy(z);
        Matrix4f pose = bodyPose(z);
        // Yaw in degrees from the rotation columns of the drawn body matrix.
        float yaw = (float) Math.toDegrees(Math.atan2(pose.m02(), -pose.m00()));
        // Wraps the difference into [-180, 180): a raw 361.5 gives 1.5 % 360 = 1.5, +540 = 541.5,
        // % 360 = 181.5, -180 = 1.5; a raw -358.5 ends at 1.5 too.
        float off = ((yaw - (180 - c.f_20883_)) % 360 + 540) % 360 - 180;
        // The twist alternates with the parity of c.f_19797_: -1.5 degrees on even values, 1.5 on
        // odd.
        assertEquals((c.f_19797_ & 1) == 0 ? -1.5F : 1.5F, off, 0.01F);
        HumanoidModel<?> m = model(EntityType.f_20501_);
        // Read while enhanced animations are on; the frame rendered with them off rewrites the
        // same model, so these locals keep the enhanced values for comparison.
        float lean = m.f_102810_.f_104203_, reach = arms(m);
        ZombiePursuitConfig.ENABLE_ENHANCED_ANIMATIONS.set(false);
        try {
            Game.renderFrame(1.0F);
            // The enhanced f_102810_ pitch must exceed the plain one by more than 0.12, the
            // enhanced arm mean must be below -0.45, and it must sit at least 0.3 under the plain
            // mean.
            assertTrue(lean - m.f_102810_.f_104203_ > 0.12F, "sprint leans the body");
            assertTrue(reach < -0.45F && arms(m) - reach > 0.3F, "sprint pumps the arms forward");
        } finally {
            ZombiePursuitConfig.ENABLE_ENHANCED_ANIMATIONS.set(true);
        }
    }

    @Test
    void calmZombieShamblesWithEnhancedAnimations() {
        Zombie z = calmWorld(EntityType.f_20501_);
        Game.ticks(20);
        HumanoidModel<?> m = model(EntityType.f_20501_);
        float body = m.f_102810_.f_104203_, head = m.f_102808_.f_104203_;
        ZombiePursuitConfig.ENABLE_ENHANCED_ANIMATIONS.set(false);
        try {
            Game.renderFrame(1.0F);
            // With enhanced animations on, both f_102810_ and f_102808_ pitch exceed their plain
            // values, by more than 0.08 and 0.1.
            assertTrue(body - m.f_102810_.f_104203_ > 0.08F && head - m.f_102808_.f_104203_ > 0.1F);
        } finally {
            ZombiePursuitConfig.ENABLE_ENHANCED_ANIMATIONS.set(true);
        }
        // Confirms the zombie compared above was calm, not chasing.
        assertFalse(ZombiePursuitEvents.isChasing(QuietConfig.clientCopy(z)));
    }

    /** With enhanced animations off, the hat stays on the head through a hurt twitch and an attack lunge. */
    @Test
    void hatFollowsTheHeadWhenHurtOrLunging() {
        Zombie z = calmWorld(EntityType.f_20501_);
        Game.ticks(5);
        HumanoidModel<?> m = model(EntityType.f_20501_);
        ZombiePursuitConfig.ENABLE_ENHANCED_ANIMATIONS.set(false);
        try {
            for (int hit = 0; hit < 2; hit++) {
                if (hit == 0) {
                    // The first pass sets f_20916_ to 9 directly, so no damage is dealt and health
                    // stays untouched.
                    z.f_20916_ = 9;
                } else {
                    Game.ticks(10);
                    // The second pass waits 10 ticks after the first, calls m_6674_ with the main
                    // hand, and waits 2 ticks before the checked tick.
                    z.m_6674_(InteractionHand.MAIN_HAND);
                    Game.ticks(2);
                }
                Game.tick();
                // The checks below would pass trivially on a still head, so the head pitch must
                // first be clearly off zero.
                assertTrue(Math.abs(m.f_102808_.f_104203_) > 0.1F, "the head turns");
                // f_102809_ must match f_102808_ in both f_104203_ and f_104205_ to within 1e-6 on
                // the same tick.
                assertEquals(m.f_102808_.f_104203_, m.f_102809_.f_104203_, 1e-6F);
                assertEquals(m.f_102808_.f_104205_, m.f_102809_.f_104205_, 1e-6F);
            }
        } finally {
            ZombiePursuitConfig.ENABLE_ENHANCED_ANIMATIONS.set(true);
        }
    }

    /** Stomach cramp bends the body and pulls the arms in; lying tips the body flat; sitting lowers it. */
    @Test
    void sickEpisodesPoseAndMoveTheBody() {
        // Off for the test and back on in finally; the episodes come only from setSick writing the
        // data value.
        ZombiePursuitConfig.ENABLE_SICK_ZOMBIES.set(false);
        try {
            Zombie z = calmWorld(EntityType.f_20501_);
            Game.ticks(10);
            HumanoidModel<?> m = model(EntityType.f_20501_);
            // The standing m31 is the baseline that the sit and recovery checks measure from.
            float standY = bodyPose(z).m31();
            // An upright body has m11 of -1 in the drawn matrix; lying flat brings it near 0.
            assertEquals(-1.0F, bodyPose(z).m11(), 1e-3F);
            // While standing, both f_104205_ stay within 0.35, so the later bounds of 0.4 show a
            // real change.
            assertTrue(Math.abs(m.f_102811_.f_104205_) < 0.35F && Math.abs(m.f_102812_.f_104205_) < 0.35F);
            setSick(z, ZombieSickness.STOMACH, 0.5F);
            Game.ticks(20);
            // At half progress the f_102810_ pitch sits near 0.55.
            assertEquals(0.55F, m.f_102810_.f_104203_, 0.1F);
            assertTrue(m.f_102811_.f_104205_ < -0.4F && m.f_102812_.f_104205_ > 0.4F, "arms clutch the stomach");
            setSick(z, ZombieSickness.LIE, 1.0F);
            Game.ticks(20);
            assertEquals(0.0F, bodyPose(z).m11(), 0.05F);
            setSick(z, ZombieSickness.SIT, 1.0F);
            Game.ticks(20);
            // Sitting keeps m11 at -1 like standing, so only m31 tells it apart, 0.625 lower than
            // standY.
            assertEquals(-1.0F, bodyPose(z).m11(), 1e-3F);
            assertEquals(standY - 0.625F, bodyPose(z).m31(), 0.02F);
            setSick(z, ZombieSickness.NONE, 0.0F);
            Game.ticks(30);
            // After NONE and 30 ticks, m31 must be back to standY within 1e-3, so the sit offset
            // is fully undone.
            assertEquals(standY, bodyPose(z).m31(), 1e-3F);
        } finally {
            ZombiePursuitConfig.ENABLE_SICK_ZOMBIES.set(true);
        }
    }

    @Test
    void swimmingZombieLiesFlatWithHeadUp() {
        // Swimming is turned on only for this test and set back to false in finally.
        ZombiePursuitConfig.ENABLE_HUMAN_SWIMMING.set(true);
        try {
            var level = Game.newWorld();
            Game.spawnPlayer("P", 0.5, 0, 0.5);
            // Fills x 4..19, z -8..7, y -3..1 with water, flag 3; the zombie at (14.5, -1, 0.5)
            // starts inside it.
            for (int x = 4; x < 20; x++)
                for (int zz = -8; zz < 8; zz++)
                    for (int y = -3; y < 2; y++) level.m_46597_(new BlockPos(x, y, zz), Blocks.WATER.m_49966_(), 3);
            Zombie z = Game.spawn(EntityType.f_20501_, 14.5, -1, 0.5);
            Game.ticks(20);
            // The client copy must report m_20072_ before the flat pose is checked.
            assertTrue(QuietConfig.clientCopy(z).m_20072_());
            assertEquals(0.0F, bodyPose(z).m11(), 1e-3F);
            HumanoidModel<?> m = model(EntityType.f_20501_);
            assertEquals(-PI / 4, m.f_102808_.f_104203_, 1e-4F);
            // No tolerance here: f_102809_ must equal f_102808_ exactly.
            assertEquals(m.f_102808_.f_104203_, m.f_102809_.f_104203_);
        } finally {
            ZombiePursuitConfig.ENABLE_HUMAN_SWIMMING.set(false);
        }
    }

    @Test
    void rangedWeaponsPoseTheArms() {
        Zombie z = calmWorld(EntityType.f_20501_);
        HumanoidModel<?> m = model(EntityType.f_20501_);
        z.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
        z.m_6672_(InteractionHand.MAIN_HAND);
        Game.ticks(3);
        // The bow pose follows the head: f_102811_ pitch is head pitch minus PI/2, and f_102812_
        // f_104204_ is head f_104204_ plus 0.5.
        assertEquals(-PI / 2 + m.f_102808_.f_104203_, m.f_102811_.f_104203_, 1e-4F);
        assertEquals(m.f_102808_.f_104204_ + 0.5F, m.f_102812_.f_104204_, 1e-4F);
        // m_5810_ ends the bow use, so the crossbow pose below comes from the charged item alone,
        // with no m_6672_ call.
        z.m_5810_();
        ItemStack crossbow = new ItemStack(Items.CROSSBOW);
        CrossbowItem.setCharged(crossbow, true);
        z.m_8061_(EquipmentSlot.MAINHAND, crossbow);
        Game.ticks(3);
        // A charged crossbow lifts f_102811_ 0.1 above the bow pose, and f_102812_ sits near -1.5
        // plus head pitch, within 0.06.
        assertEquals(-PI / 2 + m.f_102808_.f_104203_ + 0.1F, m.f_102811_.f_104203_, 1e-4F);
        assertEquals(-1.5F + m.f_102808_.f_104203_, m.f_102812_.f_104203_, 0.06F);
        z.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.TRIDENT));
        z.m_6672_(InteractionHand.MAIN_HAND);
        Game.ticks(3);
        // With the trident in use, f_102811_ pitch must pass -2.6 while f_102812_ stays within 0.5
        // of zero.
        assertTrue(m.f_102811_.f_104203_ < -2.6F, "trident raised to throw");
        assertTrue(Math.abs(m.f_102812_.f_104203_) < 0.5F);
    }

    @Test
    void burningZombiePanicsWithArmsUp() {
        Zombie z = calmWorld(EntityType.f_20501_);
        Game.ticks(10);
        HumanoidModel<?> m = model(EntityType.f_20501_);
        z.setSecondsOnFire(10);
        Game.ticks(4);
        float raised = 0;
        for (int i = 0; i < 10; i++) {
            Game.tick();
            // Adding a tenth each tick makes raised the mean over 10 ticks; ten readings of -1.5
            // give -1.5, passing the -1.4 bound.
            raised += arms(m) / 10;
        }
        assertTrue(QuietConfig.clientCopy(z).m_6060_());
        assertTrue(raised < -1.4F, "arms flail over the head: " + raised);
    }

    @Test
    void drownedDrawsOneOuterLayerInTheSamePose() {
        calmWorld(EntityType.f_20562_);
        Game.ticks(10);
        LivingEntityRenderer<?, ?> r = renderer(EntityType.f_20562_);
        // The renderer must hold DrownedPursuitModel and exactly one DrownedPursuitOuterLayer,
        // with no vanilla DrownedOuterLayer left, so the outer skin is drawn once.
        assertInstanceOf(DrownedPursuitModel.class, r.m_7200_());
        assertEquals(1, r.layers().stream().filter(l -> l instanceof DrownedPursuitOuterLayer).count());
        assertTrue(r.layers().stream().noneMatch(l -> l instanceof DrownedOuterLayer));
        Map<RenderType, BufferBuilder> buffers = Minecraft.m_91087_().lastFrame().entityBuffers().buffers();
        List<BufferBuilder.Vertex> body = vertices(buffers, "textures/entity/zombie/drowned.png");
        List<BufferBuilder.Vertex> outer = vertices(buffers, "textures/entity/zombie/drowned_outer_layer.png");
        // Equal vertex counts and centroids within 1e-3 show the outer skin drew the same parts in
        // the same place as the body.
        assertEquals(body.size(), outer.size());
        float[] a = centroid(body), b = centroid(outer);
        for (int i = 0; i < 3; i++) assertEquals(a[i], b[i], 1e-3F);
    }

    static List<BufferBuilder.Vertex> vertices(Map<RenderType, BufferBuilder> buffers, String texture) {
        // Takes the first buffer whose render type texture ends with the path; if none matches,
        // the AssertionError names the texture.
        return buffers.entrySet().stream().filter(e -> e.getKey().texture().toString().endsWith(texture))
                .findFirst().orElseThrow(() -> new AssertionError("nothing drawn with " + texture)).getValue().vertices();
    }

    static float[] centroid(List<BufferBuilder.Vertex> vs) {
        // Divides each coordinate as it goes, so (0,0,0) and (2,4,6) give (1,2,3); an empty list
        // skips the loop and returns (0,0,0).
        float[] c = new float[3];
        for (BufferBuilder.Vertex v : vs) {
            c[0] += v.x() / vs.size();
            c[1] += v.y() / vs.size();
            c[2] += v.z() / vs.size();
        }
        return c;
    }

    @Test
    void variantSkinsAreDrawnOverTheZombie() {
        List<ForgeConfigSpec.DoubleValue> chances = List.of(ZombiePursuitConfig.CLOWN_ZOMBIE_SPAWN_CHANCE,
                ZombiePursuitConfig.RIOT_ZOMBIE_SPAWN_CHANCE, ZombiePursuitConfig.CEDA_ZOMBIE_SPAWN_CHANCE,
                ZombiePursuitConfig.WORKER_ZOMBIE_SPAWN_CHANCE, ZombiePursuitConfig.FALLEN_SURVIVOR_SPAWN_CHANCE,
                ZombiePursuitConfig.JIMMY_GIBBS_SPAWN_CHANCE);
        // Parallel to chances by index; the two must keep the same order and length of 6.
        String[] skins = {"clown_zombie_", "riot_zombie", "ceda_zombie", "worker_zombie", "fallen_survivor",
                "jimmy_gibbs_junior"};
        try {
            // Pass -1 sets every chance to 0 as the baseline; pass i sets only chance i to 1.0.
            for (int i = -1; i < chances.size(); i++) {
                for (int k = 0; k < chances.size(); k++) chances.get(k).set(k == i ? 1.0 : 0.0);
                var level = Game.newWorld();
                level.setBiome(Biomes.TAIGA);
                Game.spawnPlayer("P", 0.5, 0, 0.5).setGameMode("creative");
                // Only the sixth skin is spawned on f_20458_; the others use f_20501_.
                EntityType<? extends Zombie> type = i == 5 ? EntityType.f_20458_ : EntityType.f_20501_;
                Game.spawn(type, 6.5, 0, 0.5);
                Game.ticks(2);
                List<String> textures = Minecraft.m_91087_().lastFrame().entityBuffers().buffers().keySet().stream()
                        .map(t -> t.texture().toString()).filter(t -> t.startsWith("zombie_pursuit:textures/entity/"))
                        .toList();
                if (i < 0) {
                    assertEquals(List.of(), textures);
                } else {
                    assertEquals(1, textures.size(), textures.toString());
                    assertTrue(textures.get(0).contains(skins[i]), textures.toString());
                }
            }
        } finally {
            // Each chance goes back to its own default, also when an assertion fails.
            for (ForgeConfigSpec.DoubleValue c : chances) c.set(c.getDefault());
        }
    }

    /** Scaling a fence: arms overhead, body leaning in, hips under it; the mantle lands in the raised crawl. */
    @Test
    void climbingZombieReachesOverheadThenMantlesIntoCrawl() {
        Zombie z = MovementTest.fenceScene();
        HumanoidModel<?> m = model(EntityType.f_20501_);
        Game.ticks(5);
        // Before the climb, the arm mean is above -1 and f_102813_.f_104202_ is exactly 0.
        assertTrue(arms(m) > -1.0F && m.f_102813_.f_104202_ == 0.0F);
        // The climb is detected by the client copy rising above y 0.5 within 80 ticks.
        assertTrue(ticksUntil(80, () -> QuietConfig.clientCopy(z).m_20186_() > 0.5));
        assertEquals(ClimbAnim.FENCE_SCALE, ClimbAnim.state(QuietConfig.clientCopy(z)));
        assertEquals(-1.0F, bodyPose(z).m11(), 1e-3F);
        assertEquals(0.15F, m.f_102810_.f_104203_, 1e-3F);
        assertEquals(-0.2F, m.f_102808_.f_104203_, 1e-3F);
        assertEquals(-2.6F, arms(m), 0.05F);
        // Hip depth follows the body pitch: 12 * sin(0.15) is about 1.79, with the same 0.15 as
        // the f_102810_ pitch above.
        assertEquals(12 * (float) Math.sin(0.15), m.f_102813_.f_104202_, 0.05F);
        // After the mantle reaches RECOVER within 60 ticks, the body shows the crawl pitch 1.35
        // and pivot height 12.
        assertTrue(ticksUntil(60, () -> ClimbAnim.state(QuietConfig.clientCopy(z)) == ClimbAnim.RECOVER));
        assertEquals(1.35F, m.f_102810_.f_104203_, 0.1F);
        assertEquals(12.0F, m.f_102810_.f_104201_, 0.8F);
    }

    /** Body pitch, body pivot height and hip depth for a duck (gap 1.81), crawl (1.0) and prone (0.81). */
    @Test
    void squeezingZombieDucksCrawlsOrGoesProne() {
        // Rows are duck, crawl, prone; columns are f_102810_ pitch, f_102810_ f_104201_, f_102813_
        // f_104202_.
        float[][] poses = {{0.55F, 3.2F, 4}, {1.35F, 12, 8}, {1.52F, 21, 9}};
        for (int i = 0; i < 3; i++) {
            Game.newWorld();
            // Pass 1 has no trapdoors; passes 0 and 2 lay them along x 2..12 under the route.
            if (i != 1) fill(2, 0, 0, 12, 0, 0, Blocks.OAK_TRAPDOOR);
            // The stone ceiling over x 5..7 starts at y 2 for pass 0 and at y 1 for the other two.
            fill(5, i == 0 ? 2 : 1, -1, 7, 2, 1, Blocks.STONE);
            ServerPlayer player = Game.spawnPlayer("P", 14.5, 0, 0.5);
            Zombie z = zombie(EntityType.f_20501_, -2.5, 0, 0.5);
            // The zombie is sent at the player on the far side, so it must pass under the ceiling.
            z.m_6710_(player);
            HumanoidModel<?> m = model(EntityType.f_20501_);
            assertTrue(ticksUntil(60, () -> z.m_20185_() > 2.0));
            // Near x 2 the zombie must still be upright, so the pose checked next comes from the
            // gap.
            assertTrue(m.f_102810_.f_104201_ < 1.5F && m.f_102813_.f_104202_ == 0.0F, "upright on the way");
            // Past x 6 it is under the ceiling, where row i of poses must hold.
            assertTrue(ticksUntil(120, () -> z.m_20185_() > 6.0));
            assertEquals(poses[i][0], m.f_102810_.f_104203_, 0.15F);
            assertEquals(poses[i][1], m.f_102810_.f_104201_, 0.8F);
            assertEquals(poses[i][2], m.f_102813_.f_104202_, 0.7F);
            if (i == 2) assertEquals(-1.35F, arms(m), 0.35F, "prone arms reach forward");
        }
    }
}
