// Stand-in for Minecraft's ItemModelGenerator: one flat element per layerN texture.
package net.minecraft.client.renderer.block.model;

import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.Material;

public class ItemModelGenerator {
    public BlockModel generateBlockModel(Function<Material, TextureAtlasSprite> getter, BlockModel model) {
        return m_111670_(getter, model);
    }

    /** generateBlockModel */
    public BlockModel m_111670_(Function<Material, TextureAtlasSprite> getter, BlockModel model) {
        Map<String, Either<Material, String>> textures = new LinkedHashMap<>();
        List<BlockElement> elements = new ArrayList<>();
        // The getter goes unused here; Minecraft reads each layer's sprite to build edge faces,
        // and stops after layer4.
        for (int i = 0; model.textures.containsKey("layer" + i); i++) {
            textures.put("layer" + i, Either.left(model.material("layer" + i)));
            elements.add(new BlockElement("layer" + i));
        }
        textures.put("particle", Either.left(model.material(model.textures.containsKey("particle") ? "particle" : "layer0")));
        return new BlockModel(null, elements, textures, false, model.guiLight, model.transforms, model.overrides);
    }
}
