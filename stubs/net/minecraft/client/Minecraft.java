// Stand-in for Minecraft's client: the resource manager, the block atlas and the level.
package net.minecraft.client;

import java.util.function.Function;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** level */
    public ClientLevel f_91073_;
    /** Host side: filled by the game from the pack. */
    public final ResourceManager resourceManager = new ResourceManager();
    public final TextureAtlas blockAtlas = new TextureAtlas();

    public static Minecraft m_91087_() { return INSTANCE; }
    public ResourceManager m_91098_() { return resourceManager; }
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) { return blockAtlas::getSprite; }
}
