/*
 * Wraps an existing override resolver. The wrapped resolver picks a model for the stack first,
 * then LayerEngine may replace it with a layered model. The wrapped resolver's result is returned
 * whenever no layers apply.
 */
package com.vellarex.eoml.forge.client.layers;

import com.vellarex.eoml.EomlLog;
import com.vellarex.eoml.forge.client.EomlOverrideBakedModel;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * 先交给原来的 {@link ItemOverrides} 解析，再在结果上叠加图层。
 */
public final class LayerItemOverrides extends ItemOverrides {

    /**
     * Shared by all instances so the leak warning is logged only once per run.
     */
    private static final AtomicBoolean LEAK_REPORTED = new AtomicBoolean();

    private final BakedModel base;
    private final ItemOverrides fallback;

    public LayerItemOverrides(BakedModel base, ItemOverrides fallback) {
        this.base = base;
        this.fallback = fallback;
    }

    @Override
    @Nullable
    public BakedModel m_173464_(BakedModel model, ItemStack stack, @Nullable ClientLevel level,
                                @Nullable LivingEntity entity, int seed) {
        // Resolves against the stored base model and ignores the model argument.
        final var resolved = fallback.m_173464_(base, stack, level, entity, seed);
        // compareAndSet lets only the first caller that sees the wrapper log the warning.
        if (resolved instanceof EomlOverrideBakedModel && LEAK_REPORTED.compareAndSet(false, true)) {
            EomlLog.warn("eoml: 检测到包装器泄漏到渲染调用路径 —— 请把这个连同日志一起报告");
        }
        final var layered = LayerEngine.resolve(resolved, stack, level, entity, seed);
        return layered != null ? layered : resolved;
    }
}
