/*
 * Keeps variable providers in a list sorted by descending priority, inserting each one at its
 * place so that resolve can simply walk the list. resolve runs every provider against one object
 * into a shared builder. Because the builder keeps the first value written for each name, a
 * provider with higher priority wins, or one registered earlier when priorities are equal.
 */
package com.vellarex.eoml.api.layer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * {@link LayerVariableProvider} 的有序注册表。
 *
 * @param <S> 本注册表承接的对象基类型
 */
public final class LayerVariableProviders<S> {
    private final List<LayerVariableProvider<S>> providers = new ArrayList<>();

    /** 注册一个提供者。优先级在此插入以保持求值时不必排序。 */
    public void register(LayerVariableProvider<S> provider) {
        int index = 0;
        // Skips every provider whose priority is greater or equal, so a newcomer goes after
        // existing ones of the same priority; registering priorities 0, 5 and 0 gives 5, then the
        // first 0, then the second 0.
        while (index < providers.size() && providers.get(index).priority() >= provider.priority()) {
            index++;
        }
        providers.add(index, provider);
    }

    /** 各提供者声明的变量名并集，供加载期的占位符校验使用。 */
    public Set<String> declaredNames() {
        Set<String> names = new LinkedHashSet<>();
        for (LayerVariableProvider<S> provider : providers) {
            names.addAll(provider.providedNames());
        }
        return names;
    }

    /** 当前注册的提供者数量，诊断用。 */
    public int size() {
        return providers.size();
    }

    /** 用全新的构建器求值全部提供者。 */
    public LayerVariables resolve(S stack) {
        return resolve(stack, LayerVariables.builder());
    }

    /** 在既有 {@code sink} 上叠加变量；先写入者为准。 */
    public LayerVariables resolve(S stack, LayerVariables.Builder sink) {
        // Values already in sink win over anything a provider writes for the same name.
        for (LayerVariableProvider<S> provider : providers) {
            provider.contribute(stack, sink);
        }
        return sink.build();
    }
}
