/*
 * Chooses the model for a stack in two stages. A stack that matches an order-policy selector first
 * gets the pattern layer built directly on the base model, and that result is returned if the
 * build succeeds. Otherwise, or when that build fails, the fallback overrides pick a model, and
 * layering is tried on their choice. If no layer applies, the fallback's choice is returned
 * unchanged.
 */
package com.vellarex.eoml.forge.client.patterntrim;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * 纹饰层覆盖：匹配注入顺序策略的物品先直接在原模型上叠图案层；
 * 否则（或叠层失败）先走原有覆盖，再在其结果上叠图案层。
 */
public final class PatternTrimItemOverrides extends ItemOverrides {

    private final BakedModel base;
    private final ItemOverrides fallback;

    /**
     * base is the unwrapped model; fallback is the overrides chain that existed before this
     * wrapper was added.
     */
    public PatternTrimItemOverrides(BakedModel base, ItemOverrides fallback) {
        this.base = base;
        this.fallback = fallback;
    }

    @Nullable
    @Override
    public BakedModel m_173464_(BakedModel model, ItemStack stack, @Nullable ClientLevel level,
                                @Nullable LivingEntity entity, int seed) {
        // Only matching stacks skip the fallback. For them, the layer sits on the plain base model
        // rather than on whatever the fallback would pick.
        if (PatternTrimLayers.hasVanillaTrimOverrides(stack)) {
            BakedModel trimmed = PatternTrimLayers.resolve(base, stack);
            if (trimmed != null) {
                return trimmed;
            }
        }
        // 原有覆盖选出的模型上再尝试叠层，叠不上则原样返回
        BakedModel stage = fallback.m_173464_(base, stack, level, entity, seed);
        BakedModel layered = PatternTrimLayers.resolve(stage, stack);
        return layered != null ? layered : stage;
    }
}
