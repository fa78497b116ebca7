package com.vellarex.eoml.neoforge.client.layers;

import com.vellarex.eoml.EomlLog;
import com.vellarex.eoml.neoforge.mixin.ItemModelGeneratorInvoker;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.dispatch.BlockModelRotation;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.cuboid.ItemModelGenerator;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.sprite.AtlasManager;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.model.ExtraFaceData;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/** Builds the extruded item quads (front, back and side faces) for one sprite layer.*/
public final class LayerQuadFactory {

    private LayerQuadFactory() {
        throw new AssertionError("No instances.");
    }

    /**
     * Bakes {@code spriteId} using the atlas that actually contains it.
     *
     * <p>When no atlas holds the sprite, that one layer is skipped and an
     * empty list is returned.
     */
    public static List<BakedQuad> create(ModelBaker.Interner interner, Identifier spriteId) {
        // Looks the sprite up across every registered atlas; null means no atlas holds it under
        // its own name.
        TextureAtlasSprite sprite = sprite(spriteId);
        if (sprite == null) {
            EomlLog.warn("eoml: 精灵 " + spriteId + " 不在图集里，这一层已跳过（检查图集声明）");
            return List.of();
        }
        Material.Baked material = new Material.Baked(sprite, false);
        // The material info goes through the baker's interner, so layers with equal material info
        // share one instance.
        BakedQuad.MaterialInfo materialInfo = interner.materialInfo(
                BakedQuad.MaterialInfo.of(material, sprite.transparency(), -1, true, 0, true));

        QuadCollection.Builder builder = new QuadCollection.Builder();
        // The private generator method adds the front and back faces, and the side faces follow
        // into the same builder, so the result holds both.
        ItemModelGeneratorInvoker.eoml$bakeExtrudedSprite(
                builder, interner, BlockModelRotation.IDENTITY, materialInfo, ExtraFaceData.DEFAULT);
        ItemModelGenerator.bakeSideFaces(
                builder, interner, BlockModelRotation.IDENTITY, materialInfo, ExtraFaceData.DEFAULT);
        return builder.build().getAll();
    }

    /** The extents of the baked layer slab: a full 16x16 face, one pixel thick around z = 8. */
    public static Vector3fc[] extents() {
        // A fresh array with fresh vectors on each call, so callers can't change a shared copy.
        // The slab spans z 7.5 to 8.5, one unit thick out of 16.
        return new Vector3fc[]{
                new Vector3f(0.0F, 0.0F, 7.5F),
                new Vector3f(16.0F, 16.0F, 8.5F)
        };
    }

    /**
     * Derives a virtual leaf id ({@code <ns>:eoml_layer/<path>}) from a layer
     * sprite id, or {@code null} when the id doesn't parse.
     */
    @Nullable
    public static Identifier leafId(String spriteId) {
        // tryParse yields null on a malformed id. Otherwise "minecraft:item/foo" becomes
        // "minecraft:eoml_layer/item/foo".
        Identifier parsed = Identifier.tryParse(spriteId);
        return parsed == null ? null : Identifier.fromNamespaceAndPath(
                parsed.getNamespace(), "eoml_layer/" + parsed.getPath());
    }

    @Nullable
    private static TextureAtlasSprite sprite(Identifier spriteId) {
        AtlasManager manager = Minecraft.getInstance().getAtlasManager();
        // A one-slot array, because the lambda can't assign a local variable.
        TextureAtlasSprite[] found = new TextureAtlasSprite[1];
        manager.forEach((key, atlas) -> {
            // forEach can't stop early, so once a sprite is found every later atlas is skipped and
            // the first atlas holding it wins.
            if (found[0] != null) {
                return;
            }
            TextureAtlasSprite candidate = atlas.getSprite(spriteId);
            // Only accept a sprite that really carries the requested name,
            // not a fallback sprite handed out under another one.
            if (candidate == null || !candidate.contents().name().equals(spriteId)) {
                return;
            }
            found[0] = candidate;
        });
        return found[0];
    }
}
