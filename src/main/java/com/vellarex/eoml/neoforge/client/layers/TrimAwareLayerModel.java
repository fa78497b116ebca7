package com.vellarex.eoml.neoforge.client.layers;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4fc;

/**
 * Item model wrapper that renders the wrapped model, then provider layers, then pattern trim layers.
 *
 * <p>When pattern trim layers apply, the wrapped model is given a copy of the stack without its
 * trim component, so the trim is drawn only by the pattern trim layers.</p>
 */
public final class TrimAwareLayerModel implements ItemModel {
    private final ItemModel original;

    public TrimAwareLayerModel(ItemModel original) {
        this.original = original;
    }

    @Override
    public void update(
        ItemStackRenderState output,
        ItemStack item,
        ItemModelResolver resolver,
        ItemDisplayContext displayContext,
        @Nullable ClientLevel level,
        @Nullable ItemOwner owner,
        int seed)
    {
        // Resolved before the wrapped model updates, because whether that model gets a trimless
        // stack depends on this list being empty.
        var trimLayers = PatternTrimEngine.resolveLayers(item, level, owner, seed);

        // Without pattern trim layers the wrapped model renders the trim itself; otherwise it gets
        // a trimless copy. The original stack stays unchanged for the layers below.
        if (trimLayers.isEmpty()) original.update(output, item, resolver, displayContext, level, owner, seed);
        else original.update(output, withoutTrim(item), resolver, displayContext, level, owner, seed);

        // Provider layers are appended before the pattern trim layers.
        LayerEngine.appendLayers(output, item, resolver, displayContext, level, owner, seed);
        // Applied in list order after the provider layers, so these come last in the output.
        for (var layer : trimLayers) {
            layer.update(output, item, resolver, displayContext, level, owner, seed);
        }
    }

    private static ItemStack withoutTrim(ItemStack stack) {
        // Mutating a copy keeps the trim on the caller's stack, which the provider and pattern
        // trim layers still read.
        var stripped = stack.copy();
        stripped.remove(DataComponents.TRIM);
        return stripped;
    }

    public record Unbaked(ItemModel.Unbaked original) implements ItemModel.Unbaked {
        public static final MapCodec<Unbaked> MAP_CODEC = MapCodec.unit(null);

        @Override
        public MapCodec<? extends ItemModel.Unbaked> type() {
            return MAP_CODEC;
        }

        @Override
        public ItemModel bake(ItemModel.BakingContext context, Matrix4fc transformation) {
            // The transformation reaches only the wrapped model; pattern trim and provider layers
            // are resolved on each update, not baked here.
            return new TrimAwareLayerModel(original.bake(context, transformation));
        }

        @Override
        public void resolveDependencies(ResolvableModel.Resolver resolver) {
            // Only the wrapped model's dependencies are registered.
            original.resolveDependencies(resolver);
        }
    }
}
