/*
 * Builds an item model at render time. Layer 0 shows the original model's particle sprite, and the
 * following layers show given atlas sprites. It runs the item model generator over a synthetic
 * template and then bakes the result. Each layer sprite is looked up once from the atlas named by
 * TextureAtlas.f_118259_, and any missing sprite aborts the build with null. A getter maps each
 * layer material back to its looked-up sprite and every other material to the particle sprite, so
 * the layer 0 placeholder never needs an atlas entry. View transforms and GUI lighting are copied
 * from the original.
 */
package com.vellarex.eoml.forge.client.patterntrim;

import com.vellarex.eoml.EomlLog;
import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;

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
 * 从一张模型和若干层精灵，动态构造多层图标模型。
 *
 * <p>层 0 为原模型的粒子精灵，其后依次为各图案层。返回 null 意味着构造不能。
 */
public final class PatternTrimLayerFactory {

    /** 层 0 的占位定位符，取精灵时回落到原模型的粒子精灵。 */
    private static final ResourceLocation BASE_LAYER_KEY =
            ResourceLocation.fromNamespaceAndPath("eoml", "patterntrim/base_layer");

    /** 新生模型烘焙时使用的定位符。 */
    private static final ResourceLocation RUNTIME_LOCATION =
            ResourceLocation.fromNamespaceAndPath("eoml", "patterntrim/runtime");

    private PatternTrimLayerFactory() {
        throw new AssertionError("No instances.");
    }

    /** 单层叠加之便道。 */
    @Nullable
    public static BakedModel buildLayered(BakedModel original, ResourceLocation layerSpriteId) {
        // Wraps the single sprite id in a one-element list; the same null rules apply.
        return buildLayered(original, List.of(layerSpriteId));
    }

    /**
     * 在 {@code original} 之上依次叠加若干层（越靠后越在上），构造出对应之烘焙模型。
     *
     * @param original        原模型（提供视角变换、GUI 光照与层 0 精灵）
     * @param layerSpriteIds  自下而上之若干精灵定位符
     * @return 新烘焙模型；无粒子精灵、无层、精灵缺失或烘焙失败时为 null
     */
    @Nullable
    public static BakedModel buildLayered(BakedModel original, List<ResourceLocation> layerSpriteIds) {
        TextureAtlasSprite baseSprite = original.m_6160_();
        // Returns null before any atlas lookup when there is no particle sprite or the list is
        // empty; List.of() gives null.
        if (baseSprite == null || layerSpriteIds.isEmpty()) {
            return null;
        }

        var spriteGetter = Minecraft.m_91087_()
                .m_91258_(TextureAtlas.f_118259_);

        Material baseMaterial = new Material(TextureAtlas.f_118259_, BASE_LAYER_KEY);
        // Keys follow the pattern layer0, layer1, and so on in insertion order. For two sprite ids
        // the map ends up holding layer0, layer1 and layer2.
        Map<String, Either<Material, String>> textures = new LinkedHashMap<>();
        textures.put("layer0", Either.left(baseMaterial));

        // 每层绑定各自的精灵
        List<Material> layerMaterials = new ArrayList<>(layerSpriteIds.size());
        List<TextureAtlasSprite> layerSprites = new ArrayList<>(layerSpriteIds.size());
        for (int i = 0; i < layerSpriteIds.size(); i++) {
            ResourceLocation spriteId = layerSpriteIds.get(i);
            TextureAtlasSprite layerSprite = spriteGetter.apply(spriteId);
            // A null sprite, or the missing-texture sprite, aborts the whole build, so a partly
            // layered model is never returned.
            if (layerSprite == null || MissingTextureAtlasSprite.m_118071_()
                    .equals(layerSprite.m_245424_().m_246162_())) {
                EomlLog.warn("eoml: 图案层精灵不存在于图集：" + spriteId);
                return null; // 图集中没有该精灵
            }
            Material material = new Material(TextureAtlas.f_118259_, spriteId);
            layerMaterials.add(material);
            layerSprites.add(layerSprite);
            // List index i becomes texture layerN with N = i + 1, because layer0 is reserved for
            // the base. The second sprite id (i = 1) becomes layer2.
            textures.put("layer" + (i + 1), Either.left(material));
        }

        // Compares materials by equality and returns on the first match. If the same sprite id is
        // listed twice, both materials are equal and the same sprite is returned.
        Function<Material, TextureAtlasSprite> getter = requested -> {
            for (int i = 0; i < layerMaterials.size(); i++) {
                if (layerMaterials.get(i).equals(requested)) {
                    return layerSprites.get(i);
                }
            }
            return baseSprite; // 其余材质（层 0）取原模型的粒子精灵
        };

        // 沿用原模型的 GUI 光照与视角变换
        BlockModel.GuiLight guiLight = original.m_7547_() ? BlockModel.GuiLight.SIDE : BlockModel.GuiLight.FRONT;
        // The template has empty element and override lists and takes the original's transforms,
        // so the new model is held like the original.
        BlockModel template = new BlockModel(
                null, List.of(), textures, false, guiLight, original.m_7442_(), List.of());

        // A new generator is created on every call. This step is outside the try, so only the
        // final call below is guarded.
        BlockModel generated = new ItemModelGenerator().m_111670_(getter, template);
        try {
            // A Throwable thrown here is logged with the sprite list and turned into null, which
            // callers treat as a failed build.
            return generated.m_111449_(
                    null, template, getter, BlockModelRotation.X0_Y0, RUNTIME_LOCATION, false);
        } catch (Throwable throwable) {
            EomlLog.warn("eoml: 构造图案层模型失败：" + layerSpriteIds, throwable);
            return null;
        }
    }
}
