// Stand-in of the Minecraft host: makes a mob jump on its next step.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class JumpControl {
    private final Mob mob;
    private boolean jump;

    public JumpControl(Mob mob) {
        this.mob = mob;
    }

    /** Host-internal. */
    public void jump() {
        jump = true;
    }

    /** Host-internal: hands the jump to the mob for this tick. */
    public void tick() {
        mob.setJumping(jump);
        jump = false;
    }
}
