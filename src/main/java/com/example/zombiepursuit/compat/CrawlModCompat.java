package com.example.zombiepursuit.compat;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;

/**
 * Room for the crawl mod, which lets mobs crawl. A crawling mob is in the swimming pose out of
 * water, which is how the host shows crawling, so no class of that mod is needed. The callers
 * only ask while ModCompat.CRAWLMOD_LOADED is true; with the mod absent both answer no and do
 * nothing anyway.
 */
public final class CrawlModCompat {
    private CrawlModCompat() {
    }

    public static boolean isCrawling(Mob mob) {
        return ModCompat.CRAWLMOD_LOADED && mob.m_20089_() == Pose.SWIMMING && !mob.m_20069_();
    }

    /**
     * Stands a crawling mob up before a climb, grab or jump.
     */
    public static void stopCrawling(Mob mob) {
        if (!isCrawling(mob)) {
            return;
        }
        mob.m_20124_(Pose.STANDING);
        mob.m_6210_();
    }
}
