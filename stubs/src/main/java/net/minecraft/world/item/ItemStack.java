// Stand-in of the Minecraft host: a count of an item, with an optional tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.AIR : item;
    }

    public boolean m_41619_() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** Host-internal: the count. */
    public int getCount() {
        return m_41619_() ? 0 : count;
    }

    /** Host-internal: the tag, or null. */
    public CompoundTag getTag() {
        return tag;
    }

    public CompoundTag getOrCreateTag() {
        // Asking the shared empty stack for a tag throws in this stub, unlike Minecraft, whose
        // getOrCreateTag has no such check and puts a new tag even on the empty stack.
        if (this == f_41583_) throw new UnsupportedOperationException("EMPTY is immutable");
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** Host-internal: an equal, separate stack. */
    public ItemStack copy() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.copy();
        return copy;
    }

    @Override
    public String toString() {
        return getCount() + " " + net.minecraft.core.registries.BuiltInRegistries.ITEM.m_7981_(m_41720_());
    }
}
