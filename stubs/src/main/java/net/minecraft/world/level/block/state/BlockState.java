// Stand-in of the Minecraft host: a block with values for its properties; immutable, setValue gives another state.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private static final double EPS = 1.0E-7;
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    /** Host-internal: made by Block for its default state. */
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_60795_() {
        return block.isAir();
    }

    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        // A new object comes back on every call, even for an unchanged value; vanilla hands out
        // one shared instance per combination, so compare states here with equals, not ==.
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }

    /** The shape entities collide with at pos (fences, walls and bars join their neighbours). */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return block.collisionShape(this, level, pos);
    }

    public FluidState m_60819_() {
        return block.fluidState(this);
    }

    /** Solid: the block has a collision shape at least one block tall. */
    public boolean m_280555_() {
        VoxelShape shape = block.collisionShape(this, null, null);
        return !shape.m_83281_() && shape.m_83297_(Direction.Axis.Y) - shape.min(Direction.Axis.Y) >= 1.0 - EPS;
    }

    /** True when one part of the shape (without neighbour connections) covers that whole face. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        // level and pos are ignored and one box must cover the face by itself; vanilla tests the
        // block's whole support shape, so a face covered only by several boxes together counts
        // there.
        for (AABB b : block.collisionShape(this, null, null).m_83299_()) {
            boolean coversFace = switch (face.getAxis()) {
                case X -> b.f_82289_ <= EPS && b.f_82292_ >= 1 - EPS && b.minZ <= EPS && b.maxZ >= 1 - EPS;
                case Y -> b.minX <= EPS && b.maxX >= 1 - EPS && b.minZ <= EPS && b.maxZ >= 1 - EPS;
                case Z -> b.minX <= EPS && b.maxX >= 1 - EPS && b.f_82289_ <= EPS && b.f_82292_ >= 1 - EPS;
            };
            boolean reachesFace = switch (face) {
                case DOWN -> b.f_82289_ <= EPS;
                case UP -> b.f_82292_ >= 1 - EPS;
                case NORTH -> b.minZ <= EPS;
                case SOUTH -> b.maxZ >= 1 - EPS;
                case WEST -> b.minX <= EPS;
                case EAST -> b.maxX >= 1 - EPS;
            };
            if (coversFace && reachesFace) return true;
        }
        return false;
    }

    /** Host-internal: the property values. */
    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(block) * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return "Block{" + block + "}" + (values.isEmpty() ? "" : values.toString());
    }
}
