// Stand-in of the Minecraft host: the creature kind of a living entity (undead and so on).
package net.minecraft.world.entity;

public final class MobType {
    public static final MobType UNDEFINED = new MobType("undefined");
    public static final MobType f_21641_ = new MobType("undead");
    public static final MobType ARTHROPOD = new MobType("arthropod");
    public static final MobType ILLAGER = new MobType("illager");
    public static final MobType WATER = new MobType("water");

    private final String name;

    private MobType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
