package com.vellarex.eoml.api;

/**
 * 模型 JSON 覆盖提供方：给定 modelId，返回一份完整覆盖 JSON；没命中返回 null。
 */
public interface IModelOverrideProvider {
    String getName();

    /**
     * ModelOverrideRegistry consults higher priority values first.
     */
    int getPriority();

    ModelOverride resolve(String modelId);
}
