/*
 * Runs on the model baking result event. It first resets the icon-model verdicts, the pattern
 * layer state and LayerEngine, so nothing computed from the previous resource set survives into
 * the new models. It then rewraps every inventory variant in an EomlOverrideBakedModel. That
 * wrapper's overrides are a LayerItemOverrides around a PatternTrimItemOverrides, and the
 * overrides that were already present serve as the fallback.
 */
package com.vellarex.eoml.neoforge.client.patterntrim;

import com.vellarex.eoml.EomlLog;
import com.vellarex.eoml.neoforge.client.EomlOverrideBakedModel;
import com.vellarex.eoml.neoforge.client.layers.LayerEngine;
import com.vellarex.eoml.neoforge.client.layers.LayerItemOverrides;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * 把图案型纹饰挂进物品模型 override 回调的入口（{@link ModelEvent.ModifyBakingResult}）。
 */
public final class PatternTrimIconModels {

    private PatternTrimIconModels() {
        throw new AssertionError("No instances.");
    }

    /**
     * 扫一遍烘焙结果里的 {@code inventory} 变体，给每个物品模型挂上图案层的 override 回调。
     *
     * <p>已被 {@link EomlOverrideBakedModel} 包过的模型取其原模型与 override 重新包装。
     */
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        PatternTrimIconModelCheck.beginReload();
        PatternTrimLayers.invalidate();
        LayerEngine.invalidate();

        // The event's map is edited in place; each put below replaces the model under an existing
        // key.
        Map<ModelResourceLocation, BakedModel> models = event.getModels();
        // 收完再改，不在遍历 models 的 keySet 时 put。
        List<ModelResourceLocation> itemKeys = new ArrayList<>();
        for (ModelResourceLocation key : models.keySet()) {
            // Only inventory variants are item models; block-state variants are left untouched.
            if ("inventory".equals(key.getVariant())) {
                itemKeys.add(key);
            }
        }
        int wrapped = 0;
        for (ModelResourceLocation key : itemKeys) {
            BakedModel original = models.get(key);
            if (original == null) {
                continue;
            }
            BakedModel base = original;
            ItemOverrides fallback = original.getOverrides();
            // Wrapping an EomlOverrideBakedModel again would nest wrappers. Instead, its inner
            // model becomes the base and its override chain becomes the fallback, so the earlier
            // override behavior still runs.
            if (original instanceof EomlOverrideBakedModel existing) {
                base = existing.getOriginal();
                fallback = existing.getOverrides();
            }
            LayerItemOverrides layers = new LayerItemOverrides(
                    base, new PatternTrimItemOverrides(base, fallback));
            models.put(key, new EomlOverrideBakedModel(base, layers));
            // Counts replaced models, and the count is used only in the log line below.
            wrapped++;
        }
        EomlLog.info("eoml: 已为 " + wrapped + " 个物品模型挂上图案层回调");
    }
}
