// Stand-in of the Minecraft host: packed overlay coordinates (white flash u, hurt-red v).
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int f_118083_ = pack(0, 10);

    private OverlayTexture() {
    }

    /** Host: packs u and v. */
    public static int pack(int u, int v) {
        return u | v << 16;
    }

    /** Host: the overlay of a mob, red while hurt or dying. */
    public static int pack(float whiteFlash, boolean hurt) {
        return pack((int) (whiteFlash * 15.0F), hurt ? 3 : 10);
    }
}
