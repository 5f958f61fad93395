// Stand-in of the Minecraft host: packed light at a position (sky light where open to the sky, no block light).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public class LevelRenderer {
    /** Host: how far up a column is searched for a roof. */
    private static final int SKY_SEARCH = 64;

    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        int sky = 15;
        for (int dy = 1; dy <= SKY_SEARCH; dy++) {
            BlockPos up = new BlockPos(pos.m_123341_(), pos.m_123342_() + dy, pos.m_123343_());
            if (!level.m_8055_(up).m_60812_(level, up).m_83281_()) {
                sky = 0;
                break;
            }
        }
        int block = 0;
        return sky << 20 | block << 4;
    }
}
