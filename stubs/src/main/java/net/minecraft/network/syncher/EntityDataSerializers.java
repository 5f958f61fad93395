// Stand-in of the Minecraft host: the synced value types.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() { };
    /** Host-internal serializers, named as plain constants. */
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() { };

    private EntityDataSerializers() {
    }
}
