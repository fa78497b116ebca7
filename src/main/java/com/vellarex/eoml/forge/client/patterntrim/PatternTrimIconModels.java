/*
 * Runs after model baking and replaces every registered item's inventory model with an
 * EomlOverrideBakedModel. That model's overrides are a LayerItemOverrides wrapped around a
 * PatternTrimItemOverrides, and the PatternTrimItemOverrides falls back to the overrides that were
 * already there. Before wrapping, it resets the caches of the icon-model check, the pattern layers
 * and the layer engine, so all three rebuild from this bake. A model that is already a wrapper is
 * unwrapped first, so a repeated event still leaves a single wrapper.
 */
package com.vellarex.eoml.forge.client.patterntrim;

import com.vellarex.eoml.EomlLog;
import com.vellarex.eoml.forge.client.EomlOverrideBakedModel;
import com.vellarex.eoml.forge.client.layers.LayerEngine;
import com.vellarex.eoml.forge.client.layers.LayerItemOverrides;

import java.util.Map;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 模型烘焙完成后，为每个物品的 inventory 模型套上图案层覆盖：
 * {@link PatternTrimItemOverrides} 之外再包一层 {@link LayerItemOverrides}。
 */
@Mod.EventBusSubscriber(modid = "eoml", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PatternTrimIconModels {

    private PatternTrimIconModels() {
        throw new AssertionError("No instances.");
    }

    /** 在烘焙结果修改阶段重写所有物品模型，挂上图案层回调。 */
    @SubscribeEvent
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        // 模型重烘焙后清空各处缓存，由新的烘焙结果重新生成
        PatternTrimIconModelCheck.beginReload();
        PatternTrimLayers.invalidate();
        LayerEngine.invalidate();

        Map<ResourceLocation, BakedModel> models = event.getModels();
        // Counts only items that actually had an inventory model; the total is logged at the end.
        int wrapped = 0;
        for (var entry : BuiltInRegistries.f_257033_.m_6579_()) {
            ResourceLocation itemId = entry.getKey().m_135782_();
            ModelResourceLocation key = new ModelResourceLocation(itemId, "inventory");
            BakedModel original = models.get(key);
            if (original == null) {
                continue; // 没有 inventory 模型的物品
            }
            // 原模型已是替身时取其原模型与覆盖，避免重复包装
            BakedModel base = original;
            // For an existing wrapper, leaf becomes that wrapper's whole overrides chain and base
            // becomes its unwrapped model. The new pattern overrides therefore fall back to the
            // previous chain.
            ItemOverrides leaf = original.m_7343_();
            if (original instanceof EomlOverrideBakedModel existing) {
                base = existing.getOriginal();
                leaf = existing.m_7343_();
            }
            ItemOverrides overrides = new LayerItemOverrides(base,
                    new PatternTrimItemOverrides(base, leaf));
            // Stored under the same inventory key, replacing the model looked up above.
            models.put(key, new EomlOverrideBakedModel(base, overrides));
            wrapped++;
        }
        EomlLog.info("eoml: 已为 " + wrapped + " 个物品模型挂上图案层回调");
    }
}
