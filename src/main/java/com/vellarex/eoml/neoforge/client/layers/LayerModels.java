/*
 * Clears the cached rules of both engines whenever the model baking result is modified, so the
 * next use reloads them.
 */
package com.vellarex.eoml.neoforge.client.layers;

import net.neoforged.neoforge.client.event.ModelEvent;

/** 模型烘焙结果修改时作废图层引擎与纹饰引擎的缓存。 */
public final class LayerModels {

    private LayerModels() {
        throw new AssertionError("No instances.");
    }

    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        LayerEngine.invalidate();
        PatternTrimEngine.invalidate();
    }
}
