// Stand-in of the Minecraft host: a block shape as a list of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** The local boxes of the shape. */
    public List<AABB> m_83299_() {
        return boxes;
    }

    /** The box around all parts; throws for an empty shape. */
    public AABB m_83215_() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        return new AABB(min(Direction.Axis.X), min(Direction.Axis.Y), min(Direction.Axis.Z),
                m_83297_(Direction.Axis.X), m_83297_(Direction.Axis.Y), m_83297_(Direction.Axis.Z));
    }

    /** Highest coordinate along the axis (negative infinity when empty). */
    public double m_83297_(Direction.Axis axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) max = Math.max(max, axis.choose(b.maxX, b.f_82292_, b.maxZ));
        return max;
    }

    /** Host-internal: lowest coordinate along the axis (positive infinity when empty). */
    public double min(Direction.Axis axis) {
        double min = Double.POSITIVE_INFINITY;
        for (AABB b : boxes) min = Math.min(min, axis.choose(b.minX, b.f_82289_, b.minZ));
        return min;
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
