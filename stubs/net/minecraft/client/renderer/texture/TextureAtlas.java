// Stand-in for Minecraft's TextureAtlas: a sprite per texture of the pack, else the missing sprite.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    /** LOCATION_BLOCKS */
    public static final ResourceLocation f_118259_ = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final ResourceLocation LOCATION_BLOCKS = f_118259_;
    private static final TextureAtlasSprite MISSING = new TextureAtlasSprite(MissingTextureAtlasSprite.m_118071_());
    /** Host side: sprites by name, refilled on reload. */
    public final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlasSprite getSprite(ResourceLocation name) { return sprites.getOrDefault(name, MISSING); }
}
