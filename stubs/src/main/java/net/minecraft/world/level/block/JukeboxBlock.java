// Stand-in of the Minecraft host: the jukebox, a full cube that holds a record or not.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class JukeboxBlock extends Block {
    public static final BooleanProperty f_54254_ = BlockStateProperties.HAS_RECORD;

    public JukeboxBlock() {
        super(f_54254_);
    }

    /** Host-internal: puts a record into the jukebox at pos; false if it is no empty jukebox or no record. */
    public static boolean insertRecord(Level level, BlockPos pos, ItemStack record) {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof JukeboxBlock) || state.m_61143_(f_54254_) || !(record.m_41720_() instanceof RecordItem)) {
            return false;
        }
        return level.m_46597_(pos, state.m_61124_(f_54254_, true), 3);
    }
}
