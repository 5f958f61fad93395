// Stand-in of the Minecraft host: a crossbow, charged or not (kept in the stack's tag).
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    private static final String CHARGED = "Charged";

    public CrossbowItem(Properties properties) {
        super(properties);
    }

    public static boolean m_40932_(ItemStack stack) {
        return stack.getTag() != null && stack.getTag().m_128471_(CHARGED);
    }

    /** Host-internal: charges or uncharges the crossbow stack. */
    public static void setCharged(ItemStack stack, boolean charged) {
        stack.getOrCreateTag().m_128379_(CHARGED, charged);
    }
}
