// Stand-in of the Minecraft host: iron bars and glass panes, thin and one block high, joining each other and walls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class IronBarsBlock extends ConnectedBarrierBlock {
    public IronBarsBlock() {
        super(1.0 / 16, 1.0 / 16, 1.0);
    }

    @Override
    protected boolean joins(BlockState n) {
        return n.m_60734_() instanceof IronBarsBlock || n.m_60734_() instanceof WallBlock;
    }
}
