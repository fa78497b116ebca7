/*
 * Adapts item override resolution for the layer engine. The fallback chain always resolves against
 * the stored base model, and LayerEngine.resolve then receives that result to refine.
 */
package com.vellarex.eoml.neoforge.client.layers;

import com.vellarex.eoml.EomlLog;
import com.vellarex.eoml.neoforge.client.EomlOverrideBakedModel;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * 贴图层引擎注入到物品模型上的覆盖链适配器。
 *
 * <p>先由回退覆盖链以 base 模型解析，再把结果交给 {@link LayerEngine#resolve}；引擎无结果时沿用回退结果。
 * 包装器 EomlOverrideBakedModel 不应出现在解析结果中，首次出现时记录一次警告。
 */
public final class LayerItemOverrides extends ItemOverrides {

    /**
     * Static and shared by all instances, so the wrapper warning is logged at most once per run,
     * even under concurrent calls.
     */
    private static final AtomicBoolean LEAK_REPORTED = new AtomicBoolean();

    private final BakedModel base;
    private final ItemOverrides fallback;

    public LayerItemOverrides(BakedModel base, ItemOverrides fallback) {
        this.base = base;
        this.fallback = fallback;
    }

    @Override
    public @Nullable BakedModel resolve(BakedModel model, ItemStack stack, @Nullable ClientLevel level,
                                        @Nullable LivingEntity entity, int seed) {
        // The model argument is not used here; resolution always starts from base.
        BakedModel resolved = fallback.resolve(base, stack, level, entity, seed);
        if (resolved instanceof EomlOverrideBakedModel && LEAK_REPORTED.compareAndSet(false, true)) {
            EomlLog.warn("eoml: 检测到包装器泄漏到渲染调用路径 —— 请把这个连同日志一起报告");
        }
        BakedModel layered = LayerEngine.resolve(resolved, stack, level, entity, seed);
        // When the engine returns null, the fallback result is returned, and it may itself be
        // null.
        return layered != null ? layered : resolved;
    }
}
