// Stand-in: every texture atlas, by id.
package net.minecraft.client.resources.model.sprite;

import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;

public class AtlasManager {
    private final Map<Identifier, TextureAtlas> atlases;

    public AtlasManager(Map<Identifier, TextureAtlas> atlases) {
        this.atlases = atlases;
    }

    public void forEach(BiConsumer<Identifier, TextureAtlas> action) {
        atlases.forEach(action);
    }
}
