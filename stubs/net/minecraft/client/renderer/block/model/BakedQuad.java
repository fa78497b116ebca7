// Stand-in for Minecraft's BakedQuad: only the sprite it draws.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class BakedQuad {
    private final TextureAtlasSprite sprite;

    public BakedQuad(TextureAtlasSprite sprite) { this.sprite = sprite; }

    public TextureAtlasSprite sprite() { return sprite; }
}
