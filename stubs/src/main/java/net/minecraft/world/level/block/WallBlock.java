// Stand-in of the Minecraft host: a wall, 1.5 blocks high, joining walls, gates and bars.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class WallBlock extends ConnectedBarrierBlock {
    public WallBlock() {
        super(4.0 / 16, 3.0 / 16, 1.5);
    }

    @Override
    protected boolean joins(BlockState n) {
        return n.m_60734_() instanceof WallBlock || n.m_60734_() instanceof FenceGateBlock || n.m_60734_() instanceof IronBarsBlock;
    }
}
