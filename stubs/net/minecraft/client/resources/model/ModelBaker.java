// Stand-in for Minecraft's ModelBaker: bakes a model by id (the host's bakery).
package net.minecraft.client.resources.model;

import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.resources.ResourceLocation;

public interface ModelBaker {
    BakedModel bake(ResourceLocation id, ModelState state);

    /** Mojang name (NeoForge, item-model API): shares equal material infos; plain here. */
    default Interner interner() {
        return info -> info;
    }

    interface Interner {
        BakedQuad.MaterialInfo materialInfo(BakedQuad.MaterialInfo info);
    }
}
