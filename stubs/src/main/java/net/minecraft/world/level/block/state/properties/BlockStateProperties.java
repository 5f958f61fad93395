// Stand-in of the Minecraft host: the shared block-state properties.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

public final class BlockStateProperties {
    /** Shared by doors, trapdoors and fence gates. */
    public static final BooleanProperty OPEN = BooleanProperty.create("open");
    public static final BooleanProperty HAS_RECORD = BooleanProperty.create("has_record");
    public static final DirectionProperty HORIZONTAL_FACING =
            DirectionProperty.create("facing", List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    /** Fluid level: 0 is a source, 1-7 flowing, 8-15 falling. */
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);

    private BlockStateProperties() {
    }
}
