// Stand-in of the Minecraft host: a fence, 1.5 blocks high, joining fences and gates.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class FenceBlock extends ConnectedBarrierBlock {
    public FenceBlock() {
        super(2.0 / 16, 2.0 / 16, 1.5);
    }

    @Override
    protected boolean joins(BlockState n) {
        return n.m_60734_() instanceof FenceBlock || n.m_60734_() instanceof FenceGateBlock;
    }
}
