// Stand-in of the Minecraft host: a named-binary-tag value that can be stored in a CompoundTag.
package net.minecraft.nbt;

public interface Tag {
    /** Host-internal: a deep copy. */
    Tag copy();
}
