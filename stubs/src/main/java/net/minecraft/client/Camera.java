// Stand-in of the Minecraft host: the view position and orientation, taken from the camera entity's eyes.
package net.minecraft.client;

import org.joml.Quaternionf;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private final Quaternionf rotation = new Quaternionf();
    private float yRot, xRot;
    private Entity entity;

    /** Host: places the camera at the entity's interpolated eye position, looking where it looks. */
    public void setup(Entity entity, float partialTick) {
        this.entity = entity;
        this.yRot = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        this.xRot = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());
        this.position = entity.m_20299_(partialTick);
        // Local +z points along the look direction: yaw turns about -Y, pitch tips about X.
        this.rotation.rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0.0F);
    }

    public Vec3 m_90583_() {
        return position;
    }

    public Quaternionf m_253121_() {
        return rotation;
    }

    /** Host: the entity the camera was last set up from. */
    public Entity entity() {
        return entity;
    }

    public float yRot() {
        return yRot;
    }

    public float xRot() {
        return xRot;
    }
}
