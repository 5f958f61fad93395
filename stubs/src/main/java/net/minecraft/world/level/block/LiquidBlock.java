// Stand-in of the Minecraft host: a block of fluid (no collision); level 0 is a source, 1-7 flowing, 8+ falling.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid) {
        super(LEVEL);
        this.fluid = fluid;
    }

    @Override
    public VoxelShape collisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.empty();
    }

    @Override
    public FluidState fluidState(BlockState state) {
        int lvl = state.m_61143_(LEVEL);
        // As in vanilla, level 3 gives amount 5 and levels 8 and up give 8, but the falling flag
        // is not kept.
        return new FluidState(fluid, lvl == 0 || lvl >= 8 ? 8 : 8 - lvl, lvl == 0);
    }
}
