// Stand-in of the Minecraft host: a barrier made of a centre post with arms toward the neighbours it joins.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class ConnectedBarrierBlock extends Block {
    private final double postHalf;
    private final double armHalf;
    private final double height;

    protected ConnectedBarrierBlock(double postHalf, double armHalf, double height) {
        this.postHalf = postHalf;
        this.armHalf = armHalf;
        this.height = height;
    }

    /** Whether an arm reaches toward a neighbour of this kind (sturdy faces are always joined). */
    protected abstract boolean joins(BlockState neighbour);

    @Override
    public VoxelShape collisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        double lo = 0.5 - postHalf, hi = 0.5 + postHalf, alo = 0.5 - armHalf, ahi = 0.5 + armHalf;
        VoxelShape shape = Shapes.box(lo, 0, lo, hi, height, hi);
        if (level == null) return shape;
        // Arms come from the live neighbours on each call; vanilla fences, walls and bars store
        // their connections as block-state properties and build the shape from those.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos at = pos.m_121945_(d);
            BlockState n = level.m_8055_(at);
            if (!joins(n) && !n.m_60783_(level, at, d.m_122424_())) continue;
            VoxelShape arm = switch (d) {
                case NORTH -> Shapes.box(alo, 0, 0, ahi, height, lo);
                case SOUTH -> Shapes.box(alo, 0, hi, ahi, height, 1);
                case WEST -> Shapes.box(0, 0, alo, lo, height, ahi);
                default -> Shapes.box(hi, 0, alo, 1, height, ahi);
            };
            shape = Shapes.or(shape, arm);
        }
        return shape;
    }
}
