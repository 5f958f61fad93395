package com.example.zombiepursuit.compat;

import net.minecraftforge.fml.ModList;

/**
 * Which of the mods this one makes room for are loaded. Read once, on first use, which is after
 * the mod list is complete.
 */
public final class ModCompat {
    private static final String CRAWLMOD_ID = "crawlmod";

    /**
     * With the crawl mod absent this is false and the movement code never asks it anything.
     */
    public static final boolean CRAWLMOD_LOADED = ModList.get().isLoaded(CRAWLMOD_ID);

    private ModCompat() {
    }
}
