// Stand-in of the Minecraft host: the sprites a particle type may show.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public interface SpriteSet {
    /** Host: the sprite for an age within a lifetime. */
    TextureAtlasSprite get(int age, int lifetime);

    /** Host: a random sprite. */
    TextureAtlasSprite pick(RandomSource random);
}
