/*
 * Delegating wrapper around a baked item model. Every method declared here forwards to the wrapped
 * model, except the one that reports item overrides, which returns the merged resolver supplied at
 * construction. That reported resolver is how the extra override entries take effect for the item.
 * unwrap gives code holding a wrapper the inner model back.
 */
package com.vellarex.eoml.forge.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.model.data.ModelData;

public final class EomlOverrideBakedModel implements BakedModel {

    /**
     * The handler skips map entries that are already wrappers, so when it builds this wrapper the
     * inner model is never another wrapper.
     */
    private final BakedModel original;

    /**
     * Built by the handler with the inner model's own overrides as its fallback; anything that
     * asks this model for its overrides gets this object instead.
     */
    private final ItemOverrides mergedOverrides;

    public EomlOverrideBakedModel(final BakedModel original,
            final ItemOverrides mergedOverrides) {
        this.original = original;
        this.mergedOverrides = mergedOverrides;
    }

    public BakedModel getOriginal() {
        return this.original;
    }

    public static BakedModel unwrap(final BakedModel model) {
        // Removes exactly one layer, and a model that is not a wrapper is returned unchanged.
        return model instanceof EomlOverrideBakedModel wrapper ? wrapper.getOriginal() : model;
    }

    @Override
    public List<BakedQuad> m_213637_(@Nullable final BlockState state,
            @Nullable final Direction side, final RandomSource rand) {
        return this.original.m_213637_(state, side, rand);
    }

    @Override
    public boolean m_7541_() {
        return this.original.m_7541_();
    }

    @Override
    public boolean m_7539_() {
        return this.original.m_7539_();
    }

    @Override
    public boolean m_7547_() {
        return this.original.m_7547_();
    }

    @Override
    public boolean m_7521_() {
        return this.original.m_7521_();
    }

    @Override
    public TextureAtlasSprite m_6160_() {
        return this.original.m_6160_();
    }

    @Override
    public ItemTransforms m_7442_() {
        return this.original.m_7442_();
    }

    @Override
    public ItemOverrides m_7343_() {
        // The only member not forwarded; returning the merged resolver here is what routes
        // override selection through the extra entries.
        return this.mergedOverrides;
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable final BlockState state,
            @Nullable final Direction side, final RandomSource rand, final ModelData data,
            @Nullable final RenderType renderType) {
        // The Forge overloads that take model data, render types or display contexts are forwarded
        // as well, so the inner model's behaviour for them is kept.
        return this.original.getQuads(state, side, rand, data, renderType);
    }

    @Override
    public boolean useAmbientOcclusion(final BlockState state) {
        return this.original.useAmbientOcclusion(state);
    }

    @Override
    public boolean useAmbientOcclusion(final BlockState state, final RenderType renderType) {
        return this.original.useAmbientOcclusion(state, renderType);
    }

    @Override
    public BakedModel applyTransform(final ItemDisplayContext transformType,
            final PoseStack poseStack, final boolean applyLeftHandTransform) {
        return this.original.applyTransform(transformType, poseStack, applyLeftHandTransform);
    }

    @Override
    public ModelData getModelData(final BlockAndTintGetter level, final BlockPos pos,
            final BlockState state, final ModelData modelData) {
        return this.original.getModelData(level, pos, state, modelData);
    }

    @Override
    public TextureAtlasSprite getParticleIcon(final ModelData data) {
        return this.original.getParticleIcon(data);
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(final BlockState state, final RandomSource rand,
            final ModelData data) {
        return this.original.getRenderTypes(state, rand, data);
    }

    @Override
    public List<RenderType> getRenderTypes(final ItemStack stack, final boolean fabulous) {
        return this.original.getRenderTypes(stack, fabulous);
    }

    @Override
    public List<BakedModel> getRenderPasses(final ItemStack stack, final boolean fabulous) {
        return this.original.getRenderPasses(stack, fabulous);
    }
}
