/*
 * Builds a baked item model that stacks one or more atlas sprites over an existing model's
 * particle sprite. It assembles an in-memory BlockModel with textures layer0 through layerN.
 * ItemModelGenerator then turns each layer into item geometry, and the model is baked with a
 * sprite getter. The getter maps each layer material to its looked-up sprite and every other
 * material to the base particle sprite. All sprites come from the block atlas, and any missing
 * layer sprite aborts with null instead of producing a partial model.
 */
package com.vellarex.eoml.neoforge.client.patterntrim;

import com.vellarex.eoml.EomlLog;
import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.renderer.block.model.ItemModelGenerator;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.BlockModelRotation;
import net.minecraft.client.resources.model.Material;
import net.minecraft.resources.ResourceLocation;

/**
 * 为图集内的图案精灵构建分层的 {@link BakedModel}：底座物品模型的粒子图标作 {@code layer0}，
 * 图案精灵依次叠在其上，几何由 {@link ItemModelGenerator} 生成。
 */
public final class PatternTrimLayerFactory {

    /** layer0 只是 {@link ItemModelGenerator} 的输入键，其精灵由 getter 取底座模型的粒子图标。 */
    private static final ResourceLocation BASE_LAYER_KEY =
            ResourceLocation.fromNamespaceAndPath("eoml", "patterntrim/base_layer");

    private PatternTrimLayerFactory() {
        throw new AssertionError("No instances.");
    }

    /**
     * 构建在 {@code original} 之上叠一格图案层的分层模型。
     *
     * @param original      底座物品模型（{@link BakedModel}）
     * @param layerSpriteId 图案精灵的图集键
     * @return 已烘分层模型；{@code original} 无粒子图标或精灵缺失返回 {@code null}
     */
    public static BakedModel buildLayered(BakedModel original, ResourceLocation layerSpriteId) {
        // Single-sprite convenience that follows every rule of the list version.
        return buildLayered(original, List.of(layerSpriteId));
    }

    /**
     * 构建在 {@code original} 之上叠 N 格图案层的分层模型——{@code layerIds[i]} 换入 {@code layer<i+1>}。
     *
     * <p>{@code layerIds} 为空、底座无粒子图标或有缺失精灵时返回 {@code null}。
     *
     * @param layerIds 图案精灵的图集键，按叠放顺序
     */
    public static BakedModel buildLayered(BakedModel original, List<ResourceLocation> layerIds) {
        // The base is represented only by its particle sprite, so the result is flat sprite
        // geometry whatever shape the original had.
        TextureAtlasSprite baseSprite = original.getParticleIcon();
        if (baseSprite == null || layerIds.isEmpty()) {
            return null;
        }

        // Layer ids must name sprites stitched into the block atlas.
        Function<ResourceLocation, TextureAtlasSprite> atlas =
                Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS);
        // BASE_LAYER_KEY is never looked up in the atlas; the getter answers for it with
        // baseSprite.
        Material baseMaterial = new Material(TextureAtlas.LOCATION_BLOCKS, BASE_LAYER_KEY);

        // For example, two layer ids give the keys layer0, layer1 and layer2, with layer(i+1)
        // holding layerIds[i].
        Map<String, Either<Material, String>> textures = new LinkedHashMap<>();
        textures.put("layer0", Either.left(baseMaterial));
        List<Material> layerMaterials = new ArrayList<>(layerIds.size());
        List<TextureAtlasSprite> layerSprites = new ArrayList<>(layerIds.size());
        for (int i = 0; i < layerIds.size(); i++) {
            ResourceLocation spriteId = layerIds.get(i);
            TextureAtlasSprite layerSprite = atlas.apply(spriteId);
            // The atlas hands back the missing-texture sprite for unknown ids, so the name
            // comparison catches absent sprites that a null check alone would not.
            if (layerSprite == null
                    || MissingTextureAtlasSprite.getLocation()
                            .equals(layerSprite.contents().name())) {
                // 返 null 好过烘出一片"丢失贴图"，留一行日志让缺的精灵一眼找得到。
                EomlLog.warn("eoml: 图案层精灵不存在于图集：" + spriteId);
                return null;
            }
            Material material = new Material(TextureAtlas.LOCATION_BLOCKS, spriteId);
            layerMaterials.add(material);
            layerSprites.add(layerSprite);
            textures.put("layer" + (i + 1), Either.left(material));
        }

        // Lookup is by Material equality, meaning atlas plus sprite id. Any material not among the
        // layers, such as layer0's, gets the base sprite.
        Function<Material, TextureAtlasSprite> getter = requested -> {
            for (int i = 0; i < layerMaterials.size(); i++) {
                if (layerMaterials.get(i).equals(requested)) {
                    return layerSprites.get(i);
                }
            }
            // 其余材质（layer0）取底座模型的粒子图标。
            return baseSprite;
        };

        // Models lit as blocks get side GUI lighting and the rest get front lighting, following
        // how the original is shaded.
        BlockModel.GuiLight guiLight = original.usesBlockLight()
                ? BlockModel.GuiLight.SIDE
                : BlockModel.GuiLight.FRONT;
        // 元素由 ItemModelGenerator 按各 layer 生成；transforms 沿用原模型。
        BlockModel template = new BlockModel(
                null, List.of(), textures, false, guiLight, original.getTransforms(), List.of()
        );

        // generateBlockModel reads the layerN textures and derives the item elements for each
        // layer from the sprites the getter returns.
        BlockModel generated = new ItemModelGenerator().generateBlockModel(getter, template);
        // Baked with identity rotation and the same getter, so the quads use exactly the sprites
        // resolved above.
        return generated.bakeVanilla(null, template, getter, BlockModelRotation.X0_Y0, false);
    }
}
