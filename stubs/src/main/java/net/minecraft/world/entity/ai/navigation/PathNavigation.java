// Stand-in of the Minecraft host: a mob's navigation; paths follow the straight line to the goal, no search.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;

public class PathNavigation {
    private static final int MAX_DROP = 3;
    private static final int MAX_LENGTH = 128;

    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected double speedModifier;
    private int ticks;
    private int lastProgressTick;
    private double lastProgressX;
    private double lastProgressZ;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        return moveTo(createPath(BlockPos.m_274561_(x, y, z)), speed);
    }

    /** Host-internal: walk toward the entity's block. */
    public boolean moveTo(Entity entity, double speed) {
        return moveTo(createPath(entity.m_20183_()), speed);
    }

    /** Host-internal: follow this path (null stops). */
    public boolean moveTo(Path newPath, double speed) {
        if (newPath == null || newPath.getNodeCount() == 0) {
            path = null;
            return false;
        }
        path = newPath;
        speedModifier = speed;
        lastProgressTick = ticks;
        lastProgressX = mob.m_20185_();
        lastProgressZ = mob.m_20189_();
        return true;
    }

    /**
     * Host-internal: the straight line from the mob's block to the target, one node per block column, each at a
     * height the mob can stand at (the same, one up, or up to three down). It ends where a column cannot be
     * entered; it reaches when its end is the target column within one block of height.
     */
    public Path createPath(BlockPos target) {
        BlockPos start = mob.m_20183_();
        double sx = start.m_123341_() + 0.5, sz = start.m_123343_() + 0.5;
        double tx = target.m_123341_() + 0.5, tz = target.m_123343_() + 0.5;
        int steps = Math.min(MAX_LENGTH * 2, (int) Math.ceil(Math.sqrt((tx - sx) * (tx - sx) + (tz - sz) * (tz - sz)) / 0.25));
        List<Node> nodes = new ArrayList<>();
        int cx = start.m_123341_(), cy = start.m_123342_(), cz = start.m_123343_();
        boolean blocked = false;
        for (int i = 1; i <= steps; i++) {
            int nx = Mth.m_14107_(sx + (tx - sx) * i / steps);
            int nz = Mth.m_14107_(sz + (tz - sz) * i / steps);
            if (nx == cx && nz == cz) continue;
            Integer ny = standingY(cx, cz, nx, cy, nz);
            if (ny == null) {
                blocked = true;
                break;
            }
            cx = nx;
            cy = ny;
            cz = nz;
            nodes.add(new Node(cx, cy, cz));
        }
        if (nodes.isEmpty()) nodes.add(new Node(cx, cy, cz));
        boolean reached = !blocked && cx == target.m_123341_() && cz == target.m_123343_() && Math.abs(cy - target.m_123342_()) <= 1;
        return new Path(nodes, target, reached);
    }

    /** The height to stand at in column (x, z) coming from column (fromX, fromZ) at y; one up needs jump room above the start. */
    private Integer standingY(int fromX, int fromZ, int x, int y, int z) {
        if (canStandAt(x, y, z)) return y;
        if (canStandAt(x, y + 1, z) && isFree(fromX, y, fromZ, mob.m_20206_() + 1.0)) return y + 1;
        for (int down = 1; down <= MAX_DROP; down++) {
            if (!isFree(x, y - down, z, mob.m_20206_() + down)) return null;
            if (canStandAt(x, y - down, z)) return y - down;
        }
        return null;
    }

    /** Host-internal: the mob's box fits in block (x, y, z) on its floor (a low block there or the block below), or in water. */
    public boolean canStandAt(int x, int y, int z) {
        double floor = floorIn(x, y, z);
        if (floor > y + 0.5 || !isFree(x, floor, z, mob.m_20206_())) return false;
        BlockPos pos = new BlockPos(x, y, z);
        if (level.m_6425_(pos).m_205070_(FluidTags.f_13131_) || level.m_6425_(pos.m_7495_()).m_205070_(FluidTags.f_13131_)) return true;
        double r = mob.m_20205_() / 2.0;
        return floor > y || !level.collisionBoxes(new AABB(x + 0.5 - r, y - 0.25, z + 0.5 - r, x + 0.5 + r, y, z + 0.5 + r)).isEmpty();
    }

    /** The top of the highest box starting in block (x, y, z) under the mob (a trapdoor, a slab), else y. */
    private double floorIn(int x, int y, int z) {
        double r = mob.m_20205_() / 2.0 - 0.001, top = y;
        for (AABB box : level.collisionBoxes(new AABB(x + 0.5 - r, y + 0.001, z + 0.5 - r, x + 0.5 + r, y + 1.0, z + 0.5 + r))) {
            if (box.f_82289_ >= y) top = Math.max(top, box.f_82292_);
        }
        return top;
    }

    private boolean isFree(int x, double y, int z, double height) {
        double r = mob.m_20205_() / 2.0 - 0.001;
        double bottom = y + 0.001;
        return level.collisionBoxes(new AABB(x + 0.5 - r, bottom, z + 0.5 - r, x + 0.5 + r, bottom + height - 0.002, z + 0.5 + r)).isEmpty();
    }

    public Path m_26570_() {
        return path;
    }

    public boolean m_26571_() {
        return path == null || path.m_77392_();
    }

    public void m_26573_() {
        path = null;
    }

    /** Host-internal: passes reached nodes and asks the move control to walk to the next one; gives up when stuck. */
    public void tick() {
        ticks++;
        if (m_26571_()) return;
        while (!path.m_77392_()) {
            Node next = path.getNextNode();
            double dx = next.x() + 0.5 - mob.m_20185_(), dz = next.z() + 0.5 - mob.m_20189_();
            double reach = Math.max(0.35, mob.m_20205_() / 2.0);
            if (dx * dx + dz * dz < reach * reach && Math.abs(next.y() - mob.m_20186_()) < 1.0) path.advance();
            else break;
        }
        if (path.m_77392_()) return;
        if (ticks - lastProgressTick > 100) {
            double mx = mob.m_20185_() - lastProgressX, mz = mob.m_20189_() - lastProgressZ;
            if (mx * mx + mz * mz < 0.25 * 0.25) {
                m_26573_();
                return;
            }
            lastProgressTick = ticks;
            lastProgressX = mob.m_20185_();
            lastProgressZ = mob.m_20189_();
        }
        Node next = path.getNextNode();
        mob.m_21566_().m_6849_(next.x() + 0.5, next.y(), next.z() + 0.5, speedModifier);
    }
}
