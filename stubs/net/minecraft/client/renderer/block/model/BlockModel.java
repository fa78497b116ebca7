// Stand-in for Minecraft's BlockModel: textures and flat elements; bakes one quad per element.
package net.minecraft.client.renderer.block.model;

import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.resources.ResourceLocation;

public class BlockModel {
    public enum GuiLight { FRONT, SIDE }

    final List<BlockElement> elements;
    final Map<String, Either<Material, String>> textures;
    final GuiLight guiLight;
    final ItemTransforms transforms;
    final List<ItemOverride> overrides;

    public BlockModel(ResourceLocation parent, List<BlockElement> elements, Map<String, Either<Material, String>> textures,
            boolean ambientOcclusion, GuiLight guiLight, ItemTransforms transforms, List<ItemOverride> overrides) {
        // parent and ambientOcclusion are dropped here, so texture lookups never fall back to a
        // parent model as the game's do.
        this.elements = elements;
        this.textures = textures;
        this.guiLight = guiLight;
        this.transforms = transforms;
        this.overrides = overrides;
    }

    /** The material of a texture key, following #references; the missing texture if there is none. */
    public Material material(String key) {
        // A key that still has its leading # finds nothing here, whereas the game strips the #
        // before looking it up.
        for (int depth = 0; depth < 8 && key != null; depth++) {
            Either<Material, String> value = textures.get(key);
            if (value == null) {
                break;
            }
            if (value.left().isPresent()) {
                return value.left().get();
            }
            key = value.right().get().substring(1);
        }
        return new Material(TextureAtlas.f_118259_, MissingTextureAtlasSprite.m_118071_());
    }

    /** bakeVanilla (NeoForge): a model baked at run time, named builtin/generated. */
    public BakedModel bakeVanilla(ModelBaker baker, BlockModel owner, Function<Material, TextureAtlasSprite> getter,
            ModelState state, boolean guiLight3d) {
        return m_111449_(baker, owner, getter, state, ResourceLocation.withDefaultNamespace("builtin/generated"), guiLight3d);
    }

    /** bake */
    public BakedModel m_111449_(ModelBaker baker, BlockModel owner, Function<Material, TextureAtlasSprite> getter,
            ModelState state, ResourceLocation location, boolean guiLight3d) {
        List<BakedQuad> quads = new ArrayList<>();
        for (BlockElement element : elements) {
            quads.add(new BakedQuad(getter.apply(material(element.texture()))));
        }
        List<ItemOverrides.BakedOverride> baked = new ArrayList<>();
        for (ItemOverride override : baker == null ? List.<ItemOverride>of() : overrides) {
            baked.add(new ItemOverrides.BakedOverride(override.predicates(), baker.bake(override.model(), state)));
        }
        return new SimpleBakedModel(location, quads, getter.apply(material("particle")),
            baked.isEmpty() ? ItemOverrides.EMPTY : new ItemOverrides(baked), transforms, guiLight == GuiLight.SIDE);
    }
}
