// Stand-in of the Minecraft host: turns a mob toward the wanted position and walks at speed modifier x MOVEMENT_SPEED.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    private boolean hasWanted;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void m_6849_(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        hasWanted = true;
    }

    /** Host-internal. */
    public boolean hasWanted() {
        return hasWanted;
    }

    /** Host-internal. */
    public double getSpeedModifier() {
        return speedModifier;
    }

    /** Host-internal: one tick; without a new wanted position the mob stops walking. */
    public void tick() {
        if (!hasWanted) {
            mob.setZza(0.0F);
            return;
        }
        hasWanted = false;
        double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_20186_(), dz = wantedZ - mob.m_20189_();
        if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
            mob.setZza(0.0F);
            return;
        }
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        mob.m_146922_(rotlerp(mob.m_146908_(), yaw, 90.0F));
        mob.m_7910_((float) (speedModifier * mob.getAttributeValue(Attributes.f_22279_)));
        boolean close = dx * dx + dz * dz < Math.max(1.0F, mob.m_20205_()) * Math.max(1.0F, mob.m_20205_());
        if ((dy > mob.m_274421_() && close) || (mob.f_19862_ && mob.m_20096_())) mob.getJumpControl().jump();
    }

    /** Host-internal: turns from one yaw toward another by at most max degrees. */
    protected static float rotlerp(float from, float to, float max) {
        return from + Mth.m_14036_(Mth.m_14177_(to - from), -max, max);
    }
}
