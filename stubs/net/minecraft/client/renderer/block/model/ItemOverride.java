// Stand-in for Minecraft's ItemOverride: a model chosen when every predicate value is reached.
package net.minecraft.client.renderer.block.model;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public record ItemOverride(ResourceLocation model, Map<ResourceLocation, Float> predicates) {
}
