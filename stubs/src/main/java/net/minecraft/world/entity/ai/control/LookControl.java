// Stand-in of the Minecraft host: turns a mob's head and pitch toward what it looks at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24960_(Entity entity, float yMax, float xMax) {
        setLookAt(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMax, xMax);
    }

    /** Host-internal. */
    public void setLookAt(double x, double y, double z, float yMax, float xMax) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        yMaxRotSpeed = yMax;
        xMaxRotAngle = xMax;
        lookAtCooldown = 2;
    }

    /** Host-internal: whether the mob is looking at something now. */
    public boolean isLookingAtTarget() {
        return lookAtCooldown > 0;
    }

    /** Host-internal: one tick of turning (back to the body when there is nothing to look at). */
    public void tick() {
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_20188_(), dz = wantedZ - mob.m_20189_();
            float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
            float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
            mob.f_20885_ = MoveControl.rotlerp(mob.f_20885_, yaw, yMaxRotSpeed);
            mob.m_146926_(MoveControl.rotlerp(mob.m_146909_(), pitch, xMaxRotAngle));
        } else {
            mob.f_20885_ = MoveControl.rotlerp(mob.f_20885_, mob.f_20883_, 10.0F);
        }
    }
}
