// Stand-in of the Minecraft host: a door panel; closed it lies across the block's back, open along its hinge side.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DoorBlock extends Block {
    public static final BooleanProperty f_52727_ = BlockStateProperties.OPEN;
    /** Host-internal: the way the closed door faces. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public DoorBlock() {
        super(FACING, f_52727_);
    }

    @Override
    public VoxelShape collisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        Direction facing = state.m_61143_(FACING);
        return panel(state.m_61143_(f_52727_) ? facing.getClockWise() : facing.m_122424_(), PANEL);
    }
}
