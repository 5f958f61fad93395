// Stand-in of the Minecraft host: a kind of block with its properties; a plain Block is a full cube.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    /** Thickness of door and trapdoor panels. */
    protected static final double PANEL = 3.0 / 16.0;
    private final List<Property<?>> properties;
    private final BlockState defaultState;

    /** Host-internal: a block with these properties; defaults are false, the lowest number, the first facing. */
    public Block(Property<?>... properties) {
        this.properties = List.of(properties);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) {
            values.put(p, p.getValueClass() == Boolean.class ? Boolean.FALSE : p.getPossibleValues().get(0));
        }
        this.defaultState = new BlockState(this, values);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    /** Host-internal: the properties of the block. */
    public List<Property<?>> properties() {
        return properties;
    }

    /** Host-internal: true for air only. */
    public boolean isAir() {
        return false;
    }

    /**
     * Host-internal: the collision shape of a state at pos in level. level and pos are null when the
     * shape is asked without neighbours (face sturdiness, solidity).
     */
    public VoxelShape collisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.block();
    }

    /** Host-internal: the fluid held by the state. */
    public FluidState fluidState(BlockState state) {
        return FluidState.EMPTY;
    }

    /** A panel of the given thickness lying against one side of the block, full height. */
    protected static VoxelShape panel(Direction side, double t) {
        return switch (side) {
            case NORTH -> Shapes.box(0, 0, 0, 1, 1, t);
            case SOUTH -> Shapes.box(0, 0, 1 - t, 1, 1, 1);
            case WEST -> Shapes.box(0, 0, 0, t, 1, 1);
            case EAST -> Shapes.box(1 - t, 0, 0, 1, 1, 1);
            case DOWN -> Shapes.box(0, 0, 0, 1, t, 1);
            case UP -> Shapes.box(0, 1 - t, 0, 1, 1, 1);
        };
    }

    @Override
    public String toString() {
        return BuiltInRegistries.f_256975_.m_7981_(this).toString();
    }
}
