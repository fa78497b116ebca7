// Stand-in for Minecraft's missing texture.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public final class MissingTextureAtlasSprite {
    private static final ResourceLocation LOCATION = ResourceLocation.withDefaultNamespace("missingno");

    private MissingTextureAtlasSprite() {
    }

    public static ResourceLocation m_118071_() { return LOCATION; }
    public static ResourceLocation getLocation() { return LOCATION; }
}
