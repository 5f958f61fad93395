// Stand-in of the Minecraft host: a list of nodes to walk, the index of the next one, and whether it reaches the target.
package net.minecraft.world.level.pathfinder;

import java.util.List;
import net.minecraft.core.BlockPos;

public class Path {
    private final List<Node> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int nextNodeIndex;

    /** Host-internal: a path over the nodes toward target; reached tells whether its end gets there. */
    public Path(List<Node> nodes, BlockPos target, boolean reached) {
        this.nodes = List.copyOf(nodes);
        this.target = target;
        this.reached = reached;
    }

    /** All nodes walked. */
    public boolean m_77392_() {
        return nextNodeIndex >= nodes.size();
    }

    public boolean m_77403_() {
        return reached;
    }

    /** Host-internal: on to the next node. */
    public void advance() {
        nextNodeIndex++;
    }

    public int getNodeCount() {
        return nodes.size();
    }

    /** Host-internal: the next node to walk to, or null when done. */
    public Node getNextNode() {
        return m_77392_() ? null : nodes.get(nextNodeIndex);
    }

    public BlockPos getTarget() {
        return target;
    }
}
