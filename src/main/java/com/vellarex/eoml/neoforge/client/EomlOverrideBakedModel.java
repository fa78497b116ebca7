/*
 * Presents an existing baked item model with different item overrides: the BakedModel methods
 * implemented here pass straight to the wrapped model, except getOverrides, which returns the
 * ItemOverrides given at construction. Quads, lighting flags, particle sprite and transforms
 * therefore stay those of the original model. The model chosen for a stack comes from the merged
 * overrides instead. Both references are set once in the constructor and never replaced.
 */
package com.vellarex.eoml.neoforge.client;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public final class EomlOverrideBakedModel implements BakedModel {

    private final BakedModel original;

    private final ItemOverrides mergedOverrides;

    public EomlOverrideBakedModel(BakedModel original, ItemOverrides mergedOverrides) {
        this.original = original;
        this.mergedOverrides = mergedOverrides;
    }

    /**
     * Gives callers the unwrapped model, whose own getOverrides still returns its original
     * overrides rather than the merged ones.
     */
    public BakedModel getOriginal() {
        return original;
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
        return original.getQuads(state, side, rand);
    }

    @Override
    public boolean useAmbientOcclusion() {
        return original.useAmbientOcclusion();
    }

    @Override
    public boolean isGui3d() {
        return original.isGui3d();
    }

    @Override
    public boolean usesBlockLight() {
        return original.usesBlockLight();
    }

    @Override
    public boolean isCustomRenderer() {
        return original.isCustomRenderer();
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        return original.getParticleIcon();
    }

    @Override
    public ItemTransforms getTransforms() {
        return original.getTransforms();
    }

    @Override
    public ItemOverrides getOverrides() {
        return mergedOverrides;
    }
}
