// Stand-in of the Minecraft host: a quad particle showing one sprite of the particle atlas.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    /** Host: the sprite shown. */
    protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    public void m_108335_(SpriteSet sprites) {
        setSprite(sprites.pick(f_107223_));
    }

    public void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    public TextureAtlasSprite sprite() {
        return sprite;
    }

    @Override
    protected float m_5970_() {
        return sprite.getU0();
    }

    @Override
    protected float m_5952_() {
        return sprite.getU1();
    }

    @Override
    protected float m_5951_() {
        return sprite.getV0();
    }

    @Override
    protected float m_5950_() {
        return sprite.getV1();
    }
}
