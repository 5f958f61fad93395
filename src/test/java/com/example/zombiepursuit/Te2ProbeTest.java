package com.example.zombiepursuit;

import static com.example.zombiepursuit.MovementTest.fill;
import static com.example.zombiepursuit.MovementTest.zombie;
import static com.example.zombiepursuit.ClientRenderTest.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import standin.host.Game;

@ExtendWith(InHost.class)
class Te2ProbeTest {
    static String p(ModelPart q) { return String.format("[%.2f %.2f %.2f | %.2f %.2f %.2f]", q.f_104200_, q.f_104201_, q.f_104202_, q.f_104203_, q.f_104204_, q.f_104205_); }
    static void dump(String tag, Zombie z) {
        HumanoidModel<?> m = model(EntityType.f_20501_);
        Zombie c = client(z);
        System.out.println(tag + " x=" + String.format("%.2f y=%.2f", z.m_20185_(), z.m_20186_()) + " st=" + ClimbAnim.state(c) + "/" + ClimbAnim.progress(c)
            + " duck=" + ZombieSqueeze.duckAmount(c, 1) + " crawl=" + HuskCrawl.amount(c, 1) + " prone=" + ZombieSqueeze.amount(c, 1)
            + " body" + p(m.f_102810_) + " head" + p(m.f_102808_) + " rA" + p(m.f_102811_) + " lA" + p(m.f_102812_) + " rL" + p(m.f_102813_) + " lL" + p(m.f_102814_)
            + " m11=" + bodyPose(z).m11() + " m31=" + bodyPose(z).m31());
    }

    @Test
    void climb() {
        Game.newWorld();
        fill(3, 0, -6, 3, 0, 6, Blocks.OAK_FENCE);
        var player = Game.spawnPlayer("P", 8.5, 0, 0.5);
        Zombie z = zombie(EntityType.f_20501_, -2.5, 0, 0.5);
        z.m_6710_(player);
        for (int i = 0; i < 120; i++) { Game.tick(); dump("climb " + i, z); }
    }

    @Test
    void squeeze() {
        int[][] cases = {{1, 2}, {0, 1}, {1, 1}};
        for (int[] c : cases) {
            Game.newWorld();
            if (c[0] == 1) fill(2, 0, 0, 12, 0, 0, Blocks.OAK_TRAPDOOR);
            fill(5, c[1], -1, 7, 2, 1, Blocks.STONE);
            var player = Game.spawnPlayer("P", 14.5, 0, 0.5);
            Zombie z = zombie(EntityType.f_20501_, -2.5, 0, 0.5);
            z.m_6710_(player);
            for (int i = 0; i < 120; i++) { Game.tick(); dump("sq" + c[0] + c[1] + " " + i, z); }
        }
    }
}
