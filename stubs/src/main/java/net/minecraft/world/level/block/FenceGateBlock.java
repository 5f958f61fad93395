// Stand-in of the Minecraft host: a fence gate, a 1.5 high bar across the block when closed, nothing when open.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FenceGateBlock extends Block {
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * Only facing and open exist here; vanilla gates also carry powered and in_wall, so asking for
     * those throws in this stub.
     */
    public FenceGateBlock() {
        super(FACING, OPEN);
    }

    @Override
    public VoxelShape collisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        if (state.m_61143_(OPEN)) return Shapes.empty();
        double lo = 6.0 / 16, hi = 10.0 / 16;
        return state.m_61143_(FACING).getAxis() == Direction.Axis.Z
                ? Shapes.box(0, 0, lo, 1, 1.5, hi)
                : Shapes.box(lo, 0, 0, hi, 1.5, 1);
    }
}
