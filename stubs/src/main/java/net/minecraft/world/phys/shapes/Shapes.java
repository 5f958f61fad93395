// Stand-in of the Minecraft host: building block shapes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {
    }

    /** Host-internal: no shape. */
    public static VoxelShape empty() {
        return EMPTY;
    }

    /** Host-internal: the full cube. */
    public static VoxelShape block() {
        return BLOCK;
    }

    /** Host-internal: one box in block units (0..1, fences up to 1.5). */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    /** Host-internal: the union of shapes (kept as the list of their boxes). */
    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        List<AABB> boxes = new ArrayList<>(first.m_83299_());
        for (VoxelShape s : others) boxes.addAll(s.m_83299_());
        return new VoxelShape(boxes);
    }
}
