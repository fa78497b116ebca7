/*
 * Attaches the client-side listeners to the mod event bus: model-baking hooks for cache
 * invalidation, override handling and pattern trims, plus loading of external plugins after mod
 * loading completes.
 */
package com.vellarex.eoml.neoforge.client;

import com.vellarex.eoml.api.EomlPlugins;
import com.vellarex.eoml.neoforge.client.layers.LayerModels;
import com.vellarex.eoml.neoforge.client.patterntrim.PatternTrimIconModels;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;

/** 客户端初始化（仅客户端 dist 调用）。 */
public final class EomlNeoForgeClient {

    private EomlNeoForgeClient() {
        throw new AssertionError("No instances.");
    }

    /**
     * Only registers listeners; none of this code runs until the matching events fire.
     */
    public static void initialize(IEventBus modEventBus) {
        // 模型烘焙时清空条件引擎缓存，使图层规则的改动生效
        modEventBus.addListener(LayerModels::onModifyBakingResult);
        // BakedModel 管线：先登记覆盖目标并包装，再挂图案层
        modEventBus.addListener(NeoForgeItemOverrideHandler::onRegisterAdditional);
        modEventBus.addListener(NeoForgeItemOverrideHandler::onModifyBakingResult);
        modEventBus.addListener(PatternTrimIconModels::onModifyBakingResult);
        // 加载完成之后再加载外部插件
        modEventBus.addListener(FMLLoadCompleteEvent.class, event -> EomlPlugins.load());
    }
}
