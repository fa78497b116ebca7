// Stand-in for Minecraft's client: the resource manager, the block atlas and the level.
package net.minecraft.client;

import net.minecraft.resources.Identifier;
import net.minecraft.client.resources.model.sprite.AtlasManager;
import net.minecraft.client.resources.model.ModelManager;
import java.util.Map;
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
    /**
     * The atlas argument is ignored and every lookup goes to the block atlas, unlike the game,
     * which resolves the named atlas.
     */
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) { return blockAtlas::getSprite; }

    // Mojang names (NeoForge)
    public final ModelManager modelManager = new ModelManager();
    public static Minecraft getInstance() { return m_91087_(); }
    public ResourceManager getResourceManager() { return m_91098_(); }
    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) { return m_91258_(atlas); }
    public ModelManager getModelManager() { return modelManager; }
    public AtlasManager getAtlasManager() { return new AtlasManager(Map.of(Identifier.of(TextureAtlas.LOCATION_BLOCKS), blockAtlas)); }
}
