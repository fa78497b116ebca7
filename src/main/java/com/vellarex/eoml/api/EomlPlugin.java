package com.vellarex.eoml.api;

/**
 * EOML 插件接口：在 EomlPlugins.load() 中按 priority 升序执行 onLoad。
 */
public interface EomlPlugin {
    String name();

    /**
     * Lower values run earlier; equal priorities keep registration order.
     */
    default int priority() {
        return 0;
    }

    void onLoad();
}
