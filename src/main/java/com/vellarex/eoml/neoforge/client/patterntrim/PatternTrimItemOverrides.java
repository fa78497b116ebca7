/*
 * Resolves an item stack to a model with a pattern layer on top, in one of two orders. Stacks
 * matched by the injection order policy are layered directly over the base model. All others pass
 * through the wrapped overrides first and are then layered over that result.
 */
package com.vellarex.eoml.neoforge.client.patterntrim;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * 图案型纹饰的渲染回调——挂进物品模型的 override 链（见 {@link PatternTrimIconModels}）。
 *
 * <p>命中注入顺序策略的物品先直接在原模型上叠图案层；否则先交被包装的 {@code fallback}
 * 解析，再在其结果上叠图案层。
 */
public final class PatternTrimItemOverrides extends ItemOverrides {

    /** 挂载点处的原模型；fallback 与图案层都以它为底。 */
    private final BakedModel base;
    /**
     * The overrides the model carried before wrapping; used on the non-policy path and when direct
     * layering fails.
     */
    private final ItemOverrides fallback;

    public PatternTrimItemOverrides(BakedModel base, ItemOverrides fallback) {
        this.base = base;
        this.fallback = fallback;
    }

    /**
     * The incoming model argument is never read; both paths start from base.
     */
    @Override
    @Nullable
    public BakedModel resolve(BakedModel model, ItemStack stack,
            @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
        // 注入顺序策略命中：直接在原模型上叠图案层，叠不上再走 fallback。
        if (PatternTrimLayers.hasVanillaTrimOverrides(stack)) {
            BakedModel layered = PatternTrimLayers.resolve(base, stack);
            if (layered != null) {
                return layered;
            }
        }
        // The fallback may return a different model. The pattern layer then goes over that result,
        // and if layering yields null the fallback's model is returned unchanged.
        BakedModel stage = fallback.resolve(base, stack, level, entity, seed);
        BakedModel layered = PatternTrimLayers.resolve(stage, stack);
        return layered != null ? layered : stage;
    }
}
