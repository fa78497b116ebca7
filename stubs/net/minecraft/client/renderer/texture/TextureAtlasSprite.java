// Stand-in for Minecraft's TextureAtlasSprite; a named sprite, no pixels.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final SpriteContents contents;

    public TextureAtlasSprite(ResourceLocation name) { this.contents = new SpriteContents(name); }

    public SpriteContents m_245424_() { return contents; }
    public SpriteContents contents() { return contents; }
    /** Stand-in: plain (no pixels to look at). */
    public int transparency() { return 0; }
    @Override public String toString() { return contents.m_246162_().toString(); }
}
