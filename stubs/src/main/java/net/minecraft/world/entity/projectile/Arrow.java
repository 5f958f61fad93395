// Stand-in of the Minecraft host: the plain arrow shot from bows and crossbows.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level, 2.0, "arrow");
    }

    public Arrow(Level level, LivingEntity shooter) {
        super(EntityType.ARROW, shooter, 2.0, "arrow");
    }
}
