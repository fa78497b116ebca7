// Stand-in for Minecraft's ModelBaker: bakes a model by id (the host's bakery).
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public interface ModelBaker {
    BakedModel bake(ResourceLocation id, ModelState state);
}
